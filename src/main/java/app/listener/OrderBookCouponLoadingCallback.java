/*
 * API callback whose only addition is dismissing the AppUtils loading indicator in onComplete.
 * Other response handling comes from ApiCallback.
 */
package app.listener;

import android.content.Context;

import app.util.AppUtils;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.OrderBookActivity.PayStatusCallback;

public class OrderBookCouponLoadingCallback extends ApiClient.ApiCallback {
    public OrderBookCouponLoadingCallback(PayStatusCallback orderBookPayDialog, Context context) {
        super(context);
    }

    @Override
    public void onComplete() {
        AppUtils.dismissLoading();
    }
}
