package com.bribenor.videocrop.ui;

import android.app.Activity;
import android.view.View;

import com.bribenor.videocrop.util.MediaUtils;

/**
 * FFmpeg callback of MainFrag's crop export: the cropped file becomes the working video (the
 * original stays in originalPath), "original" becomes usable and the crop panel closes.
 */
public class ExportCallback extends EditorCallback {
    private final String input;
    private final String output;

    /**
     * Made right after cropWithRect has set frag.outputPath to the export's file.
     */
    public ExportCallback(MainFrag frag, String input) {
        super(frag);
        this.input = input;
        this.output = frag.outputPath;
    }

    @Override
    public void onSuccess() {
        final Activity activity = frag.getActivity();
        if (activity == null) return;
        MediaUtils.getInstance().scanMediaFile(activity, output);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frag.dismissDialog();
                // An input that is neither the original nor the working video is the rotate/flip
                // pass's copy, which is not needed any more.
                if (!input.equals(frag.originalPath) && !input.equals(frag.videoPath)) {
                    MediaUtils.getInstance().deleteFile(input);
                }
                // The turn is part of the new file, so the preview is built unturned.
                frag.rotation = 0;
                frag.canRevertOriginal = true;
                frag.loadVideoPath(output, true, true);
                // Closes the crop panel (the crop branch of handleBack; with the panel already
                // closed, handleBack would leave the screen).
                if (frag.cropLayout.getVisibility() == View.VISIBLE) {
                    frag.handleBack();
                }
            }
        });
    }
}
