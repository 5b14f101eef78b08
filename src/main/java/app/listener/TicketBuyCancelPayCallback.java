/*
 * Handles the response to the cancel request that TicketBuyCancelPayListener posts; only the
 * context is handed to ApiCallback.
 */
package app.listener;

import android.content.Context;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.TicketBuyActivity;

/**
 * Relies on base ApiCallback behaviour; the dialog argument is not kept.
 */
public class TicketBuyCancelPayCallback extends ApiClient.ApiCallback {

	public TicketBuyCancelPayCallback(final TicketBuyActivity.PayStatusCallback dialog, final Context context) {
		super(context);
	}
}
