/*
 * API callback that dismisses the AppUtils loading indicator once a request completes. Success and
 * error handling are left to ApiCallback.
 */
package app.listener;

import android.content.Context;

import app.util.AppUtils;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.OrderBookActivity;

public class OrderBookLoadingCallback extends ApiClient.ApiCallback {
    public OrderBookLoadingCallback(OrderBookActivity activity, Context context) {
        super(context);
    }

    @Override
    public void onComplete() {
        AppUtils.dismissLoading();
    }
}
