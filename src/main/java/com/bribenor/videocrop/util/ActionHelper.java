package com.bribenor.videocrop.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ad gating behind the purchase check, and the small actions the screens share: a message with
 * one action, copying a file, the feedback mail and the store rating page.
 */
public class ActionHelper {
    private static ActionHelper instance;

    private ActionHelper() {}

    public static ActionHelper getInstance() {
        if (instance == null)
            instance = new ActionHelper();
        return instance;
    }

    public boolean canShowAds(Context context) {
        return !AppPreferences.getInstance().isPurchased(context);
    }

    /**
     * A failed ad load is retried only while ads may be shown and a network is connected.
     */
    public boolean shouldReloadAd(Context context) {
        if (!canShowAds(context)) return false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
            return network != null && network.isConnected();
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean canShowMoreApps(Context context) {
        return canShowAds(context);
    }

    public void loadBannerAd(Activity activity, AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * A dialog with the text and one button labelled action; the button reports a click on anchor.
     */
    public void showActionMessage(final View anchor, String text, String action, final View.OnClickListener listener) {
        new AlertDialog.Builder(anchor.getContext())
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(anchor);
                    }
                })
                .show();
    }

    /**
     * Copies the file at from to to, replacing it. Failures are only logged.
     */
    public void saveCopy(Context context, String from, String to) {
        File target = new File(to);
        if (target.getParentFile() != null) target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A mail to email with subject and body, through a chooser titled chooserTitle.
     */
    public void sendFeedback(Activity activity, String subject, String body, String email, String chooserTitle, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The app's page in the store app, or on the store's web site when no store app is there.
     */
    public void openRating(Activity activity, int requestCode) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), requestCode);
        } catch (ActivityNotFoundException e) {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), requestCode);
        }
    }
}
