/*
 * Base activity shared by the app's screens. It opens SubActivity with an action name and extras,
 * swaps fragments into content_main, shows interstitial ads, and routes back presses and
 * action-bar items to whichever known fragment is attached. Fragments are looked up by their class
 * name used as the tag, so they must be added through showFragment or showFragmentWithAnimation
 * with that tag for the routing to find them. Menu items are captured when the menu is built, and
 * the visibility setters do nothing until then.
 */
package com.bribenor.videocrop.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.ui.CropVideoFrag;
import com.bribenor.videocrop.ui.DoneFrag;
import com.bribenor.videocrop.ui.FirstPageFragment;
import com.bribenor.videocrop.ui.HomeFrag;
import com.bribenor.videocrop.ui.MainFrag;
import com.bribenor.videocrop.ui.MergeFragment;
import com.bribenor.videocrop.ui.SubActivity;
import com.bribenor.videocrop.ui.VideoTrimFrag;
import com.bribenor.videocrop.util.InterstitialAdManager;

public class BaseActivity extends AppCompatActivity {
    /**
     * These stay null until onCreateOptionsMenu runs and are fetched again each time the menu is
     * rebuilt.
     */
    protected MenuItem saveItem;
    protected MenuItem homeItem;
    protected MenuItem doneItem;

    /**
     * The action string tells SubActivity which screen to show. Extras are attached only when a
     * bundle is given, and the screen slides in from the right.
     */
    public void openSubActivity(String actionName, Bundle data) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(actionName);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * The requestCode comes back in onActivityResult. No custom transition is set here.
     */
    public void openSubActivityForResult(String actionName, Bundle data, int requestCode) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(actionName);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * tag is both the fragment class name given to Fragment.instantiate and the lookup tag. Any
     * fragment with that tag is removed in its own transaction first, which is queued ahead of the
     * replace. A non-null name puts the replace on the back stack under that name so back can pop
     * it, while null replaces with no history.
     */
    public void showFragmentWithAnimation(String tag, String name, Bundle extras) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.remove(fragment);
            trx.commit();
        }
        fragment = Fragment.instantiate(this, tag, extras);
        if (name != null) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            // The new fragment enters with slide_in_right and leaves with slide_out_right when
            // popped. The zeros mean the outgoing and re-entering fragments are not animated.
            trx.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
            trx.replace(R.id.content_main, fragment, tag);
            trx.addToBackStack(name);
            // Allowing state loss lets this commit run after the activity has saved its state, but
            // the change may then be lost if the activity is restored.
            trx.commitAllowingStateLoss();
        } else {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
            trx.replace(R.id.content_main, fragment, tag);
            trx.commitAllowingStateLoss();
        }
    }

    /**
     * Same steps as showFragmentWithAnimation, but with no transition animations.
     */
    public void showFragment(String tag, String name, Bundle extras) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.remove(fragment);
            trx.commit();
        }
        fragment = Fragment.instantiate(this, tag, extras);
        if (name != null) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.replace(R.id.content_main, fragment, tag);
            trx.addToBackStack(name);
            trx.commitAllowingStateLoss();
        } else {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.replace(R.id.content_main, fragment, tag);
            trx.commitAllowingStateLoss();
        }
    }

    /**
     * Set in onCreate. showInterstitialAd fetches it again if it is still null.
     */
    InterstitialAdManager appHelper;

    /**
     * Returns whatever showAd reports.
     */
    public boolean showInterstitialAd() {
        if (appHelper != null) {
            return appHelper.showAd(this);
        } else {
            appHelper = InterstitialAdManager.getInstance(getApplicationContext());
            return appHelper.showAd(this);
        }
    }

    /**
     * These three setters are no-ops until the menu has been created.
     */
    public void setDoneVisible(boolean visible) {
        if (doneItem != null) {
            doneItem.setVisible(visible);
        }
    }

    public void setHomeVisible(boolean visible) {
        if (homeItem != null) {
            homeItem.setVisible(visible);
        }
    }

    public void setSaveVisible(boolean visible) {
        if (saveItem != null) {
            saveItem.setVisible(visible);
        }
    }

    /**
     * The options menu is built again for the screen now shown.
     */
    public void refreshNavigation() {
        invalidateOptionsMenu();
    }

    /**
     * Rebuilds the menu, so onCreateOptionsMenu runs again and re-fetches the item references.
     */
    public void afterFragmentChange() {
        refreshNavigation();
    }

    public void setHomeEnabled(boolean enabled) {
        getSupportActionBar().setHomeButtonEnabled(enabled);
    }

    protected boolean fragmentShown;

    public void setFragmentShown(boolean shown) {
        fragmentShown = shown;
    }

    @Override
    public void onBackPressed() {
        // Each lookup uses the class name as the tag, so a fragment added under another tag is not
        // found here.
        MainFrag mainFrag = ((MainFrag) getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName()));
        VideoTrimFrag videoTrimFrag = ((VideoTrimFrag) getSupportFragmentManager().findFragmentByTag(VideoTrimFrag.class.getName()));
        HomeFrag homeFrag = ((HomeFrag) getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName()));
        MergeFragment mergeFragment = ((MergeFragment) getSupportFragmentManager().findFragmentByTag(MergeFragment.class.getName()));
        FirstPageFragment firstPageFragment = ((FirstPageFragment) getSupportFragmentManager().findFragmentByTag(FirstPageFragment.class.getName()));

        // The order of these checks sets priority. The first fragment found that passes isAdded()
        // handles back. Only when none does will the activity's default back run.
        if (homeFrag != null && homeFrag.isAdded()) {
            homeFrag.goBack();
        } else if (mainFrag != null && mainFrag.isAdded()) {
            mainFrag.handleBack();
        } else if (videoTrimFrag != null && videoTrimFrag.isAdded()) {
            videoTrimFrag.onBackPressed();
        } else if (mergeFragment != null && mergeFragment.isAdded()) {
            mergeFragment.handleBack();
        } else if (firstPageFragment != null && firstPageFragment.isAdded())
            firstPageFragment.showExitDialog();
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appHelper = InterstitialAdManager.getInstance(getApplicationContext());
    }

    /**
     * Every item comes from menu_main. Returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        saveItem = menu.findItem(R.id.actionSave);
        homeItem = menu.findItem(R.id.actionHome);
        doneItem = menu.findItem(R.id.actionDone);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes through the same fragment routing as the hardware back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.actionHome) {
            // actionHome acts only while DoneFrag is attached, and the tap is consumed either way.
            DoneFrag doneFrag = (DoneFrag) getSupportFragmentManager().findFragmentByTag(DoneFrag.class.getName());
            if (doneFrag != null && doneFrag.isAdded()) {
                doneFrag.goToMainActivity();
            }
            return true;
        } else if (id == R.id.actionDone) {
            VideoTrimFrag videoTrimFrag = ((VideoTrimFrag) getSupportFragmentManager().findFragmentByTag(VideoTrimFrag.class.getName()));
            CropVideoFrag cropVideoFrag = (CropVideoFrag) getSupportFragmentManager().findFragmentByTag(CropVideoFrag.class.getName());
            // When both are attached, the trim screen takes Done before the crop screen.
            if (videoTrimFrag != null && videoTrimFrag.isAdded()) {
                videoTrimFrag.onDoneClicked();
            } else if (cropVideoFrag != null && cropVideoFrag.isAdded()) {
                cropVideoFrag.onCropClicked();
            }
            return true;
        } else if (id == R.id.actionSave) {
            // Save is passed only to MainFrag, and it is consumed even when that fragment is
            // absent.
            MainFrag mainFrag = ((MainFrag) getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName()));
            if (mainFrag != null && mainFrag.isAdded()) {
                mainFrag.onDone();
            }
            return true;
        }

        // Any other item id falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
