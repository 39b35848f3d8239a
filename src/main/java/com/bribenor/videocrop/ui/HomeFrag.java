/*
 * Home screen fragment that lists the device's video folders in a horizontal strip and the videos
 * of the chosen folder in a three-column grid, then hands the picked video path to MainFrag
 * through the host activity. onViewCreated starts two background tasks: LoadBucketsTask fills
 * buckets and then builds the folder strip, while LoadVideosTask fills videos for one folder
 * position and then shows the grid. A folder tap reruns LoadVideosTask with the tapped position.
 * The fields buckets, videos and both adapters are shared between these tasks and the click
 * callbacks, and the adapters are dropped in onDestroyView so a new view builds fresh ones. Picker
 * results arriving in onActivityResult set the video or audio path on MainActivity before MainFrag
 * opens.
 */
package com.bribenor.videocrop.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.adapter.gallery.BucketAdapter;
import com.bribenor.videocrop.adapter.gallery.VideoAdapter;
import com.bribenor.videocrop.base.BaseActivity;
import com.bribenor.videocrop.listener.Folder;
import com.bribenor.videocrop.listener.ResultCallback;
import com.bribenor.videocrop.listener.TriCallback;
import com.bribenor.videocrop.listener.VideoItem;
import com.bribenor.videocrop.util.MediaUtils;

import java.util.ArrayList;

public class HomeFrag extends Fragment {

    @BindView(R.id.rvVideoBucketNames)
    RecyclerView rvVideoBucketNames;
    @BindView(R.id.rvBucketVideos)
    RecyclerView rvBucketVideos;
    @BindView(R.id.select)
    TextView select;
    @BindView(R.id.nomedia)
    TextView nomedia;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.video)
    VideoView videoView;
    @BindView(R.id.videoLayout)
    RelativeLayout videoLayout;
    @BindView(R.id.play)
    ImageView play;
    @BindView(R.id.selectVideo)
    TextView selectVideo;
    @BindView(R.id.ivHomeFragBack)
    ImageView ivHomeFragBack;

    /**
     * Filled by LoadBucketsTask off the main thread. LoadVideosTask treats position 0 as all
     * videos, so the entry at index 0 is never used to query a single folder.
     */
    ArrayList<Folder> buckets;
    /**
     * Replaced as a whole by each LoadVideosTask run and then handed to the grid adapter by
     * showVideos.
     */
    ArrayList<VideoItem> videos;
    BucketAdapter bucketAdapter;
    VideoAdapter videoAdapter;

    /**
     * Set in onCreateView; onActivityResult uses it to resolve picked audio.
     */
    MediaUtils mediaRepository;

    /**
     * The folder list loads asynchronously, and showBucketNames runs only after the task finishes
     * on the main thread.
     */
    private void loadBuckets() {
        new LoadBucketsTask().execute();
    }

    private void showVideos() {
        // Only an empty, non-null list shows the no-media text; a null list leaves the grid
        // visible.
        if (videos != null && videos.size() <= 0) {
            nomedia.setVisibility(View.VISIBLE);
            rvBucketVideos.setVisibility(View.GONE);
        } else {
            nomedia.setVisibility(View.GONE);
            rvBucketVideos.setVisibility(View.VISIBLE);
        }

        // A new three-column vertical grid manager is set on every call, even when the adapter is
        // reused.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        rvBucketVideos.setLayoutManager(gridLayoutManager);
        // The first load creates the adapter with its click callback; later loads only swap the
        // list into it, so that callback stays in place across folder changes.
        if (videoAdapter == null) {
            videoAdapter = new VideoAdapter(videos, getActivity(), new ResultCallback() {
                @Override
                public void onResult(Object value) {
                    // The adapter reports the picked item as a String, parsed here into a Uri
                    // before it is resolved to a file path.
                    selectedVideoUri = Uri.parse((String) value);

                    // The video path is updated only when parsing gives a Uri. MainFrag still
                    // opens with whatever path MainActivity currently holds.
                    if (selectedVideoUri != null)
                        ((MainActivity) getActivity()).setVideoPath(MediaUtils.getInstance().getPathFromUri(getActivity(), selectedVideoUri));

                    ((BaseActivity) getActivity()).openSubActivity(MainFrag.class.getName(), MainFrag.newArguments(((MainActivity) getActivity()).getVideoPath(), ((MainActivity) getActivity()).getAudioPath()));
                }
            });
            rvBucketVideos.setAdapter(videoAdapter);
        } else {
            videoAdapter.setVideos(this.videos);
        }
    }

    private void showBucketNames() {
        if (bucketAdapter == null) {
            // The callback's third argument is the tapped position, passed straight to
            // LoadVideosTask as the folder index.
            bucketAdapter = new BucketAdapter(buckets, getActivity(), new TriCallback() {
                @Override
                public void accept(Object o, Object o2, Object o3) {
                    int index = (int) o3;
                    new LoadVideosTask(index).execute();
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvVideoBucketNames.setLayoutManager(linearLayoutManager);
            rvVideoBucketNames.setAdapter(bucketAdapter);
        } else {
            // With an existing adapter the strip is only refreshed, not rebound.
            bucketAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Last Uri picked from the grid; written only by the video adapter callback.
     */
    Uri selectedVideoUri;

    /**
     * One handler serves six views and dispatches on the view id.
     */
    @OnClick({R.id.privacy, R.id.games, R.id.tutorial, R.id.select, R.id.videoLayout, R.id.ivHomeFragBack})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHomeFragBack:
                getParentFragmentManager().popBackStack();
                break;
            case R.id.privacy:
                ((BaseActivity) getActivity()).openSubActivity(WebviewFrag.class.getName(), WebviewFrag.newArguments(getString(R.string.privacyPolicyUrl), false));
                break;
            case R.id.games:
                openUrl("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID");
                break;
            case R.id.tutorial:
                ((BaseActivity) getActivity()).openSubActivity(WebviewFrag.class.getName(), WebviewFrag.newArguments(getString(R.string.tutoriallink), true));
                break;
            // Opens MainFrag with the video and audio paths MainActivity already holds, without a
            // new pick.
            case R.id.select:
                ((BaseActivity) getActivity()).openSubActivity(MainFrag.class.getName(), MainFrag.newArguments(((MainActivity) getActivity()).getVideoPath(), ((MainActivity) getActivity()).getAudioPath()));
                break;
            case R.id.videoLayout:
                // Tapping the preview toggles playback, and the play icon shows only while paused.
                if (videoView != null && !videoView.isPlaying()) {
                    videoView.start();
                    play.setVisibility(View.GONE);
                } else {
                    videoView.pause();
                    play.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Tries a Custom Tab first. Any exception while building or launching it falls back to the
     * in-app WebviewFrag1 with the same URL.
     */
    private void openUrl(String url) {
        try {
            androidx.browser.customtabs.CustomTabsIntent.Builder tabBuilder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
            tabBuilder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            androidx.browser.customtabs.CustomTabsIntent customTabIntent = tabBuilder.build();
            // Pins the intent to a single browser package, so the launch throws rather than
            // picking another browser when that package is absent, which leads to the fallback.
            customTabIntent.intent.setPackage("com.android.chrome");
            customTabIntent.launchUrl(getActivity(), Uri.parse(url));
        } catch (Exception e) {
            ((BaseActivity) getActivity()).openSubActivity(WebviewFrag1.class.getName(), WebviewFrag1.newArguments(url));
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // FORCE_NOT_FULLSCREEN overrides FULLSCREEN, so it must be cleared for fullscreen to
        // apply. onDestroyView reverses both flags.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        // The ad banner is shown whichever host holds this fragment; the two host types expose
        // different methods for it.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).updateAdVisibility(true);
        else if (getActivity() instanceof SubActivity)
            ((SubActivity) getActivity()).setAdVisible(true);

        View view = inflater.inflate(R.layout.frag_home, container, false);
        // Views must be bound before any bound field is read, which is why the load tasks start
        // only in onViewCreated.
        ButterKnife.bind(this, view);
        this.mediaRepository = MediaUtils.getInstance();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadBuckets();
        // Index 0 loads every video for the first display, started right after the folder task.
        new LoadVideosTask(0).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A playing preview is paused and the play icon restored, then stopPlayback releases the
        // player so nothing keeps playing while the fragment is paused.
        if (videoView.isPlaying()) {
            videoView.pause();
            play.setVisibility(View.VISIBLE);
        }
        if (videoView != null) videoView.stopPlayback();
    }

    @Override
    public void onDestroyView() {
        // Restores the non-fullscreen window before the superclass runs. The adapters belong to
        // this view: a view made again gets new ones, with the lists loaded then.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).updateAdVisibility(true);
        bucketAdapter = null;
        videoAdapter = null;
        super.onDestroyView();
    }

    /**
     * Loads the videos for one folder position off the main thread, with the progress bar visible
     * from onPreExecute until onPostExecute.
     */
    private class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        int bucketIndex;

        public LoadVideosTask(int bucketIndex) {
            this.bucketIndex = 0;
            this.bucketIndex = bucketIndex;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Index 0 loads every video, any other index loads the chosen bucket
            if (bucketIndex == 0) videos = MediaUtils.getAllVideos(getActivity(), "", "");
            else
                videos = MediaUtils.getVideosInBucket(getActivity(), "", buckets.get(bucketIndex).getBucketId());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The fragment may have detached while loading; then no view is touched and the
            // spinner is left as is.
            if (getActivity() == null)
                return;
            progressBar.setVisibility(View.GONE);
            showVideos();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the folder list in the background and builds or refreshes the horizontal strip once it
     * is done.
     */
    private class LoadBucketsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            buckets = MediaUtils.getInstance().getFolders(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // As in LoadVideosTask, a detached fragment touches no views.
            if (getActivity() == null)
                return;
            showBucketNames();
        }
    }

    /**
     * Request 201 with RESULT_OK sets the video path from the picked Uri. Request 204 sets
     * the audio path. Both then open MainFrag. Any exception, such as null data, ends in a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
                String videoPath = MediaUtils.getInstance().getPathFromUri(getActivity(), data.getData());
                // An unresolved path returns without opening MainFrag or showing a toast.
                if (videoPath == null)
                    return;
                ((MainActivity) getActivity()).setVideoPath(videoPath);
                ((BaseActivity) getActivity()).showFragmentWithAnimation(MainFrag.class.getName(),
                        HomeFrag.class.getName(),
                        MainFrag.newArguments(((MainActivity) getActivity()).getVideoPath(), ((MainActivity) getActivity()).getAudioPath()));
            } else if (requestCode == 204) {
                ((MainActivity) getActivity()).setAudioPath(null);
                // The audio path was cleared above. A cancelled pick or an unresolved path leaves
                // it null, and MainFrag opens anyway.
                if (resultCode == Activity.RESULT_OK) {
                    String audioPath = mediaRepository.getPathFromIntent(getActivity(), data);
                    if (audioPath != null)
                        ((MainActivity) getActivity()).setAudioPath(audioPath);
                }

                ((BaseActivity) getActivity()).showFragmentWithAnimation(MainFrag.class.getName(),
                        HomeFrag.class.getName(),
                        MainFrag.newArguments(((MainActivity) getActivity()).getVideoPath(), ((MainActivity) getActivity()).getAudioPath()));
            }
        } catch (Exception e) {
            // The toast is posted through the host activity's runOnUiThread.
            e.printStackTrace();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "Some problem occured, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Pops the parent back stack, the same action as the back icon.
     */
    public void goBack() {
        getParentFragmentManager().popBackStack();
    }
}
