package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.OrderBookActivity.OrderBookPayDialog;

public final class OrderBookExitClickListener implements DialogInterface.OnClickListener {
    public final OrderBookPayDialog owner;

    public OrderBookExitClickListener(OrderBookPayDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 0 is RESULT_CANCELED; the result is set before finish so the caller receives it.
        this.owner.activity.setResult(0);
        this.owner.activity.finish();
    }
}
