/*
 * Connects a TicketsFragment to the views of its inflated layout. The fragment keeps the Unbinder
 * it gets from ButterKnife.bind and calls it from onDestroyView.
 */
package io.gos.app.puser.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

/**
 * Binds the refresh layout and list of a TicketGiveActivity.TicketsFragment. Both must be present
 * in its layout with these types.
 */
public class TicketGiveActivity$TicketsFragment_ViewBinding implements Unbinder {
  public TicketGiveActivity.TicketsFragment target;

  public TicketGiveActivity$TicketsFragment_ViewBinding(TicketGiveActivity.TicketsFragment target, View source) {
    this.target = target;

    target.slTickets = Utils.findRequiredViewAsType(source, R.id.sl_tickets, "field 'slTickets'", SwipeRefreshLayout.class);
    target.rvTickets = Utils.findRequiredViewAsType(source, R.id.rv_tickets, "field 'rvTickets'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TicketGiveActivity.TicketsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once the fragment's view is destroyed, slTickets and rvTickets are null, so code running
    // after that must not assume they are set.
    target.slTickets = null;
    target.rvTickets = null;
  }
}
