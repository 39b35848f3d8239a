/*
 * Lets the user pick up to five .mp4 clips that carry an audio track, preview them back to back,
 * and join them with FFmpeg into one new video whose path is handed back to the host activity.
 * onCreateView binds the views, adds any video passed in the "currentVidPath" argument and builds
 * the progress dialog; onViewCreated then loads device folders and videos on background tasks that
 * fill the grid. Picks from the grid append to selectedPaths, which is shared with the
 * selected-strip and preview adapters, and selectedCount and its label are kept in step with that
 * list. mergeDone opens the looping preview, and tvMergeStart runs mergeVideos, whose FFmpeg
 * callbacks update the dialog and, on success, finish the activity with the result.
 */
package com.bribenor.videocrop.ui;

import Jni.FFmpegCmd;

import VideoHandle.CmdList;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.adapter.gallery.BucketAdapter;
import com.bribenor.videocrop.adapter.gallery.PlayListAdapter;
import com.bribenor.videocrop.adapter.gallery.SelectedVideosAdapter;
import com.bribenor.videocrop.adapter.gallery.VideoAdapter;
import com.bribenor.videocrop.listener.Folder;
import com.bribenor.videocrop.listener.ResultCallback;
import com.bribenor.videocrop.listener.TriCallback;
import com.bribenor.videocrop.listener.VideoItem;
import com.bribenor.videocrop.util.AppPreferences;
import com.bribenor.videocrop.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;

public class MergeFragment extends Fragment {
    /**
     * Built once by createProgressDialog in onCreateView; percentageText and progressBar are views
     * inside it that the FFmpeg progress callback updates.
     */
    Dialog progressDialog;
    TextView percentageText;
    ProgressBar progressBar;
    /**
     * Width over height of the clip last laid out by playVideo, after swapping for a 90 or 270
     * degree rotation.
     */
    float aspectRatio;
    /**
     * Sum of all clip durations in milliseconds, recomputed by mergeVideos and multiplied by 1000
     * when passed to FFmpegCmd.exec.
     */
    long totalDuration;
    /**
     * Output frame size; mergeVideos overwrites both values from the first selected clip before
     * building the filter graph.
     */
    private int outputWidth = 1280;
    private int outputHeight = 720;
    /**
     * Path of the video the fragment was opened with, taken from the "currentVidPath" argument
     * when present and not empty.
     */
    private String currentPath;

    /**
     * The dialog is not cancelable, so it stays up until dismissProgressDialog runs from a success
     * or failure callback; it must exist before mergeVideos calls showProgressDialog.
     */
    private void createProgressDialog() {
        Context context = getActivity();
        progressDialog = new Dialog(context);
        progressDialog.setContentView(R.layout.merge_dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        percentageText = progressDialog.findViewById(R.id.tvPercentage);
        progressBar = progressDialog.findViewById(R.id.progressBar);
    }

    @BindView(R.id.nomedia)
    TextView nomedia;
    @BindView(R.id.rvBucketVideos)
    RecyclerView rvBucketVideos;
    /**
     * Mirrors selectedPaths.size() and is shown in tvSelectedVideosCount; every add or remove of a
     * path also changes this and rewrites the label.
     */
    private int selectedCount = 0;
    @BindView(R.id.childLayout)
    RelativeLayout childLayout;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;
    @BindView(R.id.playSelectedVideos)
    VideoView playSelectedVideos;
    @BindView(R.id.rLayoutPlayVideos)
    RelativeLayout rLayoutPlayVideos;
    @BindView(R.id.rvPlaySelectedVideos)
    RecyclerView rvPlaySelectedVideos;
    @BindView(R.id.tvSelectedVideosCount)
    TextView tvSelectedVideosCount;
    @BindView(R.id.mainLayout)
    RelativeLayout mainLayout;
    @BindView(R.id.rvSelectedVideos)
    RecyclerView rvSelectedVideos;
    @BindView(R.id.playPauseVideo)
    ImageView playPauseVideo;
    @BindView(R.id.mergeBottomLayout)
    RelativeLayout mergeBottomLayout;
    @BindView(R.id.midLayout)
    RelativeLayout midLayout;
    @BindView(R.id.rvVideoLayout)
    RelativeLayout rvVideoLayout;
    @BindView(R.id.progressBarr)
    ProgressBar progressBarr;
    @BindView(R.id.topBar)
    RelativeLayout topBar;
    @BindView(R.id.mergeBack)
    TextView mergeBack;
    @BindView(R.id.mergeDone)
    TextView mergeDone;
    @BindView(R.id.rvVideoBucketNames)
    RecyclerView rvVideoBucketNames;
    @BindView(R.id.tvSelectedPlayVideosBack)
    TextView tvSelectedPlayVideosBack;
    @BindView(R.id.tvMergeStart)
    TextView tvMergeStart;
    /**
     * Ordered list of chosen clips; the same instance backs SelectedVideosAdapter and
     * PlayListAdapter, and its order is the order of the FFmpeg inputs and so of the merged video.
     */
    ArrayList<String> selectedPaths;
    /**
     * Filled on a background thread by BucketLoadTask; videoList is replaced by each VideoLoadTask
     * and read on the main thread in updateVideoGrid.
     */
    ArrayList<Folder> bucketList;
    ArrayList<VideoItem> videoList;
    BucketAdapter bucketAdapter;
    VideoAdapter videoAdapter;
    PlayListAdapter playAdapter;
    SelectedVideosAdapter selectedAdapter;

    private void loadBuckets() {
        new BucketLoadTask().execute();
    }

    /**
     * Called from onCreateView after ButterKnife.bind, because it writes to the bound count label;
     * it expects the fragment's arguments bundle to be set.
     */
    private void addCurrentVideo() {
        if (getArguments().getString("currentVidPath") != null && !getArguments().getString("currentVidPath").isEmpty()) {
            currentPath = getArguments().getString("currentVidPath");
        }
        // An editor with no video picked passes none: the selection starts empty.
        if (currentPath == null) return;
        // Unlike a grid pick, this path gets only the audio check: no .mp4 check and no five-clip
        // limit.
        if (isValidVideo(currentPath)) {
            selectedPaths.add(currentPath);
            selectedCount++;
            tvSelectedVideosCount.setText(selectedCount + "");
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getActivity(), Uri.fromFile(new File(currentPath)));
            try { retriever.release(); } catch (Exception ex) { ex.printStackTrace(); }
        } else {
            Toast.makeText(getActivity(), "You cannot merge video without sound or GIFs!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resetting the bar to 0 means a later merge starts its display from zero.
     */
    private void dismissProgressDialog() {
        progressDialog.cancel();
        progressBar.setProgress(0);
    }

    /**
     * The "no media" text appears only when the list is non-null and empty; a null list leaves the
     * grid visible.
     */
    private void updateVideoGrid() {
        if (videoList != null && videoList.size() <= 0) {
            nomedia.setVisibility(View.VISIBLE);
            rvBucketVideos.setVisibility(View.GONE);
        } else {
            nomedia.setVisibility(View.GONE);
            rvBucketVideos.setVisibility(View.VISIBLE);
        }
        // A new three-column vertical grid manager is set on every call; the adapter itself is
        // created once and later loads only swap its data through setVideos.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
        rvBucketVideos.setLayoutManager(layoutManager);
        if (videoAdapter == null) {
            videoAdapter = new VideoAdapter(videoList, getActivity(), new ResultCallback() {
                @Override
                public void onResult(Object o) {
                    // The callback receives a content URI string, which is resolved to a file path
                    // before any check.
                    String compPath = MediaUtils.getInstance().getPathFromUri(getActivity(), Uri.parse((String) o));
                    // An empty resolved path is ignored with no message; a non-empty path without
                    // the .mp4 ending gets a toast.
                    if (!compPath.isEmpty() && compPath.endsWith(".mp4")) {
                        // selectedCount starts at 0 or 1 and rises only in branches where it was
                        // below 5, so a sixth pick is refused here.
                        if (selectedCount == 5) {
                            Toast.makeText(getActivity(), "You can merge maximum 5 videos", Toast.LENGTH_SHORT).show();
                        } else {
                            if (isValidVideo(compPath)) {
                                selectedCount++;
                                tvSelectedVideosCount.setText(selectedCount + "");
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(getActivity(), Uri.fromFile(new File(compPath)));
                                try { retriever.release(); } catch (Exception ex) { ex.printStackTrace(); }
                                // The path is appended after the count rises, so the new clip goes
                                // to the end of the merge order.
                                selectedPaths.add(compPath);
                                selectedAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), "You cannot merge video without sound or GIFs!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (!compPath.isEmpty()) {
                        Toast.makeText(getActivity(), "Please select a .mp4 video file to merge", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            rvBucketVideos.setAdapter(videoAdapter);
        } else {
            videoAdapter.setVideos(videoList);
        }
    }

    /**
     * Rebuilt each time mergeDone is pressed, so the preview list matches the current selection;
     * tapping an item sets playIndex so that playNext continues from that clip.
     */
    private void setupPlaySelectedList() {
        playAdapter = new PlayListAdapter(selectedPaths, getActivity(), new TriCallback() {
            @Override
            public void accept(Object o, Object o1, Object o2) {
                int i = (int) o;
                playIndex = i;
                playVideo(selectedPaths.get(i));
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvPlaySelectedVideos.setLayoutManager(layoutManager);
        rvPlaySelectedVideos.setAdapter(playAdapter);
    }

    private void showProcessing() {
        MediaUtils.getInstance().createPieProgressDialog(getActivity(), "Processing");
    }

    /**
     * The third callback value is the tapped position, passed on to VideoLoadTask; position 0
     * loads all videos rather than the folder stored at index 0.
     */
    private void setupBucketList() {
        if (bucketAdapter == null) {
            bucketAdapter = new BucketAdapter(bucketList, getActivity(), new TriCallback() {
                @Override
                public void accept(Object o, Object o1, Object o2) {
                    new VideoLoadTask((Integer) o2).execute();
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvVideoBucketNames.setLayoutManager(layoutManager);
            rvVideoBucketNames.setAdapter(bucketAdapter);
        } else {
            // Later calls only refresh the existing adapter, which holds its own reference to the
            // list.
            bucketAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The first callback value is the position to remove; removal shrinks the list and decrements
     * selectedCount together.
     */
    private void setupSelectedList() {
        selectedAdapter = new SelectedVideosAdapter(selectedPaths, getActivity(), new TriCallback() {
            @Override
            public void accept(Object o, Object o1, Object o2) {
                int pos = (int) o;
                if (selectedPaths.size() > 0) {
                    selectedPaths.remove(pos);
                    selectedCount--;
                    tvSelectedVideosCount.setText(selectedCount + "");
                    selectedAdapter.notifyDataSetChanged();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvSelectedVideos.setLayoutManager(layoutManager);
        rvSelectedVideos.setAdapter(selectedAdapter);
    }

    /**
     * Accepts a clip only when its has-audio metadata is exactly "yes"; an absent value counts as
     * no audio. The merge filter graph references an audio stream [i:a] for every input, so each
     * clip needs one.
     */
    private boolean isValidVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        try { retriever.release(); } catch (Exception ex) { ex.printStackTrace(); }
        if (hasAudio != null && hasAudio.equals("yes")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the progress dialog, works out total duration and output size, builds the FFmpeg
     * argument list and runs it with callbacks that update or close the dialog.
     */
    private void mergeVideos() {
        showProgressDialog();
        // A retry sums the clips again from 0.
        totalDuration = 0;
        for (int i = 0; i < selectedPaths.size(); i++) {

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(selectedPaths.get(i));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            totalDuration = totalDuration + Long.parseLong(duration);
            // Only the first clip sets the output shape. Example: a 1920x1080 clip rotated 90
            // degrees becomes 1080x1920, which is taller than wide, so the output is 720x1280; a
            // square clip gives 1280x1280.
            if (i == 0) {
                outputWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                outputHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                int rotation = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                }
                if (rotation == 90 || rotation == 270) {
                    int temp = outputWidth;
                    outputWidth = outputHeight;
                    outputHeight = temp;
                }
                if (outputWidth > outputHeight) {
                    outputWidth = 1280;
                    outputHeight = 720;
                }
                else if (outputWidth < outputHeight) {

                    outputWidth = 720;
                    outputHeight =  1280;
                } else {
                    outputWidth = 1280;
                    outputHeight = 1280;
                }
            }
            try { retriever.release(); } catch (Exception ex) { ex.printStackTrace(); }

        }

        // The merged result goes to a new .mp4 file from MediaUtils; the callbacks below use its
        // path.
        File mergedVid = MediaUtils.getInstance().createVideoFile(getActivity(), ".mp4");
        final File outputFile = mergedVid;


        CmdList ffmpegArgs = new CmdList();

        // The list mirrors an ffmpeg command line, so the program name comes first, then one "-i
        // path" pair per clip in selection order.
        ffmpegArgs.append("ffmpeg");
        for (int i = 0; i < selectedPaths.size(); i++) {
            ffmpegArgs.append("-i");
            ffmpegArgs.append(selectedPaths.get(i));
        }
        ffmpegArgs.append("-filter_complex");
        // Scale and pad every input to the output size, then concatenate all video and audio streams
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedPaths.size(); i++) {
            builder.append("[" + i + ":v]");
            // Each input is scaled to fit inside the output box with its aspect kept, then padded
            // to the full size and centred. Example for 1280x720 output and a 720x1280 input: w =
            // min(720*720/1280, 1280) = 405, h = min(720, 1280*1280/720) = 720, and the pad puts
            // it at x = (1280-405)/2 = 437, y = 0. The commas inside min are written as
            // backslash-comma so the filter parser does not take them as filter separators.
            builder.append("scale=w=min(iw*" + outputHeight + "/ih\\," + outputWidth + "):h=min(" + outputHeight + "\\,ih*" + outputWidth + "/iw), pad=w=" + outputWidth + ":h=" + outputHeight + ":x=(" + outputWidth + "-iw)/2:y=(" + outputHeight + "-ih)/2  [video" + i + "];");

        }
        for (int i = 0; i < selectedPaths.size(); i++) {
            // anull passes each audio stream through unchanged, only giving it a label for concat
            // to pair with.
            builder.append("[" + i + ":a] anull [audio" + i + "];");
        }
        for (int i = 0; i < selectedPaths.size(); i++) {
            // concat needs its inputs as interleaved video and audio pairs per segment:
            // [video0][audio0][video1][audio1] and so on.
            builder.append("[video" + i + "] [audio" + i + "]");
        }
        // n matches the number of inputs; one video and one audio output stream are labelled [v]
        // and [a] for the -map options below.
        builder.append("concat=n=" + selectedPaths.size() + ":v=1:a=1 [v][a]");
        // The whole graph is a single argument, so its spaces need no quoting.
        ffmpegArgs.append(builder);
        ffmpegArgs.append("-map");
        ffmpegArgs.append("[v]");
        ffmpegArgs.append("-map");
        ffmpegArgs.append("[a]");
        // AAC audio and H.264 video; CRF 18 with the ultrafast preset favours encoding speed at
        // the cost of larger files.
        ffmpegArgs.append("-c:a");
        ffmpegArgs.append("aac");
        ffmpegArgs.append("-c:v");
        ffmpegArgs.append("h264");
        ffmpegArgs.append("-crf");
        ffmpegArgs.append("18");
        ffmpegArgs.append("-preset");
        ffmpegArgs.append("ultrafast");
        ffmpegArgs.append(outputFile.getPath());
        String[] cmd = ffmpegArgs.toArray(new String[ffmpegArgs.size()]);

        String printCmd = "";
        for (String c : cmd)
            printCmd += c;

        // The total duration scaled by 1000 is given to the native runner together with the
        // listener that receives its callbacks.
        FFmpegCmd.exec(cmd, totalDuration * 1000, new OnEditorListener() {
            @Override
            public void onSuccess() {
                // UI work is posted through runOnUiThread, so it runs on the main thread whichever
                // thread calls back. A screen already left gets nothing.
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // If a MainFrag is registered under its class name it gets the merged path
                        // directly; in either case the path is also returned to the caller as the
                        // "mergePath" extra before the activity finishes.
                        MainFrag frag = (MainFrag) getActivity().getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());

                        if (frag != null) {
                            frag.onVideoChosen(outputFile.getPath());
                        }

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("mergePath", outputFile.getPath());
                        getActivity().setResult(Activity.RESULT_OK, returnIntent);
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void onProgress(float progress) {
                // Callbacks can arrive after getActivity() returns null, so they stop before touching it.
                if (getActivity() == null)
                    return;
                // The fraction becomes a whole percentage, e.g. 0.42 gives 42; any value above 100
                // is shown as 0.
                int progressInt = (int) (progress * 100);
                if (progressInt > 100)
                    progressInt = 0;
                int finalProgressInt = progressInt;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(finalProgressInt);
                        percentageText.setText(finalProgressInt + "%");
                    }
                });
            }

            @Override
            public void onFailure() {
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // On failure the output file is deleted so a partial result is not left
                        // behind.
                        MediaUtils.getInstance().deleteFile(outputFile.getPath());
                    }
                });
            }
        });

    }
    /**
     * Index into selectedPaths of the clip playing in the preview; set by taps, mergeDone and
     * playNext.
     */
    int playIndex = 0;

    /**
     * Advances through the clips and wraps to the first after the last, so the preview loops: with
     * three clips, index 2 goes to 3 and is reset to 0.
     */
    private void playNext() {
        String path;
        playIndex++;
        if (playIndex == selectedPaths.size()) {
            playIndex = 0;
            path = selectedPaths.get(0);
        } else {
            path = selectedPaths.get(playIndex);
        }
        playVideo(path);
    }

    private void onVideoPrepared(MediaPlayer mediaPlayer) {

    }

    /**
     * The error handler shows the player's error code and returns false, leaving the VideoView's
     * own error handling in place; completion chains into playNext for continuous playback.
     */
    private void setupPlayerListeners() {
        playSelectedVideos.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getActivity(), "Something went wrong " + what, Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        playSelectedVideos.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                onVideoPrepared(mediaPlayer);
            }
        });
        playSelectedVideos.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playNext();
            }
        });
    }

    private void showProgressDialog() {
        progressDialog.show();

    }

    /**
     * A one-shot layout listener sizes childLayout once the parent has been measured; it removes
     * itself on its first call so each playVideo call resizes only once, while playback starts at
     * once.
     */
    private void playVideo(String path) {
        if (path != null) {
            ViewTreeObserver vto = parentLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int parentHeight = parentLayout.getHeight();
                    int parentWidth = parentLayout.getWidth();
                    int videoHeight, videoWidth;
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(path);
                    videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int rotation = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    }
                    if (rotation == 90 || rotation == 270) {
                        int temp = videoWidth;
                        videoWidth = videoHeight;
                        videoHeight = temp;
                    }
                    try { retriever.release(); } catch (Exception ex) { ex.printStackTrace(); }
                    // Fit the player into the parent while keeping the video's aspect ratio
                    aspectRatio = (float) videoWidth / videoHeight;
                    // Try full parent width first, then fall back to full height. Example with a
                    // 1080x1600 parent: 1920x1080 gives ratio 1.78, h = 607 fits, so w = 1080;
                    // 1080x1920 gives ratio 0.5625, h = 1920 exceeds 1600, so h = 1600 and w =
                    // 900.
                    int h = (int) (parentWidth / aspectRatio);
                    int w;
                    if (h > parentHeight) {
                        h = parentHeight;
                        w = (int) (h * aspectRatio);
                    } else {
                        w = parentWidth;
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) childLayout.getLayoutParams();
                    params.width = w;
                    params.height = h;
                    // Centring keeps the letterboxed player in the middle of the parent on both
                    // axes.
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    childLayout.setLayoutParams(params);
                }
            });
            playSelectedVideos.setVideoPath(path);
            playSelectedVideos.start();

        }
    }

    /**
     * Showing the play icon on pause lets a tap on childLayout resume from the same spot.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (playSelectedVideos.isPlaying()) {
            playSelectedVideos.pause();
            playPauseVideo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * setupSelectedList runs synchronously here, before any VideoLoadTask posts its result and
     * builds the grid, so selectedAdapter exists when the first grid pick notifies it; task 0
     * loads all videos.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadBuckets();
        setupPlayerListeners();
        showProcessing();
        new VideoLoadTask(0).execute();
        setupSelectedList();
    }

    /**
     * In the preview panel, back stops playback and returns to the picker; otherwise the activity
     * finishes with RESULT_CANCELED.
     */
    public void handleBack() {
        if (rLayoutPlayVideos.getVisibility() == View.VISIBLE) {
            MediaUtils.getInstance().animateOut(rLayoutPlayVideos, getActivity());
            rLayoutPlayVideos.setVisibility(View.GONE);
            if (playSelectedVideos != null) {
                playSelectedVideos.stopPlayback();
            }
            MediaUtils.getInstance().animateIn(mainLayout, getActivity());
            mainLayout.setVisibility(View.VISIBLE);
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    @OnClick({R.id.mergeBack, R.id.mergeDone, R.id.tvMergeStart, R.id.tvSelectedPlayVideosBack, R.id.childLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mergeBack:
                handleBack();
                break;
            case R.id.mergeDone:
                // A merge needs at least two clips; with fewer only a toast is shown.
                if (selectedPaths.size() >= 2) {
                    setupPlaySelectedList();
                    if (rLayoutPlayVideos.getVisibility() == View.GONE) {
                        MediaUtils.getInstance().animateOut(mainLayout, getActivity());
                        mainLayout.setVisibility(View.GONE);
                        MediaUtils.getInstance().animateIn(rLayoutPlayVideos, getActivity());
                        rLayoutPlayVideos.setVisibility(View.VISIBLE);
                        if (!selectedPaths.isEmpty()) {
                            playIndex = 0;
                            playVideo(selectedPaths.get(0));
                        }
                    }

                } else {
                    Toast.makeText(getActivity(), "Please select atleast two videos to merge", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.childLayout:
                // A tap on the player area toggles between playing and paused and shows the play
                // icon only while paused.
                if (playSelectedVideos != null && !playSelectedVideos.isPlaying()) {
                    playSelectedVideos.start();
                    playPauseVideo.setVisibility(View.GONE);
                } else {
                    playSelectedVideos.pause();
                    playPauseVideo.setVisibility(View.VISIBLE);
                }
                break;
            // Leaves the preview the same way handleBack does, but hides the panel without its
            // exit animation.
            case R.id.tvSelectedPlayVideosBack:
                if (rLayoutPlayVideos.getVisibility() == View.VISIBLE) {
                    rLayoutPlayVideos.setVisibility(View.GONE);
                    if (playSelectedVideos != null)
                        playSelectedVideos.stopPlayback();
                    MediaUtils.getInstance().animateIn(mainLayout, getActivity());
                    mainLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Preview playback is stopped and the play icon shown before the merge starts.
            case R.id.tvMergeStart:
                if (playSelectedVideos != null) {
                    playSelectedVideos.stopPlayback();
                    playPauseVideo.setVisibility(View.VISIBLE);
                }
                mergeVideos();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merge, container, false);
        AppPreferences.getInstance();
        selectedPaths = new ArrayList<>();
        if (selectedPaths.size() > 0) {
            if (selectedPaths != null) {
                selectedPaths.clear();
            }
        }
        // Views must be bound before addCurrentVideo writes the count label; the progress dialog
        // is built here so it exists before any merge.
        ButterKnife.bind(this, view);
        addCurrentVideo();
        createProgressDialog();
        return view;
    }


    /**
     * Loads videos off the main thread; index 0 means every video on the device, any other index
     * means the folder at that position of bucketList.
     */
    private class VideoLoadTask extends AsyncTask<Void, Void, Void> {
        int taskIndex = 0;

        public VideoLoadTask(int index) {
            this.taskIndex = index;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarr.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (taskIndex == 0) {
                videoList = MediaUtils.getAllVideos(getActivity(), "", "");
            } else {
                videoList = MediaUtils.getVideosInBucket(getActivity(), "", bucketList.get(taskIndex).getBucketId());

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            // Returns before touching views when getActivity() is null.
            if (getActivity() == null) {
                return;
            }
            // Hides the loading spinner shown in onPreExecute and pushes the new list into the
            // grid.
            progressBarr.setVisibility(View.GONE);
            updateVideoGrid();
        }
    }

    /**
     * Fetches the folder list off the main thread, then builds or refreshes the folder strip on
     * the main thread.
     */
    private class BucketLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            bucketList = MediaUtils.getInstance().getFolders(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            setupBucketList();
        }
    }


}
