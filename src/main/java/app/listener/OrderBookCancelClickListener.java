package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.OrderBookActivity.OrderBookPayDialog;

/**
 * Queries the pay status, then cancels the dialog; the activity is not finished here.
 */
public final class OrderBookCancelClickListener implements DialogInterface.OnClickListener {
    public final OrderBookPayDialog owner;

    public OrderBookCancelClickListener(OrderBookPayDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.activity.queryPayStatus();
        dialog.cancel();
    }
}
