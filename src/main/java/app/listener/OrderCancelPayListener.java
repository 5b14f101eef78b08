/*
 * Asks the server to cancel the booking screen's pending pay bill. It posts the activity's payId
 * as "pid" with "biz" set to false, and OrderBookLoadingCallback handles the response.
 */
package app.listener;

import android.content.DialogInterface;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.OrderBookActivity;

public final class OrderCancelPayListener implements DialogInterface.OnClickListener {
	public final OrderBookActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final ApiClient request = ApiClient.create("/app/passenger/paybill/cancel");
		final ApiClient.ParamMap params = ApiClient.ParamMap.of("pid", activity.payId);
		params.put("biz", Boolean.FALSE);
		request.params = params;
		request.post(new OrderBookLoadingCallback(activity, activity));
	}

	public OrderCancelPayListener(final OrderBookActivity activity) {
		this.activity = activity;
	}
}
