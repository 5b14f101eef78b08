package app.listener;

import android.content.Context;

import app.util.AppUtils;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.TicketBuyActivity;

public class TicketBuyHolderCallbackAlt extends ApiClient.ApiCallback {

	public TicketBuyHolderCallbackAlt(final TicketBuyActivity.TicketBuyDialog dialog, final Context context) {
		super(context);
	}

	@Override
	public void onComplete() {
		AppUtils.dismissLoading();
	}
}
