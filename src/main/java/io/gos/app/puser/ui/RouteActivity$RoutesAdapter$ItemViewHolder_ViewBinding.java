/*
 * Copies the seven text views of one route row from an inflated item view into an ItemViewHolder,
 * and clears them again on unbind. The constructor looks up each view by id through the
 * ButterKnife helper. That helper throws if a required view is missing or has the wrong type, so a
 * layout without one of these ids fails when the row is bound, not later when a field is used.
 * Call unbind at most once for each binding.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

/**
 * ItemViewHolder view binding for {@link io.gos.app.puser.ui.RouteActivity.RoutesAdapter.ItemViewHolder}.
 */
public class RouteActivity$RoutesAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    public RouteActivity.RoutesAdapter.ItemViewHolder target;

    /**
     * Assigns directly into the holder's public fields, so the holder must expose them as
     * non-private fields of exactly these view types.
     */
    public RouteActivity$RoutesAdapter$ItemViewHolder_ViewBinding(final RouteActivity.RoutesAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvSeats = Utils.findRequiredViewAsType(source, R.id.tv_seats, "field 'tvSeats'", TextView.class);
        target.tvThing = Utils.findRequiredViewAsType(source, R.id.tv_thing, "field 'tvThing'", TextView.class);
        target.tvDtime = Utils.findRequiredViewAsType(source, R.id.tv_dtime, "field 'tvDtime'", TextView.class);
        target.tvPtime = Utils.findRequiredViewAsType(source, R.id.tv_ptime, "field 'tvPtime'", TextView.class);
        // The description argument is only used to build the error message when the view cannot be
        // found.
        target.tvAp = Utils.findRequiredViewAsType(source, R.id.tv_ap, "", TextView.class);
        target.tvOp = Utils.findRequiredViewAsType(source, R.id.tv_op, "", TextView.class);
    }

    @Override
    public void unbind() {
        RouteActivity.RoutesAdapter.ItemViewHolder target = this.target;
        // A second unbind call lands here and throws, because the first call already set target to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDate = null;
        target.tvSeats = null;
        target.tvThing = null;
        target.tvDtime = null;
        target.tvPtime = null;
        target.tvAp = null;
        target.tvOp = null;
    }
}
