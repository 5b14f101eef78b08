/*
 * Binds the swipe-refresh container and the route list of one RoutesFragment page from its
 * inflated layout, and sets both to null on unbind. RoutesFragment checks slRoutes for null in its
 * request callback, so a response that arrives after unbind does not touch the refresh indicator.
 */
package io.gos.app.puser.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

/**
 * RoutesFragment view binding for {@link io.gos.app.puser.ui.RouteActivity.RoutesFragment}.
 */
public class RouteActivity$RoutesFragment_ViewBinding implements Unbinder {
    public RouteActivity.RoutesFragment target;

    public RouteActivity$RoutesFragment_ViewBinding(final RouteActivity.RoutesFragment target, View source) {
        this.target = target;

        target.slRoutes = Utils.findRequiredViewAsType(source, R.id.sl_routes, "field 'slRoutes'", SwipeRefreshLayout.class);
        target.rvRoutes = Utils.findRequiredViewAsType(source, R.id.rv_routes, "field 'rvRoutes'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RouteActivity.RoutesFragment target = this.target;
        // Guards against a second unbind, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.slRoutes = null;
        target.rvRoutes = null;
    }
}
