/*
 * Shows a video from a file path, with tap-to-play, a three-level rating choice that leads to
 * feedback or store rating, sharing, and a shared more-apps banner. The path arrives through the
 * bundle from newArguments and is read in onCreate. onCreateView sets up the action bar, ads,
 * binding, banner and pulse animations, and onViewCreated wires the player and loads the video.
 * Every bound click enters onClick: play/pause toggles playback, and other ids run after a pulse
 * animation in handleRateClick. The "RateCheck" preference is shared state, and
 * updateFeedbackVisibility reads it on each resume and after request 1909 returns.
 */
package com.bribenor.videocrop.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bribenor.videocrop.DrawableIds;
import com.bribenor.videocrop.R;
import com.bribenor.videocrop.base.BaseActivity;
import com.bribenor.videocrop.util.ActionHelper;
import com.bribenor.videocrop.util.AnimationCallback;
import com.bribenor.videocrop.util.AnimationHelper;

import lib.ads.moreapps.view.MoreAppsBanner;

import java.io.File;
import java.util.List;

public class DoneFrag extends Fragment {

    @BindView(R.id.videoView)
    VideoView videoView;

    @BindView(R.id.ivPlayPause)
    ImageView ivPlayPause;

    @BindView(R.id.flMain)
    View flMain;

    @BindView(R.id.badText)
    TextView badText;
    @BindView(R.id.goodText)
    TextView goodText;
    @BindView(R.id.excellentText)
    TextView excellentText;

    @BindView(R.id.rateText)
    TextView rateText;

    @BindView(R.id.badImage)
    ImageView badImage;
    @BindView(R.id.goodImage)
    ImageView goodImage;
    @BindView(R.id.excellentImage)
    ImageView excellentImage;

    @BindView(R.id.rateimage)
    ImageView rateImage;

    @BindView(R.id.information0)
    TextView information0;

    @BindView(R.id.information1)
    TextView information1;

    @BindView(R.id.information2)
    TextView information2;

    @BindView(R.id.rateClick)
    LinearLayout rateclick;

    @BindView(R.id.moreAppsLayout)
    LinearLayout moreAppsLayout;

    @BindView(R.id.feedbackLayout)
    LinearLayout feedbackLayout;

    @BindView(R.id.mainBottomLayout)
    RelativeLayout mainBottomLayout;

    /**
     * Read from the arguments, then used both as the playback source and as the file handed to
     * FileProvider when sharing.
     */
    private String videoPath;
    /**
     * Playback position saved by onPause; 0 means nothing to restore, so a video paused at its
     * very start is not sought back.
     */
    private int savedPosition;
    /**
     * 0, 1 and 2 stand for the bad, good and excellent choices; the value selects the highlighted
     * rating, indexes the DrawableIds arrays and decides what rateClick does.
     */
    int rateIndex = 0;

    /**
     * Created once in onCreateView and used only to store "RateCheck" when a rating is sent.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    private ActionHelper feedbackHelper;
    private AnimationHelper animHelper;

    /**
     * Builds only the argument bundle, not the fragment. The "frameLayout" key must match the one
     * read back in onCreate.
     */
    public static Bundle newArguments(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("frameLayout", path);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must carry the bundle from newArguments; without arguments getArguments()
        // returns null and this line throws.
        videoPath = getArguments().getString("frameLayout");

        feedbackHelper = ActionHelper.getInstance();
        animHelper = AnimationHelper.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.share);
        ((BaseActivity) getActivity()).setFragmentShown(true);
        // The casts above require the host to be a BaseActivity; ads are made visible only for a
        // MainActivity or SubActivity host, and other hosts get no ad call.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateAdVisibility(true);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).setAdVisible(true);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.frag_done, container, false);
        ButterKnife.bind(this, root);

        // The banner is a single shared view. A view can have only one parent, so the
        // removeAllViews calls in onDestroyView and onDestroy are what let a later screen add it
        // again.
        if (MainActivity.moreAppsBanner != null) {
            moreAppsLayout.addView(MainActivity.moreAppsBanner.getView());
        }


        // The application context is used so the preferences do not hold on to the activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        prefsEditor = prefs.edit();

        // Posted with a 90 ms delay on badImage's queue, so the pulse loops start after the view
        // has been attached; no callbacks are needed because the loops are not awaited.
        badImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                animHelper.pulseLoop(badImage, null);
                animHelper.pulseLoop(goodImage, null);
                animHelper.pulseLoop(excellentImage, null);
            }
        }, 90);

        return root;
    }

    /**
     * Seeks to 10 ms without calling start, so the video stays paused and updatePlayPauseIcon
     * shows the play icon; any exception is only printed.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                videoView.seekTo(10);
                updatePlayPauseIcon();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Once playback ends, isPlaying is false, so the icon switches back to the play selector.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            updatePlayPauseIcon();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners are set before loadVideo so that the prepared callback cannot be missed.
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.requestFocus();
        loadVideo();
        // Consumes every touch on the video by returning true, and on ACTION_UP calls onClick with
        // the icon, so a tap anywhere on the video toggles playback just like the icon.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    onClick(ivPlayPause);
                }
                return true;

            }
        });
    }

    private void loadVideo() {
        try {
            videoView.setVideoPath(videoPath);
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * The icon is updated after the state change, so it reflects the new isPlaying value.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
        updatePlayPauseIcon();
    }

    /**
     * With "RateCheck" unset or false, the bottom area shows the feedback layout and hides
     * more-apps. Once it is true, feedback is hidden, and the bottom area and more-apps appear
     * only if canShowMoreApps allows it and the shared banner exists and has loaded; otherwise
     * both are hidden.
     */
    private void updateFeedbackVisibility() {
        if (prefs.getBoolean("RateCheck", false)) {
            if (ActionHelper.getInstance().canShowMoreApps(getActivity())) {
                MoreAppsBanner bannerAds = MainActivity.moreAppsBanner;
                if (bannerAds == null) {
                    mainBottomLayout.setVisibility(View.GONE);
                    moreAppsLayout.setVisibility(View.GONE);
                } else if (bannerAds.isLoaded()) {
                    mainBottomLayout.setVisibility(View.VISIBLE);
                    moreAppsLayout.setVisibility(View.VISIBLE);
                } else {
                    mainBottomLayout.setVisibility(View.GONE);
                    moreAppsLayout.setVisibility(View.GONE);
                }
            } else {
                mainBottomLayout.setVisibility(View.GONE);
                moreAppsLayout.setVisibility(View.GONE);
            }
            feedbackLayout.setVisibility(View.GONE);
        } else {
            mainBottomLayout.setVisibility(View.VISIBLE);
            moreAppsLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets all three choices to their unselected drawable and white text, then highlights the
     * one at rateIndex; a value outside 0–2 leaves none highlighted.
     */
    private void updateRatingViews() {
        badImage.setImageResource(R.drawable.badsmile);
        goodImage.setImageResource(R.drawable.good);
        excellentImage.setImageResource(R.drawable.excellent);

        badText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
        goodText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
        excellentText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));

        if (rateIndex == 0) {
            badImage.setImageResource(R.drawable.badsmile1);
            badText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.box1));
        } else if (rateIndex == 1) {
            goodImage.setImageResource(R.drawable.good1);
            goodText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.box2));
        } else if (rateIndex == 2) {
            excellentImage.setImageResource(R.drawable.excellent1);
            excellentText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.box3));
        }
    }

    /**
     * Resource 0 clears the image, so the icon is blank while playing and shows the play selector
     * while paused.
     */
    private void updatePlayPauseIcon() {
        ivPlayPause.setImageResource(videoView.isPlaying() ? 0 : R.drawable.selector_play);
    }

    /**
     * true shows the two detail texts and the rate button and hides the intro text information0;
     * false does the reverse.
     */
    private void setRatingViewsVisible(boolean visible) {
        if (visible) {
            information1.setVisibility(View.VISIBLE);
            information2.setVisibility(View.VISIBLE);
            rateclick.setVisibility(View.VISIBLE);
            information0.setVisibility(View.GONE);
        } else {
            information1.setVisibility(View.GONE);
            information2.setVisibility(View.GONE);
            rateclick.setVisibility(View.GONE);
            information0.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The action runs only when the pulse animation reports it has finished, and it is chosen by
     * the clicked view's id. Each rating choice sets rateIndex and then uses it to index
     * DrawableIds.iconResIds and boxResIds, so those arrays need at least three entries. Ids not
     * listed here do nothing.
     */
    private void handleRateClick(final View view) {
        animHelper.pulseOnce(view, new AnimationCallback() {
            @Override
            public void onFinished(Object data) {
                switch (view.getId()) {
                    case R.id.bad:
                        rateIndex = 0;
                        updateRatingViews();
                        setRatingViewsVisible(true);
                        information1.setText(getResources().getString(R.string.rateText0));
                        information2.setText(getResources().getString(R.string.detailRateText0));
                        rateImage.setImageResource(DrawableIds.iconResIds[rateIndex]);
                        rateText.setText(getResources().getString(R.string.rateTextButton0));
                        rateclick.setBackgroundResource(DrawableIds.boxResIds[rateIndex]);
                        break;
                    case R.id.good:
                        rateIndex = 1;
                        updateRatingViews();
                        setRatingViewsVisible(true);
                        information1.setText(getResources().getString(R.string.rateText1));
                        information2.setText(getResources().getString(R.string.detailRateText1));
                        rateImage.setImageResource(DrawableIds.iconResIds[rateIndex]);
                        rateText.setText(getResources().getString(R.string.rateTextButton1));
                        rateclick.setBackgroundResource(DrawableIds.boxResIds[rateIndex]);
                        break;
                    case R.id.excellent:
                        rateIndex = 2;
                        updateRatingViews();
                        setRatingViewsVisible(true);
                        information1.setText(getResources().getString(R.string.rateText2));
                        information2.setText(getResources().getString(R.string.detailRateText2));
                        rateImage.setImageResource(DrawableIds.iconResIds[rateIndex]);
                        rateText.setText(getResources().getString(R.string.rateTextButton2));
                        rateclick.setBackgroundResource(DrawableIds.boxResIds[rateIndex]);
                        break;
                    case R.id.btn_share :
                        shareVideo();
                        break;
                    // Builds a store developer page address from the dev_name string and opens it
                    // with ACTION_VIEW.
                    case R.id.btn_more :
                        String url = "https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.dev_name);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                        break;
                    // Every rating level stores "RateCheck" true before leaving the screen. On
                    // return, updateFeedbackVisibility then hides the feedback area. 1909 is the
                    // request code that onActivityResult checks.
                    case R.id.rateClick:
                        switch (rateIndex) {
                            // Levels 0 and 1 differ only in the two text resources passed to
                            // sendFeedback; level 2 opens rating instead of feedback.
                            case 0:
                                prefsEditor.putBoolean("RateCheck", true);
                                prefsEditor.apply();

                                feedbackHelper.sendFeedback(getActivity(),
                                        getString(R.string.app_name) + " 1.5",
                                        getResources().getString(R.string.txt_suggestion),
                                        getString(R.string.emailSupport),
                                        getResources().getString(R.string.txt_help),
                                        1909);
                                break;
                            case 1:
                                prefsEditor.putBoolean("RateCheck", true);
                                prefsEditor.apply();

                                feedbackHelper.sendFeedback(getActivity(),
                                        getString(R.string.app_name) + " 1.5",
                                        getResources().getString(R.string.txt_feedback_des),
                                        getString(R.string.emailSupport),
                                        getResources().getString(R.string.txt_sugg),
                                        1909);
                                break;
                            case 2:
                                prefsEditor.putBoolean("RateCheck", true);
                                prefsEditor.apply();
                                feedbackHelper.openRating(getActivity(), 1909);
                                break;
                            default:
                                /* no-op */
                                break;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Sends the video with ACTION_SEND, a video MIME type, the app name as subject, and share text
     * followed by this package's store page. The file becomes a content URI through FileProvider
     * under the authority package name plus ".myfileprovider". Read permission is granted to each
     * activity that can handle the intent, because receivers could not open the URI otherwise. Any
     * failure, such as a file the provider does not cover, is only printed and the chooser is not
     * shown.
     */
    private void shareVideo() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            final File file = new File(videoPath);
            String appPackageName = getActivity().getPackageName();
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            String body = getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.sharetext1) + "\n\n";
            intent.putExtra(Intent.EXTRA_TEXT, body + "https://play.google.com/store/apps/details?id=" + appPackageName);
            Uri uri;
            uri = androidx.core.content.FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".myfileprovider", file);
            List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void goToMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity in the
        // task instead of stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remembers the position for onResume to seek back to, because the video is paused here.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The position is restored once and then reset; for example, pausing at 5300 ms seeks back
        // to 5300 here and sets savedPosition to 0. The icon and the feedback area are refreshed
        // on every resume, so a "RateCheck" change made while away takes effect.
        if (savedPosition != 0) {
            videoView.seekTo(savedPosition);
            savedPosition = 0;
        }
        updatePlayPauseIcon();
        updateFeedbackVisibility();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1909, the one the rating actions use, refresh the feedback
        // area.
        if (requestCode == 1909) {
            updateFeedbackVisibility();
        }
    }

    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).setFragmentShown(false);
        // Detaches the shared banner so that another screen can add it; any failure is rethrown
        // unchecked.
        try {
            moreAppsLayout.removeAllViews();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Playback is paused, then stopped. The shared banner is detached here as well as in
        // onDestroyView.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        // Stopping playback here releases the player once the fragment itself is being destroyed.
        videoView.stopPlayback();
        try {
            moreAppsLayout.removeAllViews();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onDestroy();
    }

    /**
     * All listed ids come here. ivPlayPause and parent toggle playback at once, and every other id
     * goes through handleRateClick and acts only after its pulse animation.
     */
    @OnClick({
            R.id.rateClick,
            R.id.parent,
            R.id.bad,
            R.id.good,
            R.id.excellent,
            R.id.btn_more,
            R.id.btn_share,
            R.id.ivPlayPause
    })
    protected void onClick(final View view) {
        if (view.getId() == R.id.ivPlayPause || view.getId() == R.id.parent) {
            togglePlayback();
        } else {
            handleRateClick(view);
        }
    }

}
