// Stand-in for the progress HUD library's HUD: a non-cancelable dialog with a spinner and a label.
package com.kaopiz.kprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The dialog is built on the first show() and reused; show() skips a finishing Activity, and
 * neither back nor an outside tap cancels it, so only dismiss() closes it.
 */
public class KProgressHUD {

    private final Context context;
    private final String label;
    private Dialog dialog;

    public KProgressHUD(Context context, String label) {
        this.context = context;
        this.label = label;
    }

    // Shows the HUD.
    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (dialog == null) {
            int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setPadding(pad, pad, pad, pad);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC000000);
            background.setCornerRadius(pad / 2f);
            box.setBackground(background);
            box.addView(new ProgressBar(context));
            if (!TextUtils.isEmpty(label)) {
                TextView text = new TextView(context);
                text.setText(label);
                text.setTextColor(Color.WHITE);
                text.setPadding(0, pad / 2, 0, 0);
                box.addView(text);
            }
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(box);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new GradientDrawable());
            }
        }
        if (!dialog.isShowing()) dialog.show();
    }

    // Dismisses the HUD; does nothing when it is not showing.
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
