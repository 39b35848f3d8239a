package com.bribenor.videocrop.ui;

import android.app.Activity;
import android.widget.Toast;

import VideoHandle.OnEditorListener;

/**
 * What MainFrag's ffmpeg callbacks share: progress into the merge dialog, and on failure the
 * dialog dismissed with an error toast.
 */
abstract class EditorCallback implements OnEditorListener {
    final MainFrag frag;

    EditorCallback(MainFrag frag) {
        this.frag = frag;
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
        final Activity activity = frag.getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frag.dismissDialog();
                Toast.makeText(activity, "Some problem occured, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
