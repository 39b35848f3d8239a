/*
 * Hosts a single fragment chosen by the launching intent's action, passing that action and the
 * intent extras to showFragment. It also manages a banner ad container whose content depends on
 * the purchase state and the ad helper. Results of activities it started are sent on by request
 * code. 201 and 204 go to HomeFrag, while 301, 302, 303 and 19012 go to MainFrag methods, and both
 * fragments are found by the tag equal to their class name. onPrepareOptionsMenu sets the action
 * bar, title and the done, save and home buttons from the same action string.
 */
package com.bribenor.videocrop.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.bribenor.videocrop.R;
import com.bribenor.videocrop.base.BaseActivity;
import com.bribenor.videocrop.util.ActionHelper;
import com.bribenor.videocrop.util.AppPreferences;

public class SubActivity extends BaseActivity {
    /**
     * Read from the intent in onCreate and compared in onPrepareOptionsMenu with equals. The
     * launching intent must therefore carry an action.
     */
    private String action = null;


    /**
     * The banner currently in adContainerView, or null when none has been created or after it was
     * destroyed.
     */
    AdView adView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;

    /**
     * Queried only for isPurchased, which decides whether any banner is created or shown.
     */
    AppPreferences adManager;

    /**
     * Clears any existing banner first, then, unless purchased, creates a new AdView with the
     * string-resource unit id, adds it to the container and asks ActionHelper to load it. The old
     * adView is destroyed only when the container had children.
     */
    private void reloadAd() {
        if (adContainerView.getChildCount() > 0) {
            adContainerView.removeAllViews();

            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        }


        // The purchase check comes after the clearing step, so a purchase made since the last call
        // also removes a banner already on screen.
        if (adManager.isPurchased(getApplicationContext())) {
            return;
        }

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.adUnitId));
        adContainerView.addView(adView);
        ActionHelper.getInstance().loadBannerAd(this, adView);
    }

    /**
     * Hides the container if the user has purchased, visible is false or ActionHelper refuses ads.
     * Otherwise it shows the container and loads a banner only when it is empty, so repeated calls
     * with true do not reload an existing ad.
     */
    public void setAdVisible(boolean visible) {
        if (adManager.isPurchased(getApplicationContext()) || !visible || !ActionHelper.getInstance().canShowAds(this)) {
            adContainerView.setVisibility(View.GONE);

            return;
        }

        adContainerView.setVisibility(View.VISIBLE);
        if (adContainerView.getChildCount() == 0) {
            reloadAd();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // Null when no fragment was added under that tag. In that case the HomeFrag branch
            // below does nothing.
            HomeFrag homeFrag = (HomeFrag) getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName());

            // 201 is forwarded whatever the result code, while 204 is forwarded only with
            // RESULT_OK. Both are forwarded only if homeFrag exists and isAdded() holds.
            if (requestCode == 201 || (requestCode == 204 && resultCode == Activity.RESULT_OK)) {
                if (homeFrag != null && homeFrag.isAdded()) {
                    homeFrag.onActivityResult(requestCode, resultCode, intent);
                }
            } else if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
                // A result without data carries no path to use, so it is dropped without telling
                // the fragment.
                if (intent == null || intent.getData() == null) {
                    return;
                }

                String audioFilePath = intent.getData().getPath();
                // Missing extras default to full volume 1.0 and looping on.
                float volume = intent.getFloatExtra("volume", 1.0f);
                boolean loop = intent.getBooleanExtra("loop", true);

                if (audioFilePath != null) {
                    MainFrag mainFrag = (MainFrag) getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
                    if (mainFrag != null) {
                        mainFrag.setMusic(audioFilePath, volume, loop);
                    }
                }
            } else if (requestCode == 302 && resultCode == Activity.RESULT_OK) {
                if (intent == null || intent.getData() == null) {
                    return;
                }

                // Request 302 takes the path from the returned Uri, while 303 reads a "path"
                // string extra. The two calls to loadVideoPath differ only in their second
                // argument.
                String filePath = intent.getData().getPath();

                if (filePath != null) {
                    MainFrag mainFrag = (MainFrag) getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
                    if (mainFrag != null) {
                        mainFrag.loadVideoPath(filePath, false, true);
                    }
                }
            } else if (requestCode == 303 && resultCode == Activity.RESULT_OK) {
                if (intent == null || !intent.hasExtra("path")) {
                    return;
                }

                String filePath = intent.getStringExtra("path");

                if (filePath != null) {
                    MainFrag mainFrag = (MainFrag) getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
                    if (mainFrag != null) {
                        mainFrag.loadVideoPath(filePath, true, true);
                    }
                }
            } else if (requestCode == 19012 && resultCode == Activity.RESULT_OK) {
                // Request 19012 expects the merged file's path in the "mergePath" extra and hands
                // it to onVideoChosen.
                if (intent == null || !intent.hasExtra("mergePath")) {
                    return;
                }

                String filePath = intent.getStringExtra("mergePath");

                if (filePath != null) {
                    MainFrag mainFrag = (MainFrag) getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
                    if (mainFrag != null) {
                        mainFrag.onVideoChosen(filePath);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SubActivity.this, "Some problem occured, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ButterKnife.bind must follow setContentView so that the toolbar and ad container exist.
        // setSupportActionBar must come before getSupportActionBar, which is dereferenced next.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        adManager = AppPreferences.getInstance();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The bar starts hidden, and onPrepareOptionsMenu shows it again only for the webview
        // actions and the crop and trim actions.
        actionBar.hide();

        action = getIntent().getAction();
        Bundle params = getIntent().getExtras();

        // A banner is created up front but the container is then hidden. Fragments such as
        // VideoTrimFrag call setAdVisible(true) to reveal it.
        reloadAd();
        setAdVisible(false);
        showFragment(action, null, params);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // DoneFrag shows the home button. The trim and crop actions show the done button and leave
        // the bar as onCreate set it.
        if (action.equals(DoneFrag.class.getName())) {
            setHomeVisible(true);
        } else if (action.equals(VideoTrimFrag.class.getName()) || action.equals(CropVideoFrag.class.getName())) {
            setDoneVisible(true);
        } else {
            // The first two webview actions show the bar with a title and then fall through to
            // hide the done button. The MergeFragment and MainFrag actions keep the bar hidden.
            if (action.equals(WebviewFrag1.class.getName())) {
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.show();
                actionBar.setTitle(getString(R.string.games));
            } else if (action.equals(WebviewFrag.class.getName())) {
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.show();
                actionBar.setTitle(getString(R.string.tutorial));
            } else if (action.equals(CropVideoFrag.class.getName())) {
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.show();
                actionBar.setTitle(getString(R.string.cropVideo));

                setDoneVisible(true);
                setSaveVisible(false);
                return true;
            } else if (action.equals(VideoTrimFrag.class.getName())) {
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.show();
                actionBar.setTitle(getString(R.string.trimCut));

                setDoneVisible(true);
                setSaveVisible(false);
                return true;
            } else if (action.equals(MergeFragment.class.getName())) {
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.hide();
                actionBar.setTitle(getString(R.string.trimCut));

                setDoneVisible(false);
                setSaveVisible(false);
                return true;
            } else if (action.equals(MainFrag.class.getName())) {
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.hide();
                actionBar.setTitle(getString(R.string.app_name));

                setSaveVisible(true);
            } else {
                // Any other action returns here, leaving the buttons and bar untouched.
                return true;
            }

            // Reached only by the WebviewFrag1, WebviewFrag and MainFrag actions.
            setDoneVisible(false);
        }

        return true;
    }
}
