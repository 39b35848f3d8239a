/*
 * Wires ExitActivity's yes and no views to its OnClick method through debounced click listeners,
 * and keeps both views so unbind can remove the listeners. unbind nulls the target first, so
 * calling it a second time throws IllegalStateException.
 */
package com.bribenor.videocrop.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribenor.videocrop.R;

public class ExitActivity_ViewBinding implements Unbinder {
  private ExitActivity target;

  private View yesView;

  private View noView;

  public ExitActivity_ViewBinding(final ExitActivity target, View source) {
    this.target = target;

    View view;
    // A layout without the yes or no id makes this constructor throw, with OnClick named in the
    // message.
    view = Utils.findRequiredView(source, R.id.yes, "method 'OnClick'");
    yesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.no, "method 'OnClick'");
    noView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ExitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    yesView.setOnClickListener(null);
    yesView = null;
    noView.setOnClickListener(null);
    noView = null;
  }
}
