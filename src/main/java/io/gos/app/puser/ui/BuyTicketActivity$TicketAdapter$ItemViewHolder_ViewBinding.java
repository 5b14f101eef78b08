/*
 * Fills the six text views of a ticket-offer row holder from its inflated layout, and nulls them
 * on unbind so the holder no longer refers to them. The target field is cleared first, so a second
 * unbind finds it null and throws instead of clearing twice.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jjcx.R;

public class BuyTicketActivity$TicketAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    public BuyTicketActivity.TicketAdapter.ItemViewHolder target;

    public BuyTicketActivity$TicketAdapter$ItemViewHolder_ViewBinding(BuyTicketActivity.TicketAdapter.ItemViewHolder target, View source) {
        this.target = target;
        // All six lookups fail with an exception naming the field if an id is missing. Because
        // btnBuy is looked up as a TextView, the buy button must be a TextView or a subclass of
        // it.
        target.tvAmt = Utils.findRequiredViewAsType(source, R.id.tv_amt, "field 'tvAmt'", TextView.class);
        target.tvMin = Utils.findRequiredViewAsType(source, R.id.tv_min, "field 'tvMin'", TextView.class);
        target.tvLine = Utils.findRequiredViewAsType(source, R.id.tv_line, "field 'tvLine'", TextView.class);
        target.tvDays = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'tvDays'", TextView.class);
        target.tvScope = Utils.findRequiredViewAsType(source, R.id.tv_scope, "field 'tvScope'", TextView.class);
        target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btn_buy, "field 'btnBuy'", TextView.class);
    }

    @Override
    public void unbind() {
        BuyTicketActivity.TicketAdapter.ItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tvAmt = null;
            target.tvMin = null;
            target.tvLine = null;
            target.tvDays = null;
            target.tvScope = null;
            target.btnBuy = null;
        }
    }
}
