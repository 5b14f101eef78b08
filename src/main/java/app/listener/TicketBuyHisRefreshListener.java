/*
 * Pull-to-refresh handler that sets TicketBuyHisActivity back to page 1 with time 0 and reloads
 * its tickets.
 */
package app.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.gos.app.puser.ui.TicketBuyHisActivity;

public final class TicketBuyHisRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final TicketBuyHisActivity activity;

    public TicketBuyHisRefreshListener(TicketBuyHisActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        TicketBuyHisActivity ticketBuyHisActivity = this.activity;
        ticketBuyHisActivity.page = 1;
        // Both fields are reset before loadTickets runs, so the reload starts from the first page.
        ticketBuyHisActivity.time = 0;
        ticketBuyHisActivity.loadTickets();
    }
}
