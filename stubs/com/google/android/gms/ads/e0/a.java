// Stand-in for the ad SDK's interstitial ad: loads at once offline; show reports shown, then dismissed.
package com.google.android.gms.ads.e0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.l_2;

public class a {

    private l_2 callback;

    private a() {
    }

    public static void b(Context context, String adUnitId, AdRequest request, final b loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.b(new a());
            }
        });
    }

    public void c(l_2 callback) {
        this.callback = callback;
    }

    public void e(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Shown and dismissed are both reported in the same posted task, with nothing
                // displayed in between. The SDK's interstitial reports dismissal only when the
                // user closes the ad.
                l_2 c = callback;
                if (c != null) {
                    c.e();
                    c.b();
                }
            }
        });
    }
}
