/*
 * First step of cancelling a current order: it shows a confirm dialog warning that many
 * cancellations restrict ordering. Its "取消订单" button goes on to NowOrderCancelListener, which is
 * given the tapped view holding the order tag.
 */
package app.listener;

import android.view.View;

import app.util.AppUtils;

import io.gos.app.puser.ui.MainActivity;

public final class NowOrderCancelConfirmListener implements View.OnClickListener {
	public final MainActivity.NowOrderAdapter adapter;

	@Override
	public final void onClick(View v) {
		AppUtils.showConfirm(adapter.activity, "提示",
				"取消次数过多会限制下单，确定取消吗？",
				"取消订单", "不取消了", new NowOrderCancelListener(adapter, v), DialogCancelListener.INSTANCE);
	}

	public NowOrderCancelConfirmListener(final MainActivity.NowOrderAdapter adapter) {
		this.adapter = adapter;
	}
}
