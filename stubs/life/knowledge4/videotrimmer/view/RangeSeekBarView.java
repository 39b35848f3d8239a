// Stand-in for the video-trimmer library's range bar: two thumbs with values from 0 to 100 percent.
package life.knowledge4.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import life.knowledge4.videotrimmer.interfaces.OnRangeSeekBarListener;

public class RangeSeekBarView extends View {
    private final List<Thumb> thumbs = new ArrayList<>();
    private final List<OnRangeSeekBarListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint();
    private int active = -1;

    public RangeSeekBarView(Context context) {
        this(context, null);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The thumbs sit outside the range: the left one left of its value, the right one right of it.
        int width = Math.round(16 * getResources().getDisplayMetrics().density);
        // Thumb width here is a fixed 16 dp, with the thumbs drawn as plain bars; in the library
        // it is the width of the thumb bitmaps it loads from its own drawables.
        thumbs.add(new Thumb(width, 0f));
        thumbs.add(new Thumb(width, 100f));
    }

    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        listeners.add(listener);
    }

    public List<Thumb> getThumbs() {
        return thumbs;
    }

    public void initMaxWidth() {
        invalidate();
    }

    public void setThumbValue(int index, float value) {
        thumbs.get(index).value = clamp(value);
        invalidate();
        for (OnRangeSeekBarListener l : new ArrayList<>(listeners)) l.onCreate(this, index, thumbs.get(index).value);
    }

    private float xOf(float value) {
        int pad = thumbs.get(0).getWidthBitmap();
        return pad + (getWidth() - 2 * pad) * value / 100f;
    }

    private float valueAt(float x) {
        int pad = thumbs.get(0).getWidthBitmap();
        int span = getWidth() - 2 * pad;
        return span <= 0 ? 0f : clamp((x - pad) * 100f / span);
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(100f, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pad = thumbs.get(0).getWidthBitmap();
        int h = getHeight();
        float x0 = xOf(thumbs.get(0).value);
        float x1 = xOf(thumbs.get(1).value);
        float line = Math.max(2f, pad / 6f);
        paint.setColor(0x99000000);
        canvas.drawRect(pad, 0, x0, h, paint);
        canvas.drawRect(x1, 0, getWidth() - pad, h, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(x0, 0, x1, line, paint);
        canvas.drawRect(x0, h - line, x1, h, paint);
        canvas.drawRect(x0 - pad, 0, x0, h, paint);
        canvas.drawRect(x1, 0, x1 + pad, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                int pad = thumbs.get(0).getWidthBitmap();
                float d0 = Math.abs(x - (xOf(thumbs.get(0).value) - pad / 2f));
                float d1 = Math.abs(x - (xOf(thumbs.get(1).value) + pad / 2f));
                active = d1 < d0 ? 1 : 0;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                for (OnRangeSeekBarListener l : new ArrayList<>(listeners)) l.onSeekStart(this, active, thumbs.get(active).value);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (active < 0) return false;
                float value = valueAt(x);
                // The thumbs do not cross.
                value = active == 0 ? Math.min(value, thumbs.get(1).value) : Math.max(value, thumbs.get(0).value);
                if (value != thumbs.get(active).value) {
                    thumbs.get(active).value = value;
                    invalidate();
                    for (OnRangeSeekBarListener l : new ArrayList<>(listeners)) l.onSeek(this, active, value);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (active < 0) return false;
                int index = active;
                active = -1;
                for (OnRangeSeekBarListener l : new ArrayList<>(listeners)) l.onSeekStop(this, index, thumbs.get(index).value);
                return true;
            }
            default:
                return active >= 0;
        }
    }
}
