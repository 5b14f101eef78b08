/*
 * On pull-to-refresh, resets page to 1 and lastTime to 0 before calling loadOrders, so order
 * history loads again from its start and does not continue from the old position.
 */
package app.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.gos.app.puser.ui.OrderHistoryActivity;

public final class OrderHistoryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	public final OrderHistoryActivity activity;

	@Override
	public final void onRefresh() {
		activity.page = 1;
		activity.lastTime = 0;
		activity.loadOrders();
	}

	public OrderHistoryRefreshListener(final OrderHistoryActivity activity) {
		this.activity = activity;
	}
}
