/*
 * On pull-to-refresh in a ticket list fragment, resets page to 1 and time to 0 before calling
 * loadTickets, so the list restarts from its first page.
 */
package app.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.gos.app.puser.ui.TicketListActivity;

public final class TicketsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	public final TicketListActivity.TicketsFragment fragment;

	@Override
	public final void onRefresh() {
		fragment.page = 1;
		fragment.time = 0;
		fragment.loadTickets();
	}

	public TicketsRefreshListener(final TicketListActivity.TicketsFragment fragment) {
		this.fragment = fragment;
	}
}
