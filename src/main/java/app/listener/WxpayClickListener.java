/*
 * Forwards a tap on a current-order row's pay button to the activity's payOrder, passing "Wxpay"
 * and the tapped view's tag as text.
 */
package app.listener;

import android.view.View;

import io.gos.app.puser.ui.MainActivity;

public final class WxpayClickListener implements View.OnClickListener {
	public final MainActivity.NowOrderAdapter adapter;

	@Override
	public final void onClick(View v) {
		adapter.activity.payOrder("Wxpay", v.getTag().toString());
	}

	public WxpayClickListener(final MainActivity.NowOrderAdapter adapter) {
		this.adapter = adapter;
	}
}
