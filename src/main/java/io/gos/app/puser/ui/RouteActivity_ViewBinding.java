/*
 * Looks up the activity's header texts, day tab bar and page pager by id in the given view, stores
 * them on RouteActivity, and sets them to null on unbind. RouteActivity binds before calling
 * initRoutes, so these fields are filled when the header and pages are set up; a missing id throws
 * during binding.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.jjcx.R;

/**
 * RouteActivity view binding for {@link io.gos.app.puser.ui.RouteActivity}.
 */
public class RouteActivity_ViewBinding implements Unbinder {
    public RouteActivity target;

    public RouteActivity_ViewBinding(final RouteActivity target, View source) {
        this.target = target;

        target.tvSname = Utils.findRequiredViewAsType(source, R.id.tv_sname, "field 'tvSname'", TextView.class);
        target.tvScity = Utils.findRequiredViewAsType(source, R.id.tv_scity, "field 'tvScity'", TextView.class);
        target.tvTname = Utils.findRequiredViewAsType(source, R.id.tv_tname, "field 'tvTname'", TextView.class);
        target.tvTcity = Utils.findRequiredViewAsType(source, R.id.tv_tcity, "field 'tvTcity'", TextView.class);
        target.tlDate = Utils.findRequiredViewAsType(source, R.id.tl_date, "field 'tlDate'", TabLayout.class);
        target.vpRoutes = Utils.findRequiredViewAsType(source, R.id.vp_routes, "field 'vpRoutes'", ViewPager.class);
    }

    @Override
    public void unbind() {
        RouteActivity target = this.target;
        // A second unbind throws here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSname = null;
        target.tvScity = null;
        target.tvTname = null;
        target.tvTcity = null;
        target.tlDate = null;
        target.vpRoutes = null;
    }
}
