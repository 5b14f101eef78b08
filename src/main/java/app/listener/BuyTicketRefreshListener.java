/*
 * Pull-to-refresh handler that restarts BuyTicketActivity's ticket list from the first page and
 * reloads it.
 */
package app.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.gos.app.puser.ui.BuyTicketActivity;

public final class BuyTicketRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final BuyTicketActivity owner;

    public BuyTicketRefreshListener(BuyTicketActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        BuyTicketActivity owner = this.owner;
        owner.page = 1;
        // Both paging fields are reset before loadTickets runs, so it reads the first-page values.
        owner.lastTime = 0;
        owner.loadTickets();
    }
}
