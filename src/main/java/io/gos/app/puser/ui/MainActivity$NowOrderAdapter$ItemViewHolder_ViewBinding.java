/*
 * Looks up each view of a running-order row under the given root and stores it in the matching
 * field of the holder, and clears them all on unbind. Every lookup is required, so a layout
 * lacking any listed id fails construction. Unbind works once, because it nulls its own target
 * before the fields and throws on a second call.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

public class MainActivity$NowOrderAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public MainActivity.NowOrderAdapter.ItemViewHolder target;

  public MainActivity$NowOrderAdapter$ItemViewHolder_ViewBinding(
      final MainActivity.NowOrderAdapter.ItemViewHolder target, final View source) {
    this.target = target;
    // Each text argument names the field in the message raised when its id is missing from the row
    // layout.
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
    target.tvPaid = Utils.findRequiredViewAsType(source, R.id.tv_paid, "field 'tvPaid'", TextView.class);
    target.tvNopay = Utils.findRequiredViewAsType(source, R.id.tv_nopay, "field 'tvNopay'", TextView.class);
    // The two separator views are stored as plain View, so no type check is made on them, unlike
    // the typed lookups around them.
    target.spvRoute = Utils.findRequiredView(source, R.id.spv_route, "field 'spvRoute'");
    target.llRinfo = Utils.findRequiredViewAsType(source, R.id.ll_rinfo, "field 'llRinfo'", LinearLayout.class);
    target.tvCno = Utils.findRequiredViewAsType(source, R.id.tv_cno, "field 'tvCno'", TextView.class);
    target.tvCinfo = Utils.findRequiredViewAsType(source, R.id.tv_cinfo, "field 'tvCinfo'", TextView.class);
    target.tvDmob = Utils.findRequiredViewAsType(source, R.id.tv_dmob, "field 'tvDmob'", TextView.class);
    target.spvActions = Utils.findRequiredView(source, R.id.spv_actions, "field 'spvActions'");
    target.llActions = Utils.findRequiredViewAsType(source, R.id.ll_actions, "field 'llActions'", LinearLayout.class);
    // The three action buttons are looked up as TextView, so the layout may use any TextView
    // subclass for them.
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
    target.btnWxpay = Utils.findRequiredViewAsType(source, R.id.btn_wxpay, "field 'btnWxpay'", TextView.class);
    target.btnAlipay = Utils.findRequiredViewAsType(source, R.id.btn_alipay, "field 'btnAlipay'", TextView.class);
  }

  @Override
  public void unbind() {
    final MainActivity.NowOrderAdapter.ItemViewHolder target = this.target;
    // A null target means unbind already ran for this binding; the exception keeps a second call
    // from passing silently.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared before the fields, so the holder is no longer
    // reachable from here while its view fields are reset.
    this.target = null;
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
    target.tvPaid = null;
    target.tvNopay = null;
    target.spvRoute = null;
    target.llRinfo = null;
    target.tvCno = null;
    target.tvCinfo = null;
    target.tvDmob = null;
    target.spvActions = null;
    target.llActions = null;
    target.btnCancel = null;
    target.btnWxpay = null;
    target.btnAlipay = null;
  }
}
