package com.bribenor.videocrop.listener;

import com.isseiaoki.simplecropview.CropImageView;

/**
 * One entry of the crop-ratio strip: its label, the crop view's mode and, for CUSTOM, the ratio.
 */
public class CropPreset {
    public final String label;
    public final CropImageView.CropMode cropMode;
    public final int ratioX;
    public final int ratioY;

    public CropPreset(String label, CropImageView.CropMode cropMode, int ratioX, int ratioY) {
        this.label = label;
        this.cropMode = cropMode;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }
}
