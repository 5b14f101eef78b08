/*
 * Binds SplashActivity's version label by id and clears it on unbind. The lookup throws during
 * binding if the layout has no such view, and unbinding twice throws because target is then null.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

/**
 * SplashActivity view binding for {@link io.gos.app.puser.ui.SplashActivity}.
 */
public class SplashActivity_ViewBinding implements Unbinder {
    public SplashActivity target;

    public SplashActivity_ViewBinding(final SplashActivity target, View source) {
        this.target = target;

        target.tvVer = Utils.findRequiredViewAsType(source, R.id.tv_ver, "", TextView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVer = null;
    }
}
