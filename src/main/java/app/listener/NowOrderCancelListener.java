/*
 * Second step of cancelling a current order: it closes the confirm dialog, then posts the view's
 * tag as "id" to the order-cancel endpoint. NowOrderReloadCallback handles the reply.
 */
package app.listener;

import android.content.DialogInterface;
import android.view.View;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.MainActivity;

public final class NowOrderCancelListener implements DialogInterface.OnClickListener {
	public final MainActivity.NowOrderAdapter adapter;

	public final View view;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		final ApiClient request = ApiClient.create("/app/passenger/order/cancel");
		// The view was captured when the confirm dialog opened, so its tag still names the row the
		// user tapped.
		request.params = ApiClient.ParamMap.of("id", view.getTag().toString());
		request.post(new NowOrderReloadCallback(adapter, adapter.activity));
	}

	public NowOrderCancelListener(final MainActivity.NowOrderAdapter adapter, final View view) {
		this.adapter = adapter;
		this.view = view;
	}
}
