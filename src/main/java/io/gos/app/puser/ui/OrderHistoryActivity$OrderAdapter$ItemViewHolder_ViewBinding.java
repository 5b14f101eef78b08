/*
 * Attaches the ten TextViews of one order row in the history list to an ItemViewHolder, looking
 * each up by id in the row view, and clears them again in unbind. A second unbind throws because
 * the first sets target to null.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jjcx.R;

public class OrderHistoryActivity$OrderAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public OrderHistoryActivity.OrderAdapter.ItemViewHolder target;

  public OrderHistoryActivity$OrderAdapter$ItemViewHolder_ViewBinding(
      OrderHistoryActivity.OrderAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Ids are searched only within source, the single inflated row, so every row of the list can
    // reuse the same ids. A missing or differently typed view throws here.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvSname = Utils.findRequiredViewAsType(source, R.id.tv_sname, "field 'tvSname'", TextView.class);
    target.tvSaddr = Utils.findRequiredViewAsType(source, R.id.tv_saddr, "field 'tvSaddr'", TextView.class);
    target.tvTname = Utils.findRequiredViewAsType(source, R.id.tv_tname, "field 'tvTname'", TextView.class);
    target.tvTaddr = Utils.findRequiredViewAsType(source, R.id.tv_taddr, "field 'tvTaddr'", TextView.class);
    target.tvPinfo = Utils.findRequiredViewAsType(source, R.id.tv_pinfo, "field 'tvPinfo'", TextView.class);
    target.tvSeats = Utils.findRequiredViewAsType(source, R.id.tv_seats, "field 'tvSeats'", TextView.class);
    target.tvRmob = Utils.findRequiredViewAsType(source, R.id.tv_rmob, "field 'tvRmob'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderHistoryActivity.OrderAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the row's views from the holder; these are the same ten fields
    // assigned in the constructor.
    target.tvDate = null;
    target.tvTime = null;
    target.tvState = null;
    target.tvSname = null;
    target.tvSaddr = null;
    target.tvTname = null;
    target.tvTaddr = null;
    target.tvPinfo = null;
    target.tvSeats = null;
    target.tvRmob = null;
  }
}
