/*
 * Binds the views of the booking screen's layout to fields of OrderBookActivity and later releases
 * them. The constructor looks up each view by resource id inside the given source view and assigns
 * it to the activity. unbind clears the same fields so the activity no longer holds the views.
 * Calling unbind a second time throws.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jjcx.R;

public class OrderBookActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  public OrderBookActivity target;

  /**
   * Each lookup uses ButterKnife's findRequiredViewAsType, which throws if the id is absent from
   * source or the view is not of the requested class. A layout change that drops or retypes any of
   * these views therefore fails here at bind time.
   */
  public OrderBookActivity_ViewBinding(OrderBookActivity target, View source) {
    this.target = target;

    target.tvAbort = Utils.findRequiredViewAsType(source, R.id.tv_abort, "field 'tvAbort'", TextView.class);
    target.tvSname = Utils.findRequiredViewAsType(source, R.id.tv_sname, "field 'tvSname'", TextView.class);
    target.tvSaddr = Utils.findRequiredViewAsType(source, R.id.tv_saddr, "field 'tvSaddr'", TextView.class);
    target.tvTname = Utils.findRequiredViewAsType(source, R.id.tv_tname, "field 'tvTname'", TextView.class);
    target.tvTaddr = Utils.findRequiredViewAsType(source, R.id.tv_taddr, "field 'tvTaddr'", TextView.class);
    target.tvTimes = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tvTimes'", TextView.class);
    target.tvMob = Utils.findRequiredViewAsType(source, R.id.tv_mob, "field 'tvMob'", TextView.class);
    LinearLayout llType = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'llType'", LinearLayout.class);
    target.rgType = Utils.findRequiredViewAsType(source, R.id.rg_type, "field 'rgType'", RadioGroup.class);
    target.llTypePuser = Utils.findRequiredViewAsType(source, R.id.ll_type_puser, "field 'llTypePuser'", LinearLayout.class);
    target.rgAdult = Utils.findRequiredViewAsType(source, R.id.rg_adult, "field 'rgAdult'", RadioGroup.class);
    target.llChild = Utils.findRequiredViewAsType(source, R.id.ll_child, "field 'llChild'", LinearLayout.class);
    target.rgChild = Utils.findRequiredViewAsType(source, R.id.rg_child, "field 'rgChild'", RadioGroup.class);
    target.llTypeThing = Utils.findRequiredViewAsType(source, R.id.ll_type_thing, "field 'llTypeThing'", LinearLayout.class);
    target.etRmob = Utils.findRequiredViewAsType(source, R.id.et_rmob, "field 'etRmob'", EditText.class);
    target.etMemo = Utils.findRequiredViewAsType(source, R.id.et_memo, "field 'etMemo'", EditText.class);
    target.tvAmt = Utils.findRequiredViewAsType(source, R.id.tv_amt, "field 'tvAmt'", TextView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
    // The payment button ids are named differently from their fields, e.g. btn_ticket_pay for
    // btnTkpay; the quoted field name only appears in the error message.
    target.btnTkpay = Utils.findRequiredViewAsType(source, R.id.btn_ticket_pay, "field 'btnTkpay'", Button.class);
    target.btnWxpay = Utils.findRequiredViewAsType(source, R.id.btn_wxpay_pay, "field 'btnWxpay'", Button.class);
    target.btnAlipay = Utils.findRequiredViewAsType(source, R.id.btn_alipay_pay, "field 'btnAlipay'", Button.class);
    target.btnNopay = Utils.findRequiredViewAsType(source, R.id.btn_no_pay, "field 'btnNopay'", Button.class);
  }

  @Override
  public void unbind() {
    OrderBookActivity target = this.target;
    // The first call nulls target, so a second call finds null and throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the view tree; this list
    // matches the fields assigned in the constructor.
    target.tvAbort = null;
    target.tvSname = null;
    target.tvSaddr = null;
    target.tvTname = null;
    target.tvTaddr = null;
    target.tvTimes = null;
    target.tvMob = null;
    target.rgType = null;
    target.llTypePuser = null;
    target.rgAdult = null;
    target.llChild = null;
    target.rgChild = null;
    target.llTypeThing = null;
    target.etRmob = null;
    target.etMemo = null;
    target.tvAmt = null;
    target.tvCoupon = null;
    target.btnTkpay = null;
    target.btnWxpay = null;
    target.btnAlipay = null;
    target.btnNopay = null;
  }
}
