/*
 * Binds CropVideoFrag's view fields to views looked up by id in the source layout, and sends
 * clicks on the play/pause icon and on the parent view to the fragment's onClick through
 * debouncing listeners. The constructor does every lookup and keeps the two clickable views, so
 * unbind can later clear all fields and detach both listeners. Bindings may be cleared only once.
 */
package com.bribenor.videocrop.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.isseiaoki.simplecropview.CropImageView;
import com.bribenor.videocrop.R;
import com.bribenor.videocrop.component.CustomVideoView;

public class CropVideoFrag_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value marks the bindings as cleared, so
     * a second unbind throws.
     */
    private CropVideoFrag target;

    /**
     * Kept apart from target.ivPlayPause so that unbind can still reach the view to remove its
     * listener after it has nulled the fragment's fields.
     */
    private View viewIvPlayPause;
    private View viewParent;

    public CropVideoFrag_ViewBinding(final CropVideoFrag target, View source) {
        this.target = target;

        target.flMain = Utils.findRequiredViewAsType(source, R.id.flMain, "field 'flMain'", FrameLayout.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", CustomVideoView.class);
        // Looked up once as a plain View, then cast, because the same view is both a field and a
        // click source; the description string appears in the exception if the id is missing from
        // the layout.
        View view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
        target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", ImageView.class);
        viewIvPlayPause = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.cont = Utils.findRequiredViewAsType(source, R.id.cont, "field 'cont'", RelativeLayout.class);
        target.mCropView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropView'", CropImageView.class);
        target.rvRatio = Utils.findRequiredViewAsType(source, R.id.rvRatio, "field 'rvRatio'", RecyclerView.class);
        target.progressUpdate = Utils.findRequiredViewAsType(source, R.id.progressUpdate, "field 'progressUpdate'", TextView.class);
        // The parent view is bound only for clicks and has no field, so this reference is the only
        // way unbind can detach its listener.
        View view2 = Utils.findRequiredView(source, R.id.parent, "method 'onClick'");
        viewParent = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local because this.target is nulled before the fragment's fields are
        // cleared.
        CropVideoFrag target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.flMain = null;
        target.videoView = null;
        target.ivPlayPause = null;
        target.progressBar = null;
        target.cont = null;
        target.mCropView = null;
        target.rvRatio = null;
        target.progressUpdate = null;

        viewIvPlayPause.setOnClickListener(null);
        viewIvPlayPause = null;
        viewParent.setOnClickListener(null);
        viewParent = null;
    }
}
