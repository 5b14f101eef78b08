/*
 * Shows a group ticket offer passed in as JSON, keeps the total in step with the ticket count, and
 * pays for the order. placeOrder posts the order to group/buy. BuyCallback then either reports a
 * finished order or starts a WeChat or Alipay payment and queues a handler message; that message
 * makes checkPayResult query paybill/info with the returned payment ID. PayStatusCallback turns
 * the reported status into the closing dialog. These steps share the submitting flag, the pay
 * buttons' clickability, and wxPaySucceeded, which EventBus results can clear.
 */
package io.gos.app.puser.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.http.model.ResultCode;
import app.http.callback.ApiClient;
import app.listener.BaseActivity;
import app.base.core.common.ui.TicketBuyAlipayTask;
import app.listener.TicketBuyCancelListener;
import app.listener.TicketBuyCancelOrderListener;
import app.base.core.common.ui.TicketBuyCancelPayListener;
import app.listener.TicketBuyCloseClickListener;
import app.base.core.common.ui.TicketBuyCountWatcher;
import app.listener.TicketBuyExitDialogListener;
import app.listener.TicketBuyFinishClickListener;
import app.listener.TicketBuyReloadDialogListener;
import app.listener.TicketBuyRetryDialogListener;
import app.base.core.common.ui.TicketBuyWaitCancelPayListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;
import app.common.InflateUtils;

import com.jjcx.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketBuyActivity extends BaseActivity {

    @BindView(R.id.tv_line)
    public TextView tvLine;
    @BindView(R.id.tv_scope)
    public TextView tvScope;
    @BindView(R.id.tv_price)
    public TextView tvPrice;
    @BindView(R.id.tv_min)
    public TextView tvMin;
    @BindView(R.id.et_count)
    public EditText etCount;
    @BindView(R.id.tv_total)
    public TextView tvTotal;
    @BindView(R.id.btn_wxpay_pay)
    public Button btnWxpay;
    @BindView(R.id.btn_alipay_pay)
    public Button btnAlipay;

    /**
     * Order data parsed from the "data" extra; if parsing fails, the screen closes before any
     * field is read.
     */
    public JSONObject orderInfo;

    /**
     * The smallest count the offer allows, taken from its "min" field; zero means the only limit
     * is at least one ticket.
     */
    public int minCount = 0;
    public int count = 0;
    public BigDecimal unitPrice = BigDecimal.ZERO;

    public IWXAPI wxApi;
    public final PayHandler payHandler = new PayHandler(this);
    /**
     * Starts true and is reset to true before each payment; only a non-zero ResultCode event sets
     * it to false.
     */
    public boolean wxPaySucceeded = true;
    /**
     * Payment ID from the order reply, sent as "pid" when the payment status is requested.
     */
    public String paymentId;

    /**
     * Holds the activity weakly, so a message still queued after the activity is gone is dropped
     * instead of reaching a destroyed screen.
     */
    public static class PayHandler extends Handler {
        public final WeakReference<TicketBuyActivity> activityRef;

        public PayHandler(TicketBuyActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TicketBuyActivity activity = activityRef.get();
            if (activity == null) return;
            switch (msg.what) {
                // 3000：支付宝支付，4000：微信支付
                case 3000:
                // Both payment kinds lead to the same status check; other message codes are
                // ignored.
                case 4000:
                    activity.checkPayResult();
                    break;
            }
        }
    }

    public void checkPayResult() {
        // Re-enables the buttons first, so the user can retry however the check ends.
        btnAlipay.setClickable(true);
        btnWxpay.setClickable(true);

        // A failed WeChat result skips the server query and offers to cancel the order instead.
        if (!wxPaySucceeded) {
            AppUtils.dismissProgress();
            AppUtils.showDialog(this, false, "支付失败", "微信支付失败，请尝试其他支付方式", new TicketBuyCancelOrderListener(this));
            return;
        }
        AppUtils.showProgress(this, "正在获取支付状态...");
        ApiClient apiClient = ApiClient.create("/app/passenger/paybill/info");
        apiClient.params = ApiClient.ParamMap.of("pid", paymentId);
        apiClient.get(new PayStatusCallback(this));
    }

    /**
     * The paybill/info reply. Its dialogs reach the activity through it.
     */
    public class PayStatusCallback extends ApiClient.ApiCallback {
        public final TicketBuyActivity activity;

        public PayStatusCallback(TicketBuyActivity activity) {
            super(activity);
            this.activity = activity;
        }

            /**
             * A failed status request still lets the user choose between having paid and
             * cancelling, because third-party results can arrive late.
             */
            @Override
            public void onResult(ApiClient.ApiResponse response, RuntimeException e) {
                AppUtils.dismissProgress();
                AppUtils.showConfirmDialog(TicketBuyActivity.this, "获取支付结果失败", "因使用第三方支付，支付结果更新有可能不及时。", "我已支付", "取消支付", new TicketBuyReloadDialogListener(this), new TicketBuyCancelPayListener(this));
            }

            @Override
            public void onSuccess(ApiClient.ApiResponse response) {
                AppUtils.dismissProgress();

                // Matches "stat" case-insensitively; any value other than Success, Wait, Error or
                // Cancel only dismisses the progress and shows nothing.
                if (response.data.optString("stat").equalsIgnoreCase("Success")) {
                    AppUtils.showDialog(TicketBuyActivity.this, false, "支付成功", "您已成功购买团票，请在个人中心查看", new TicketBuyFinishClickListener(this));
                } else if (response.data.optString("stat").equalsIgnoreCase("Wait")) {
                    AppUtils.showConfirmDialog(TicketBuyActivity.this, "提示", "因使用第三方支付，支付结果更新有可能不及时。", "我已支付", "取消支付", new TicketBuyRetryDialogListener(this), new TicketBuyWaitCancelPayListener(this));
                } else if (response.data.optString("stat").equalsIgnoreCase("Error")) {
                    AppUtils.showDialog(TicketBuyActivity.this, false, "支付失败", "支付订单金额失败，请重新下单", new TicketBuyExitDialogListener(this));
                } else if (response.data.optString("stat").equalsIgnoreCase("Cancel")) {
                    AppUtils.showDialog(TicketBuyActivity.this, false, "支付取消", "支付已取消，请重新下单", new TicketBuyCloseClickListener(this));
                }
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_buy);
        // Registers before the JSON is parsed, so the early finish below still pairs with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, getWindow().getDecorView());
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        try {
            orderInfo = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            AppUtils.showAlert(this, "提示", "数据解析失败");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Without the WeChat app installed, its pay button is hidden and only Alipay remains.
        if (!wxApi.isWXAppInstalled()) {
            btnWxpay.setVisibility(View.GONE);
        }
        String lineName = "未配置";
        if (orderInfo.has("line") && !orderInfo.isNull("line")) {
            lineName = orderInfo.optJSONObject("line").optString("name", "未配置");
        }
        StringBuilder scope = new StringBuilder();
        if (orderInfo.has("sts") && !orderInfo.isNull("sts")) {
            // Each stop pair adds "sname → tname," and the last comma is removed below; pairs A-B
            // and C-D give "A → B,C → D".
            for (int i = 0; i < orderInfo.optJSONArray("sts").length(); ++i) {
                JSONObject item = orderInfo.optJSONArray("sts").optJSONObject(i);
                scope.append(item.optString("sname")).append(" → ").append(item.optString("tname")).append(",");
            }
        }
        if (AppUtils.isNotEmpty(scope.toString())) {
            scope.deleteCharAt(scope.length() - 1);
        }
        tvLine.setText(lineName);
        tvScope.setText(scope);
        tvPrice.setText(orderInfo.optString("price"));
        tvMin.setText(String.format(Locale.CHINA, "%d", orderInfo.optInt("min")));
        // Rounds the price half-up to cents: "12.345" becomes 12.35 and "9.5" becomes 9.50.
        unitPrice = BigDecimal.valueOf(Double.parseDouble(orderInfo.optString("price"))).setScale(2, BigDecimal.ROUND_HALF_UP);
        // The count starts at the minimum but never below one: min 0 gives count 1 with minCount
        // 0, and min 5 gives 5 for both.
        count = minCount = orderInfo.optInt("min", 0);
        count = Math.max(count, 1);
        etCount.setText(String.format(Locale.CHINA, "%d", count));
        // The watcher is added after the first setText, so that initial text does not pass through
        // it; refreshTotal is then called directly.
        etCount.addTextChangedListener(new TicketBuyCountWatcher(this));
        refreshTotal();
    }

    public void refreshTotal() {
        // Text that is not all digits, such as "-" or "3a", leaves count and the shown total
        // unchanged.
        if (!NumberUtils.isDigits(AppUtils.orDefault(etCount.getEditableText().toString(), "0"))) {
            return;
        }
        // Empty input, or a count too large for an int, counts as 0, giving a total of 0.00.
        count = NumberUtils.toInt(AppUtils.orDefault(etCount.getEditableText().toString(), "0"), 0);
        // The total is price times count at two decimal places, for example 12.35 × 3 = 37.05.
        BigDecimal total = unitPrice.multiply(BigDecimal.valueOf(count)).setScale(2, BigDecimal.ROUND_HALF_UP);
        tvTotal.setText(total.toPlainString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayState(final ResultCode code) {
        if (code.code != 0) {
            // Only failures are recorded; a zero code leaves the flag as it was.
            wxPaySucceeded = false;
        }
    }

    /**
     * True from order submission until BuyCallback completes, which blocks a second order in
     * between.
     */
    public boolean submitting = false;
    /**
     * channel is sent as "cnl": "Alipay" or "Wxpay".
     */
    public void placeOrder(String channel) {
        count = NumberUtils.toInt(AppUtils.orDefault(etCount.getEditableText().toString(), "0"), 0);
        // At least max(1, minCount) tickets are required; with minCount 5, a count of 3 shows the
        // alert naming 5 and sends nothing.
        if ((count < minCount) || (count < 1)) {
            AppUtils.showAlert(this, "提示", InflateUtils.newBuilder("最少购买").append(Math.max(1, minCount)).append("张团票").toString());
            return;
        }
        // Checked after validation, so a rejected count never sets the flag.
        if (submitting) return;
        submitting = true;
        // The buttons stay disabled until the order reply's onResult runs or the payment check
        // begins.
        btnAlipay.setClickable(false);
        btnWxpay.setClickable(false);
        ApiClient.ParamMap params = ApiClient.ParamMap.of("id", orderInfo.optString("id"));
        params.put("cnl", channel);
        params.put("appid", "YOUR_WECHAT_APP_ID");
        params.put("count", count);
        AppUtils.showProgress(this, "正在下单...");
        ApiClient apiClient = ApiClient.create("/app/passenger/group/buy");
        apiClient.params = params;
        apiClient.post(new BuyCallback(this));
    }

    /**
     * The group/buy reply. Its dialog and the Alipay task reach the activity through it.
     */
    public class BuyCallback extends ApiClient.ApiCallback {
        public final TicketBuyActivity activity;

        public BuyCallback(TicketBuyActivity activity) {
            super(activity);
            this.activity = activity;
        }

            @Override
            public void onComplete() {
                // Clears the guard so another order can be placed.
                submitting = false;
            }

            @Override
            public void onResult(ApiClient.ApiResponse response, RuntimeException e) {
                // Restores the pay buttons that placeOrder disabled.
                AppUtils.dismissProgress();
                btnAlipay.setClickable(true);
                btnWxpay.setClickable(true);
            }

            @Override
            public void onSuccess(ApiClient.ApiResponse response) {
                AppUtils.dismissProgress();
                // A Success stat ends here with the completion dialog; any other stat goes on to
                // payment.
                if (response.data.optString("stat").equalsIgnoreCase("Success")) {
                    AppUtils.showDialog(TicketBuyActivity.this, false, "下单成功", "您已成功购买团票，请在个人中心查看", new TicketBuyCancelListener(this));
                } else {
                    // Reset before paying, so a failure left over from an earlier attempt does not
                    // skip the status check.
                    wxPaySucceeded = true;
                    paymentId = response.data.optString("pid");
                    if (response.data.has("wxpay")) {
                        // WeChat is checked before Alipay. The status message is queued on the
                        // handler before the pay request is sent and runs from the queue, not
                        // inline.
                        payHandler.sendEmptyMessage(4000);
                        JSONObject dataSet = response.data.optJSONObject("wxpay");
                        PayReq req = new PayReq();
                        // The PayReq fields are copied one to one from the reply's "wxpay" object.
                        req.appId = dataSet.optString("appid");
                        req.partnerId = dataSet.optString("partnerid");
                        req.prepayId = dataSet.optString("prepayid");
                        req.packageValue = dataSet.optString("package");
                        req.nonceStr = dataSet.optString("noncestr");
                        req.timeStamp = dataSet.optString("timestamp");
                        req.sign = dataSet.optString("sign");
                        wxApi.sendReq(req);
                    } else if (response.data.has("alipay")) {
                        payHandler.sendEmptyMessage(3000);
                        String payInfo = response.data.optJSONObject("alipay").optString("info");
                        // The Alipay task runs on its own thread, not the caller's.
                        new Thread(new TicketBuyAlipayTask(this, payInfo)).start();
                    }
                }
            }
    }

    public void toBack(View view) {
        // Closes without setting a result.
        finish();
    }

    public void doAlipay(View view) {
        // Each pay button passes the channel name that is sent as "cnl".
        placeOrder("Alipay");
    }

    public void doWxpay(View view) {
        placeOrder("Wxpay");
    }

}
