/*
 * API callback with no overrides, so each response gets ApiCallback's own handling. Only the
 * Context reaches the superclass.
 */
package app.listener;

import android.content.Context;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.OrderBookActivity.PayStatusCallback;

public class OrderBookCouponEmptyCallback extends ApiClient.ApiCallback {
    public OrderBookCouponEmptyCallback(PayStatusCallback orderBookPayDialog, Context context) {
        super(context);
    }
}
