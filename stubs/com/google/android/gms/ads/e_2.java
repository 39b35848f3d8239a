// Stand-in for the ad SDK's native ad loader: each load posts a new placeholder native ad to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.b;

public class e_2 {

    private final b.c_2 listener;

    private e_2(b.c_2 listener) {
        this.listener = listener;
    }

    public void a(AdRequest request) {
        final b.c_2 l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.a(new b());
            }
        });
    }

    public static class a {
        private b.c_2 listener;

        public a(Context context, String adUnitId) {
        }

        public a c(b.c_2 listener) {
            this.listener = listener;
            return this;
        }

        // Offline nothing fails, opens or is clicked, so no event ever reaches this listener.
        public a e(c_2 adListener) {
            return this;
        }

        // No video is served, so the video options change nothing.
        public a f(com.google.android.gms.ads.a0.e_2 options) {
            return this;
        }

        public e_2 a() {
            return new e_2(listener);
        }
    }
}
