package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.OrderBookActivity.OrderBookPayDialog;

public final class OrderBookDismissDialogListener implements DialogInterface.OnClickListener {
    public final OrderBookPayDialog owner;

    public OrderBookDismissDialogListener(OrderBookPayDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 0 is RESULT_CANCELED; it is set before finish so the caller receives it.
        this.owner.activity.setResult(0);
        this.owner.activity.finish();
    }
}
