package com.bribenor.videocrop.ui;

import android.app.Activity;
import android.graphics.RectF;

/**
 * FFmpeg callback of MainFrag's rotate/flip pass: the turned copy in output is then cropped to
 * rect, which is already in the turned picture's pixels.
 */
public class CropCallback extends EditorCallback {
    private final String output;
    private final RectF rect;

    /**
     * input is the rotate/flip pass's source; the crop works on output only.
     */
    public CropCallback(MainFrag frag, String input, String output, RectF rect) {
        super(frag);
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
}
