/*
 * Handles the waiting-bill cancel that TicketBuyWaitCancelPayListener posts, and hides AppUtils'
 * loading dialog once the request completes.
 */
package app.listener;

import android.content.Context;

import app.util.AppUtils;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.TicketBuyActivity;

public class TicketBuyWaitCancelPayCallback extends ApiClient.ApiCallback {

	public TicketBuyWaitCancelPayCallback(final TicketBuyActivity.PayStatusCallback dialog, final Context context) {
		super(context);
	}

	@Override
	public void onComplete() {
		// dismissLoading goes through hideLoading, which only clears the field when no dialog is
		// showing.
		AppUtils.dismissLoading();
	}
}
