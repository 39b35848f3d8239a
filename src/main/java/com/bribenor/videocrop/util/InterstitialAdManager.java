/*
 * Keeps one process-wide manager that starts a load when created, holds whatever
 * InterstitialLoadCallback hands back in interstitialAd, and shows it on demand. The callbacks
 * clear that field and start new loads.
 */
package com.bribenor.videocrop.util;

import android.app.Activity;
import android.content.Context;

import com.bribenor.videocrop.R;

public class InterstitialAdManager {
    /**
     * Written by the package's callback classes, which set or clear it.
     */
    protected com.google.android.gms.ads.e0.a interstitialAd;
    private static volatile InterstitialAdManager instance = null;

    private InterstitialAdManager(Context context) {
        loadAd(context);
    }

    /**
     * Synchronized so only one instance is made; only the first caller's context is used for the
     * initial load.
     */
    public static synchronized InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdManager(context);
        }

        return instance;
    }

    public void loadAd(Context context) {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        // The unit id comes from a string resource, and the result goes to a new
        // InterstitialLoadCallback bound to this manager and context.
        com.google.android.gms.ads.e0.a.b(context, context.getResources().getString(R.string.interstitialAdUnitId), adRequest, new InterstitialLoadCallback(this, context));
    }

    /**
     * The context is cast to Activity, so it must be one; false means no loaded object was held.
     */
    public boolean showAd(Context context) {
        if (interstitialAd != null) {
            interstitialAd.e((Activity) context);
            return true;
        }

        return false;
    }
}
