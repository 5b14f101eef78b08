/*
 * API callback that, on success, asks the activity behind NowOrderAdapter to refresh its current
 * orders. It does not read the response body.
 */
package app.listener;

import android.content.Context;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.MainActivity.NowOrderAdapter;

public class NowOrderReloadCallback extends ApiClient.ApiCallback {
    public final NowOrderAdapter adapter;

    public NowOrderReloadCallback(NowOrderAdapter adapter, Context context) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(ApiClient.ApiResponse rsp) {
        this.adapter.activity.refreshNowOrders();
    }
}
