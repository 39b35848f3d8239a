/*
 * Robolectric tests for saving from the editor without any edit. The toolbar save item copies the
 * video byte for byte into the save directory. With a video that is already in the save directory,
 * the done button reuses the file in place. Both paths open the done screen in a SubActivity and
 * must hand the output path to the media scanner. main must be set by the test before openEditor
 * runs, and doneScreenFile reads the next started intent.
 */
package com.bribenor.videocrop.ui;

import android.content.Intent;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.TestApp;
import com.bribenor.videocrop.TestMedia;
import com.bribenor.videocrop.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragSaveTest {
    private MainActivity main;

    /**
     * Uses the main field, so each test sets main before calling this.
     */
    private SubActivity openEditor(File video) {
        SubActivity sub = TestApp.open(main, MainFrag.class.getName(), MainFrag.newArguments(video.getPath(), null), SubActivity.class);
        TestApp.prepared(((MainFrag) sub.getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName())).videoView, video.getPath());
        return sub;
    }

    /**
     * Pops the next started intent and checks that it is a SubActivity showing DoneFrag; the
     * output path is in its "frameLayout" extra.
     */
    private static File doneScreenFile(SubActivity sub) {
        Intent next = shadowOf(sub).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DoneFrag.class.getName(), next.getAction());
        return new File(next.getStringExtra("frameLayout"));
    }

    @Test
    public void saveMenuItemCopiesTheVideoIntoTheSaveDirectoryAndOpensTheDoneScreen() throws Exception {
        TestMedia.install();
        main = TestApp.startMain();
        File video = TestMedia.video(main, "Camera", "clip", 320, 240, 1, true);
        SubActivity sub = openEditor(video);
        assertTrue(sub.toolbar.getMenu().findItem(R.id.actionSave).isVisible());

        shadowOf(sub).clickMenuItem(R.id.actionSave);
        // The copy happens off the main thread, so the test waits until an activity has been
        // started.
        TestApp.await(() -> shadowOf(sub).peekNextStartedActivity() != null);
        File copy = doneScreenFile(sub);
        assertEquals(AppPreferences.getInstance().getSaveDirectory(sub), copy.getParent());
        // The copy must sit in the configured save directory and be identical to the source.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
    }

    @Test
    public void videoAlreadyInTheSaveDirectoryIsUsedInPlace() throws Exception {
        TestMedia.install();
        main = TestApp.startMain();
        File saveDir = new File(AppPreferences.getInstance().getSaveDirectory(main));
        File video = new File(saveDir, "saved.mp4");
        // Puts a real clip into the save directory under a fixed name.
        Files.copy(TestMedia.video(main, "Camera", "clip", 320, 240, 1, true).toPath(), video.toPath());
        TestMedia.registerOutput(main, video.getPath());
        SubActivity sub = openEditor(video);

        TestApp.click(sub.findViewById(R.id.done));
        assertEquals(video, doneScreenFile(sub));
        // A single .mp4 in the directory proves that no second copy was written.
        assertEquals(1, saveDir.list((dir, name) -> name.endsWith(".mp4")).length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
    }
}
