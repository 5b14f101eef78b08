/*
 * Dialog handler that closes the booking screen with RESULT_CANCELED, so the activity that started
 * it for a result receives a cancelled booking.
 */
package app.listener;

import android.app.Activity;
import android.content.DialogInterface;

import io.gos.app.puser.ui.OrderBookActivity;

public final class OrderBookCancelListener implements DialogInterface.OnClickListener {
	public final OrderBookActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

	public OrderBookCancelListener(final OrderBookActivity activity) {
		this.activity = activity;
	}
}
