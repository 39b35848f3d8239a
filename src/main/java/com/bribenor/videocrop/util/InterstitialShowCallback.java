/*
 * Reacts to events on a stored object through the manager and context held by its
 * InterstitialLoadCallback.
 */
package com.bribenor.videocrop.util;

import com.google.android.gms.ads.l_2;

class InterstitialShowCallback extends l_2 {

    final InterstitialLoadCallback loadCallback;

    InterstitialShowCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Starts a new load but leaves the current object in place.
     */
    @Override
    public void a() {
        super.a();
        loadCallback.manager.loadAd(loadCallback.context);
    }

    /**
     * Clears the held object and starts a new load.
     */
    @Override
    public void b() {
        super.b();
        loadCallback.manager.interstitialAd = null;
        loadCallback.manager.loadAd(loadCallback.context);
    }

    /**
     * Clears the held object without starting a load.
     */
    @Override
    public void c(com.google.android.gms.ads.a error) {
        super.c(error);
        loadCallback.manager.interstitialAd = null;
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void e() {
        super.e();
    }
}
