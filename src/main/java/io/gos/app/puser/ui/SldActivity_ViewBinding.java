/*
 * Attaches SldActivity's single web view by id when constructed and clears it on unbind. The
 * lookup throws if the layout has no such view, and a second unbind throws because target is
 * already null.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

/**
 * SldActivity view binding for {@link io.gos.app.puser.ui.SldActivity}.
 */
public class SldActivity_ViewBinding implements Unbinder {
    public SldActivity target;

    public SldActivity_ViewBinding(final SldActivity target, View source) {
        this.target = target;

        target.wvInfo = Utils.findRequiredViewAsType(source, R.id.wv_info, "field 'wvInfo'", WebView.class);
    }

    @Override
    public void unbind() {
        SldActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wvInfo = null;
    }
}
