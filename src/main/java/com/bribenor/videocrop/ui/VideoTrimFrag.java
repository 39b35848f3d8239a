/*
 * Lets the user trim the video file given in the fragment's arguments, using the K4LVideoTrimmer
 * widget with output in the temp directory. The host activity drives the trimmer through the
 * public pause, resume, done and back methods, and the trimmer reports back through trimListener.
 * On success the source is optionally deleted. The output is kept as the activity result only if
 * it has video-width metadata, and the activity then finishes. On cancel or error the activity
 * finishes with RESULT_CANCELED, except that cancelling a long source video returns to
 * MainActivity. The source duration, read once in onViewCreated, decides that cancel path.
 */
package com.bribenor.videocrop.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.base.BaseActivity;
import com.bribenor.videocrop.util.MediaUtils;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoTrimFrag extends Fragment {
    /**
     * Taken from the "url" argument and used both as the trimmer input and, when deleteSource is
     * set, as the file to delete.
     */
    private String videoPath;
    private boolean deleteSource;
    /**
     * Duration in milliseconds from the source's metadata. It stays 0 when that metadata is
     * absent.
     */
    private int videoDurationMs;

    @BindView(R.id.videoTrimView)
    K4LVideoTrimmer mVideoTrimmer;

    @BindView(R.id.progressBar)
    View progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments bundle, because getArguments() is
        // dereferenced directly.
        videoPath = getArguments().getString("url");
        deleteSource = getArguments().getBoolean("deleteVideo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.trimCut);
        ((BaseActivity) getActivity()).setDoneVisible(true);

        // Only MainActivity and SubActivity hosts get their banner shown. Other hosts skip this
        // step.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateAdVisibility(true);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).setAdVisible(true);
        }

        View view = inflater.inflate(R.layout.frag_video_trim, container, false);
        // mVideoTrimmer and progressBar are assigned here, so every method that uses them needs
        // the view to have been created.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Trimmer callbacks. cancelAction, getResult and onError return early when getActivity() is null, and post their UI work through
     * runOnUiThread.
     */
    private OnTrimVideoListener trimListener = new OnTrimVideoListener() {
        @Override
        public void onTrimStarted() {
            // Unlike the other callbacks, this one touches the view directly, without checking for
            // an activity or switching threads.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void cancelAction() {
            if (getActivity() == null) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    mVideoTrimmer.destroy();

                    // Long source videos return to the main screen instead of closing this one
                    if (videoDurationMs > 3100000) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // With CLEAR_TOP, an existing MainActivity in the task is brought forward
                        // and the activities above it, including this one, are finished.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(intent);
                    } else {
                        getActivity().setResult(Activity.RESULT_CANCELED, null);
                        getActivity().finish();
                    }
                }
            });
        }

        @Override
        public void getResult(final Uri uri) {
            if (getActivity() == null) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result handling runs one second after the trimmer reports the output
                    // Uri.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The user may have left the screen during the wait.
                            if (getActivity() == null) {
                                return;
                            }
                            progressBar.setVisibility(View.GONE);

                            try {
                                // The source is deleted only when asked to and only when the
                                // output path differs, so an output written over the source is
                                // kept.
                                if (deleteSource) {
                                    if (!videoPath.equals(uri.getPath())) {
                                        MediaUtils.getInstance().deleteFile(videoPath);
                                    }
                                }

                                mVideoTrimmer.destroy();
                                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                                metaRetriever.setDataSource(getActivity(), uri);
                                // A trimmed file without video width metadata is treated as too short
                                String videoWidth = metaRetriever.extractMetadata(
                                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

                                // With no width the toast is shown and no result is set, so the
                                // activity still finishes, with its default RESULT_CANCELED.
                                if (videoWidth == null) {
                                    Toast.makeText(getActivity(), R.string.videoLengthCannotBeSmaller, Toast.LENGTH_LONG).show();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setData(uri);
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                }

                                metaRetriever.release();

                                getActivity().finish();
                            } catch (RuntimeException ex) {
                                throw ex;
                            } catch (Exception ex) {
                                throw new RuntimeException(ex);
                            }
                        }
                    }, 1000);
                }
            });

        }

        @Override
        public void onError(final String message) {
            if (getActivity() == null) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    mVideoTrimmer.destroy();
                    getActivity().setResult(Activity.RESULT_CANCELED, null);
                    getActivity().finish();
                }
            });
        }
    };

    /**
     * These four methods only forward to the trimmer, so the host may call them only while the
     * view is bound.
     */
    public void pauseTrimmer() {
        mVideoTrimmer.pause();
    }

    public void resumeTrimmer() {
        mVideoTrimmer.resume();
    }

    public void onDoneClicked() {
        mVideoTrimmer.onSaveClicked();
    }

    public void onBackPressed() {
        mVideoTrimmer.onCancelClicked();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Configures the trimmer before start(). The destination ends with a separator, so the
        // widget gets a directory path.
        mVideoTrimmer.setMaxDuration(3000);
        mVideoTrimmer.setOnTrimVideoListener(trimListener);
        mVideoTrimmer.setVideoURI(Uri.fromFile(new File(videoPath)));
        mVideoTrimmer.setDestinationPath(MediaUtils.getInstance().getTempDirectory().getPath() + File.separator);
        mVideoTrimmer.setVideoInformationVisibility(true);
        mVideoTrimmer.start();

        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getActivity(), Uri.fromFile(new File(videoPath)));
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }

        // An unreadable video has no duration: it counts as a short one when the screen closes.
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The duration string is in milliseconds. For example, "125000" gives 125000, which takes
        // the short-video cancel path.
        if (duration != null) videoDurationMs = Integer.parseInt(duration);
        try {
            retriever.release();
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).setDoneVisible(false);
        super.onDestroyView();
    }

}
