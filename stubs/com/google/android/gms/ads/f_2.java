// Stand-in for the ad SDK's ad request (built with f_2.a().c()); it carries nothing offline.
package com.google.android.gms.ads;

public class f_2 {

    private f_2() {
    }

    public static class a {
        public f_2 c() {
            return new f_2();
        }
    }
}
