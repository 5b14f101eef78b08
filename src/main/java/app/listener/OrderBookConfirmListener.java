/*
 * Dialog button handler that closes the order-booking screen once a booking is confirmed. It
 * reports the outcome to the rest of the app through the event bus and to the screen that opened
 * it.
 */
package app.listener;

import android.app.Activity;
import android.content.DialogInterface;

import app.http.model.OrdersChanged;

import io.gos.app.puser.ui.OrderBookActivity;

import java.util.Objects;

public final class OrderBookConfirmListener implements DialogInterface.OnClickListener {
    
    public final OrderBookActivity.BookCallback callback;
    
    public OrderBookConfirmListener(OrderBookActivity.BookCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Objects.requireNonNull(callback);
        // An OrdersChanged event is passed on before the screen closes.
        org.greenrobot.eventbus.EventBus.getDefault().post(new OrdersChanged());
        // RESULT_OK has to be set before finish so that the calling activity receives it in
        // onActivityResult.
        callback.activity.setResult(Activity.RESULT_OK);
        callback.activity.finish();
    }

}
