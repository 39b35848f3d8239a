// Stand-in for the over-scroll effect library's setup helper: uses the platform over-scroll glow instead.
package i.a.a.a.a;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class h_2 {

    // orientation names the list's scroll direction; the platform glow follows the list by itself.
    public static void a(RecyclerView recyclerView, int orientation) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
