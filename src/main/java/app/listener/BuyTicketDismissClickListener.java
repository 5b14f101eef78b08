/*
 * Click handler that closes BuyTicketActivity's line dialog. It leaves the selected line as it is,
 * while BuyTicketLineSelectListener closes the same dialog after a pick.
 */
package app.listener;

import android.view.View;

import io.gos.app.puser.ui.BuyTicketActivity;

public final class BuyTicketDismissClickListener implements View.OnClickListener {
    public final BuyTicketActivity activity;

    public BuyTicketDismissClickListener(BuyTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.lineDialog.cancel();
    }
}
