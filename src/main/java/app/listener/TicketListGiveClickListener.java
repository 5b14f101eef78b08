/*
 * Click handler for a ticket row's give action. It opens GiveTicketActivity with the row's JSON as
 * a string extra named data and expects a result back.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import io.gos.app.puser.ui.GiveTicketActivity;
import io.gos.app.puser.ui.TicketListActivity;

import org.json.JSONObject;

public final class TicketListGiveClickListener implements View.OnClickListener {
    public final TicketListActivity.TicketsAdapter adapter;
    public final int position;

    public TicketListGiveClickListener(TicketListActivity.TicketsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // position is fixed when the listener is built, so it must still match items when the
        // click happens.
        JSONObject item = this.adapter.items.get(this.position);
        Intent intent = new Intent(this.adapter.activity, GiveTicketActivity.class);
        intent.putExtra("data", item.toString());
        // Request code 9527 tags this result when it returns to the activity.
        this.adapter.activity.startActivityForResult(intent, 9527);
    }
}
