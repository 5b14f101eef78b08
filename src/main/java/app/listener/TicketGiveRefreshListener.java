/*
 * Pull-to-refresh handler for TicketsFragment that resets page to 1 and time to 0 before calling
 * loadData, so the list reloads from its first page.
 */
package app.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.gos.app.puser.ui.TicketGiveActivity.TicketsFragment;

public final class TicketGiveRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final TicketsFragment owner;

    public TicketGiveRefreshListener(TicketsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        TicketsFragment owner = this.owner;
        owner.page = 1;
        owner.time = 0;
        owner.loadData();
    }
}
