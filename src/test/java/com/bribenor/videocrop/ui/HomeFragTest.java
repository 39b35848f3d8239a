/*
 * Robolectric tests of the gallery screen. It lists folders, with an All videos entry first, next
 * to the videos of the selected folder, and opens a tapped video in the editor. Because the
 * folders and videos load asynchronously, openGallery taps Start and waits with TestApp.await
 * until both adapters exist, the progress bar is gone and the first video row is bound. Rows are
 * read through their view holders, so only rows the RecyclerView has bound can be checked.
 */
package com.bribenor.videocrop.ui;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.TestApp;
import com.bribenor.videocrop.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragTest {
    private MainActivity main;
    private HomeFrag home;

    /** Start on the start page, tap Start and wait for the gallery's loads. */
    private void openGallery() {
        main.findViewById(R.id.ivStart).performClick();
        TestApp.idle();
        home = (HomeFrag) main.getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName());
        TestApp.await(() -> home.bucketAdapter != null && home.videoAdapter != null
                && home.progressBar.getVisibility() == View.GONE && row(home.rvBucketVideos, 0) != null);
    }

    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the position has no bound holder yet, which the await conditions rely on.
        return holder == null ? null : holder.itemView;
    }

    private String folder(int position) {
        return ((TextView) row(home.rvVideoBucketNames, position)).getText().toString();
    }

    private void assertSelectedFolder(int selected) {
        for (int i = 0; i < home.rvVideoBucketNames.getAdapter().getItemCount(); i++) {
            // Checks every row, so exactly the selected folder is white and all others are
            // white_alpha.
            assertEquals(ContextCompat.getColor(main, i == selected ? R.color.white : R.color.white_alpha),
                    ((TextView) row(home.rvVideoBucketNames, i)).getCurrentTextColor());
        }
    }

    private String duration(int position) {
        return ((TextView) row(home.rvBucketVideos, position).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void galleryShowsFoldersAndVideosAndOpensTheTappedVideoInTheEditor() {
        TestMedia.install();
        main = TestApp.startMain();
        TestMedia.video(main, "Camera", "wide", 160, 90, 1, true);
        File tall = TestMedia.video(main, "Clips", "tall", 90, 160, 2, true);
        openGallery();

        // Two folders plus All videos at index 0, which holds both clips.
        assertEquals(3, home.rvVideoBucketNames.getAdapter().getItemCount());
        assertEquals("All videos", folder(0));
        assertEquals("Camera", folder(1));
        assertEquals("Clips", folder(2));
        assertSelectedFolder(0);
        assertEquals(2, home.rvBucketVideos.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.rvBucketVideos.getVisibility());
        assertEquals(View.GONE, home.nomedia.getVisibility());

        row(home.rvVideoBucketNames, 2).performClick();
        // Tapping Clips reloads to its one clip; the second wait makes sure the list has rebound
        // to a single child rather than showing stale rows.
        TestApp.await(() -> home.videos.size() == 1 && home.progressBar.getVisibility() == View.GONE);
        TestApp.await(() -> row(home.rvBucketVideos, 0) != null && home.rvBucketVideos.getChildCount() == 1);
        assertSelectedFolder(2);
        // The tall clip was made 2 s long, shown as 00:02.
        assertEquals("00:02", duration(0));

        // The selected folder again: no new load.
        Object shown = home.videos;
        row(home.rvVideoBucketNames, 2).performClick();
        assertEquals(View.GONE, home.progressBar.getVisibility());
        TestApp.idle();
        // The same list object shows no reload took place.
        assertSame(shown, home.videos);
        assertSelectedFolder(2);

        row(home.rvBucketVideos, 0).findViewById(R.id.parent).performClick();
        TestApp.idle();
        // The tapped path is kept on the activity, and the started intent's action is MainFrag's
        // class name.
        assertEquals(tall.getPath(), main.getVideoPath());
        assertEquals(MainFrag.class.getName(), shadowOf(main).peekNextStartedActivity().getAction());
        SubActivity editor = TestApp.startNext(main, SubActivity.class);
        MainFrag frag = (MainFrag) editor.getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
        assertEquals(tall.getPath(), frag.videoPath);
        // The editor opens at position 0 of the 2 s clip.
        assertEquals("00:00 of 00:02", frag.timeText.getText().toString());
    }

    @Test
    public void selectBeforeAnyPickShowsTheEditorsMessageAndKeepsRunning() {
        TestMedia.install();
        main = TestApp.startMain();
        TestMedia.video(main, "Camera", "wide", 160, 90, 1, true);
        openGallery();

        // Select with nothing picked opens the editor with no path; after a second it shows the
        // cannot-read toast and stays open.
        TestApp.click(home.select);
        SubActivity editor = TestApp.startNext(main, SubActivity.class);
        shadowOf(editor.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("This video cannot be read.", ShadowToast.getTextOfLatestToast());
        MainFrag frag = (MainFrag) editor.getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
        assertEquals(null, frag.videoPath);
        // Its merge opens the clip picker with nothing selected yet, and no clip to judge.
        int toasts = ShadowToast.shownToastCount();
        TestApp.click(frag.mergeVideo);
        SubActivity picker = TestApp.startNext(editor, SubActivity.class);
        assertEquals(0, ((MergeFragment) picker.getSupportFragmentManager().findFragmentByTag(MergeFragment.class.getName())).selectedPaths.size());
        // No new toast since the merge tap.
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Back in the editor finishes it.
        TestApp.click(editor.findViewById(R.id.back));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void noVideosShowsTheNoMediaText() {
        TestMedia.install();
        main = TestApp.startMain();
        main.findViewById(R.id.ivStart).performClick();
        TestApp.idle();
        home = (HomeFrag) main.getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName());
        // With no videos no row ever appears, so the wait is on the loaded list and the hidden
        // progress bar.
        TestApp.await(() -> home.videos != null && home.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.nomedia.getVisibility());
        assertEquals(View.GONE, home.rvBucketVideos.getVisibility());
    }
}
