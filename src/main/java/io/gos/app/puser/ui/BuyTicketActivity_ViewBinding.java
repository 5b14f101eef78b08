/*
 * Connects the activity's refresh layout, ticket list and line label to their views under the
 * given root, and releases them on unbind. unbind throws if it is called after the target has
 * already been cleared.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jjcx.R;

public class BuyTicketActivity_ViewBinding implements Unbinder {
    public BuyTicketActivity target;

    public BuyTicketActivity_ViewBinding(BuyTicketActivity target, View source) {
        this.target = target;
        // A missing or wrongly typed view makes the lookup throw, so the activity layout must
        // contain all three ids.
        target.slTicket = Utils.findRequiredViewAsType(source, R.id.sl_tickets, "field 'slTicket'", SwipeRefreshLayout.class);
        target.rvTicket = Utils.findRequiredViewAsType(source, R.id.rv_tickets, "field 'rvTicket'", RecyclerView.class);
        target.tvLine = Utils.findRequiredViewAsType(source, R.id.tv_line, "field 'tvLine'", TextView.class);
    }

    @Override
    public void unbind() {
        BuyTicketActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.slTicket = null;
            target.rvTicket = null;
            target.tvLine = null;
        }
    }
}
