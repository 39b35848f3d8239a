package com.bribenor.videocrop.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that reports play and pause to a listener and sets the volume of its MediaPlayer.
 */
public class CustomVideoView extends VideoView {
    private PlayPauseListener listener;
    private MediaPlayer mediaPlayer;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the player handed over in onPrepared, so setVolume can reach it.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * Sets both channels to the volume (0.0 to 1.0). Does nothing before a player is kept.
     */
    public void setVolume(float volume) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.setVolume(volume, volume);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The kept player's video width in pixels, 0 before a player is kept.
     */
    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public void start() {
        super.start();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void stopPlayback() {
        // The player is released here; a new one comes with the next onPrepared.
        mediaPlayer = null;
        super.stopPlayback();
    }

    public interface PlayPauseListener {
        void onStart();

        void onPause();
    }
}
