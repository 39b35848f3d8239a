/*
 * Binds FirstPageFragment's six view fields from the inflated source. Four of them, tutorial,
 * ivStart, privacy and games, get debounced listeners that forward to onViewClicked. Those four
 * views are also kept here so unbind can remove the listeners. unbind nulls the target first, so a
 * second call throws IllegalStateException.
 */
package com.bribenor.videocrop.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribenor.videocrop.R;

public class FirstPageFragment_ViewBinding implements Unbinder {
  private FirstPageFragment target;

  private View tutorialView;

  private View ivStartView;

  private View privacyView;

  private View gamesView;

  public FirstPageFragment_ViewBinding(final FirstPageFragment target, View source) {
    this.target = target;

    // splash and ivVideoCrop are bound as fields only and get no click listener.
    target.splash = Utils.findRequiredViewAsType(source, R.id.splash, "field 'splash'", ImageView.class);
    View view;
    // Each clickable view is looked up once with a message naming both the field and the method,
    // cast into the field, and given the listener. A missing id or a view of the wrong class
    // throws here.
    view = Utils.findRequiredView(source, R.id.tutorial, "field 'tutorial' and method 'onViewClicked'");
    target.tutorial = Utils.castView(view, R.id.tutorial, "field 'tutorial'", TextView.class);
    tutorialView = view;
    // The listener captures the final target parameter, so it keeps reaching the fragment until
    // unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivVideoCrop = Utils.findRequiredViewAsType(source, R.id.ivVideoCrop, "field 'ivVideoCrop'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivStart, "field 'ivStart' and method 'onViewClicked'");
    target.ivStart = Utils.castView(view, R.id.ivStart, "field 'ivStart'", ImageView.class);
    ivStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "field 'privacy' and method 'onViewClicked'");
    target.privacy = Utils.castView(view, R.id.privacy, "field 'privacy'", TextView.class);
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.games, "field 'games' and method 'onViewClicked'");
    target.games = Utils.castView(view, R.id.games, "field 'games'", TextView.class);
    gamesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FirstPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splash = null;
    target.tutorial = null;
    target.ivVideoCrop = null;
    target.ivStart = null;
    target.privacy = null;
    target.games = null;

    // Removing the listeners drops the views' references to listeners that hold the fragment.
    tutorialView.setOnClickListener(null);
    tutorialView = null;
    ivStartView.setOnClickListener(null);
    ivStartView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    gamesView.setOnClickListener(null);
    gamesView = null;
  }
}
