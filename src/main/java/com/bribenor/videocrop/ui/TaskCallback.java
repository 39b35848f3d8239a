package com.bribenor.videocrop.ui;

import android.app.Activity;

/**
 * FFmpeg callback of MainFrag's music repeat: once the track has been repeated into audioPath,
 * the repeated track is mixed into the video.
 */
public class TaskCallback extends EditorCallback {
    private final String audioPath;

    public TaskCallback(MainFrag frag, String audioPath) {
        super(frag);
        this.audioPath = audioPath;
    }

    @Override
    public void onSuccess() {
        final Activity activity = frag.getActivity();
        if (activity == null) return;
        // encodeVideo shows the dialog, so it runs on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frag.encodeVideo(frag.videoPath, audioPath);
            }
        });
    }

    @Override
    public void onFailure() {
        Activity activity = frag.getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frag.dismissDialog();
            }
        });
    }
}
