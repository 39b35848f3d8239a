/*
 * Binds the toolbar and ad container of SubActivity's layout into its fields, and unbind clears
 * them. unbind may run only once, because it nulls target and throws on a second call.
 */
package com.bribenor.videocrop.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribenor.videocrop.R;

public class SubActivity_ViewBinding  implements Unbinder {
    private SubActivity target;

    public SubActivity_ViewBinding(SubActivity target, View source) {
        this.target = target;

        // Either lookup throws if its id is missing or the view has another type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.adContainerView = Utils.findRequiredViewAsType(source, R.id.adContainerView, "field 'adContainerView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SubActivity target = this.target;
        // A null target means unbind already ran, so a second call fails here before touching any
        // field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.adContainerView = null;
    }
}
