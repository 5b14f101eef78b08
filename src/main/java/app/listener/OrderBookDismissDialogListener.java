/*
 * Dialog button handler that ends the activity held by PayStatusCallback with RESULT_CANCELED,
 * whichever button triggered it.
 */
package app.listener;

import android.app.Activity;
import android.content.DialogInterface;

import io.gos.app.puser.ui.OrderBookActivity.PayStatusCallback;

public final class OrderBookDismissDialogListener implements DialogInterface.OnClickListener {
    public final PayStatusCallback owner;

    public OrderBookDismissDialogListener(PayStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // It is set before finish so the caller receives it.
        this.owner.activity.setResult(Activity.RESULT_CANCELED);
        // No OrdersChanged event is posted here, unlike in OrderBookPayConfirmListener.
        this.owner.activity.finish();
    }
}
