/*
 * Binds HomeFrag's view fields to views found by id in the inflated layout and routes clicks on
 * six views to HomeFrag.onClick, and unbind reverses all of it. The constructor looks up each
 * required view, casts it to the field's type, and keeps each clickable view in a private field so
 * its listener can be removed later. Each listener is a debouncing wrapper, so taps that come in
 * quick succession reach onClick once. Unbind may run only once: a second call throws because
 * target is already null.
 */
package com.bribenor.videocrop.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribenor.videocrop.R;

public class HomeFrag_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private HomeFrag target;

  /**
   * The six view fields exist so unbind can detach the listeners; privacy, games and tutorial have
   * no matching field in HomeFrag.
   */
  private View viewSelect;

  private View viewGames;

  private View viewVideoLayout;

  private View viewIvHomeFragBack;

  private View viewPrivacy;

  private View viewTutorial;

  public HomeFrag_ViewBinding(final HomeFrag target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws at bind time, so a layout change fails here
    // rather than later.
    target.rvVideoBucketNames = Utils.findRequiredViewAsType(source, R.id.rvVideoBucketNames, "field 'rvVideoBucketNames'", RecyclerView.class);
    target.rvBucketVideos = Utils.findRequiredViewAsType(source, R.id.rvBucketVideos, "field 'rvBucketVideos'", RecyclerView.class);
    // A view that is both a field and a click target is found once, then cast for the field and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.select, "field 'select' and method 'onClick'");
    target.select = Utils.castView(view, R.id.select, "field 'select'", TextView.class);
    viewSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.nomedia = Utils.findRequiredViewAsType(source, R.id.nomedia, "field 'nomedia'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoView'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.videoLayout, "field 'videoLayout' and method 'onClick'");
    target.videoLayout = Utils.castView(view, R.id.videoLayout, "field 'videoLayout'", RelativeLayout.class);
    viewVideoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", ImageView.class);
    target.selectVideo = Utils.findRequiredViewAsType(source, R.id.selectVideo, "field 'selectVideo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivHomeFragBack, "field 'ivHomeFragBack' and method 'onClick'");
    target.ivHomeFragBack = Utils.castView(view, R.id.ivHomeFragBack, "field 'ivHomeFragBack'", ImageView.class);
    viewIvHomeFragBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These three views are click targets only, so no cast is made.
    view = Utils.findRequiredView(source, R.id.privacy, "method 'onClick'");
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.games, "method 'onClick'");
    viewGames = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tutorial, "method 'onClick'");
    viewTutorial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFrag target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops HomeFrag from holding views of the destroyed layout.
    target.rvVideoBucketNames = null;
    target.rvBucketVideos = null;
    target.select = null;
    target.nomedia = null;
    target.progressBar = null;
    target.videoView = null;
    target.videoLayout = null;
    target.play = null;
    target.selectVideo = null;
    target.ivHomeFragBack = null;

    // Removing each listener breaks the link from the views back to the fragment through the
    // listener's reference to target.
    viewSelect.setOnClickListener(null);
    viewSelect = null;
    viewVideoLayout.setOnClickListener(null);
    viewVideoLayout = null;
    viewIvHomeFragBack.setOnClickListener(null);
    viewIvHomeFragBack = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewGames.setOnClickListener(null);
    viewGames = null;
    viewTutorial.setOnClickListener(null);
    viewTutorial = null;
  }
}
