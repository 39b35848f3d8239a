/*
 * Glide asks transform for the picture and keys its caches on equals, hashCode and
 * updateDiskCacheKey, so two instances with the same turn and mirror flag share cached frames,
 * while a change to either makes Glide load the frame anew.
 */
package com.bribenor.videocrop.component;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation that mirrors the picture horizontally (when asked) and then turns it
 * clockwise by the given degrees, the same order as the editor's ffmpeg pass ("hflip,transpose=1").
 */
public class RotateTransformation extends BitmapTransformation {
    private static final String ID = "com.bribenor.videocrop.component.RotateTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final int rotation;
    private final boolean flipHorizontal;

    public RotateTransformation(int rotation, boolean flipHorizontal) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Nothing to draw: a turn of 0, 360 or -360 without a mirror hands back Glide's bitmap
        // unchanged.
        if (rotation % 360 == 0 && !flipHorizontal) {
            return toTransform;
        }
        Matrix matrix = new Matrix();
        if (flipHorizontal) {
            // setScale comes before postRotate, so the mirror is applied first and the turn
            // second.
            matrix.setScale(-1f, 1f);
        }
        matrix.postRotate(rotation);
        // The size follows the source and the matrix, not outWidth or outHeight: a 1920x1080 frame
        // turned 90 degrees comes out 1080x1920.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RotateTransformation)) {
            return false;
        }
        RotateTransformation other = (RotateTransformation) o;
        return rotation == other.rotation && flipHorizontal == other.flipHorizontal;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + rotation * 31 + (flipHorizontal ? 1 : 0);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Four bytes for the turn plus one for the flag make the five-byte buffer.
        messageDigest.update(ByteBuffer.allocate(5).putInt(rotation).put((byte) (flipHorizontal ? 1 : 0)).array());
    }
}
