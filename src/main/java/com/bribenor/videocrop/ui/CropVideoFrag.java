/*
 * Shows a video under a crop overlay, lets the user pick an aspect-ratio preset, and turns the
 * chosen rectangle into an ffmpeg crop that writes a new MP4 and returns its path to the hosting
 * activity. onViewCreated reads the video's size and rotation, starts playback, fits flMain to
 * that size once layout is known, and gives the crop view a blank bitmap of the same dimensions so
 * its rectangle comes out in video pixels. A crop tap goes through cropVideo to runFfmpegCrop,
 * which builds the argument list that execFfmpeg hands to FFmpegCmd.exec. Progress, success and
 * failure are posted to the UI thread with runOnUiThread, and while the progress bar is shown,
 * play/pause and a second crop are ignored.
 */
package com.bribenor.videocrop.ui;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import VideoHandle.CmdList;
import VideoHandle.EpDraw;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import com.isseiaoki.simplecropview.CropImageView;
import com.bribenor.videocrop.R;
import com.bribenor.videocrop.adapter.RatioAdapter;
import com.bribenor.videocrop.base.BaseActivity;
import com.bribenor.videocrop.component.CustomVideoView;
import com.bribenor.videocrop.listener.CropPreset;
import com.bribenor.videocrop.listener.CropPresets;
import com.bribenor.videocrop.util.MediaUtils;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import java.util.ArrayList;

public class CropVideoFrag extends Fragment {

    /**
     * Saved by onPause and consumed by onResume; 0 also means nothing is saved, so a pause at
     * position 0 is never sought back to.
     */
    private int savedSeekPosition;
    /**
     * Set once in onCreate from the fragment arguments and used both for playback and as the
     * ffmpeg input.
     */
    private String videoPath;

    /**
     * Display size after rotation: onViewCreated swaps the two for 90 or 270 degree metadata, so a
     * 1920x1080 clip tagged 90 ends up 1080 wide and 1920 high.
     */
    private int videoHeight;
    private int videoWidth;
    /**
     * Size of flMain at its first measured layout, captured once by observeLayout.
     */
    private Point viewSize;

    private MediaUtils storageHelper;
    /**
     * Set by cropVideo before ffmpeg starts and read again in onSuccess to scan the file and put
     * it in the result intent.
     */
    private String outputPath;

    /**
     * These views are injected by ButterKnife.bind in onCreateView, so they are null until that
     * has run.
     */
    @BindView(R.id.cont)
    RelativeLayout cont;
    @BindView(R.id.flMain)
    FrameLayout flMain;
    @BindView(R.id.videoView)
    CustomVideoView videoView;
    @BindView(R.id.cropImageView)
    CropImageView mCropView;

    /**
     * Its visibility doubles as a busy flag: onCropClicked and onClick return early while it is
     * shown.
     */
    @BindView(R.id.progressBar)
    View progressBar;

    @BindView(R.id.ivPlayPause)
    ImageView ivPlayPause;

    @BindView(R.id.progressUpdate)
    TextView progressUpdate;
    @BindView(R.id.rvRatio)
    RecyclerView rvRatio;
    /**
     * Built only when null in onViewCreated, so a recreated view reuses the same adapter and its
     * selected position.
     */
    private RatioAdapter ratioAdapter;
    /**
     * Registered on the video view but does nothing; the icon is refreshed by togglePlayPause and
     * the prepared and completion listeners instead.
     */
    private CustomVideoView.PlayPauseListener playPauseListener = new CustomVideoView.PlayPauseListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }
    };
    /**
     * Hands the prepared player to the view, starts playback at once and refreshes the icon; any
     * exception is only printed.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                videoView.setMediaPlayer(mp);
                videoView.start();
                updatePlayPauseIcon();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Once playback ends isPlaying is false, so the icon switches back to play.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            updatePlayPauseIcon();
        }
    };

    /**
     * The rectangle is measured against onViewCreated's blank bitmap, which has the video's rotated
     * width and height, and is passed on as width, height, left, top.
     */
    private void cropVideo(String inPath, RectF actualCropRect) {

        // showProgress runs first so the busy flag is set before ffmpeg starts and further taps
        // are blocked.
        showProgress();
        float left = actualCropRect.left;
        float top = actualCropRect.top;
        // Edges become a size, e.g. left 100, top 50, right 740, bottom 530 give width 640 and
        // height 480 with offset 100,50.
        float width = actualCropRect.right - left;
        float height = actualCropRect.bottom - top;

        EpVideo params = new EpVideo(inPath);
        params.crop(width, height, left, top);

        // The output gets an .mp4 suffix; CropParams is given only this path, so its width,
        // height, frame rate, bitrate and format stay at their zero or empty defaults.
        outputPath = storageHelper.createVideoFile(getActivity(), ".mp4").getPath();
        runFfmpegCrop(params, new CropParams(outputPath), new OnEditorListener() {
            @Override
            public void onSuccess() {

                // getActivity() is checked here and again inside the runnable, because it can become null
                // before the posted runnable runs.
                if (getActivity() == null) {
                    return;
                }

                // Runs on the callback's own thread before the UI work is posted, so the file is
                // handed to scanMediaFile before the activity finishes.
                storageHelper.scanMediaFile(getActivity(), outputPath);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        progressBar.setVisibility(View.GONE);
                        progressUpdate.setVisibility(View.GONE);

                        if (outputPath != null) {
                            // The path goes back under the key "path" with RESULT_OK and the
                            // activity closes, which also ends this fragment.
                            Intent intent = new Intent();
                            intent.putExtra("path", outputPath);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }

                    }
                });
                Log.d("onSuccess", "onSuccess");
            }

            @Override
            public void onProgress(float progress) {
                if (getActivity() == null) {
                    return;
                }
                // Progress is scaled by 100 and truncated, e.g. 0.427 gives 42; anything above 100
                // is shown as 0.
                int prog_percentage = (int) (progress * 100);
                if (prog_percentage > 100)
                    prog_percentage = 0;
                // An effectively final copy is needed because the anonymous Runnable captures it.
                int prog_percentageFinal = prog_percentage;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressUpdate.setText(String.valueOf(prog_percentageFinal) + '%');
                    }
                });

                Log.d("onProgress", String.valueOf(prog_percentage));
            }

            @Override
            public void onFailure() {
                if (getActivity() == null) {
                    return;
                }

                // Failure only hides the progress views, which clears the busy flag so the user
                // can crop again; the activity stays open.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        progressUpdate.setVisibility(View.GONE);
                    }
                });
                Log.d("onFailure", "onFailure");
            }
        });
    }

    /**
     * Assembles the ffmpeg arguments in the order ffmpeg needs: global -y, optional input trim,
     * the main input, overlay inputs, the filter graph, output options and codec choice, and the
     * output path last. It then works out the duration used to scale progress and starts the run.
     * It is static and reads no fragment state.
     */
    public static void runFfmpegCrop(EpVideo cropParams, CropParams videoParams, final OnEditorListener callback) {
        ArrayList<EpDraw> overlayOptions = cropParams.getEpDraws();
        CmdList cmd = new CmdList();
        cmd.append("ffmpeg");
        cmd.append("-y"); // Overwrite output files without asking.

        // Placed before -i, -ss and -t are input options, so ffmpeg applies them to the main input
        // only; -accurate_seek asks for exact positioning there.
        if (cropParams.getVideoClip()) {
            cmd.append("-ss");
            cmd.append(cropParams.getClipStart());//start time
            cmd.append("-t");
            cmd.append(cropParams.getClipDuration());//duration
            cmd.append("-accurate_seek");
        }

        // The main video is input 0, which the filter graph refers to as [0:v].
        cmd.append("-i");
        cmd.append(cropParams.getVideoPath());

        boolean hasFilter = false;
        // Overlay i becomes input i+1. When isAnimation() is true the input gets -ignore_loop 0 so
        // it loops, and later shortest=1 so the overlay ends with the main video.
        if (overlayOptions.size() > 0) {
            for (int i = 0; i < overlayOptions.size(); i++) {
                if (overlayOptions.get(i).isAnimation()) {
                    cmd.append("-ignore_loop");
                    cmd.append(0);
                }
                cmd.append("-i");
                cmd.append(overlayOptions.get(i).getPicPath());
            }
            // The whole graph built below is appended as the single argument that follows
            // -filter_complex.
            cmd.append("-filter_complex");
            StringBuilder sbOverlay = new StringBuilder();

            // Stream 0 gets getFilters() when non-null, then a scale, and is labelled [outv0]. A
            // width of 0 keeps the input size through iw:ih; setdar comes only when a width is set.
            sbOverlay.append("[0:v]");
            sbOverlay.append((cropParams.getFilters() != null ? cropParams.getFilters() + "," : ""));
            sbOverlay.append("scale=");
            sbOverlay.append((videoParams.width == 0 ? "iw" : videoParams.width));
            sbOverlay.append(":");
            sbOverlay.append((videoParams.height == 0 ? "ih" : videoParams.height));
            sbOverlay.append((videoParams.width != 0 ? ",setdar=" + videoParams.getRatioString() : ""));
            sbOverlay.append("[outv" + 0 + "];");

            // Each overlay input i+1 gets its getPicFilter() text placed directly before scale=,
            // so that text has to end in a comma or be empty, and is scaled to its own size into
            // [outv(i+1)].
            for (int i = 0; i < overlayOptions.size(); i++) {
                sbOverlay.append("[");
                sbOverlay.append(i + 1);
                sbOverlay.append(":0]");
                sbOverlay.append(overlayOptions.get(i).getPicFilter());
                sbOverlay.append("scale=");
                sbOverlay.append(overlayOptions.get(i).getPicWidth());
                sbOverlay.append(":");
                sbOverlay.append(overlayOptions.get(i).getPicHeight());
                sbOverlay.append("[outv");
                sbOverlay.append((i + 1) + "];");
            }

            // Chains the overlays: the first puts [outv1] on [outv0], each later one puts
            // [outv(i+1)] on the previous result [outo(i-1)], and every step but the last is
            // labelled [outo i], so the last overlay's unlabelled output is the final video. Two
            // overlays give [outv0][outv1]overlay=x:y...[outo0];[outo0][outv2]overlay=x:y...
            for (int i = 0; i < overlayOptions.size(); i++) {
                if (i == 0) {
                    sbOverlay.append("[outv");
                    sbOverlay.append(i);
                } else {
                    sbOverlay.append("[outo");
                    sbOverlay.append((i - 1));
                }
                sbOverlay.append("]");
                sbOverlay.append("[outv");
                sbOverlay.append((i + 1));
                sbOverlay.append("]");
                sbOverlay.append("overlay=");
                sbOverlay.append(overlayOptions.get(i).getPicX());
                sbOverlay.append(":");
                sbOverlay.append(overlayOptions.get(i).getPicY());
                // getTime() is appended straight after the y coordinate, so it must carry its own
                // separator or be empty.
                sbOverlay.append(overlayOptions.get(i).getTime());

                if (overlayOptions.get(i).isAnimation()) {
                    sbOverlay.append(":shortest=1");
                }
                if (i < (overlayOptions.size() - 1)) {
                    sbOverlay.append("[outo");
                    sbOverlay.append(i + "];");
                }
            }

            String strOverlays = sbOverlay.toString();
            cmd.append(strOverlays);
            // Any filter graph forces a re-encode later, so stream copy is no longer possible.
            hasFilter = true;
        } else {
            // Without overlays the graph is getFilters() alone, the scale and setdar alone, or
            // both joined by a comma; -filter_complex is appended in only one of the two places,
            // so it appears at most once.
            StringBuilder sbOverlay = new StringBuilder();
            if (cropParams.getFilters() != null) {
                cmd.append("-filter_complex");
                sbOverlay.append(cropParams.getFilters());
                hasFilter = true;
            }
            if (videoParams.width != 0) {
                if (cropParams.getFilters() == null) {
                    cmd.append("-filter_complex");
                    sbOverlay.append("scale=");
                    sbOverlay.append(videoParams.width);
                    sbOverlay.append(":");
                    sbOverlay.append(videoParams.height);
                    sbOverlay.append(",setdar=");
                    sbOverlay.append(videoParams.getRatioString());
                } else {
                    sbOverlay.append(",scale=");
                    sbOverlay.append(videoParams.width);
                    sbOverlay.append(":");
                    sbOverlay.append(videoParams.height);
                    sbOverlay.append(",setdar=");
                    sbOverlay.append(videoParams.getRatioString());
                }
                hasFilter = true;
            }

            if (!sbOverlay.toString().equals("")) {
                String strOverlays = sbOverlay.toString();
                cmd.append(strOverlays);
            }
        }

        cmd.append(videoParams.buildOptions().split(" "));
        // Streams are copied only when nothing must be re-encoded, i.e. no filter graph and no
        // extra output options; otherwise ffmpeg re-encodes with the superfast preset.
        if (!hasFilter && videoParams.buildOptions().isEmpty()) {
            cmd.append("-vcodec");
            cmd.append("copy");
            cmd.append("-acodec");
            cmd.append("copy");
        } else {
            cmd.append("-preset");
            cmd.append("superfast");
        }
        // Raises ffmpeg's limit on packets buffered while waiting for all output streams to start,
        // so streams that begin at different times do not abort the mux.
        cmd.append("-max_muxing_queue_size");
        cmd.append("9999");
        // The output path must be the last argument, after every output option.
        cmd.append(videoParams.outputPath);
        // This total is the progress denominator. With a trim it becomes
        // (getClipDuration() - getClipStart()) * 1,000,000,
        // e.g. 7.5 and 2.0 give 5,500,000, but only when that is smaller than the source total.
        long totalSourceDuration = VideoUitls.getDuration(cropParams.getVideoPath());

        //show progress only for trimmed duration
        if (cropParams.getVideoClip()) {
            long trimmedDuration = (long) ((cropParams.getClipDuration() - cropParams.getClipStart()) * 1000000);
            if (trimmedDuration < totalSourceDuration)
                totalSourceDuration = trimmedDuration;
        }
        // The command and the progress denominator go to execFfmpeg together, and the listener's
        // callbacks arrive from there.
        execFfmpeg(cmd, totalSourceDuration, callback);
    }

    /**
     * Converts the list to an array, logs it, and forwards each of FFmpegCmd.exec's three
     * callbacks unchanged to the caller's listener; duration is passed through for progress.
     */
    private static void execFfmpeg(CmdList ffmpegArgs, long duration, final OnEditorListener callback) {
        final String[] cmd = ffmpegArgs.toArray(new String[ffmpegArgs.size()]);
        String cmdStr = "";
        for (String str : cmd)
            cmdStr += str;
        Log.v("EpMediaF", "cmd:" + cmdStr);
        FFmpegCmd.exec(cmd, duration, new OnEditorListener() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onProgress(float progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * Fits the video's aspect ratio in the container: it tries full width, and if the height
     * overflows it uses full height instead. 1920x1080 in 1080x1500 gives 1080x607; 1080x1920
     * there gives height 1920, too tall, so height 1500 and width 843.75, returned as 843x1500.
     */
    private Point calculateFitSize(Point videoSize, Point videoContainerSize) {
        float ratio = ((float) videoSize.x / (float) videoSize.y);
        float width = videoContainerSize.x;
        float height = videoContainerSize.x / ratio;
        if (height > videoContainerSize.y) {
            height = videoContainerSize.y;
            width = height * ratio;
        }
        Log.d("ViewWidth:ViewHeight- ", width + ":" + height);
        Log.d("VideoWid:VideoHeig- ", (float) videoSize.x + ":" + (float) videoSize.y);
        return new Point((int) width, (int) height);
    }

    /**
     * Called from onViewCreated only after the prepared and completion listeners are set, so they
     * are in place before the path is given to the view.
     */
    private void loadVideo() {
        try {
            videoView.setVideoPath(videoPath);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The icon is refreshed after the state change so it matches the new isPlaying value.
     */
    private void togglePlayPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
        updatePlayPauseIcon();
    }

    /**
     * The icon shows pause while playing and play otherwise, read from the view at call time.
     */
    private void updatePlayPauseIcon() {
        if (videoView.isPlaying())
            ivPlayPause.setImageResource(R.mipmap.pause);
        else
            ivPlayPause.setImageResource(R.drawable.selector_play);
    }

    /**
     * onPause saves the position and pauses; onResume seeks back to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        savedSeekPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    /**
     * Seeks only when the saved position lies within the duration, then clears it so a later
     * resume without a pause does not seek again; the icon is refreshed because onPause paused
     * playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (savedSeekPosition != 0) {
            if (videoView.getDuration() >= savedSeekPosition) {
                videoView.seekTo(savedSeekPosition);
            }
            savedSeekPosition = 0;
        }
        updatePlayPauseIcon();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // If the width metadata is missing the method returns early, before any listener, adapter,
        // bitmap or video path is set up.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        if(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) == null) {
            try { mmr.release(); } catch (Exception ex) { ex.printStackTrace(); }
            return;
        }
        videoWidth = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        videoHeight = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

        int rotation = 0;
        // Rotation metadata is read only from API 17 on; below that it stays 0 and no swap
        // happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            rotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        try { mmr.release(); } catch (Exception ex) { ex.printStackTrace(); }
        if (rotation == 90 || rotation == 270) {
            int temp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = temp;
        }

        // Registered before playback starts; the resize happens on the next layout pass, once
        // flMain has a measured size.
        observeLayout(flMain);

        videoView.setPlayPauseListener(playPauseListener);
        videoView.setOnPreparedListener(onPreparedListener);
        videoView.setOnCompletionListener(onCompletionListener);

        videoView.requestFocus();
        loadVideo();

        // Any touch that ends on the video toggles play/pause through onClick, which ignores it
        // while busy; returning true consumes every event.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    onClick(ivPlayPause);
                return true;
            }
        });


        rvRatio.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        OverScrollDecoratorHelper.setUpOverScroll(rvRatio, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

        if(ratioAdapter==null)
           ratioAdapter = new RatioAdapter(getActivity(),new View.OnClickListener(){
               @Override
               public void onClick(View view) {
                   // Each item view carries two tags: its position under the
                   // R.string.action_settings key and its CropPreset as the plain tag; only CUSTOM
                   // mode needs the explicit ratio.
                   ratioAdapter.selectedPosition = (int) view.getTag(R.string.action_settings);
                   ratioAdapter.notifyDataSetChanged();
                   CropPreset preset = (CropPreset) view.getTag();

                   mCropView.setCropMode(preset.cropMode);
                   if (preset.cropMode == CropImageView.CropMode.CUSTOM)
                       mCropView.setCustomRatio(preset.ratioX, preset.ratioY);
               }
           },videoView.getCurrentPosition(),videoPath);
        rvRatio.setAdapter(ratioAdapter);

        // ARGB_8888 takes 4 bytes per pixel, so a blank 1920x1080 bitmap still uses about 8.3 MB;
        // it only gives the crop view the video's pixel dimensions.
        Bitmap bitmap = Bitmap.createBitmap(videoWidth,videoHeight, Bitmap.Config.ARGB_8888);
        mCropView.setImageBitmap(bitmap);
        mCropView.setCropMode(CropPresets.presets[0].cropMode);
    }


    /**
     * Ignored while a crop runs; playback is paused first, then the rectangle is read in bitmap
     * pixels and passed to cropVideo.
     */
    public void onCropClicked() {
        if (progressBar.isShown())
            return;
        if (videoView.isPlaying())
            togglePlayPause();
        RectF actualCropRect = mCropView.getActualCropRect();
        System.out.println(actualCropRect);
        cropVideo(videoPath, actualCropRect);
    }


    /**
     * Uses the rotated videoWidth and videoHeight, which onViewCreated has set before it registers
     * the layout observer that calls this.
     */
    public void onViewSizeChanged(Point viewSize) {
        Point optimal = calculateFitSize(new Point(videoWidth, videoHeight), viewSize);
        ViewGroup.LayoutParams layoutParams = flMain.getLayoutParams();
        layoutParams.width = optimal.x;
        layoutParams.height = optimal.y;
        flMain.setLayoutParams(layoutParams);
    }

    /**
     * Waits for the first global layout, when the view has real dimensions, and removes itself
     * first so the resize runs once; otherwise changing flMain's layout params would trigger
     * another layout and call it again.
     */
    private void observeLayout(View view) {
        if (view == null)
            return;
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16; older versions only have
                    // the deprecated name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // here evaluate dimensions, after we know measured sizes
                    viewSize = new Point(view.getWidth(), view.getHeight());
                    onViewSizeChanged(viewSize);
                }
            });
        }
    }

    /**
     * The text is reset to 0% only when the bar was hidden, so a call during a running crop keeps
     * the current value.
     */
    private void showProgress() {
        if (!progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
            progressUpdate.setVisibility(View.VISIBLE);
            progressUpdate.setText("0%");
        }
    }

    /**
     * The button and the parent view both toggle playback; the video's touch listener calls this
     * too, and all are ignored while a crop runs.
     */
    @OnClick({R.id.ivPlayPause, R.id.parent})
    void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivPlayPause:
            case R.id.parent:
                if (progressBar.isShown())
                    return;
                togglePlayPause();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // videoPath comes from getArguments() under "pathVid"; onViewCreated passes it to
        // MediaMetadataRetriever.setDataSource, which throws on null.
        videoPath = getArguments().getString("pathVid");
        Handler handler = new Handler();
        storageHelper = MediaUtils.getInstance();

    }

    /**
     * The host must be a BaseActivity with a support action bar or the casts throw; it sets up the
     * bar, marks a fragment as shown and turns ads on for the two known host types before
     * inflating and binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.cropVideo);
        ((BaseActivity) getActivity()).setFragmentShown(true);

        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).updateAdVisibility(true);
        else if (getActivity() instanceof SubActivity)
            ((SubActivity) getActivity()).setAdVisible(true);


        View view = inflater.inflate(R.layout.frag_crop_vid, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Clears the shown flag that onCreateView set, before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).setFragmentShown(false);
        super.onDestroyView();
    }

    /**
     * Output settings for runFfmpegCrop: a zero or empty field adds nothing to the command, and
     * outputPath becomes the final argument.
     */
    public static class CropParams {
        public int frameRate = 0;
        public int bitrate = 0;
        public String format = "";
        String outputPath;
        private int width = 0;
        private int height = 0;
        /**
         * 6 matches no case in getRatioString, so by default the ratio falls back to width/height.
         */
        private int ratioIndex = 6;

        public CropParams(String outputPath) {
            this.outputPath = outputPath;
        }

        /**
         * Every option starts with a space, e.g. frame rate 30 and bitrate 2 give " -r 30 -b 2M";
         * with all defaults the result is empty.
         */
        String buildOptions() {
            StringBuilder sb = new StringBuilder();
            if (frameRate != 0) {
                sb.append(" -r ");
                sb.append(frameRate);
            }
            if (bitrate != 0) {
                sb.append(" -b ");
                sb.append(bitrate);
                sb.append("M");
            }
            if (!format.isEmpty()) {
                sb.append(" -f ");
                sb.append(format);
            }
            return sb.toString();
        }

        /**
         * Gives the setdar value: indexes 1 to 5 map to fixed ratios, and any other index gives
         * width/height, e.g. 640/480.
         */
        public String getRatioString() {
            switch (ratioIndex) {
                case 1:
                    return "1/1";
                case 2:
                    return "4/3";
                case 3:
                    return "16/9";
                case 4:
                    return "9/16";
                case 5:
                    return "3/4";
            }
            return String.valueOf(width) + "/" + String.valueOf(height);
        }
    }
}
