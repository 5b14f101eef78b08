/*
 * Pull-to-refresh handler that resets CouponListActivity's paging to page 1 with cursorTime 0,
 * then reloads the coupons.
 */
package app.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.gos.app.puser.ui.CouponListActivity;

public final class CouponListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final CouponListActivity activity;

    public CouponListRefreshListener(CouponListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        CouponListActivity couponListActivity = this.activity;
        couponListActivity.page = 1;
        // The reset comes before loadCoupons, so the reload starts from the first page instead of
        // continuing.
        couponListActivity.cursorTime = 0;
        couponListActivity.loadCoupons();
    }
}
