/*
 * Loads further coupon pages during scrolling. Once the last item is visible, it skips paging
 * while the swipe layout refreshes. Otherwise, with no load running and reachedEnd false, it bumps
 * the page number before calling loadCoupons so the new page is fetched.
 */
package app.listener;

import androidx.recyclerview.widget.RecyclerView;

import io.gos.app.puser.ui.CouponListActivity;

public class CouponScrollListener extends RecyclerView.OnScrollListener {
	public final CouponListActivity activity;

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// 判断是否滚动到底部
		int lastVisibleItem = activity.layoutManager.findLastVisibleItemPosition();
		int totalItemCount = activity.adapter.getItemCount();
		// 加载更多功能的代码
		if (lastVisibleItem + 1 == totalItemCount) {
			if (activity.slCoupon.isRefreshing()) {
				activity.adapter.notifyItemRemoved(activity.adapter.getItemCount());
			} else if (!activity.loading && !activity.reachedEnd) {
				activity.page++;
				activity.loadCoupons();
			}
		}
	}

	public CouponScrollListener(final CouponListActivity activity) {
		this.activity = activity;
	}
}
