/*
 * Stores the fetched coupon list on OrderBookActivity.coupons, then asks for a new price in
 * onComplete, so the price is worked out against the current list.
 */
package app.listener;

import android.content.Context;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.OrderBookActivity;

public class OrderBookCouponListCallback extends ApiClient.ApiCallback {
    public final OrderBookActivity activity;

    public OrderBookCouponListCallback(OrderBookActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiClient.ApiResponse rsp) {
        // An empty list keeps the previously loaded coupons instead of clearing them.
        if (rsp.list.length() > 0) {
            // The array is stored as received, so a non-empty response replaces the earlier
            // coupons rather than merging with them.
            this.activity.coupons = rsp.list;
        }
    }

    @Override
    public void onComplete() {
        this.activity.requestPrice();
    }
}
