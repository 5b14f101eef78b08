/*
 * Dialog button handler that closes the ticket-purchase screen owned by the BuyCallback, without
 * setting an activity result.
 */
package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.TicketBuyActivity;

public final class TicketBuyCancelListener implements DialogInterface.OnClickListener {

    public final TicketBuyActivity.BuyCallback callback;
    
    public TicketBuyCancelListener(TicketBuyActivity.BuyCallback cancel) {
        callback = cancel;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.activity.finish();
    }

}
