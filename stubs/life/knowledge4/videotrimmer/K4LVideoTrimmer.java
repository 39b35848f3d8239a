// Stand-in for the video-trimmer library's trimmer view: plays a video, lets the user pick a
// range on a frame timeline and trims that range with ffmpeg (TrimVideoUtils).
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnRangeSeekBarListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;
import life.knowledge4.videotrimmer.utils.BackgroundExecutor;
import life.knowledge4.videotrimmer.utils.TrimVideoUtils;
import life.knowledge4.videotrimmer.view.ProgressBarView;
import life.knowledge4.videotrimmer.view.RangeSeekBarView;
import life.knowledge4.videotrimmer.view.TimeLineView;

public class K4LVideoTrimmer extends FrameLayout {
    private final VideoView videoView;
    private final TextView infoView;
    private final TimeLineView timeLineView;
    private final RangeSeekBarView rangeSeekBarView;
    private final ProgressBarView progressBarView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTrimVideoListener listener;
    private Uri videoUri;
    private String destinationPath;
    private long maxDurationMs = Integer.MAX_VALUE;
    private int durationMs;
    private int startMs;
    private int endMs;

    // While playing: moves the progress line and stops at the end of the range.
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                int position = videoView.getCurrentPosition();
                progressBarView.updateProgress(position, durationMs, 0f);
                if (durationMs > 0 && position >= endMs) {
                    videoView.pause();
                    videoView.seekTo(startMs);
                }
            }
            handler.postDelayed(this, 100);
        }
    };

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp = getResources().getDisplayMetrics().density;
        setBackgroundColor(0xFF000000);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout videoHolder = new FrameLayout(context);
        column.addView(videoHolder, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        videoView = new VideoView(context);
        videoHolder.addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        infoView = new TextView(context);
        infoView.setTextColor(0xFFFFFFFF);
        infoView.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
        infoView.setVisibility(GONE);
        column.addView(infoView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout bar = new FrameLayout(context);
        column.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (56 * dp)));
        rangeSeekBarView = new RangeSeekBarView(context);
        int pad = rangeSeekBarView.getThumbs().get(0).getWidthBitmap();
        timeLineView = new TimeLineView(context);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lineParams.setMargins(pad, 0, pad, 0);
        bar.addView(timeLineView, lineParams);
        bar.addView(rangeSeekBarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progressBarView = new ProgressBarView(context);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (4 * dp));
        progressParams.setMargins(pad, 0, pad, 0);
        column.addView(progressBarView, progressParams);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setDuration(mp.getDuration());
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.seekTo(startMs);
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    if (videoView.getCurrentPosition() >= endMs) videoView.seekTo(startMs);
                    videoView.start();
                }
            }
        });
        rangeSeekBarView.addOnRangeSeekBarListener(new OnRangeSeekBarListener() {
            @Override
            public void onSeek(RangeSeekBarView view, int index, float value) {
                onRangeChanged(index, value);
            }

            @Override
            public void onSeekStart(RangeSeekBarView view, int index, float value) {
                videoView.pause();
            }

            @Override
            public void onSeekStop(RangeSeekBarView view, int index, float value) {
                videoView.seekTo(startMs);
            }

            @Override
            public void onCreate(RangeSeekBarView view, int index, float value) {
            }
        });
    }

    public void setMaxDuration(int seconds) {
        maxDurationMs = seconds * 1000L;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        durationMs = 0;
        videoView.setVideoURI(uri);
        timeLineView.reset();
        timeLineView.setVideo(uri);
        // The duration is read here too, so the range works before the player is prepared.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) setDuration(Integer.parseInt(duration));
        } catch (RuntimeException e) {
            // left to onPrepared
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
    }

    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoView.setVisibility(visible ? VISIBLE : GONE);
    }

    // Starts: lays out the range, takes the timeline frames and plays.
    public void start() {
        rangeSeekBarView.initMaxWidth();
        timeLineView.loadFrames();
        videoView.start();
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    // Releases the player and the timeline frames.
    public void destroy() {
        handler.removeCallbacks(progressUpdater);
        videoView.stopPlayback();
        timeLineView.reset();
    }

    public void pause() {
        handler.removeCallbacks(progressUpdater);
        videoView.pause();
    }

    public void resume() {
        videoView.start();
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    // Trims the chosen range into a new file under the destination path: onTrimStarted() now, then
    // getResult(output) or onError(message) on the main thread.
    public void onSaveClicked() {
        if (videoUri == null || listener == null) return;
        pause();
        final OnTrimVideoListener target = listener;
        target.onTrimStarted();
        final File src = new File(videoUri.getPath());
        // Without a destination path, the output goes next to the source file. The library's
        // trimmer falls back to the external storage directory instead.
        File dir = destinationPath != null ? new File(destinationPath) : src.getParentFile();
        final File dst = new File(dir, "trimmed_" + System.currentTimeMillis() + ".mp4");
        final long start = startMs;
        final long end = durationMs > 0 ? endMs : start + maxDurationMs;
        // This wrapper reposts results to the listener on the main thread. The library's trimmer
        // passes its listener straight to TrimVideoUtils, so there the results arrive on the
        // background thread.
        final OnTrimVideoListener onMain = new OnTrimVideoListener() {
            @Override
            public void onTrimStarted() {
            }

            @Override
            public void cancelAction() {
            }

            @Override
            public void getResult(final Uri uri) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.getResult(uri);
                    }
                });
            }

            @Override
            public void onError(final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onError(message);
                    }
                });
            }
        };
        // This always trims, even when the range covers the whole video. The library's trimmer
        // skips trimming in that case and hands back the source uri.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("trim", 0L, "") {
            @Override
            public void execute() {
                TrimVideoUtils.startTrim(src, dst, start, end, onMain);
            }
        });
    }

    public void onCancelClicked() {
        handler.removeCallbacks(progressUpdater);
        videoView.stopPlayback();
        if (listener != null) listener.cancelAction();
    }

    // A new duration resets the range to the whole video, or its first maxDuration.
    private void setDuration(int duration) {
        if (duration <= 0 || duration == durationMs) return;
        durationMs = duration;
        startMs = 0;
        endMs = (int) Math.min(duration, maxDurationMs);
        rangeSeekBarView.setThumbValue(0, 0f);
        rangeSeekBarView.setThumbValue(1, endMs * 100f / durationMs);
        updateInfo();
    }

    private void onRangeChanged(int index, float value) {
        if (durationMs <= 0) return;
        int ms = (int) (durationMs * value / 100f);
        if (index == 0) {
            startMs = ms;
            if (endMs - startMs > maxDurationMs) {
                endMs = (int) (startMs + maxDurationMs);
                rangeSeekBarView.setThumbValue(1, endMs * 100f / durationMs);
            }
            videoView.seekTo(startMs);
        } else {
            endMs = ms;
            if (endMs - startMs > maxDurationMs) {
                startMs = (int) (endMs - maxDurationMs);
                rangeSeekBarView.setThumbValue(0, startMs * 100f / durationMs);
            }
        }
        updateInfo();
    }

    private void updateInfo() {
        infoView.setText(time(startMs) + " - " + time(endMs) + "  (" + time(endMs - startMs) + ")");
    }

    private static String time(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
