/*
 * Tests the process-wide InterstitialAdManager through MainActivity. A loaded ad is shown and
 * replaced after it closes. A failed load retries only while a network is active and no purchase
 * is recorded. setUp clears the static instance before starting main, so each test works with a
 * manager made in its own app. failLoad invokes the load callback directly, checks that the ad
 * field was cleared, and then idles so any retry scheduled by the failure runs.
 */
package com.bribenor.videocrop.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bribenor.videocrop.TestApp;
import com.bribenor.videocrop.ui.MainActivity;
import com.google.android.gms.ads.e0.a;
import com.google.android.gms.ads.m;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    private MainActivity main;
    private InterstitialAdManager manager;

    @Before
    public void setUp() throws Exception {
        // The manager lives for the whole process; each test starts the app afresh.
        Field instance = InterstitialAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so null is passed as the receiver.
        instance.set(null, null);
        main = TestApp.startMain();
        manager = InterstitialAdManager.getInstance(main);
    }

    /** The ad SDK reports a failed load to the app's callback. */
    private void failLoad() {
        new InterstitialLoadCallback(manager, main.getApplicationContext()).a(new m());
        assertNull(manager.interstitialAd);
        TestApp.idle();
    }

    @Test
    public void loadedAdIsShownAndTheNextOneLoadsAfterItCloses() {
        a first = manager.interstitialAd;
        assertNotNull(first);

        assertTrue(main.showInterstitialAd());
        TestApp.idle();
        assertNotNull(manager.interstitialAd);
        // Not the same object as before, so closing the shown ad triggered a fresh load rather
        // than reusing the first one.
        assertNotSame(first, manager.interstitialAd);
    }

    @Test
    public void failedLoadRetriesOnlyOnlineAndNotPurchased() {
        failLoad();
        // Online and not purchased, the failure leads to a new ad once the looper has idled.
        assertNotNull(manager.interstitialAd);

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        assertTrue(online.isConnected());
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        failLoad();
        assertNull(manager.interstitialAd);
        // With no ad held, the activity reports that nothing was shown.
        assertFalse(main.showInterstitialAd());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is restored, so only the purchase flag differs from the first case, and it
        // alone must stop the retry.
        AppPreferences.getInstance().setPurchased(main, true);
        failLoad();
        assertNull(manager.interstitialAd);
    }
}
