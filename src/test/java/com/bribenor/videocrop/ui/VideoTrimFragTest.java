/*
 * Robolectric tests of the trim screen, run with the TestMedia retriever shadow so durations and
 * frames of real files can be read. openTrimScreen starts main and opens the editor on a 2 s
 * 320x240 clip. It asks the editor to open VideoTrimFrag for request 302 and keeps that request.
 * It then starts the next SubActivity through a controller kept for later lifecycle steps.
 * trimFirstSecond moves the end thumb to the bar's middle and presses Done. The tests then check
 * the trimmed result handed back to the editor, the cancel result on back, and a teardown during
 * the delayed file check.
 */
package com.bribenor.videocrop.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.TestApp;
import com.bribenor.videocrop.TestMedia;
import com.bribenor.videocrop.util.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import life.knowledge4.videotrimmer.view.RangeSeekBarView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMedia.ReadingRetriever.class)
public class VideoTrimFragTest {
    private File video;
    private SubActivity editor;
    private ShadowActivity.IntentForResult ask;
    private ActivityController<SubActivity> controller;

    /** The trim screen opened from the editor for result 302 on a 2 s video, or on a missing one. */
    private SubActivity openTrimScreen(boolean readable) {
        TestMedia.install();
        MainActivity main = TestApp.startMain();
        video = TestMedia.video(main, "Camera", "clip", 320, 240, 2, true);
        editor = TestApp.open(main, MainFrag.class.getName(), MainFrag.newArguments(video.getPath(), null), SubActivity.class);
        Bundle args = new Bundle();
        // Appending ".gone" gives a path with no file behind it. The assertions below still
        // require the trimmer and the Done item to be shown for it.
        args.putString("url", readable ? video.getPath() : video.getPath() + ".gone");
        editor.openSubActivityForResult(VideoTrimFrag.class.getName(), args, 302);
        // The started request is captured so that the same intent can be passed back to the editor
        // with receiveResult in the first test.
        ask = shadowOf(editor).getNextStartedActivityForResult();
        // The controller is kept so the last test can pause, stop and destroy the screen in order.
        controller = TestApp.startNextController(editor, SubActivity.class);
        SubActivity screen = controller.get();
        VideoTrimFrag trim = (VideoTrimFrag) screen.getSupportFragmentManager().findFragmentByTag(VideoTrimFrag.class.getName());
        assertTrue(trim.mVideoTrimmer.isShown());
        assertTrue(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionDone).isVisible());
        return screen;
    }

    private static RangeSeekBarView rangeBar(View view) {
        // Depth-first search of the view tree for the first RangeSeekBarView. It returns null when
        // none is found, and trimFirstSecond would then fail on the null.
        if (view instanceof RangeSeekBarView) return (RangeSeekBarView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            RangeSeekBarView found = rangeBar(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Drags the end thumb to the middle (the first second) and presses Done. */
    private void trimFirstSecond(SubActivity screen) {
        RangeSeekBarView bar = rangeBar(screen.findViewById(R.id.videoTrimView));
        // Each end of the bar is taken up by a thumb bitmap, so the usable track is the width
        // minus twice that. For example, width 1000 and pad 50 give x = 50 + 900 / 2 = 500, the
        // middle, which is 1 s of the 2 s clip.
        float pad = bar.getThumbs().get(0).getWidthBitmap();
        float x = pad + (bar.getWidth() - 2 * pad) / 2f;
        long now = SystemClock.uptimeMillis();
        // The press lands at x = getWidth(), the bar's right edge, so the drag starts on the end
        // thumb rather than the start thumb.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth(), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(screen).clickMenuItem(R.id.actionDone);
        // A visible progress bar right after Done shows that the trim has started in the
        // background.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void doneTrimsTheRangeAndTheEditorLoadsIt() {
        SubActivity screen = openTrimScreen(true);
        trimFirstSecond(screen);
        // The trim runs off the main thread, so the test waits until the screen finishes by
        // itself.
        TestApp.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        File out = new File(result.getData().getPath());
        // The output must last 1000 ms, give or take 80 ms, which allows for how the cut falls on
        // frames.
        assertEquals(1000, TestMedia.probe(out).durationMs, 80);
        // The trim writes a new file and leaves the source in place.
        assertTrue(video.exists());

        // Hands the result to the editor as the answer to the captured request. The editor must
        // then switch to the trimmed file and show its one-second length.
        shadowOf(editor).receiveResult(ask.intent, Activity.RESULT_OK, result);
        TestApp.idle();
        MainFrag frag = (MainFrag) editor.getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
        assertEquals(out.getPath(), frag.videoPath);
        assertEquals("00:00 of 00:01", frag.timeText.getText().toString());
    }

    @Test
    public void backCancelsEvenOnAVideoThatCannotBeRead() {
        SubActivity screen = openTrimScreen(false);
        // Back must still cancel cleanly even though the path could not be read: the screen
        // finishes with RESULT_CANCELED and no intent.
        screen.onBackPressed();
        TestApp.idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());
    }

    @Test
    public void leavingWhileTheTrimmedFileIsCheckedKeepsTheAppRunning() throws Exception {
        SubActivity screen = openTrimScreen(true);
        trimFirstSecond(screen);
        // Once the trimmed file is whole, the screen waits a second before it checks the file.
        TestApp.await(() -> {
            // Polls the temp directory until exactly one trimmed_ file exists and probes to a
            // positive duration. An IllegalStateException from probe while the file is still being
            // written counts as not ready.
            File[] out = MediaUtils.getInstance().getTempDirectory().listFiles((dir, name) -> name.startsWith("trimmed_"));
            try {
                return out.length == 1 && TestMedia.probe(out[0]).durationMs > 0;
            } catch (IllegalStateException e) {
                return false;
            }
        });
        // The short real-time sleep and the idle let the screen reach its one-second wait before
        // the activity is torn down.
        Thread.sleep(200);
        TestApp.idle();
        controller.pause().stop().destroy();
        // Advancing the main looper by 2 s runs the pending check after destroy. The test passes
        // only if that does not crash and sets no result intent.
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(screen).getResultIntent());
    }
}
