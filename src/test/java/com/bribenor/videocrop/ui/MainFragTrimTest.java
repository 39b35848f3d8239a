/*
 * Robolectric tests for the editor's trim panel. Dragging the range bar's thumbs sets the trim
 * time label and moves playback to the range start, and playback stays inside the range. Trimming
 * writes a new working file that the editor then uses, while the original stays on disk.
 * openTrimPanel opens the panel on a 3 s video, drag sends a synthetic down/move/up gesture, and
 * trim presses Trim and waits for the loading dialog to close. Other tests cover a range shorter
 * than a second, an untouched range, and a crop after a trim.
 */
package com.bribenor.videocrop.ui;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.TestApp;
import com.bribenor.videocrop.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import life.knowledge4.videotrimmer.view.RangeSeekBarView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test in the class runs with TestMedia.ReadingRetriever installed as a shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMedia.ReadingRetriever.class)
public class MainFragTrimTest {
    private SubActivity sub;
    private MainFrag frag;
    private File video;

    /** The editor on a 3 s video, opened as the app opens it, with the trim panel open. */
    private void openTrimPanel() {
        TestMedia.install();
        MainActivity main = TestApp.startMain();
        video = TestMedia.video(main, "Camera", "clip", 320, 240, 3, true);
        sub = TestApp.open(main, MainFrag.class.getName(), MainFrag.newArguments(video.getPath(), null), SubActivity.class);
        frag = (MainFrag) sub.getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
        TestApp.prepared(frag.videoView, video.getPath());
        click(R.id.editVideo);
        assertEquals(View.VISIBLE, frag.trimLayout.getVisibility());
        assertEquals(View.VISIBLE, frag.mRangeSeekBarView.getVisibility());
    }

    private void click(int id) {
        sub.findViewById(id).performClick();
        TestApp.idle();
    }

    /** Drags a thumb of the range bar (from the bar's end on its side) to value percent. */
    private void drag(int thumb, float value) {
        RangeSeekBarView bar = frag.mRangeSeekBarView;
        // Maps a percent onto the span between one thumb width in from each end. With a 1000 px
        // bar and 50 px thumbs, 20 gives 50 + 900 × 0.2 = 230.
        float pad = bar.getThumbs().get(0).getWidthBitmap();
        float x = pad + (bar.getWidth() - 2 * pad) * value / 100f;
        long now = SystemClock.uptimeMillis();
        // The gesture starts at the bar's left or right edge, so it grabs the thumb on that side,
        // then moves to x and lifts there, 50 ms apart.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, thumb == 0 ? 0 : bar.getWidth(), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, 5, 0));
        TestApp.idle();
    }

    /** Trim pressed: the loading HUD shows until the editor has the trimmed file. */
    private File trim() {
        click(R.id.doneTrim);
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        // The trim runs in the background; the panel closes and videoPath changes only once the
        // dialog has gone.
        TestApp.await(() -> !hud.isShowing());
        assertEquals(View.GONE, frag.trimLayout.getVisibility());
        return new File(frag.videoPath);
    }

    @Test
    public void rangeTrimsTheFileAndPlaybackStaysInside() {
        openTrimPanel();
        drag(0, 20);
        // 20% and 70% of 3000 ms give a range of 600 to 2100 ms. Its 1500 ms length is shown as
        // 00:01, and the player seeks to the 600 ms start.
        drag(1, 70);
        assertEquals("Trim Time : 00:01", frag.trimTime.getText().toString());
        assertEquals(600, frag.videoView.getCurrentPosition(), 5);

        // Playing starts at the range start and pauses when the video reaches its end.
        frag.videoView.seekTo(0);
        click(R.id.ivPlayPause);
        assertEquals(600, frag.videoView.getCurrentPosition(), 5);
        // From 2150 ms, past the 2100 ms range end, the player must stop within 600 ms of clock
        // time, and the next play goes back to 600 ms.
        frag.videoView.seekTo(2150);
        shadowOf(sub.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(frag.videoView.isPlaying());
        click(R.id.ivPlayPause);
        assertEquals(600, frag.videoView.getCurrentPosition(), 5);

        File out = trim();
        // The trimmed file runs 1500 ms (within 80 ms), the original is kept as originalPath, and
        // the time label now counts the trimmed length.
        assertEquals(1500, TestMedia.probe(out).durationMs, 80);
        assertTrue(video.exists());
        assertEquals(video.getPath(), frag.originalPath);
        assertEquals("00:00 of 00:01", frag.timeText.getText().toString());
    }

    @Test
    public void shortRangeWidensToOneSecondAndTheWorkingCopyIsReplaced() {
        openTrimPanel();
        drag(0, 40);
        // 40% to 50% is 1200 to 1500 ms, only 300 ms, so the trim widens it to a 1000 ms file.
        drag(1, 50);
        File first = trim();
        assertEquals(1000, TestMedia.probe(first).durationMs, 80);

        click(R.id.editVideo);
        drag(0, 0);
        // The bar now spans the 1000 ms working copy, so 0% to 60% gives 600 ms. The previous
        // working copy is deleted, and the original video is not.
        drag(1, 60);
        File second = trim();
        assertEquals(600, TestMedia.probe(second).durationMs, 80);
        assertFalse(first.exists());
        assertTrue(video.exists());
    }

    @Test
    public void untouchedRangeKeepsTheWholeVideo() {
        openTrimPanel();
        click(R.id.doneTrim);
        // With the thumbs untouched no trim runs: no dialog appears and videoPath still points to
        // the original.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(video.getPath(), frag.videoPath);
        assertEquals(View.GONE, frag.trimLayout.getVisibility());
        assertEquals(3000, TestMedia.probe(video).durationMs, 80);
    }

    @Test
    public void cropAfterATrimCropsTheTrimmedVideo() {
        openTrimPanel();
        drag(0, 20);
        drag(1, 70);
        File trimmed = trim();

        click(R.id.cropVideo);
        click(R.id.doneCrop);
        // The crop writes a new file in the background; the test waits for the dialog to close and
        // the path to change, and the result keeps the trimmed 1500 ms.
        TestApp.await(() -> !frag.mergeDialog.isShowing() && !frag.videoPath.equals(trimmed.getPath()));
        assertEquals(1500, TestMedia.probe(new File(frag.videoPath)).durationMs, 80);
    }
}
