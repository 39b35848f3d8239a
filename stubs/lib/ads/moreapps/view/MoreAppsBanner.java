// Stand-in for the more-apps banner: a blank coloured box that load() fills in, offline.
package lib.ads.moreapps.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * load() only colours and sizes the one view, and isLoaded() turns true at once.
 */
public class MoreAppsBanner {

    private final FrameLayout view;
    private boolean loaded;

    public MoreAppsBanner(Context context) {
        view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void load() {
        view.setBackgroundColor(Color.LTGRAY);
        view.setMinimumHeight((int) (100 * view.getResources().getDisplayMetrics().density));
        view.requestLayout();
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public View getView() {
        return view;
    }
}
