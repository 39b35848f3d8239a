package com.bribenor.videocrop.ui;

import android.app.Activity;

import VideoHandle.OnEditorListener;

/**
 * FFmpeg callback of MainFrag's music repeat: once the track has been repeated into audioPath,
 * the repeated track is mixed into the video.
 */
public class TaskCallback implements OnEditorListener {
    private final MainFrag frag;
    private final String audioPath;

    public TaskCallback(MainFrag frag, String audioPath) {
        this.frag = frag;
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
    public void onProgress(float progress) {
        if (frag.getActivity() == null) return;
        int value = (int) (progress * 100);
        if (value > 100) value = 0;
        frag.setMergeProgress(value);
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
