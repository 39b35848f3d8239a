// Stand-in for the animated circle loading view library: a spinning arc that stopFailure() turns into a failure mark.
package com.github.jlmd.animatedcircleloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AnimatedCircleLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean failed;

    public AnimatedCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    // Switches to the failure state.
    public void stopFailure() {
        failed = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - paint.getStrokeWidth();
        if (r <= 0) return;
        if (failed) {
            paint.setColor(0xFFE53935);
            canvas.drawCircle(cx, cy, r, paint);
            float d = r / 2.5f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx + d, cy - d, cx - d, cy + d, paint);
        } else {
            paint.setColor(0xFF2196F3);
            // The arc spins from the first draw, with no start call. The library's view starts
            // animating only after startDeterminate or startIndeterminate.
            float start = (SystemClock.uptimeMillis() / 3) % 360;
            canvas.drawArc(cx - r, cy - r, cx + r, cy + r, start, 270, false, paint);
            postInvalidateOnAnimation();
        }
    }
}
