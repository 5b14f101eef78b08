/*
 * Click handler that drops the chosen coupon by clearing couponCode and zeroing couponAmount. It
 * then asks for a new price and closes the coupon dialog.
 */
package app.listener;

import android.view.View;

import io.gos.app.puser.ui.OrderBookActivity;

import java.math.BigDecimal;

public final class OrderBookResetClickListener implements View.OnClickListener {
    public final OrderBookActivity activity;

    public OrderBookResetClickListener(OrderBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        OrderBookActivity orderBookActivity = this.activity;
        orderBookActivity.couponCode = "";
        orderBookActivity.couponAmount = BigDecimal.ZERO;
        // requestPrice is called after both coupon fields are cleared, so it sees the cleared
        // values.
        orderBookActivity.requestPrice();
        this.activity.couponDialog.cancel();
    }
}
