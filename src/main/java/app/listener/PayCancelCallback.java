/*
 * Response handler for the payment-cancel request; it refreshes app data in onComplete and
 * otherwise keeps the base class's behaviour.
 */
package app.listener;

import android.content.Context;

import app.util.AppUtils;

import io.gos.app.puser.ui.MainActivity;

import app.http.callback.ApiClient;

public class PayCancelCallback extends ApiClient.ApiCallback {
    public PayCancelCallback(MainActivity activity, Context context) {
        super(context);
    }
    @Override
    public void onComplete() {
        AppUtils.refreshData();
    }
}
