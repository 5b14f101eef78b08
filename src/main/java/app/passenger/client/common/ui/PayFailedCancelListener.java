/*
 * Button handler of MainActivity's failed pay status dialog. It builds the pay bill cancel request
 * for the order's orderPid and posts it with MainPayFailedCancelCallback, using the activity as
 * context. Nothing here closes the dialog or refreshes the screen.
 */
package app.passenger.client.common.ui;

import android.content.DialogInterface;

import app.http.callback.ApiClient;
import app.listener.MainPayFailedCancelCallback;

import io.gos.app.puser.ui.MainActivity;

/**
 * "取消支付" when the pay status lookup failed: cancels the pending pay bill of the current order.
 */
public final class PayFailedCancelListener implements DialogInterface.OnClickListener {

    public final MainActivity.PayStatusCallback owner;

    public PayFailedCancelListener(MainActivity.PayStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity mainActivity = owner.activity;
        ApiClient client = ApiClient.create("/app/passenger/paybill/cancel");
        // orderPid is read at click time, so it must still name the bill that the dialog refers
        // to.
        ApiClient.ParamMap params = ApiClient.ParamMap.of("pid", mainActivity.orderPid);
        // biz is always sent as false here.
        params.add("biz", Boolean.FALSE);
        client.params = params;
        client.post(new MainPayFailedCancelCallback(owner, mainActivity));
    }

}
