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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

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

    /** The trim screen opened from the editor for result 302 on a 2 s video. */
    private SubActivity openTrimScreen() {
        TestMedia.install();
        MainActivity main = TestApp.startMain();
        video = TestMedia.video(main, "Camera", "clip", 320, 240, 2, true);
        editor = TestApp.open(main, MainFrag.class.getName(), MainFrag.newArguments(video.getPath(), null), SubActivity.class);
        Bundle args = new Bundle();
        args.putString("url", video.getPath());
        editor.openSubActivityForResult(VideoTrimFrag.class.getName(), args, 302);
        ask = shadowOf(editor).getNextStartedActivityForResult();
        SubActivity screen = Robolectric.buildActivity(SubActivity.class, ask.intent).setup().get();
        TestApp.idle();
        VideoTrimFrag trim = (VideoTrimFrag) screen.getSupportFragmentManager().findFragmentByTag(VideoTrimFrag.class.getName());
        assertTrue(trim.mVideoTrimmer.isShown());
        assertTrue(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionDone).isVisible());
        return screen;
    }

    private static RangeSeekBarView rangeBar(View view) {
        if (view instanceof RangeSeekBarView) return (RangeSeekBarView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            RangeSeekBarView found = rangeBar(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void doneTrimsTheRangeAndTheEditorLoadsIt() {
        SubActivity screen = openTrimScreen();
        // The end thumb dragged to the middle: the first second.
        RangeSeekBarView bar = rangeBar(screen.findViewById(R.id.videoTrimView));
        float pad = bar.getThumbs().get(0).h();
        float x = pad + (bar.getWidth() - 2 * pad) / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth(), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, 5, 0));

        shadowOf(screen).clickMenuItem(R.id.actionDone);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
        TestApp.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        File out = new File(result.getData().getPath());
        assertEquals(1000, TestMedia.probe(out).durationMs, 80);
        assertTrue(video.exists());

        shadowOf(editor).receiveResult(ask.intent, Activity.RESULT_OK, result);
        TestApp.idle();
        MainFrag frag = (MainFrag) editor.getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
        assertEquals(out.getPath(), frag.videoPath);
        assertEquals("00:00 of 00:01", frag.timeText.getText().toString());
    }

    @Test
    public void backCancels() {
        SubActivity screen = openTrimScreen();
        screen.onBackPressed();
        TestApp.idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());
    }
}
