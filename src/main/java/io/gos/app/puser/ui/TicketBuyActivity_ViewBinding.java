/*
 * Connects the ticket purchase screen's eight views, from the line label to the two pay buttons,
 * to the activity's fields by view ID. Each lookup requires a view of the stated type and fails
 * with an exception otherwise. unbind sets every field and the target reference to null, and a
 * second unbind throws IllegalStateException.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jjcx.R;

public class TicketBuyActivity_ViewBinding implements Unbinder {
    public TicketBuyActivity target;

    public TicketBuyActivity_ViewBinding(TicketBuyActivity target, View source) {
        this.target = target;
        target.tvLine = Utils.findRequiredViewAsType(source, R.id.tv_line, "field 'tvLine'", TextView.class);
        target.tvScope = Utils.findRequiredViewAsType(source, R.id.tv_scope, "field 'tvScope'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvMin = Utils.findRequiredViewAsType(source, R.id.tv_min, "field 'tvMin'", TextView.class);
        target.etCount = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'etCount'", EditText.class);
        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
        target.btnWxpay = Utils.findRequiredViewAsType(source, R.id.btn_wxpay_pay, "field 'btnWxpay'", Button.class);
        target.btnAlipay = Utils.findRequiredViewAsType(source, R.id.btn_alipay_pay, "field 'btnAlipay'", Button.class);
    }

    @Override
    
    public void unbind() {
        TicketBuyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so the null check above catches any repeated
        // call.
        this.target = null;

        target.tvLine = null;
        target.tvScope = null;
        target.tvPrice = null;
        target.tvMin = null;
        target.etCount = null;
        target.tvTotal = null;
        target.btnWxpay = null;
        target.btnAlipay = null;
    }
}
