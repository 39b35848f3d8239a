/*
 * Robolectric tests of where banner ads and the more-apps banner appear on the main, done and
 * tutorial screens, and of how a purchase removes both. setUp registers a one-second 160x120 clip
 * under Camera and marks the rating as done, so the done screen takes its more-apps branch.
 * assertBanner is the shared check used on each screen. It requires a visible container with
 * exactly one AdView child, the app's unit id (read by reflection), and a positive minimum height.
 * openDone launches the done fragment for that clip inside a SubActivity through TestApp.
 */
package com.bribenor.videocrop.ui;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.TestApp;
import com.bribenor.videocrop.TestMedia;
import com.bribenor.videocrop.util.AppPreferences;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubActivityAdsTest {
    private File video;

    @Before
    public void setUp() {
        TestMedia.install();
        // The one-second clip that every test opens the done screen on.
        video = TestMedia.video(RuntimeEnvironment.getApplication(), "Camera", "done", 160, 120, 1, false);
        // Rated before: the done screen offers more apps instead of feedback.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("RateCheck", true).commit();
    }

    private static ViewGroup container(Activity activity) {
        return activity.findViewById(R.id.adContainerView);
    }

    /** The container shows exactly one loaded banner for the app's banner unit. */
    private static AdView assertBanner(Activity activity) throws Exception {
        ViewGroup container = container(activity);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        AdView banner = (AdView) container.getChildAt(0);
        // adUnitId is private to AdView, so it has to be read by reflection with setAccessible. If
        // the SDK renames the field, getDeclaredField throws NoSuchFieldException and the test
        // fails.
        Field unit = AdView.class.getDeclaredField("adUnitId");
        unit.setAccessible(true);
        assertEquals(activity.getString(R.string.adUnitId), unit.get(banner));
        // A minimum height above zero means the banner was given a height before it was placed in
        // the container.
        assertTrue(banner.getMinimumHeight() > 0);
        return banner;
    }

    private SubActivity openDone(MainActivity main) {
        return TestApp.open(main, DoneFrag.class.getName(), DoneFrag.newArguments(video.getPath()), SubActivity.class);
    }

    @Test
    public void bannersShowWhereTheScreensAskAndMoreAppsOnTheDoneScreen() throws Exception {
        MainActivity main = TestApp.startMain();
        AdView mainBanner = assertBanner(main);
        // Starting from the main screen and idling must not replace its banner: the same AdView
        // instance has to be found afterwards.
        main.findViewById(R.id.ivStart).performClick();
        TestApp.idle();
        assertSame(mainBanner, assertBanner(main));
        // The static more-apps banner must already be loaded here, because the done screen opened
        // next takes it from MainActivity.
        assertTrue(MainActivity.moreAppsBanner.isLoaded());

        // The done screen asks for the banner and adds the loaded more-apps banner.
        SubActivity done = openDone(main);
        AdView banner = assertBanner(done);
        DoneFrag frag = (DoneFrag) done.getSupportFragmentManager().findFragmentByTag(DoneFrag.class.getName());
        assertEquals(View.VISIBLE, frag.moreAppsLayout.getVisibility());
        // The done fragment holds the very view of the static banner, so one view object is moved
        // into the layout rather than a new one being built.
        assertSame(MainActivity.moreAppsBanner.getView(), frag.moreAppsLayout.getChildAt(0));
        // Hiding the ad sets the container to GONE. Showing it again must bring back the same
        // banner instance with all the assertBanner conditions intact.
        done.setAdVisible(false);
        assertEquals(View.GONE, container(done).getVisibility());
        done.setAdVisible(true);
        assertSame(banner, assertBanner(done));

        // The tutorial page does not ask: its banner is made but stays hidden.
        main.findViewById(R.id.tutorial).performClick();
        SubActivity tutorial = TestApp.startNext(main, SubActivity.class);
        assertEquals(View.GONE, container(tutorial).getVisibility());
        // The container is GONE yet still holds one child, which shows the banner was made and
        // only its visibility differs.
        assertEquals(1, container(tutorial).getChildCount());
    }

    @Test
    public void purchasedShowsNoBannerAndNoMoreApps() {
        // The purchase is stored before main starts, so the first layout of every screen already
        // sees it.
        AppPreferences.getInstance().setPurchased(RuntimeEnvironment.getApplication(), true);
        MainActivity main = TestApp.startMain();
        assertEquals(View.GONE, container(main).getVisibility());
        assertEquals(0, container(main).getChildCount());
        // With a purchase the static more-apps banner is not created at all, not merely hidden.
        assertNull(MainActivity.moreAppsBanner);

        SubActivity done = openDone(main);
        assertEquals(View.GONE, container(done).getVisibility());
        assertEquals(0, container(done).getChildCount());
        DoneFrag frag = (DoneFrag) done.getSupportFragmentManager().findFragmentByTag(DoneFrag.class.getName());
        // The done fragment hides its more-apps layout and leaves it empty, because there is no
        // banner to move into it.
        assertEquals(View.GONE, frag.moreAppsLayout.getVisibility());
        assertEquals(0, frag.moreAppsLayout.getChildCount());
    }
}
