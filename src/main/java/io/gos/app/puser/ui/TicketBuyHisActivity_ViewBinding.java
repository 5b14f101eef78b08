/*
 * Fills the activity's refresh layout and list fields from the activity's view tree, and nulls
 * them again on unbind.
 */
package io.gos.app.puser.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

/**
 * ButterKnife.bind in onCreate reaches this class through the activity's name plus "_ViewBinding",
 * with the decor view as the source.
 */
public class TicketBuyHisActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated call is detected.
     */
    public TicketBuyHisActivity target;

    public TicketBuyHisActivity_ViewBinding(TicketBuyHisActivity target, View source) {
        this.target = target;
        // Both lookups must succeed before onCreate continues. A missing sl_tickets or rv_tickets
        // throws here, with the field name in the message.
        target.slTicket = Utils.findRequiredViewAsType(source, R.id.sl_tickets, "field 'slTicket'", SwipeRefreshLayout.class);
        target.rvTicket = Utils.findRequiredViewAsType(source, R.id.rv_tickets, "field 'rvTicket'", RecyclerView.class);
    }

    /**
     * Nulls the two view fields, and a second unbind throws.
     */
    @Override
    public void unbind() {
        TicketBuyHisActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.slTicket = null;
            target.rvTicket = null;
        }
    }
}
