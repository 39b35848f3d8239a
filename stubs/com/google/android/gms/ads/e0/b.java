// Stand-in for the ad SDK's interstitial load callback: a(m) on failure, b(ad) on success.
package com.google.android.gms.ads.e0;

import com.google.android.gms.ads.m;

public abstract class b {
    public void a(m error) {
    }

    public void b(a interstitialAd) {
    }
}
