// Stand-in for the ad SDK's native video options: one flag, set through x.a().b(boolean).
package com.google.android.gms.ads;

public class x {

    private final boolean flag;

    private x(boolean flag) {
        this.flag = flag;
    }

    // The callers read both getters; the stand-in holds only the one option they set.
    public boolean a() {
        return flag;
    }

    public boolean b() {
        return flag;
    }

    public static class a {
        private boolean flag;

        public a b(boolean flag) {
            this.flag = flag;
            return this;
        }

        public x a() {
            return new x(flag);
        }
    }
}
