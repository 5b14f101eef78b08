/*
 * Forwards a tap on a current-order row's pay button to the activity's payOrder, passing "Alipay"
 * and the tapped view's tag as text.
 */
package app.listener;

import android.view.View;

import io.gos.app.puser.ui.MainActivity;

public final class AlipayClickListener implements View.OnClickListener {
	public final MainActivity.NowOrderAdapter adapter;

	@Override
	public final void onClick(View v) {
		adapter.activity.payOrder("Alipay", v.getTag().toString());
	}

	public AlipayClickListener(final MainActivity.NowOrderAdapter adapter) {
		this.adapter = adapter;
	}
}
