// Stand-in for the ad SDK's native ad options; the stand-in serves no video, so they hold nothing.
package com.google.android.gms.ads.a0;

import com.google.android.gms.ads.x;

public class e_2 {

    private e_2() {
    }

    public static class a {
        public a h(x videoOptions) {
            return this;
        }

        public e_2 a() {
            return new e_2();
        }
    }
}
