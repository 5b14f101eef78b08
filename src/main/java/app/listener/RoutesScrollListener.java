/*
 * Watches a route fragment's list. When the last item is visible during a pull-to-refresh, it
 * notifies the adapter. Unlike the other scroll listeners, it never changes a page number or
 * starts a load.
 */
package app.listener;

import androidx.recyclerview.widget.RecyclerView;

import io.gos.app.puser.ui.RouteActivity;

public class RoutesScrollListener extends RecyclerView.OnScrollListener {
	public final RouteActivity.RoutesFragment fragment;

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// 判断是否滚动到底部
		int lastVisibleItem = fragment.layoutManager.findLastVisibleItemPosition();
		int totalItemCount = fragment.adapter.getItemCount();
		if (lastVisibleItem + 1 == totalItemCount) {
			if (fragment.slRoutes.isRefreshing()) {
				fragment.adapter.notifyItemRemoved(fragment.adapter.getItemCount());
			}
		}
	}

	public RoutesScrollListener(final RouteActivity.RoutesFragment fragment) {
		this.fragment = fragment;
	}
}
