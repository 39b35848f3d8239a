// Stand-in for the video-trimmer library's timeline: a row of frames taken from the video.
package life.knowledge4.videotrimmer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import life.knowledge4.videotrimmer.utils.BackgroundExecutor;

public class TimeLineView extends View {
    private Uri video;
    private Bitmap[] frames = new Bitmap[0];
    private int generation;
    private final Rect src = new Rect();
    private final Rect dst = new Rect();

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reset() {
        video = null;
        generation++;
        frames = new Bitmap[0];
        invalidate();
    }

    public void setVideo(Uri uri) {
        video = uri;
    }

    // Takes the frames again on a worker thread; does nothing until the view has a size.
    public void loadFrames() {
        final int gen = ++generation;
        final Uri uri = video;
        final int w = getWidth();
        final int h = getHeight();
        if (uri == null || w <= 0 || h <= 0) return;
        final Context context = getContext();
        BackgroundExecutor.execute(new BackgroundExecutor.Task("timeline", 0L, "") {
            @Override
            public void execute() {
                final Bitmap[] result = extract(context, uri, w, h);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) return;
                        frames = result;
                        invalidate();
                    }
                });
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        loadFrames();
    }

    // One square-ish cell per frame; a frame the retriever cannot give stays null.
    private static Bitmap[] extract(Context context, Uri uri, int w, int h) {
        int count = Math.max(1, (int) Math.ceil(w / (double) h));
        Bitmap[] result = new Bitmap[count];
        int cellW = (int) Math.ceil(w / (double) count);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationUs = duration == null ? 0 : Long.parseLong(duration) * 1000L;
            for (int i = 0; i < count; i++) {
                Bitmap frame = retriever.getFrameAtTime(durationUs * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null || frame.getWidth() <= 0 || frame.getHeight() <= 0) continue;
                // Scaled so the frame covers the cell; onDraw crops the middle.
                float scale = Math.max(cellW / (float) frame.getWidth(), h / (float) frame.getHeight());
                int sw = Math.max(1, Math.round(frame.getWidth() * scale));
                int sh = Math.max(1, Math.round(frame.getHeight() * scale));
                result[i] = Bitmap.createScaledBitmap(frame, sw, sh, true);
                if (result[i] != frame) frame.recycle();
            }
        } catch (RuntimeException e) {
            // An unreadable video leaves the cells empty.
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap[] cells = frames;
        if (cells.length == 0) return;
        int cellW = (int) Math.ceil(getWidth() / (double) cells.length);
        int h = getHeight();
        for (int i = 0; i < cells.length; i++) {
            Bitmap frame = cells[i];
            if (frame == null) continue;
            int cw = Math.min(cellW, frame.getWidth());
            int ch = Math.min(h, frame.getHeight());
            int left = (frame.getWidth() - cw) / 2;
            int top = (frame.getHeight() - ch) / 2;
            src.set(left, top, left + cw, top + ch);
            dst.set(i * cellW, 0, Math.min(getWidth(), (i + 1) * cellW), h);
            canvas.drawBitmap(frame, src, dst, null);
        }
    }
}
