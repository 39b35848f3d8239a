package com.bribenor.videocrop.listener;

import com.isseiaoki.simplecropview.CropImageView;

/**
 * The crop ratios in strip order. The index matches the ratio index of MainFrag.OutputOptions
 * and CropVideoFrag.CropParams (1 = 1:1, 2 = 4:3, 3 = 16:9, 4 = 9:16, 5 = 3:4).
 */
public final class CropPresets {
    public static final CropPreset[] presets = {
            new CropPreset("Free", CropImageView.CropMode.FREE, 0, 0),
            new CropPreset("1:1", CropImageView.CropMode.SQUARE, 1, 1),
            new CropPreset("4:3", CropImageView.CropMode.CUSTOM, 4, 3),
            new CropPreset("16:9", CropImageView.CropMode.CUSTOM, 16, 9),
            new CropPreset("9:16", CropImageView.CropMode.CUSTOM, 9, 16),
            new CropPreset("3:4", CropImageView.CropMode.CUSTOM, 3, 4)
    };

    private CropPresets() {
    }
}
