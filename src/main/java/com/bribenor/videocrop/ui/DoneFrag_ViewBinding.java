/*
 * Connects a DoneFrag to the views of its inflated layout and routes their clicks back to it. The
 * constructor looks up each id in the source view, stores typed references in the fragment's
 * fields, and puts debounced click listeners on eight views. All eight listeners forward to
 * target.onClick, which must tell them apart by view id. The clickable views are also kept in this
 * object so that unbind can remove the listeners, after which the fragment's bound fields are
 * null.
 */
package com.bribenor.videocrop.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribenor.videocrop.R;

public class DoneFrag_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value marks the binding as cleared, so a second unbind call throws
   * instead of repeating the cleanup.
   */
  private DoneFrag target;

  /**
   * This field and the seven View fields below keep the views that got click listeners. Views
   * bound only for onClick, such as parent or btn_share, are not stored anywhere else, so unbind
   * needs these fields to remove the listeners.
   */
  private View ivPlayPauseView;

  private View rateClickView;

  private View parentView;

  private View shareView;

  private View moreView;

  private View badView;

  private View goodView;

  private View excellentView;

  public DoneFrag_ViewBinding(final DoneFrag target, View source) {
    this.target = target;

    // A lookup throws if the id is missing from source, and the quoted text names the field or
    // method in the error. The typed variants also check the view's class, so a layout change that
    // removes or retypes a view fails here rather than later.
    target.flMain = Utils.findRequiredView(source, R.id.flMain, "field 'flMain'");
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    View view;
    // ivPlayPause is both a field and a click source, so it is looked up once, cast into the
    // field, and that same view gets the listener.
    view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", ImageView.class);
    ivPlayPauseView = view;
    // The debouncing listener ignores a click that arrives before its re-enable post runs, so a
    // fast double tap reaches onClick once. It captures the final target parameter, not
    // this.target, so it keeps calling the fragment after unbind until the listener itself is
    // removed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.moreAppsLayout = Utils.findRequiredViewAsType(source, R.id.moreAppsLayout, "field 'moreAppsLayout'", LinearLayout.class);
    target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.feedbackLayout, "field 'feedbackLayout'", LinearLayout.class);
    target.mainBottomLayout = Utils.findRequiredViewAsType(source, R.id.mainBottomLayout, "field 'mainBottomLayout'", RelativeLayout.class);
    target.badImage = Utils.findRequiredViewAsType(source, R.id.badImage, "field 'badImage'", ImageView.class);
    target.goodImage = Utils.findRequiredViewAsType(source, R.id.goodImage, "field 'goodImage'", ImageView.class);
    target.excellentImage = Utils.findRequiredViewAsType(source, R.id.excellentImage, "field 'excellentImage'", ImageView.class);
    target.badText = Utils.findRequiredViewAsType(source, R.id.badText, "field 'badText'", TextView.class);
    target.goodText = Utils.findRequiredViewAsType(source, R.id.goodText, "field 'goodText'", TextView.class);
    target.excellentText = Utils.findRequiredViewAsType(source, R.id.excellentText, "field 'excellentText'", TextView.class);
    target.information0 = Utils.findRequiredViewAsType(source, R.id.information0, "field 'information0'", TextView.class);
    target.information1 = Utils.findRequiredViewAsType(source, R.id.information1, "field 'information1'", TextView.class);
    target.information2 = Utils.findRequiredViewAsType(source, R.id.information2, "field 'information2'", TextView.class);
    target.rateImage = Utils.findRequiredViewAsType(source, R.id.rateimage, "field 'rateImage'", ImageView.class);
    target.rateText = Utils.findRequiredViewAsType(source, R.id.rateText, "field 'rateText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rateClick, "field 'rateclick' and method 'onClick'");
    target.rateclick = Utils.castView(view, R.id.rateClick, "field 'rateclick'", LinearLayout.class);
    rateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here the views are bound for clicks alone, and no fragment field receives them.
    view = Utils.findRequiredView(source, R.id.parent, "method 'onClick'");
    parentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more, "method 'onClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bad, "method 'onClick'");
    badView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.good, "method 'onClick'");
    goodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.excellent, "method 'onClick'");
    excellentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DoneFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked as cleared before any field is reset, so a call that fails partway
    // still leaves it cleared.
    this.target = null;

    target.flMain = null;
    target.videoView = null;
    target.ivPlayPause = null;
    target.moreAppsLayout = null;
    target.feedbackLayout = null;
    target.mainBottomLayout = null;
    target.badImage = null;
    target.goodImage = null;
    target.excellentImage = null;
    target.badText = null;
    target.goodText = null;
    target.excellentText = null;
    target.information0 = null;
    target.information1 = null;
    target.information2 = null;
    target.rateImage = null;
    target.rateText = null;
    target.rateclick = null;

    // Removing each listener drops the view's reference to a listener that holds the fragment, so
    // a view that outlives the fragment does not keep it reachable.
    ivPlayPauseView.setOnClickListener(null);
    ivPlayPauseView = null;
    rateClickView.setOnClickListener(null);
    rateClickView = null;
    parentView.setOnClickListener(null);
    parentView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    badView.setOnClickListener(null);
    badView = null;
    goodView.setOnClickListener(null);
    goodView = null;
    excellentView.setOnClickListener(null);
    excellentView = null;
  }
}
