package com.bribenor.videocrop.ui;

import android.app.Activity;
import android.graphics.RectF;
import android.widget.Toast;

import VideoHandle.OnEditorListener;

/**
 * FFmpeg callback of MainFrag's rotate/flip pass: the turned copy in output is then cropped to
 * rect, which is already in the turned picture's pixels.
 */
public class CropCallback implements OnEditorListener {
    private final MainFrag frag;
    private final String output;
    private final RectF rect;

    /**
     * original is the pass's input; the crop works on output only.
     */
    public CropCallback(MainFrag frag, String original, String output, RectF rect) {
        this.frag = frag;
        this.output = output;
        this.rect = rect;
    }

    @Override
    public void onSuccess() {
        Activity activity = frag.getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frag.cropWithRect(output, rect);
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
