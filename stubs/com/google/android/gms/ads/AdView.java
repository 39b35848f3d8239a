// Stand-in for the ad SDK's banner view: a plain coloured box that appears once an ad is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit id must be set before loadAd is called.");
        }
        float density = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.LTGRAY);
        setMinimumWidth((int) (320 * density));
        setMinimumHeight((int) (50 * density));
        requestLayout();
    }

    /** Destroys the banner: the box is cleared and takes no space. */
    public void destroy() {
        setBackground(null);
        setMinimumWidth(0);
        setMinimumHeight(0);
        requestLayout();
    }
}
