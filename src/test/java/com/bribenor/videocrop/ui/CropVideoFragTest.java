package com.bribenor.videocrop.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reading retriever lets the app load the cropped output it writes, which no test registered
 * beforehand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMedia.ReadingRetriever.class)
public class CropVideoFragTest {
    /**
     * Covers a full round trip from the editor to the crop screen. A 640×360, 2 s clip is opened
     * in the editor, the crop screen is opened for a result, and a ratio option is chosen. The
     * test then waits for the background crop to finish and checks the output with ffprobe. Last,
     * it hands the result back to the editor and checks that the editor switches to the new file
     * and its preview.
     */
    @Test
    public void cropScreenCropsOnDoneAndTheEditorLoadsTheResult() {
        // Installed before startMain, so the app's first media-store query reaches the test
        // provider.
        TestMedia.install();
        MainActivity main = TestApp.startMain();
        File video = TestMedia.video(main, "Camera", "clip", 640, 360, 2, true);
        SubActivity editor = TestApp.open(main, MainFrag.class.getName(), MainFrag.newArguments(video.getPath(), null), SubActivity.class);
        MainFrag frag = (MainFrag) editor.getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());

        editor.openSubActivityForResult(CropVideoFrag.class.getName(), MainFrag.newArguments(video.getPath(), null), 303);
        // Captures the intent sent for request code 303, so the same intent can be used to build
        // the screen and to return its result.
        ShadowActivity.IntentForResult ask = shadowOf(editor).getNextStartedActivityForResult();
        // Built by hand because TestApp.startNext reads plain started activities, not ones started
        // for a result.
        SubActivity screen = Robolectric.buildActivity(SubActivity.class, ask.intent).setup().get();
        TestApp.idle();
        CropVideoFrag crop = (CropVideoFrag) screen.getSupportFragmentManager().findFragmentByTag(CropVideoFrag.class.getName());
        // Plays the media framework's part by reporting the clip prepared, which is what starts
        // playback and shows the Done action.
        TestApp.prepared(crop.videoView, video.getPath());
        assertTrue(crop.videoView.isPlaying());
        assertTrue(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionDone).isVisible());

        // Selects the ratio item at adapter position 1; the checks below expect a 360×360 output
        // from it.
        crop.rvRatio.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(screen).clickMenuItem(R.id.actionDone);
        // The progress bar is visible right after Done, while the crop is still running off the
        // main thread.
        assertEquals(View.VISIBLE, crop.progressBar.getVisibility());
        TestApp.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        File out = new File(result.getStringExtra("path"));
        TestMedia.Probe probe = TestMedia.probe(out);
        assertEquals(360, probe.width);
        assertEquals(360, probe.height);
        // Allows 80 ms either way, so the output must last between 1920 and 2080 ms.
        assertEquals(2000, probe.durationMs, 80);

        // Delivers the crop screen's result to the editor under the same request intent, as the
        // system would on return.
        shadowOf(editor).receiveResult(ask.intent, Activity.RESULT_OK, result);
        TestApp.idle();
        assertEquals(out.getPath(), frag.videoPath);
        assertEquals(360, frag.previewBitmap.getWidth());
    }
}
