// Stand-in for the video-trimmer library's progress line: draws progress out of progress2 across its width.
package life.knowledge4.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import life.knowledge4.videotrimmer.interfaces.OnProgressVideoListener;

public class ProgressBarView extends View implements OnProgressVideoListener {
    private final Paint paint = new Paint();
    private volatile float fraction;

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFFFFFFFF);
    }

    // progress is the position and progress2 the total, in the same unit; deltaScale is not used.
    @Override
    public void updateProgress(int progress, int progress2, float deltaScale) {
        fraction = progress2 > 0 ? Math.max(0f, Math.min(1f, progress / (float) progress2)) : 0f;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * fraction, getHeight(), paint);
    }
}
