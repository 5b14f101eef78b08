/*
 * Dialog button handler for a confirmed payment. It posts an OrdersChanged event on the default
 * EventBus, then ends the PayStatusCallback's activity with RESULT_OK.
 */
package app.listener;

import android.app.Activity;
import android.content.DialogInterface;

import app.http.model.OrdersChanged;

import org.greenrobot.eventbus.EventBus;

import io.gos.app.puser.ui.OrderBookActivity.PayStatusCallback;

public final class OrderBookPayConfirmListener implements DialogInterface.OnClickListener {
    public final PayStatusCallback owner;

    public OrderBookPayConfirmListener(PayStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // EventBus receives an OrdersChanged event before the result is set.
        EventBus.getDefault().post(new OrdersChanged());
        this.owner.activity.setResult(Activity.RESULT_OK);
        // setResult comes before finish, so the caller receives RESULT_OK.
        this.owner.activity.finish();
    }
}
