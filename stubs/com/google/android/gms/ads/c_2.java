// Stand-in for the ad SDK's ad listener: event hooks with empty defaults for subclasses to override.
package com.google.android.gms.ads;

public abstract class c_2 {
    public void P() {
    }

    public void e() {
    }

    public void f(m error) {
    }

    public void h() {
    }

    public void i() {
    }

    public void n() {
    }

    public void q() {
    }
}
