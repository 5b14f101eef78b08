/*
 * Pages ticket results during scrolling. Once the last adapter item is visible, an active
 * pull-to-refresh only triggers an adapter notification. Otherwise, when no load is running and
 * hasMore is false, it increments the activity's page before calling loadTickets, so the load
 * reads the new page.
 */
package app.listener;

import androidx.recyclerview.widget.RecyclerView;

import io.gos.app.puser.ui.BuyTicketActivity;

public class BuyTicketScrollListener extends RecyclerView.OnScrollListener {
	public final BuyTicketActivity activity;

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// 判断是否滚动到底部
		int lastVisibleItem = activity.ticketLayoutManager.findLastVisibleItemPosition();
		int totalItemCount = activity.ticketAdapter.getItemCount();
		// 加载更多功能的代码
		if (lastVisibleItem + 1 == totalItemCount) {
			if (activity.slTicket.isRefreshing()) {
				activity.ticketAdapter.notifyItemRemoved(activity.ticketAdapter.getItemCount());
			} else if (!activity.loading && !activity.hasMore) {
				activity.page++;
				activity.loadTickets();
			}
		}
	}

	public BuyTicketScrollListener(final BuyTicketActivity activity) {
		this.activity = activity;
	}
}
