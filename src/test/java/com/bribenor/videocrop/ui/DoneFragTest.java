/*
 * Robolectric tests drive the screen shown after a video is saved. Each test installs test media,
 * starts MainActivity, writes a small video and opens DoneFrag for it inside SubActivity. The
 * tests then check playback, the rating area, sharing and the more-apps link. Taps on rating
 * buttons go through tap(), which runs the main looper for 400 ms so the button's pulse finishes
 * and its action runs. Actions that start an activity for result 1909 are completed by
 * leaveAndReturn, which pauses the activity, delivers RESULT_OK and resumes it, so the screen's
 * handling on return is exercised.
 */
package com.bribenor.videocrop.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bribenor.videocrop.DrawableIds;
import com.bribenor.videocrop.R;
import com.bribenor.videocrop.TestApp;
import com.bribenor.videocrop.TestMedia;
import com.bribenor.videocrop.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoneFragTest {
    /**
     * Set by openDoneScreen, which every test calls before touching these.
     */
    private SubActivity sub;
    private DoneFrag done;
    private File video;

    /** The done screen on a saved video, opened as MainFrag opens it. */
    private void openDoneScreen() {
        TestMedia.install();
        MainActivity main = TestApp.startMain();
        // Argument order is folder, name, width, height, then length in seconds, as the other
        // tests' sizes and durations confirm.
        video = TestMedia.video(main, "Camera", "clip", 320, 240, 1, true);
        // The fragment is found under its class name as tag, which is how this lookup expects
        // SubActivity to have added it.
        sub = TestApp.open(main, DoneFrag.class.getName(), DoneFrag.newArguments(video.getPath()), SubActivity.class);
        done = (DoneFrag) sub.getSupportFragmentManager().findFragmentByTag(DoneFrag.class.getName());
    }

    /** A tap on a rating-area button; its action runs when its pulse ends. */
    private void tap(int id) {
        TestApp.click(sub.findViewById(id));
        // Without this idle the pulse would still be running, its action would not have fired, and
        // the following assertions would see the old state.
        shadowOf(sub.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static int resId(ImageView view) {
        // Drawables are compared by the resource they were inflated from, which Robolectric's
        // drawable shadow records.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Leaving for the intent started for result 1909 and coming back. */
    private ShadowActivity.IntentForResult leaveAndReturn() {
        // Takes the next activity started for result; it must carry request code 1909, or the test
        // fails here before any state changes.
        ShadowActivity.IntentForResult started = shadowOf(sub).getNextStartedActivityForResult();
        assertEquals(1909, started.requestCode);
        try {
            // performPause and performResume are hidden framework methods, reached by reflection
            // so the activity goes through pause, result and resume in the order Android uses when
            // another app returns.
            Method pause = Activity.class.getDeclaredMethod("performPause");
            Method resume = Activity.class.getDeclaredMethod("performResume", boolean.class, String.class);
            pause.setAccessible(true);
            resume.setAccessible(true);
            pause.invoke(sub);
            // The result is delivered between pause and resume, so onActivityResult runs before
            // onResume, as on a device.
            shadowOf(sub).receiveResult(started.intent, Activity.RESULT_OK, null);
            resume.invoke(sub, false, "back");
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        // Runs work posted by the result and the resume before the caller asserts.
        TestApp.idle();
        return started;
    }

    @Test
    public void playsTheVideoTapTogglesAndHomeReturnsToMain() {
        openDoneScreen();
        assertEquals(sub.getString(R.string.share), sub.getSupportActionBar().getTitle().toString());
        assertEquals(video.getPath(), shadowOf(done.videoView).getVideoPath());
        // The play icon is checked only after the player is prepared for the path.
        TestApp.prepared(done.videoView, video.getPath());
        assertEquals(R.drawable.selector_play, resId(done.ivPlayPause));

        // A single touch-up on the video toggles playback; afterwards the play/pause image has no
        // drawable while the video plays.
        done.videoView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        TestApp.idle();
        assertTrue(done.videoView.isPlaying());
        assertNull(done.ivPlayPause.getDrawable());
        TestApp.click(done.ivPlayPause);
        assertFalse(done.videoView.isPlaying());

        assertTrue(sub.toolbar.getMenu().findItem(R.id.actionHome).isVisible());
        // Home starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing MainActivity in
        // the task is brought forward instead of a new one being stacked on top.
        shadowOf(sub).clickMenuItem(R.id.actionHome);
        Intent home = shadowOf(sub).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void badRatingSendsFeedbackThenShowsMoreApps() {
        openDoneScreen();
        // The pulses start 90 ms after the screen opens (Robolectric runs an animation in one frame
        // and caps its repeats, so each ends back at scale 1).
        ImageView[] icons = {done.badImage, done.goodImage, done.excellentImage};
        for (ImageView icon : icons) icon.setScaleX(0.5f);
        shadowOf(sub.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (ImageView icon : icons) assertEquals(1f, icon.getScaleX(), 0f);
        assertEquals(View.VISIBLE, done.feedbackLayout.getVisibility());
        assertEquals(View.GONE, done.moreAppsLayout.getVisibility());

        // Bad is index 0 of the text, icon and box tables; the excellent test checks index 2.
        tap(R.id.bad);
        assertEquals(sub.getString(R.string.rateText0), done.information1.getText().toString());
        assertEquals(sub.getString(R.string.rateTextButton0), done.rateText.getText().toString());
        assertEquals(DrawableIds.iconResIds[0], resId(done.rateImage));
        assertEquals(DrawableIds.boxResIds[0], shadowOf(done.rateclick.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, done.rateclick.getVisibility());

        // The rating click stores RateCheck as true before it leaves, then starts a chooser for
        // result 1909.
        tap(R.id.rateClick);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(sub).getBoolean("RateCheck", false));
        // The mail intent sits inside the started intent's EXTRA_INTENT.
        Intent mail = leaveAndReturn().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:" + sub.getString(R.string.emailSupport)), mail.getData());
        // After the return, feedback is hidden and the banner held in MainActivity.moreAppsBanner
        // becomes the first child of the more-apps layout.
        assertEquals(View.GONE, done.feedbackLayout.getVisibility());
        assertEquals(View.VISIBLE, done.moreAppsLayout.getVisibility());
        assertEquals(MainActivity.moreAppsBanner.getView(), done.moreAppsLayout.getChildAt(0));
    }

    @Test
    public void excellentRatingOpensTheStoreAndPurchasedUsersSeeNoMoreApps() {
        openDoneScreen();
        tap(R.id.excellent);
        assertEquals(sub.getString(R.string.rateText2), done.information1.getText().toString());
        assertEquals(DrawableIds.boxResIds[2], shadowOf(done.rateclick.getBackground()).getCreatedFromResId());

        // Purchase is set before the click, so after the return the whole bottom layout is gone,
        // not just the feedback, and no banner is shown.
        AppPreferences.getInstance().setPurchased(sub, true);
        tap(R.id.rateClick);
        Intent store = leaveAndReturn().intent;
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's own package id.
        assertEquals("market://details?id=com.bribenor.videocrop", store.getDataString());
        assertEquals(View.GONE, done.feedbackLayout.getVisibility());
        assertEquals(View.GONE, done.mainBottomLayout.getVisibility());
    }

    /** Records the access that the app grants to other apps, which Robolectric drops. */
    @Implements(className = "android.app.ContextImpl")
    public static class GrantRecorder extends ShadowContextImpl {
        /**
         * Static, so the test can read the grants the shadow saw; it is cleared before the share
         * tap so only that tap's grants remain.
         */
        static final List<Integer> modes = new ArrayList<>();

        @Implementation
        protected void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
            // Only the mode flags are kept; the target package and uri are dropped.
            modes.add(modeFlags);
        }
    }

    @Test
    @Config(shadows = GrantRecorder.class)
    public void shareSendsAFileProviderUriAndMoreAppsOpensTheDeveloperPage() throws Exception {
        openDoneScreen();
        // Cleared before the share tap so that only that tap's grants are recorded.
        GrantRecorder.modes.clear();
        // One app on the device takes shared videos.
        ComponentName sender = new ComponentName("com.example.share", "com.example.share.Send");
        IntentFilter takesVideos = new IntentFilter(Intent.ACTION_SEND, "video/*");
        takesVideos.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(sub.getPackageManager()).addActivityIfNotPresent(sender);
        shadowOf(sub.getPackageManager()).addIntentFilterForActivity(sender, takesVideos);
        // As on a device, the public folders sit in external storage (the paths xml's root); and
        // FileProvider's static cache of roots, made for an earlier test's folders, is dropped.
        ShadowEnvironment.setExternalStorageDirectory(video.getParentFile().getParentFile().getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // A real FileProvider is created from the manifest's provider info for this authority, so
        // queries on the shared content URI reach it.
        Robolectric.buildContentProvider(FileProvider.class)
                .create(sub.getPackageManager().resolveContentProvider("com.bribenor.videocrop.myfileprovider", 0));
        // Share starts a chooser directly, not for result.
        tap(R.id.btn_share);
        Intent chooser = shadowOf(sub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.bribenor.videocrop.myfileprovider", stream.getAuthority());
        // With a null projection FileProvider returns display name and size; matching the file on
        // disk shows the URI maps back to the video.
        try (Cursor row = sub.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(video.getName(), row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(video.length(), row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        // That app may read the video, not change it.
        assertEquals(Collections.singletonList(Intent.FLAG_GRANT_READ_URI_PERMISSION), GrantRecorder.modes);

        // More apps opens the developer page, whose id comes from the dev_name string.
        tap(R.id.btn_more);
        Intent more = shadowOf(sub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=" + sub.getString(R.string.dev_name), more.getDataString());
    }
}
