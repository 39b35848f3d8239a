/*
 * Binds the trimmer widget and progress view of VideoTrimFrag's layout into its fields, and unbind
 * clears them. unbind may run only once, because it nulls target and throws on a second call.
 */
package com.bribenor.videocrop.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribenor.videocrop.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

public class VideoTrimFrag_ViewBinding  implements Unbinder {
    private VideoTrimFrag target;

    public VideoTrimFrag_ViewBinding(VideoTrimFrag target, View source) {
        this.target = target;

        target.mVideoTrimmer = Utils.findRequiredViewAsType(source, R.id.videoTrimView, "field 'mVideoTrimmer'", K4LVideoTrimmer.class);
        // progressBar is bound as a plain View without a type cast, so any view type with this id
        // is accepted.
        target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    }

    @Override
    public void unbind() {
        VideoTrimFrag target = this.target;
        // A null target means unbind already ran, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideoTrimmer = null;
        target.progressBar = null;
    }
}
