/*
 * Shows the start page, whose clicks open the tutorial, the games link, the privacy page or the
 * home screen, and builds an exit dialog on demand. buildExitDialog creates the dialog once, and
 * later calls reuse it. Every showing loads a native ad, the first one through buildExitDialog.
 * nativeAd, adLayout and dialog are shared between the ad-loader callback and the dialog buttons.
 * A held ad is released before a new one replaces it and when either button closes the dialog.
 * Several paths cast getActivity() to BaseActivity, so the fragment must be hosted by one.
 */
package com.bribenor.videocrop.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.m;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.b;
import com.google.android.gms.ads.x;
import com.bribenor.videocrop.R;
import com.bribenor.videocrop.base.BaseActivity;

import java.util.List;

/**
 * Start page with tutorial, games, privacy and start actions, plus an exit dialog that shows a
 * native ad. onCreateView sets fullscreen window flags and onDestroyView reverses them.
 */
public class FirstPageFragment extends Fragment{
    @BindView(R.id.splash)
    ImageView splash;
    @BindView(R.id.tutorial)
    TextView tutorial;
    @BindView(R.id.ivVideoCrop)
    ImageView ivVideoCrop;
    @BindView(R.id.ivStart)
    ImageView ivStart;
    @BindView(R.id.privacy)
    TextView privacy;
    @BindView(R.id.games)
    TextView games;
    /**
     * The ad currently placed in adLayout, or null. Whichever path replaces or drops it first runs
     * the release steps on it and then sets this field to null.
     */
    b nativeAd;

    /**
     * The launch is pinned to the com.android.chrome package. Any exception falls back to an
     * in-app WebviewFrag1 with the same link, which requires getActivity() to be a BaseActivity.
     */
    private void openLink(String link) {
        try {
            androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
            builder.setToolbarColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            androidx.browser.customtabs.CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(getActivity(), Uri.parse(link));
        } catch (Exception ex) {
            ((BaseActivity) getActivity()).openSubActivity(WebviewFrag1.class.getName(), WebviewFrag1.newArguments(link));
        }
    }

    /**
     * Null until the first showExitDialog call builds the dialog. After that, showExitDialog uses
     * its showing state to decide whether to reload the ad.
     */
    androidx.appcompat.app.AlertDialog dialog = null;
    /**
     * A container inside the dialog's layout. buildExitDialog sets it before its first
     * loadNativeAd call, and the load callback relies on that when it replaces the container's
     * children.
     */
    RelativeLayout adLayout;

    /**
     * Registers the layout's asset views with adView, fills them from nativeAd, and hides those
     * whose asset is null. setNativeAd comes last, after every asset view has been registered and
     * filled.
     */
    private void populateNativeAdView(b nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        // When this check holds, the ad uses the media view and the plain image is hidden.
        // Otherwise the image view is registered instead and the media view is hidden. The image
        // then shows the first element of g() when that list is non-empty and is left unset when
        // it is not.
        if (nativeAd.h().b()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<b.b_2> images = nativeAd.g();
            if (images != null && images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).a());
            }
        }

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.e());
        ((TextView) adView.getBodyView()).setText(nativeAd.c());
        ((Button) adView.getCallToActionView()).setText(nativeAd.d());

        // These assets may be missing, so check them before displaying.
        if (nativeAd.f() == null) {
            // A missing icon uses GONE and gives up its space. Price, store, stars and advertiser
            // below use INVISIBLE and keep theirs.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.f().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.i() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.i());
        }

        if (nativeAd.l() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.l());
        }

        if (nativeAd.k() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.k().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.b() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.b());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Builds an ad loader for the ad unit id in R.string.nativeadd. It sets the callback that
     * receives the loaded ad, then the options and the listener, and finally builds the loader and
     * sends a request. The ad arrives through the callback rather than as a return value, so the
     * dialog can be shown before the ad reaches adLayout.
     */
    private void loadNativeAd() {
        com.google.android.gms.ads.e_2.a builder = new com.google.android.gms.ads.e_2.a(getActivity(), getString(R.string.nativeadd));
        builder.c(new b.c_2() {
            @Override
            public void a(b unifiedNativeAd) {
                // When getActivity() is null the result is dropped before getLayoutInflater() or adLayout is touched.
                if (getActivity() == null) return;
                // Inflated with no parent, and attached to adLayout only after it has been filled.
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                // Release the previous ad before showing the new one.
                if (nativeAd != null) {
                    // These are the same release steps the dialog buttons use: the controller call
                    // is guarded by both checks, and the field is cleared afterwards so no later
                    // path releases this ad a second time.
                    if (nativeAd.h().getVideoController().b() && nativeAd.h().getVideoController().a() == 1) {
                        nativeAd.h().getVideoController().c();
                    }
                    nativeAd.a();
                    nativeAd = null;
                }
                nativeAd = unifiedNativeAd;
                populateNativeAdView(unifiedNativeAd, adView);
                // Clearing the container before addView leaves just the newest ad view in it, even
                // when a second load result arrives.
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        });

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        x.a builder2 = new x.a();

        builder2.b(false);
        x requestConfiguration = builder2.a();
        requestConfiguration.b();
        requestConfiguration.a();

        com.google.android.gms.ads.e_2 adLoader = null;

        com.google.android.gms.ads.a0.e_2.a builder4 = new com.google.android.gms.ads.a0.e_2.a();
        builder4.h(requestConfiguration);

        builder.f(builder4.a());

        builder.e(new c_2() {
            @Override
            public void P() {
                super.P();
            }

            @Override
            public void e() {
                super.e();
            }

            @Override
            public void f(m i) {
                super.f(i);
            }

            @Override
            public void h() {
                super.h();
            }

            @Override
            public void i() {
                super.i();
            }

            @Override
            public void n() {
                super.n();
            }

            @Override
            public void q() {
                super.q();
            }
        });

        adLoader = builder.a();
        adLoader.a(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * The action depends on the dialog's state. If it is null, this is the first use, so
     * buildExitDialog creates it and starts the ad load. If it is built but hidden, a button
     * closed it and released the old ad, so a fresh load starts. If it is already showing, the
     * method returns at once and neither reloads nor shows twice. For example, the first call
     * builds and shows the dialog, a tap on cancel hides it, and the next call loads a new ad and
     * shows the same dialog again.
     */
    public void showExitDialog() {
        if (dialog != null && !dialog.isShowing()) {
            loadNativeAd();
        } else if (dialog != null) {
            return;
        } else {
            buildExitDialog();
        }
        dialog.show();

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivStart = view.findViewById(R.id.ivStart);
    }

    /**
     * Creates the dialog without showing it and starts the first ad load. Because the dialog is
     * not cancelable, back presses and outside taps leave it open, and it closes through the yes
     * and cancel cards.
     */
    public void buildExitDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        View viewInflated = View.inflate(getActivity(), R.layout.dialogexit, null);
        builder.setView(viewInflated);
        final CardView yes = viewInflated.findViewById(R.id.yes);
        final CardView cancel = viewInflated.findViewById(R.id.cancel);
        adLayout = viewInflated.findViewById(R.id.adlayout);
        loadNativeAd();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the held ad and empties adLayout before dismissing, so no ad remains in
                // the dialog while the activity finishes.
                if (nativeAd != null) {
                    if (nativeAd.h().getVideoController().b() && nativeAd.h().getVideoController().a() == 1) {
                        nativeAd.h().getVideoController().c();
                    }
                    nativeAd.a();
                    nativeAd = null;
                }
                adLayout.removeAllViews();
                dialog.dismiss();
                // finish() runs 200 ms after the dismiss, and only if getActivity() is still non-null then. The
                // cast requires getActivity() to be a MainActivity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).finish();
                    }
                }, 200);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Releases the ad the same way as yes, but the activity stays open. The dialog
                // object is kept, so the next showExitDialog reuses it with a newly loaded ad.
                if (nativeAd != null) {
                    if (nativeAd.h().getVideoController().b() && nativeAd.h().getVideoController().a() == 1) {
                        nativeAd.h().getVideoController().c();
                    }
                    nativeAd.a();
                    nativeAd = null;
                }
                adLayout.removeAllViews();
                dialog.dismiss();
            }
        });
        // Stored here before showExitDialog calls show(). The button listeners read this field at
        // click time, so they get the created dialog.
        dialog = builder.create();

    }

    /**
     * Picks the action by the clicked view's id. The tutorial and start cases cast getActivity()
     * to BaseActivity.
     */
    @OnClick({R.id.privacy, R.id.games, R.id.tutorial,R.id.ivStart})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tutorial:
                ((BaseActivity) getActivity()).openSubActivity(WebviewFrag.class.getName(), WebviewFrag.newArguments(getString(R.string.tutoriallink), true));
                break;
            case R.id.games:
                // Goes through openLink, so a failed custom-tab launch falls back to the in-app
                // web view.
                openLink("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID");

                break;
            case R.id.privacy:
                // Any exception from startActivity is printed and the click has no other effect.
                try {
                    Uri webpage = Uri.parse("https://privacy-policy.example/");
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(myIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Swaps in HomeFrag, passing this fragment's class name and null. It then calls
            // afterFragmentChange on the same activity, after the swap has been requested.
            case R.id.ivStart:
                ((BaseActivity) getActivity()).showFragmentWithAnimation(HomeFrag.class.getName(), FirstPageFragment.class.getName(), null);
                ((BaseActivity) getActivity()).afterFragmentChange();
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets fullscreen, clears force-not-fullscreen. onDestroyView reverses both, so the two
        // changes must stay paired.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        // Only MainActivity and SubActivity get the ad visibility call; any other type of getActivity()
        // skips it.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateAdVisibility(true);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).setAdVisible(true);
        }
        // attachToRoot is false because the returned view is added to the container by the
        // fragment machinery. Binding runs on the inflated view before it is returned.
        View view = inflater.inflate(R.layout.fragment_first_page, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Reverses the window flags set in onCreateView before the super call.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Here MainActivity alone gets updateAdVisibility, again with true. A SubActivity host
        // gets no call on this path.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateAdVisibility(true);
        }


        // Requests collection and finalization. Exceptions are printed and teardown still reaches
        // super.onDestroyView().
        try {
            System.gc();
            Runtime.getRuntime().runFinalization();
            System.runFinalization();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

}
