/*
 * Radio group handler that switches the booking form between two types. The first button shows
 * llTypePuser and sets isPassengerMode, the second shows llTypeThing and clears it, and either way
 * a new price is requested.
 */
package app.listener;

import android.view.View;
import android.widget.RadioGroup;

import com.jjcx.R;

import io.gos.app.puser.ui.OrderBookActivity;

public final class OrderBookTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final OrderBookActivity activity;

    public OrderBookTypeCheckListener(OrderBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup rg, int id) {
        OrderBookActivity orderBookActivity = this.activity;
        if (id == R.id.rg_type_1) {
            // The two layouts switch together so exactly one shows.
            orderBookActivity.llTypePuser.setVisibility(View.VISIBLE);
            orderBookActivity.llTypeThing.setVisibility(View.GONE);
            orderBookActivity.isPassengerMode = true;
        } else if (id == R.id.rg_type_2) {
            orderBookActivity.llTypePuser.setVisibility(View.GONE);
            orderBookActivity.llTypeThing.setVisibility(View.VISIBLE);
            orderBookActivity.isPassengerMode = false;
        }
        this.activity.requestPrice();
    }
}
