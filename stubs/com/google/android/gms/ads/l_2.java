// Stand-in for the ad SDK's full-screen content callback; the stand-in interstitial calls e() on show, then b() on dismiss.
package com.google.android.gms.ads;

public abstract class l_2 {
    public void a() {
    }

    public void b() {
    }

    public void c(a error) {
    }

    public void d() {
    }

    public void e() {
    }
}
