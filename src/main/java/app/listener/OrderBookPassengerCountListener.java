/*
 * Radio group handler that sets adultCount from the checked adult button, caps ticketCount at that
 * count and asks for a new price.
 */
package app.listener;

import android.widget.RadioGroup;

import com.jjcx.R;

import io.gos.app.puser.ui.OrderBookActivity;

public final class OrderBookPassengerCountListener implements RadioGroup.OnCheckedChangeListener {
    public final OrderBookActivity activity;

    public OrderBookPassengerCountListener(OrderBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup rg, int id) {
        OrderBookActivity orderBookActivity = this.activity;
        if (id == R.id.rg_adult_1) {
            orderBookActivity.adultCount = 1;
        } else if (id == R.id.rg_adult_2) {
            orderBookActivity.adultCount = 2;
        } else if (id == R.id.rg_adult_3) {
            orderBookActivity.adultCount = 3;
        }
        // With ticketCount 3, choosing 2 adults lowers it to 2, while choosing more adults never
        // raises it.
        orderBookActivity.ticketCount = Math.min(orderBookActivity.ticketCount, orderBookActivity.adultCount);
        this.activity.requestPrice();
    }
}
