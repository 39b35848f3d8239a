/*
 * Handles the outcome of one load started by InterstitialAdManager.loadAd, keeping the manager and
 * context so it can start another.
 */
package com.bribenor.videocrop.util;

import android.content.Context;

import com.google.android.gms.ads.m;

class InterstitialLoadCallback extends com.google.android.gms.ads.e0.b {

    final InterstitialAdManager manager;
    final Context context;

    InterstitialLoadCallback(InterstitialAdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    /**
     * Given an error, it clears the held object and reloads only when ActionHelper's
     * shouldReloadAd allows it.
     */
    @Override
    public void a(m error) {
        super.a(error);
        manager.interstitialAd = null;

        if (ActionHelper.getInstance().shouldReloadAd(context)) {
            manager.loadAd(context);
        }
    }

    /**
     * Stores the received object in the manager and attaches an InterstitialShowCallback linked
     * back to this callback.
     */
    @Override
    public void b(com.google.android.gms.ads.e0.a interstitialAd) {
        super.b(interstitialAd);
        manager.interstitialAd = interstitialAd;
        interstitialAd.c(new InterstitialShowCallback(this));
    }
}
