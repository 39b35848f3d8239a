package com.bribenor.videocrop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.base.BaseActivity;
import com.bribenor.videocrop.util.ActionHelper;
import com.google.android.gms.ads.AdView;

import lib.ads.moreapps.view.MoreAppsBanner;

/**
 * The home activity: starts on FirstPageFragment in content_main, with a banner container under
 * the toolbar. It also keeps the paths handed from the gallery to the editor.
 */
public class MainActivity extends BaseActivity {
    /**
     * Shared with DoneFrag, which adds its view when more apps are allowed and it has loaded.
     */
    public static MoreAppsBanner moreAppsBanner;

    Toolbar toolbar;
    RelativeLayout adContainerView;
    AdView adView;

    private String videoPath;
    private String audioPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        adContainerView = findViewById(R.id.adContainerView);
        setSupportActionBar(toolbar);

        if (ActionHelper.getInstance().canShowMoreApps(this)) {
            moreAppsBanner = new MoreAppsBanner(getApplicationContext());
            moreAppsBanner.load();
        } else {
            moreAppsBanner = null;
        }

        // The container stays hidden until a screen asks for the banner.
        updateAdVisibility(false);
        if (savedInstanceState == null) {
            showFragment(FirstPageFragment.class.getName(), null, null);
        }
    }

    /**
     * Same rule as SubActivity.setAdVisible: hidden when asked to hide or when ads cannot be shown
     * (purchased). One banner is made the first time it is shown and reused after that.
     */
    public void updateAdVisibility(boolean visible) {
        if (!visible || !ActionHelper.getInstance().canShowAds(this)) {
            adContainerView.setVisibility(View.GONE);
            return;
        }
        adContainerView.setVisibility(View.VISIBLE);
        if (adView == null) {
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.adUnitId));
            adContainerView.addView(adView);
            ActionHelper.getInstance().loadBannerAd(this, adView);
        }
    }

    @Override
    protected void onDestroy() {
        // After super: the fragments' teardown still asks for the banner, which then exists.
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
