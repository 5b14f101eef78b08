package app.listener;

import android.content.DialogInterface;

import app.http.model.OrdersChanged;

import org.greenrobot.eventbus.EventBus;

import io.gos.app.puser.ui.OrderBookActivity.OrderBookPayDialog;

public final class OrderBookPayConfirmListener implements DialogInterface.OnClickListener {
    public final OrderBookPayDialog owner;

    public OrderBookPayConfirmListener(OrderBookPayDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // EventBus receives an OrdersChanged event before the result is set.
        EventBus.getDefault().post(new OrdersChanged());
        // -1 is RESULT_OK, unlike the exit listeners, which report 0.
        this.owner.activity.setResult(-1);
        this.owner.activity.finish();
    }
}
