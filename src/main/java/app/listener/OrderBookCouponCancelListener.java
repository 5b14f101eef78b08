/*
 * Click handler for the cancel view of OrderBookActivity's coupon dialog. couponDialog must exist
 * by the first click, because it is used without a check.
 */
package app.listener;

import android.view.View;

import io.gos.app.puser.ui.OrderBookActivity;

public final class OrderBookCouponCancelListener implements View.OnClickListener {
    public final OrderBookActivity activity;

    public OrderBookCouponCancelListener(OrderBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Closes the coupon dialog without changing the coupon or requesting a price.
        this.activity.couponDialog.cancel();
    }
}
