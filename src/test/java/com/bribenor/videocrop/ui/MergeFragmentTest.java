/*
 * Robolectric tests for the merge screen. They pick clips from a grid of media-store videos,
 * preview the chosen clips in turn, and merge them into one file whose frame shape follows the
 * first clip. They also cover a failed merge, the selection rules, back navigation and destroying
 * the screen mid-merge. show finds the fragment and waits for the grid, open launches the screen
 * from main with the current clip, and tap finds a grid row by resolving each row's uri to a file
 * path. mergeSelected starts the merge and waits for the screen to finish with RESULT_OK and a
 * "mergePath" extra.
 */
package com.bribenor.videocrop.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.TestApp;
import com.bribenor.videocrop.TestMedia;
import com.bribenor.videocrop.util.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.bribenor.videocrop.ui.HomeFragTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MergeFragmentTest {
    private MainActivity main;
    private SubActivity sub;
    private MergeFragment merge;
    private ActivityController<SubActivity> screen;

    /**
     * Creates a clip in the Camera bucket with the given size, length in seconds and sound flag.
     */
    private File clip(String name, int width, int height, double seconds, boolean sound) {
        return TestMedia.video(main, "Camera", name, width, height, seconds, sound);
    }

    /** The merge screen in its SubActivity, once its video grid has loaded. */
    private void show(SubActivity activity) {
        sub = activity;
        merge = (MergeFragment) sub.getSupportFragmentManager().findFragmentByTag(MergeFragment.class.getName());
        // tap and count rely on bound grid rows, so this waits until the adapter is set and row 0
        // exists.
        TestApp.await(() -> merge.videoAdapter != null && row(merge.rvBucketVideos, 0) != null);
    }

    private void open(File current) {
        Bundle args = new Bundle();
        args.putString("currentVidPath", current.getPath());
        main.openSubActivity(MergeFragment.class.getName(), args);
        // Keeps the controller so that a test can drive the screen's lifecycle itself.
        screen = TestApp.startNextController(main, SubActivity.class);
        show(screen.get());
    }

    /** Taps the grid cell of the media-store row whose file is path. */
    private void tap(String path) {
        for (int i = 0; i < merge.videoList.size(); i++) {
            // Grid position i is taken to match videoList entry i, and each row's uri is resolved
            // to a file path for the comparison.
            if (MediaUtils.getInstance().getPathFromUri(main, Uri.parse(merge.videoList.get(i).getUri())).equals(path)) {
                row(merge.rvBucketVideos, i).findViewById(R.id.parent).performClick();
                TestApp.idle();
                return;
            }
        }
        // A path missing from the grid fails the test instead of passing silently.
        throw new AssertionError(path + " not in the grid");
    }

    private String count() {
        return merge.tvSelectedVideosCount.getText().toString();
    }

    private void click(int id) {
        sub.findViewById(id).performClick();
        TestApp.idle();
    }

    /**
     * The path most recently given to the preview's shadow video view.
     */
    private String playing() {
        return shadowOf(merge.playSelectedVideos).getVideoPath();
    }

    /** Start in the preview; returns the merged file once the screen has closed with it. */
    private File mergeSelected() {
        // Done opens the preview, and Start there begins the merge behind a progress dialog.
        click(R.id.mergeDone);
        click(R.id.tvMergeStart);
        assertTrue(merge.progressDialog.isShowing());
        TestApp.await(sub::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        return new File(shadowOf(sub).getResultIntent().getStringExtra("mergePath"));
    }

    @Test
    public void editorMergesTwoClipsAndGoesOnWithTheMergedVideo() {
        TestMedia.install();
        main = TestApp.startMain();
        File wide = clip("wide", 160, 90, 1, true);
        File tall = clip("tall", 90, 160, 2, true);
        SubActivity editorActivity = TestApp.open(main, MainFrag.class.getName(), MainFrag.newArguments(wide.getPath(), null), SubActivity.class);
        MainFrag editor = (MainFrag) editorActivity.getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());

        editor.mergeVideo.performClick();
        ShadowActivity.IntentForResult ask = shadowOf(editorActivity).peekNextStartedActivityForResult();
        // The editor opens the merge screen for result 19012, naming MergeFragment as the intent
        // action.
        assertEquals(19012, ask.requestCode);
        assertEquals(MergeFragment.class.getName(), ask.intent.getAction());
        show(TestApp.startNext(editorActivity, SubActivity.class));
        // The editor's current clip starts out selected, so the count is already 1.
        assertEquals("1", count());

        tap(tall.getPath());
        assertEquals("2", count());
        click(R.id.mergeDone);
        assertEquals(View.VISIBLE, merge.rLayoutPlayVideos.getVisibility());
        assertEquals(View.GONE, merge.mainLayout.getVisibility());
        // Each completion plays the next clip, and after the last one the preview wraps round to
        // the first.
        assertEquals(wide.getPath(), playing());
        shadowOf(merge.playSelectedVideos).getOnCompletionListener().onCompletion(null);
        assertEquals(tall.getPath(), playing());
        shadowOf(merge.playSelectedVideos).getOnCompletionListener().onCompletion(null);
        assertEquals(wide.getPath(), playing());

        File merged = mergeSelected();
        TestMedia.Probe probe = TestMedia.registerOutput(main, merged.getPath());
        // 1 s plus 2 s gives about 3000 ms, and the wide first clip sets a 1280 × 720 frame with
        // one audio stream.
        assertEquals(3000, probe.durationMs, 150);
        assertEquals(1280, probe.width);
        assertEquals(720, probe.height);
        assertEquals(1, probe.audioStreams);
        assertFalse(merge.progressDialog.isShowing());
        // After success the dialog is closed and the percentage label has reached at least 90.
        assertTrue(Integer.parseInt(merge.percentageText.getText().toString().replace("%", "")) >= 90);

        // Hands the screen's result back to the editor, which switches to the merged file and
        // shows its 3 s length.
        shadowOf(editorActivity).receiveResult(ask.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        TestApp.idle();
        assertEquals(merged.getPath(), editor.videoPath);
        assertEquals("00:00 of 00:03", editor.timeText.getText().toString());
    }

    @Test
    public void outputFrameFollowsTheFirstClipsShape() {
        TestMedia.install();
        main = TestApp.startMain();
        File wide = clip("wide", 160, 90, 1, true);
        File tall = clip("tall", 90, 160, 1, true);
        File square = clip("square", 90, 90, 1, true);

        // A tall first clip gives 720 × 1280 output and a square first clip gives 1280 × 1280,
        // whatever the second clip's shape is.
        open(tall);
        tap(wide.getPath());
        TestMedia.Probe probe = TestMedia.probe(mergeSelected());
        assertEquals(720, probe.width);
        assertEquals(1280, probe.height);

        open(square);
        tap(wide.getPath());
        probe = TestMedia.probe(mergeSelected());
        assertEquals(1280, probe.width);
        assertEquals(1280, probe.height);
    }

    @Test
    public void failedMergeLeavesNoFileAndStays() {
        TestMedia.install();
        main = TestApp.startMain();
        File wide = clip("wide", 160, 90, 1, true);
        // 162x90 scales to a frame whose pixel shape differs from the first clip's: ffmpeg's
        // concat refuses it after the output file is opened.
        File odd = clip("odd", 162, 90, 1, true);
        // After the failure the default save directory must hold no "VID_" file, and the screen
        // must stay open.
        File saveDir = new File(MediaUtils.getInstance().getDefaultSaveDirectory());
        open(wide);
        tap(odd.getPath());
        click(R.id.mergeDone);
        click(R.id.tvMergeStart);
        assertTrue(merge.progressDialog.isShowing());
        TestApp.await(() -> !merge.progressDialog.isShowing());
        assertEquals(0, saveDir.list((dir, name) -> name.startsWith("VID_")).length);
        assertFalse(sub.isFinishing());
    }

    @Test
    public void selectionTakesUpToFiveMp4ClipsWithSound() {
        TestMedia.install();
        main = TestApp.startMain();
        File wide = clip("wide", 160, 90, 1, true);
        File mute = clip("mute", 160, 90, 1, false);
        ContentValues other = new ContentValues();
        // Adds a media-store row for an .mkv path with no file behind it, so the grid shows a clip
        // of the wrong type.
        other.put(MediaStore.MediaColumns.DATA, new File(wide.getParentFile(), "other.mkv").getPath());
        other.put(MediaStore.MediaColumns.DATE_ADDED, 0);
        main.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, other);

        open(mute);
        assertEquals("You cannot merge video without sound or GIFs!", ShadowToast.getTextOfLatestToast());
        // A soundless current clip is refused on opening, so nothing is selected and the count
        // label is empty.
        assertEquals("", count());
        tap(mute.getPath());
        assertEquals("You cannot merge video without sound or GIFs!", ShadowToast.getTextOfLatestToast());
        tap(new File(wide.getParentFile(), "other.mkv").getPath());
        assertEquals("Please select a .mp4 video file to merge", ShadowToast.getTextOfLatestToast());
        tap(wide.getPath());
        assertEquals("1", count());
        click(R.id.mergeDone);
        assertEquals("Please select atleast two videos to merge", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, merge.rLayoutPlayVideos.getVisibility());

        // One clip is already selected, so the first four taps bring the count to 5 and the fifth
        // is refused with a toast; the same file may be selected more than once.
        for (int i = 0; i < 5; i++) tap(wide.getPath());
        assertEquals("You can merge maximum 5 videos", ShadowToast.getTextOfLatestToast());
        assertEquals("5", count());
        TestApp.await(() -> row(merge.rvSelectedVideos, 0) != null);
        // Removing the first selected entry must update both the count label and selectedPaths.
        row(merge.rvSelectedVideos, 0).findViewById(R.id.ivRemoveVideo).performClick();
        assertEquals("4", count());
        assertEquals(4, merge.selectedPaths.size());
    }

    /**
     * Fires the preview's completion listener as though the current clip had ended.
     */
    private void completeClip() {
        shadowOf(merge.playSelectedVideos).getOnCompletionListener().onCompletion(null);
    }

    @Test
    public void backLeavesThePreviewFirstThenTheScreen() {
        TestMedia.install();
        main = TestApp.startMain();
        File wide = clip("wide", 160, 90, 1, true);
        open(wide);
        tap(wide.getPath());
        tap(wide.getPath());
        click(R.id.mergeDone);
        // Two completions with two clips wrap the preview back to the first clip.
        completeClip();
        completeClip();

        // Back while previewing only closes the preview and shows the grid again.
        sub.onBackPressed();
        TestApp.idle();
        assertEquals(View.GONE, merge.rLayoutPlayVideos.getVisibility());
        assertEquals(View.VISIBLE, merge.mainLayout.getVisibility());
        assertFalse(sub.isFinishing());

        // With a clip removed, the next preview starts again at the first clip and goes on.
        TestApp.await(() -> row(merge.rvSelectedVideos, 0) != null);
        // Three were selected (the current clip plus two taps). Removing one leaves two, so one
        // completion moves playIndex from 0 to 1.
        row(merge.rvSelectedVideos, 0).findViewById(R.id.ivRemoveVideo).performClick();
        click(R.id.mergeDone);
        completeClip();
        assertEquals(1, merge.playIndex);
        // The first mergeBack leaves the preview, and the second closes the screen with
        // RESULT_CANCELED.
        click(R.id.mergeBack);
        click(R.id.mergeBack);
        assertTrue(sub.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sub).getResultCode());
    }

    @Test
    public void leavingDuringTheMergeKeepsTheAppRunning() throws Exception {
        TestMedia.install();
        main = TestApp.startMain();
        File wide = clip("wide", 160, 90, 1, true);
        open(wide);
        tap(wide.getPath());
        click(R.id.mergeDone);
        click(R.id.tvMergeStart);
        // Finds the merge's worker thread by its name "ffmpeg".
        Thread worker = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("ffmpeg")).findFirst().get();
        Throwable[] crash = new Throwable[1];
        // Records any exception the worker throws after the screen is destroyed; joining waits for
        // the worker to end before the check.
        worker.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        screen.pause().stop().destroy();
        worker.join();
        assertNull(crash[0]);
    }
}
