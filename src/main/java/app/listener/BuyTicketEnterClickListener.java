/*
 * Holds the BuyTicketActivity so that a click can reach its lineDialog, which must already exist
 * before the first click.
 */
package app.listener;

import android.view.View;

import io.gos.app.puser.ui.BuyTicketActivity;

public final class BuyTicketEnterClickListener implements View.OnClickListener {
    public final BuyTicketActivity activity;

    public BuyTicketEnterClickListener(BuyTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only closes the line dialog; the selected line is left unchanged.
        this.activity.lineDialog.cancel();
    }
}
