/*
 * Pages the ticket purchase history during scrolling. When the final adapter item comes into view,
 * an active pull-to-refresh only triggers an adapter notification. Otherwise, with no load running
 * and hasMore false, the page number grows by one before loadTickets runs.
 */
package app.listener;

import androidx.recyclerview.widget.RecyclerView;

import io.gos.app.puser.ui.TicketBuyHisActivity;

public class TicketHistoryScrollListener extends RecyclerView.OnScrollListener {
	public final TicketBuyHisActivity activity;

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// 判断是否滚动到底部
		int lastVisibleItem = activity.layoutManager.findLastVisibleItemPosition();
		int totalItemCount = activity.adapter.getItemCount();
		// 加载更多功能的代码
		if (lastVisibleItem + 1 == totalItemCount) {
			if (activity.slTicket.isRefreshing()) {
				activity.adapter.notifyItemRemoved(activity.adapter.getItemCount());
			} else if (!activity.loading && !activity.hasMore) {
				activity.page++;
				activity.loadTickets();
			}
		}
	}

	public TicketHistoryScrollListener(final TicketBuyHisActivity activity) {
		this.activity = activity;
	}
}
