/*
 * Fills the seven text-view fields of a purchase-history row holder from its inflated row, and
 * clears them again in unbind. The constructor looks up each id under the given source view and
 * casts it to TextView. A missing id or a wrong view type therefore fails when the holder is
 * created, with a message that names the field.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

/**
 * ButterKnife reaches this class through the binary name of
 * TicketBuyHisActivity.TicketAdapter.ItemViewHolder plus "_ViewBinding".
 */
public class TicketBuyHisActivity$TicketAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can reach the holder; it is null after the first unbind.
     */
    public TicketBuyHisActivity.TicketAdapter.ItemViewHolder target;

    public TicketBuyHisActivity$TicketAdapter$ItemViewHolder_ViewBinding(TicketBuyHisActivity.TicketAdapter.ItemViewHolder target, View source) {
        this.target = target;
        // The string argument names the field in the exception thrown when R.id.tv_line is absent
        // or is not a TextView.
        target.tvLine = Utils.findRequiredViewAsType(source, R.id.tv_line, "field 'tvLine'", TextView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
        target.tvScope = Utils.findRequiredViewAsType(source, R.id.tv_scope, "field 'tvScope'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.tvAmt = Utils.findRequiredViewAsType(source, R.id.tv_amt, "field 'tvAmt'", TextView.class);
        target.tvCtime = Utils.findRequiredViewAsType(source, R.id.tv_ctime, "field 'tvCtime'", TextView.class);
    }

    /**
     * Clearing target first makes any second call throw.
     */
    @Override
    public void unbind() {
        TicketBuyHisActivity.TicketAdapter.ItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // Nulling the views drops the holder's references to the row's view tree.
            target.tvLine = null;
            target.tvState = null;
            target.tvScope = null;
            target.tvPrice = null;
            target.tvCount = null;
            target.tvAmt = null;
            target.tvCtime = null;
        }
    }
}
