/*
 * API callback for a group ticket lookup. A non-empty list is stored as groupTickets and the pay
 * button reads "group ticket payment"; otherwise the button reads "no group tickets".
 */
package app.listener;

import android.content.Context;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.OrderBookActivity;

public class OrderBookTicketCallback extends ApiClient.ApiCallback {
    public final OrderBookActivity activity;

    public OrderBookTicketCallback(OrderBookActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiClient.ApiResponse rsp) {
        if (rsp.list.length() > 0) {
            this.activity.groupTickets = rsp.list;
            this.activity.btnTkpay.setText("团票付款");
            return;
        }
        this.activity.btnTkpay.setText("无团票");
    }

    @Override
    public void onResult(ApiClient.ApiResponse rsp, RuntimeException e) {
        this.activity.btnTkpay.setText("无团票");
    }

    @Override
    public void onComplete() {
        this.activity.requestPrice();
    }
}
