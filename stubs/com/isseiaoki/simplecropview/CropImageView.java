// Stand-in for the crop library's CropImageView: shows the bitmap fitted in the view with a movable crop frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropMode { FREE, SQUARE, CUSTOM }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private int ratioX = 1;
    private int ratioY = 1;
    // The crop frame in bitmap pixels.
    private final RectF frame = new RectF();
    private boolean dragging;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    /**
     * The ratio is stored without changing the mode, so it applies only while the mode is CUSTOM.
     * The library's setCustomRatio also switches the mode to CUSTOM.
     */
    public void setCustomRatio(int ratioX, int ratioY) {
        if (ratioX <= 0 || ratioY <= 0) return;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        resetFrame();
    }

    public RectF getActualCropRect() {
        return new RectF(frame);
    }

    private void resetFrame() {
        if (bitmap == null) {
            frame.setEmpty();
        } else {
            float bw = bitmap.getWidth();
            float bh = bitmap.getHeight();
            int rx = cropMode == CropMode.CUSTOM ? ratioX : 1;
            int ry = cropMode == CropMode.CUSTOM ? ratioY : 1;
            float w = bw;
            float h = bh;
            if (cropMode != CropMode.FREE) {
                // Largest frame of rx:ry that fits, centred.
                if (bw * ry >= bh * rx) {
                    w = bh * rx / ry;
                } else {
                    h = bw * ry / rx;
                }
            }
            float left = (bw - w) / 2;
            float top = (bh - h) / 2;
            frame.set(left, top, left + w, top + h);
        }
        invalidate();
    }

    private float scale() {
        float cw = getWidth() - getPaddingLeft() - getPaddingRight();
        float ch = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(cw / bitmap.getWidth(), ch / bitmap.getHeight());
    }

    private float offsetX(float scale) {
        float cw = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (cw - bitmap.getWidth() * scale) / 2;
    }

    private float offsetY(float scale) {
        float ch = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (ch - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float s = scale();
        float ox = offsetX(s);
        float oy = offsetY(s);
        canvas.save();
        canvas.translate(ox, oy);
        canvas.scale(s, s);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restore();
        float l = ox + frame.left * s;
        float t = oy + frame.top * s;
        float r = ox + frame.right * s;
        float b = oy + frame.bottom * s;
        float right = ox + bitmap.getWidth() * s;
        float bottom = oy + bitmap.getHeight() * s;
        canvas.drawRect(ox, oy, right, t, dimPaint);
        canvas.drawRect(ox, b, right, bottom, dimPaint);
        canvas.drawRect(ox, t, l, b, dimPaint);
        canvas.drawRect(r, t, right, b, dimPaint);
        canvas.drawRect(l, t, r, b, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return false;
        float s = scale();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float bx = (event.getX() - offsetX(s)) / s;
                float by = (event.getY() - offsetY(s)) / s;
                // A touch counts only if it lands inside the frame, and it can only move the
                // frame. The library's view also lets the user resize the frame by dragging its
                // corners and edges.
                if (!frame.contains(bx, by)) return false;
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                float dx = (event.getX() - lastX) / s;
                float dy = (event.getY() - lastY) / s;
                lastX = event.getX();
                lastY = event.getY();
                // Keep the frame inside the bitmap.
                dx = Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right));
                dy = Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom));
                frame.offset(dx, dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
            default:
                return dragging;
        }
    }
}
