/*
 * Dialog button handler that posts a pay bill cancellation for TicketBuyActivity.paymentId and
 * lets TicketBuyCallback handle the reply.
 */
package app.listener;

import android.content.DialogInterface;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.TicketBuyActivity;

public final class TicketBuyCancelOrderListener implements DialogInterface.OnClickListener {
    public final TicketBuyActivity activity;

    public TicketBuyCancelOrderListener(TicketBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TicketBuyActivity activity = this.activity;
        // Cancel the pending pay bill on the server.
        ApiClient request = ApiClient.create("/app/passenger/paybill/cancel");
        // pid takes activity.paymentId; biz is always sent as false.
        ApiClient.ParamMap params = ApiClient.ParamMap.of("pid", activity.paymentId);
        params.put("biz", Boolean.FALSE);
        // The params are assigned before post, so they are sent with the request.
        request.params = params;
        // The activity is passed twice, once as the callback's target and once as its Context.
        request.post(new TicketBuyCallback(activity, activity));
    }
}
