/*
 * Robolectric tests of the start page and the gallery screen reached from it. Each test turns on
 * package checks, installs test media, starts MainActivity, clicks buttons and inspects the
 * started activity or intent. A link opens an in-app WebView page in SubActivity, a custom tab, or
 * an outside viewing intent. Which one depends on the activities the test registers with the
 * package manager and on the screen the click comes from. The back test follows the exit dialog
 * through two cycles of loading and releasing its native ad.
 */
package com.bribenor.videocrop.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.TestApp;
import com.bribenor.videocrop.TestMedia;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.b;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstPageFragmentTest {
    /**
     * The games url the app must open, compared as an exact string.
     */
    private static final String GAMES = "https://www.gamezop.com/?id=YOUR_GAMEZOP_ID";
    private MainActivity main;

    @Before
    public void setUp() {
        // As on a device: an intent that no installed app can take is refused.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TestMedia.install();
        main = TestApp.startMain();
    }

    private FirstPageFragment page() {
        return (FirstPageFragment) main.getSupportFragmentManager().findFragmentByTag(FirstPageFragment.class.getName());
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Lets fragment transactions and posted work settle before checks.
        TestApp.idle();
    }

    private Fragment home() {
        click(R.id.ivStart);
        // Start adds HomeFrag, which is looked up by its class name tag.
        return main.getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName());
    }

    /** The SubActivity the click asked for, started as Android would: its fragment's WebView url and its title. */
    private void assertWebPage(Class<? extends Fragment> type, String url, int title) {
        // Starts the SubActivity the click requested, then checks that content_main holds exactly
        // this fragment class, that its root view is a WebView with the given last url, and that
        // the toolbar shows the given title.
        SubActivity sub = TestApp.startNext(main, SubActivity.class);
        Fragment shown = sub.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertSame(type, shown.getClass());
        assertEquals(url, shadowOf((WebView) shown.getView()).getLastLoadedUrl());
        assertEquals(sub.getString(title), ((Toolbar) sub.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void startOpensTheGalleryAndItsBackArrowReturns() {
        // Kept to compare with the item after navigation; a different object shows the menu was
        // rebuilt.
        MenuItem save = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionSave);
        Fragment home = home();

        assertTrue(home.isVisible());
        assertSame(home, main.getSupportFragmentManager().findFragmentById(R.id.content_main));
        FragmentManager fm = main.getSupportFragmentManager();
        // Start adds one back-stack entry named after FirstPageFragment, which the back arrow
        // pops.
        assertEquals(1, fm.getBackStackEntryCount());
        assertEquals(FirstPageFragment.class.getName(), fm.getBackStackEntryAt(0).getName());
        // The options menu was built again for the new screen.
        assertNotSame(save, ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionSave));

        // Popping removes HomeFrag and leaves the back stack empty.
        click(R.id.ivHomeFragBack);
        assertTrue(page().isVisible());
        assertFalse(home.isAdded());
        assertEquals(0, fm.getBackStackEntryCount());
    }

    @Test
    public void tutorialOpensTheTutorialPageFromBothScreens() {
        // The tutorial button opens WebviewFrag with the tutorial link from both the start page
        // and the gallery.
        click(R.id.tutorial);
        assertWebPage(WebviewFrag.class, main.getString(R.string.tutoriallink), R.string.tutorial);

        home();
        click(R.id.tutorial);
        assertWebPage(WebviewFrag.class, main.getString(R.string.tutoriallink), R.string.tutorial);
    }

    @Test
    public void gamesFallBackToTheInAppPageWithoutChrome() {
        // With package checks on and no activity registered for https, games use the in-app
        // WebviewFrag1 from both screens.
        click(R.id.games);
        assertWebPage(WebviewFrag1.class, GAMES, R.string.games);

        home();
        click(R.id.games);
        assertWebPage(WebviewFrag1.class, GAMES, R.string.games);
    }

    @Test
    public void gamesOpenInAChromeCustomTabWhenChromeIsInstalled() {
        // An activity in the com.android.chrome package that views https with the browsable
        // category; with it, games open as a custom tab, a VIEW intent bound to that package
        // carrying the session extra.
        ComponentName chrome = new ComponentName("com.android.chrome", "com.android.chrome.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("https");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(chrome);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(chrome, filter);

        click(R.id.games);
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("com.android.chrome", tab.getPackage());
        assertEquals(GAMES, tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        home();
        click(R.id.games);
        assertEquals(GAMES, shadowOf(main).getNextStartedActivity().getDataString());
        // Null here shows each click started exactly one activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void privacyOpensTheBrowserFromTheStartPageAndTheInAppPageFromTheGallery() {
        // A plain https viewer without the browsable category and outside the com.android.chrome
        // package.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, filter);

        // From the start page, privacy is sent out as a VIEW intent to a fixed url.
        click(R.id.privacy);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://privacy-policy.example/", view.getDataString());

        home();
        // From the gallery, privacy opens WebviewFrag with privacyPolicyUrl and the tutorial
        // title, even though a viewer is installed.
        click(R.id.privacy);
        assertWebPage(WebviewFrag.class, main.getString(R.string.privacyPolicyUrl), R.string.tutorial);
    }

    @Test
    public void backShowsTheExitDialogWithANativeAd() {
        // Back on the start page shows the exit dialog instead of leaving; the ad view is the only
        // child of adlayout.
        main.onBackPressed();
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup adLayout = dialog.findViewById(R.id.adlayout);
        assertEquals(1, adLayout.getChildCount());
        NativeAdView adView = (NativeAdView) adLayout.getChildAt(0);
        b ad = page().nativeAd;
        // The ad view's three text views must hold values read from the page's ad object.
        assertEquals(ad.e(), ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals(ad.c(), ((TextView) adView.getBodyView()).getText().toString());
        assertEquals(ad.d(), ((TextView) adView.getCallToActionView()).getText().toString());

        // Cancel releases the ad and closes; the app stays.
        dialog.findViewById(R.id.cancel).performClick();
        TestApp.idle();
        assertFalse(dialog.isShowing());
        assertNull(page().nativeAd);
        // The old ad object now returns null here, so it was released, not only dropped by the
        // page.
        assertNull(ad.e());
        assertEquals(0, adLayout.getChildCount());
        assertFalse(main.isFinishing());

        // Back again: the same dialog with a fresh ad.
        main.onBackPressed();
        TestApp.idle();
        // The dialog object is reused across back presses; only its ad and ad view are replaced.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        b fresh = page().nativeAd;
        assertNotSame(ad, fresh);
        assertEquals(1, adLayout.getChildCount());
        assertNotSame(adView, adLayout.getChildAt(0));

        // Yes releases the ad, closes, and the app finishes 200 ms later.
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertNull(page().nativeAd);
        assertNull(fresh.e());
        assertEquals(0, adLayout.getChildCount());
        // 199 ms then 1 ms: the finish is posted with a 200 ms delay and must not happen earlier.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertFalse(main.isFinishing());
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(main.isFinishing());
    }
}
