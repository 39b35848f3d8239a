/*
 * Binds the views of the merge screen's layout into a MergeFragment's fields and routes clicks on
 * five of those views to the fragment's single onViewClicked method. The constructor looks up each
 * view by id under the given root view; the butterknife lookup helpers fail with the quoted field
 * description if a required view is missing or has another type. The five clickable views are also
 * kept in this object's own fields, so that unbind can detach their listeners after it has nulled
 * every bound field on the fragment. unbind may run only once per binding, because it clears
 * target and throws if target is already null.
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

public class MergeFragment_ViewBinding  implements Unbinder {
    /**
     * Non-null from construction until unbind, and unbind uses its null state to reject a second
     * call.
     */
    private com.bribenor.videocrop.ui.MergeFragment target;

    /**
     * This and the next four fields keep the raw clickable views so that unbind can remove their
     * listeners, since the fragment's own references are nulled first.
     */
    private View mergeBackView;

    private View mergeDoneView;

    private View mergeStartView;

    private View playVideosBackView;

    private View childLayoutView;

    /**
     * Field assignment happens in layout-lookup order. Any missing id throws here, leaving the
     * fragment partly bound.
     */
    public MergeFragment_ViewBinding(final com.bribenor.videocrop.ui.MergeFragment target, View source) {
        this.target = target;

        View view;
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
        // The view is looked up untyped first so that the same reference can be cast for the field
        // and also kept for the click listener.
        view = Utils.findRequiredView(source, R.id.mergeBack, "field 'mergeBack' and method 'onViewClicked'");
        target.mergeBack = Utils.castView(view, R.id.mergeBack, "field 'mergeBack'", TextView.class);
        mergeBackView = view;
        // All five listeners call the same onViewClicked, so that method must tell the sources
        // apart by the clicked view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvSelectedVideosCount = Utils.findRequiredViewAsType(source, R.id.tvSelectedVideosCount, "field 'tvSelectedVideosCount'", TextView.class);
        target.nomedia = Utils.findRequiredViewAsType(source, R.id.nomedia, "field 'nomedia'", TextView.class);
        target.progressBarr = Utils.findRequiredViewAsType(source, R.id.progressBarr, "field 'progressBarr'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.mergeDone, "field 'mergeDone' and method 'onViewClicked'");
        target.mergeDone = Utils.castView(view, R.id.mergeDone, "field 'mergeDone'", TextView.class);
        mergeDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", RelativeLayout.class);
        target.rvVideoBucketNames = Utils.findRequiredViewAsType(source, R.id.rvVideoBucketNames, "field 'rvVideoBucketNames'", RecyclerView.class);
        target.rvBucketVideos = Utils.findRequiredViewAsType(source, R.id.rvBucketVideos, "field 'rvBucketVideos'", RecyclerView.class);
        target.midLayout = Utils.findRequiredViewAsType(source, R.id.midLayout, "field 'midLayout'", RelativeLayout.class);
        target.rvSelectedVideos = Utils.findRequiredViewAsType(source, R.id.rvSelectedVideos, "field 'rvSelectedVideos'", RecyclerView.class);
        target.mergeBottomLayout = Utils.findRequiredViewAsType(source, R.id.mergeBottomLayout, "field 'mergeBottomLayout'", RelativeLayout.class);
        target.rLayoutPlayVideos = Utils.findRequiredViewAsType(source, R.id.rLayoutPlayVideos, "field 'rLayoutPlayVideos'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tvSelectedPlayVideosBack, "field 'tvSelectedPlayVideosBack' and method 'onViewClicked'");
        target.tvSelectedPlayVideosBack = Utils.castView(view, R.id.tvSelectedPlayVideosBack, "field 'tvSelectedPlayVideosBack'", TextView.class);
        playVideosBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvMergeStart, "field 'tvMergeStart' and method 'onViewClicked'");
        target.tvMergeStart = Utils.castView(view, R.id.tvMergeStart, "field 'tvMergeStart'", TextView.class);
        mergeStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.playSelectedVideos = Utils.findRequiredViewAsType(source, R.id.playSelectedVideos, "field 'playSelectedVideos'", VideoView.class);
        target.rvPlaySelectedVideos = Utils.findRequiredViewAsType(source, R.id.rvPlaySelectedVideos, "field 'rvPlaySelectedVideos'", RecyclerView.class);
        target.rvVideoLayout = Utils.findRequiredViewAsType(source, R.id.rvVideoLayout, "field 'rvVideoLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.childLayout, "field 'childLayout' and method 'onViewClicked'");
        target.childLayout = Utils.castView(view, R.id.childLayout, "field 'childLayout'", RelativeLayout.class);
        childLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
        target.playPauseVideo = Utils.findRequiredViewAsType(source, R.id.playPauseVideo, "field 'playPauseVideo'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and this.target is cleared before the fragment fields
        // are nulled, so a repeated unbind fails at the null check instead of running twice.
        com.bribenor.videocrop.ui.MergeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field stops the fragment from holding views of a destroyed layout.
        target.mainLayout = null;
        target.mergeBack = null;
        target.tvSelectedVideosCount = null;
        target.nomedia = null;
        target.progressBarr = null;
        target.mergeDone = null;
        target.topBar = null;
        target.rvVideoBucketNames = null;
        target.rvBucketVideos = null;
        target.midLayout = null;
        target.rvSelectedVideos = null;
        target.mergeBottomLayout = null;
        target.rLayoutPlayVideos = null;
        target.tvSelectedPlayVideosBack = null;
        target.tvMergeStart = null;
        target.playSelectedVideos = null;
        target.rvPlaySelectedVideos = null;
        target.rvVideoLayout = null;
        target.childLayout = null;
        target.parentLayout = null;
        target.playPauseVideo = null;

        // The anonymous listeners capture target, so each one is removed to drop that reference
        // from the views as well.
        mergeBackView.setOnClickListener(null);
        mergeBackView = null;
        mergeDoneView.setOnClickListener(null);
        mergeDoneView = null;
        playVideosBackView.setOnClickListener(null);
        playVideosBackView = null;
        mergeStartView.setOnClickListener(null);
        mergeStartView = null;
        childLayoutView.setOnClickListener(null);
        childLayoutView = null;
    }
}
