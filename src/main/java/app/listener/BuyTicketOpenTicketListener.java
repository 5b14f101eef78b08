/*
 * Opens TicketBuyActivity for a tapped ticket row, passing the row's view tag as a string extra
 * named data.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import io.gos.app.puser.ui.BuyTicketActivity;
import io.gos.app.puser.ui.TicketBuyActivity;

public final class BuyTicketOpenTicketListener implements View.OnClickListener {
    public final BuyTicketActivity.TicketAdapter adapter;

    public BuyTicketOpenTicketListener(BuyTicketActivity.TicketAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.adapter.activity, TicketBuyActivity.class);
        // A tag must be set on the view, or toString() throws a NullPointerException.
        intent.putExtra("data", view.getTag().toString());
        this.adapter.activity.startActivity(intent);
    }
}
