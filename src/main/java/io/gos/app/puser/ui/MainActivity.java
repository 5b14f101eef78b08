/*
 * Runs the passenger home screen: picking a source and target station, listing hot lines and the
 * user's running orders, and paying an unpaid order by WeChat Pay or Alipay. Station picks return
 * through onActivityResult into setStations, which keeps the pair in sourceStation and
 * targetStation for order creation. Running orders reload through refreshNowOrders, called on
 * create, from a button and on two EventBus events, and fill NowOrderAdapter. Payment goes from
 * payOrder to PayOrderCallback, which launches the chosen wallet and posts a message to
 * MainHandler. MainHandler then calls queryPayStatus, whose PayStatusCallback reports the result;
 * payInProgress, wxPayOk and orderPid carry state along this path.
 */
package io.gos.app.puser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;

import com.jjcx.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.http.model.OrdersChanged;
import app.passenger.client.common.event.OrderRefresh;
import app.http.model.ResultCode;
import app.http.callback.ApiClient;
import app.listener.AlipayClickListener;
import app.passenger.client.common.ui.AlipayRunnable;
import app.listener.BaseActivity;
import app.listener.HotLineClickListener;
import app.listener.HotLineResultCallback;
import app.listener.LoginRedirectListener;
import app.listener.MainCancelPayListener;
import app.listener.MainDialogClickListener;
import app.listener.MainPayOrderSuccessListener;
import app.listener.MainLoginDialogListener;
import app.listener.MainPayFailedRetryListener;
import app.listener.MainPayStatusSuccessListener;
import app.listener.NowOrderCancelConfirmListener;
import app.passenger.client.common.ui.PayFailedCancelListener;
import app.passenger.client.common.ui.PayWaitCancelListener;
import app.listener.WxpayClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    @BindView(R.id.rv_now_orders)
    public RecyclerView rvNowOrders;
    @BindView(R.id.tv_source)
    public TextView tvSource;
    @BindView(R.id.tv_target)
    public TextView tvTarget;
    @BindView(R.id.rv_hot_line)
    public RecyclerView rvHotLine;
    @BindView(R.id.scroll_view)
    public NestedScrollView scrollView;

    /**
     * Created with the activity and holding it only weakly; PayOrderCallback posts to it to start
     * the status query once a wallet has been launched.
     */
    public final MainHandler handler = new MainHandler(this);
    /**
     * Station objects as returned by StationSelectActivity; their city, name and id keys are read
     * here, and both must be set before an order can be created.
     */
    public JSONObject sourceStation;
    public JSONObject targetStation;
    public NowOrderAdapter nowOrderAdapter;
    public HotLineAdapter hotLineAdapter;
    /**
     * Payment id from the last order/pay reply that did not report success; queryPayStatus sends
     * it, and a status reply other than Success or Wait clears it to an empty string.
     */
    public String orderPid;
    public IWXAPI wxApi;
    /**
     * Set by payOrder and cleared only in PayOrderCallback.onComplete, so pay taps while a pay
     * request is pending are ignored.
     */
    public boolean payInProgress = false;
    /**
     * Reset to true before each wallet launch and turned false by a nonzero WeChat result event;
     * queryPayStatus then shows a failure dialog instead of querying the server.
     */
    public boolean wxPayOk = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paired with the unregister in onDestroy; between the two, the subscriber methods below
        // receive events.
        EventBus.getDefault().register(this);
        // Binding needs the content view set just above, since it looks up the annotated views
        // under the decor view.
        ButterKnife.bind(this, getWindow().getDecorView());

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The WeChat API object must exist before any order row binds, because NowOrderAdapter
        // asks it whether WeChat is installed to show or hide the pay button.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        hotLineAdapter = new HotLineAdapter(this);
        // Hot lines are laid out two per row.
        rvHotLine.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
        rvHotLine.setAdapter(hotLineAdapter);
        nowOrderAdapter = new NowOrderAdapter(this);
        rvNowOrders.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvNowOrders.setAdapter(nowOrderAdapter);

        ApiClient client = ApiClient.create("/app/passenger/stations");
        // The underscore parameter carries the current time, so each request differs from the
        // previous one.
        client.params = ApiClient.ParamMap.of("_", System.currentTimeMillis());
        client.get(new HotLineResultCallback(this, this));

        // Runs after the adapters are attached, since its reply writes into nowOrderAdapter.
        refreshNowOrders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the list views may be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderRefresh(OrderRefresh orderRefresh) {
        refreshNowOrders();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayState(ResultCode resultCode) {
        // Only a nonzero code changes state; a zero code leaves wxPayOk as it was, and
        // PayOrderCallback has already reset it to true.
        if (resultCode.code != 0) {
            wxPayOk = false;
        }
    }

    /**
     * Reloads the running orders whenever an OrdersChanged event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrdersChanged(OrdersChanged event) {
        refreshNowOrders();
    }

    public void refreshNowOrders() {
        // The section is hidden before anything else, so a logged-out user, a request that never
        // reaches onSuccess, or an empty list all leave it hidden.
        findViewById(R.id.ll_now_orders).setVisibility(View.GONE);
        if (!isLoggedIn()) return;

        ApiClient client = ApiClient.create("/app/passenger/order/running");
        client.params = ApiClient.ParamMap.of("_", System.currentTimeMillis());
        client.get(new ApiClient.ApiCallback(this) {
            @Override
            public void onSuccess(final ApiClient.ApiResponse response) {
                // Only a zero code with at least one order replaces the list; for an empty list
                // the adapter keeps its previous rows, but the whole section stays hidden.
                if (response.code == 0 && response.list.length() > 0) {
                    JSONArray list = response.list;
                    // Rows are replaced, not appended, so repeated refreshes do not duplicate
                    // orders; notifyDataSetChanged then redraws every row.
                    nowOrderAdapter.orders.clear();
                    for (int index = 0; index < list.length(); index++) {
                        nowOrderAdapter.orders.add(list.optJSONObject(index));
                    }
                    nowOrderAdapter.notifyDataSetChanged();
                    findViewById(R.id.ll_now_orders).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_now_orders).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Takes the clicked View but ignores it and just reloads the running orders.
     */
    public void doRefreshOrder(View v) {
        refreshNowOrders();
    }

    public void doSelectSource(View v) {
        // Request code 9001 routes the picked station to the source slot in onActivityResult; the
        // ssid extra is left empty for this pick.
        Intent intent = new Intent(this, StationSelectActivity.class);
        intent.putExtra("source", true);
        intent.putExtra("ssid", "");
        startActivityForResult(intent, 9001);
    }

    public void doSelectTarget(View v) {
        // Does nothing until a source is chosen, because the target picker is sent the source's id
        // as ssid.
        if (sourceStation == null) return;
        Intent intent = new Intent(this, StationSelectActivity.class);
        intent.putExtra("source", false);
        intent.putExtra("ssid", sourceStation.optString("id"));
        startActivityForResult(intent, 9002);
    }

    public void doSwitch(View v) {
        // Swaps only when both ends are set; e.g. source A with target B becomes source B with
        // target A through setStations.
        if (sourceStation != null && targetStation != null) {
            setStations(targetStation, sourceStation);
        }
    }

    /**
     * A null argument clears that end and its label; a non-null one is stored and shown as city
     * and name joined by a middle dot, e.g. city X and name Y give "X · Y".
     */
    public void setStations(JSONObject source, JSONObject target) {
        if (source != null) {
            sourceStation = source;
            tvSource.setText(String.format("%s · %s", source.optString("city"), source.optString("name")));
        } else {
            sourceStation = null;
            tvSource.setText("");
        }
        if (target != null) {
            targetStation = target;
            tvTarget.setText(String.format("%s · %s", target.optString("city"), target.optString("name")));
        } else {
            targetStation = null;
            tvTarget.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns early and leaves both stations unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 9001) {
            // If the returned json extra does not parse, the exception is swallowed and the
            // stations stay as they were.
            try {
                JSONObject json = new JSONObject(data.getStringExtra("json"));
                // A new source clears the target, since the target picker was given the previous
                // source's id.
                setStations(json, null);
            } catch (JSONException ignore) {
            }
        }
        if (requestCode == 9002) {
            try {
                JSONObject json = new JSONObject(data.getStringExtra("json"));
                setStations(sourceStation, json);
            } catch (JSONException ignore) {
            }
        }
    }

    public void toCreateOrder(View v) {
        // Login is checked before the stations, so a logged-out user sees the login dialog even
        // when no stations are chosen.
        if (!isLoggedIn()) {
            AppUtils.showConfirmDialog(this, true, "请先登录", "您尚未登录，请登录后下单", new MainLoginDialogListener(this));
            return;
        }

        if (sourceStation == null || targetStation == null) {
            AppUtils.showToast(this, "请先选择上下车地点");
            return;
        }
        Intent intent = new Intent(this, RouteActivity.class);
        // Both stations go to RouteActivity as JSON text extras.
        intent.putExtra("source", sourceStation.toString());
        intent.putExtra("target", targetStation.toString());
        startActivity(intent);
    }

    public void toUcenter(View v) {
        // MeActivity opens only for a logged-in user; otherwise the dialog and its listener take
        // over.
        if (!isLoggedIn()) {
            AppUtils.showConfirmDialog(this, true, "请先登录", "您尚未登录，请先登录", new LoginRedirectListener(this));
            return;
        }
        startActivity(new Intent(this, MeActivity.class));
    }

    /**
     * cnl is sent unchanged as the cnl parameter beside the order id; a second call while a
     * request is pending returns at once without sending anything.
     */
    public void payOrder(String cnl, String id) {
        if (payInProgress) return;
        payInProgress = true;

        ApiClient.ParamMap params = ApiClient.ParamMap.of("id", id);
        params.add("cnl", cnl);
        params.add("appid", "YOUR_WECHAT_APP_ID");

        // This loading dialog is hidden in PayOrderCallback's onSuccess and onResult.
        AppUtils.showLoading(this, "正在下单...");

        ApiClient client = ApiClient.create("/app/passenger/order/pay");
        client.params = params;
        client.post(new PayOrderCallback(this));
    }

        /**
         * The order/pay reply. Its dialogs and the Alipay task reach the activity through it.
         */
        public class PayOrderCallback extends ApiClient.ApiCallback {
            public final MainActivity activity;

            public PayOrderCallback(MainActivity activity) {
                super(activity);
                this.activity = activity;
            }

            @Override
            public void onSuccess(final ApiClient.ApiResponse response) {
                AppUtils.hideLoading();

                // A Success stat ends the flow with a confirmation dialog and no wallet launch,
                // and orderPid is left unchanged.
                if (response.data.optString("stat").equalsIgnoreCase("Success")) {
                    AppUtils.showConfirmDialog(MainActivity.this, false, "支付成功", "您已成功支付，请保持手机畅通", new MainPayOrderSuccessListener(this));
                } else {
                    // wxPayOk is reset here so a failure event from an earlier WeChat attempt
                    // cannot block the status query for this one.
                    wxPayOk = true;
                    // The pid kept here is what queryPayStatus later sends to paybill/info.
                    orderPid = response.data.optString("pid");
                    if (response.data.has("wxpay")) {
                        // The message is queued before the wallet request, and MainHandler turns
                        // it into a queryPayStatus call. A reply with neither wxpay nor alipay
                        // stores the pid but launches nothing.
                        handler.sendEmptyMessage(4000);
                        JSONObject wxpay = response.data.optJSONObject("wxpay");
                        // Each PayReq field is copied from the matching lowercase server key, with
                        // package going into packageValue.
                        PayReq req = new PayReq();
                        req.appId = wxpay.optString("appid");
                        req.partnerId = wxpay.optString("partnerid");
                        req.prepayId = wxpay.optString("prepayid");
                        req.packageValue = wxpay.optString("package");
                        req.nonceStr = wxpay.optString("noncestr");
                        req.timeStamp = wxpay.optString("timestamp");
                        req.sign = wxpay.optString("sign");
                        wxApi.sendReq(req);
                    } else if (response.data.has("alipay")) {
                        handler.sendEmptyMessage(3000);
                        String info = response.data.optJSONObject("alipay").optString("info");
                        // The Alipay task runs on a fresh thread rather than on the thread
                        // delivering this reply.
                        Runnable payRunnable = new AlipayRunnable(this, info);
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }
            }

            @Override
            public void onResult(final ApiClient.ApiResponse response, RuntimeException re) {
                // The loading dialog is hidden on this path as well, so it is not left on screen.
                AppUtils.hideLoading();
            }

            @Override
            public void onComplete() {
                // Clearing the flag here reopens payOrder; while it stays set, every pay tap is
                // ignored.
                payInProgress = false;
            }
        }

    public void queryPayStatus() {
        // A WeChat failure reported through onWxPayState skips the server query and shows a
        // failure dialog instead.
        if (!wxPayOk) {
            AppUtils.showConfirmDialog(this, false, "支付失败", "微信支付失败，请尝试其他支付方式", new MainCancelPayListener(this));
            return;
        }

        AppUtils.showLoading(this, "正在获取支付状态...");

        ApiClient client = ApiClient.create("/app/passenger/paybill/info");
        // Sends the pid stored by the last order/pay reply; after a status reply other than
        // Success or Wait it is an empty string.
        client.params = ApiClient.ParamMap.of("pid", orderPid);
        client.get(new PayStatusCallback(this));
    }

        /**
         * The paybill/info reply; the dialogs it opens reach the activity through it.
         */
        public class PayStatusCallback extends ApiClient.ApiCallback {
            public final MainActivity activity;

            public PayStatusCallback(MainActivity activity) {
                super(activity);
                this.activity = activity;
            }

            @Override
            public void onSuccess(final ApiClient.ApiResponse response) {
                AppUtils.hideLoading();
                // Three outcomes: Success shows a confirmation, Wait offers a choice between
                // confirming payment and cancelling, and any other stat clears orderPid without a
                // dialog.
                if (response.data.optString("stat").equalsIgnoreCase("Success")) {
                    AppUtils.showConfirmDialog(MainActivity.this, false, "支付成功", "您已成功支付，请保持手机畅通", new MainPayStatusSuccessListener(this));
                } else if (response.data.optString("stat").equalsIgnoreCase("Wait")) {
                    AppUtils.showTwoButtonDialog(MainActivity.this, "提示", "因使用第三方支付，支付结果更新有可能不及时。", "我已支付", "取消支付", new MainDialogClickListener(this), new PayWaitCancelListener(this));
                } else {
                    orderPid = "";
                }
            }

            @Override
            public void onResult(final ApiClient.ApiResponse response, RuntimeException re) {
                AppUtils.hideLoading();
                // Unlike onSuccess, this path always opens a dialog, with a retry listener on the
                // paid button and a cancel listener on the other.
                AppUtils.showTwoButtonDialog(MainActivity.this, "获取支付结果失败", "因使用第三方支付，支付结果更新有可能不及时。", "我已支付", "取消支付", new MainPayFailedRetryListener(this), new PayFailedCancelListener(this));
            }
        }

    /**
     * Hot lines in a grid. With no data it shows one empty-hint row.
     */
    public static class HotLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final MainActivity activity;
        public final List<JSONObject> hotLines;

        public HotLineAdapter(MainActivity activity) {
            this.activity = activity;
            this.hotLines = new ArrayList<>();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the empty-hint row and 1 a hot line; the type depends only on whether the
            // list is empty, not on the position.
            return hotLines.isEmpty() ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // At least one row is reported so the hint can show: an empty list gives 1 row of type
            // 0, and three hot lines give 3 rows of type 1.
            return Math.max(hotLines.size(), 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_empty, parent, false);
                ((TextView) view.findViewById(R.id.tv_hint)).setText("暂无热门线路");

                // The hint row needs no fields, so an anonymous holder wraps the inflated view.
                return new RecyclerView.ViewHolder(view) {
                };
            } else {
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_hot_line, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The hint holder has nothing to bind, and skipping it also avoids reading index 0 of
            // an empty list.
            if (!(holder instanceof ItemViewHolder)) return;

            JSONObject hotline = hotLines.get(position);
            JSONObject source = hotline.optJSONObject("source");
            JSONObject target = hotline.optJSONObject("target");
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // The row's position is stored as the item view's tag; the click listener is built
            // from the adapter alone.
            viewHolder.itemView.setTag(position);

            // Each hot line is read as carrying source and target objects, whose name values fill
            // the two labels.
            viewHolder.tvSource.setText(source.optString("name"));
            viewHolder.tvTarget.setText(target.optString("name"));
            viewHolder.itemView.setOnClickListener(new HotLineClickListener(this));
        }

        /**
         * ButterKnife.bind fills the two annotated labels from the row view when the holder is
         * built.
         */
        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_source)
            public TextView tvSource;
            @BindView(R.id.tv_target)
            public TextView tvTarget;

            public ItemViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Lists running orders, one row per JSON order with plan and route objects, plus cancel and
     * pay buttons for unpaid ones.
     */
    public static class NowOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final MainActivity activity;
        public final List<JSONObject> orders;

        public NowOrderAdapter(MainActivity activity) {
            this.activity = activity;
            this.orders = new ArrayList<>();
        }

        @Override
        public int getItemViewType(int position) {
            // Same scheme as HotLineAdapter: an empty order list yields a single type-0 hint row,
            // otherwise there is one type-1 row per order.
            return orders.isEmpty() ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return Math.max(orders.size(), 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_empty, parent, false);
                ((TextView) view.findViewById(R.id.tv_hint)).setText("暂无进行中订单");

                return new RecyclerView.ViewHolder(view) {
                };
            } else {
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_now_order, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof ItemViewHolder)) return;

            JSONObject order = orders.get(position);
            JSONObject plan = order.optJSONObject("plan");
            JSONObject route = order.optJSONObject("route");
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.itemView.setTag(position);

            // A route with dmob counts as dispatched and its times are shown; otherwise the plan's
            // times are used if the plan has an id. Each time line reads dtime to ptime through
            // the activity's formatters.
            if (route.has("dmob")) {
                viewHolder.tvDate.setText(activity.formatRelativeDate(route.optLong("dtime")));
                viewHolder.tvTime.setText(String.format("%s - %s", activity.formatTime(route.optLong("dtime")), activity.formatTime(route.optLong("ptime"))));
            } else if (plan.has("id")) {
                viewHolder.tvDate.setText(activity.formatRelativeDate(plan.optLong("dtime")));
                viewHolder.tvTime.setText(String.format("%s - %s", activity.formatTime(plan.optLong("dtime")), activity.formatTime(plan.optLong("ptime"))));
            }

            // Without dmob the row shows the grey not-dispatched state and hides the route
            // details; with it, the route state picks the label and color.
            if (!route.has("dmob")) {
                viewHolder.tvState.setText("未派车");
                viewHolder.tvState.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
                viewHolder.llRinfo.setVisibility(View.GONE);
                viewHolder.spvRoute.setVisibility(View.GONE);
            } else {
                // State is matched case-insensitively against Wait, Start, Finish and Cancel, each
                // with its own label and color.
                if (route.optString("state").equalsIgnoreCase("Wait")) {
                    viewHolder.tvState.setText("待出发");
                    viewHolder.tvState.setTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                } else if (route.optString("state").equalsIgnoreCase("Start")) {
                    viewHolder.tvState.setText("进行中");
                    viewHolder.tvState.setTextColor(activity.getResources().getColor(android.R.color.holo_green_light));
                } else if (route.optString("state").equalsIgnoreCase("Finish")) {
                    viewHolder.tvState.setText("已完成");
                    viewHolder.tvState.setTextColor(activity.getResources().getColor(android.R.color.holo_blue_light));
                } else if (route.optString("state").equalsIgnoreCase("Cancel")) {
                    viewHolder.tvState.setText("已取消");
                    viewHolder.tvState.setTextColor(activity.getResources().getColor(android.R.color.holo_orange_light));
                }

                viewHolder.llRinfo.setVisibility(View.VISIBLE);
                viewHolder.spvRoute.setVisibility(View.VISIBLE);

                viewHolder.tvCno.setText(route.optString("cno"));
                viewHolder.tvCinfo.setText(route.optString("cinfo"));
                viewHolder.tvDmob.setText(route.optString("dmob"));
            }

            viewHolder.tvSname.setText(order.optString("sname"));
            viewHolder.tvSaddr.setText(order.optString("saddr"));
            viewHolder.tvTname.setText(order.optString("tname"));
            viewHolder.tvTaddr.setText(order.optString("taddr"));

            String payInfo = "";

            // Amounts are rounded half-up to two places only for the zero test; the text shows the
            // raw string. E.g. "12.5" becomes 12.50, which is above zero, so "12.5 元" is shown;
            // "0.004" rounds to 0.00 and is left out.
            BigDecimal pamt = BigDecimal.valueOf(Double.parseDouble(order.optString("pamt")));
            pamt = pamt.setScale(2, BigDecimal.ROUND_HALF_UP);
            if (pamt.compareTo(BigDecimal.ZERO) > 0) {
                payInfo = new StringBuilder(payInfo).append(order.optString("pamt")).append(" 元").toString();
            }

            // Parts are joined with a full-width comma only when text already precedes them; e.g.
            // pamt 30, tcount 2 and camt 5 give "30 元，2 团票，已优惠：5 元".
            if (order.optInt("tcount") > 0) {
                payInfo = new StringBuilder(payInfo).append(AppUtils.isNotEmpty(payInfo) ? "，" : "").append(order.optInt("tcount")).append(" 团票").toString();
            }

            BigDecimal camt = BigDecimal.valueOf(Double.parseDouble(order.optString("camt")));
            camt = camt.setScale(2, BigDecimal.ROUND_HALF_UP);
            if (camt.compareTo(BigDecimal.ZERO) > 0) {
                payInfo = new StringBuilder().append(payInfo).append(AppUtils.isNotEmpty(payInfo) ? "，" : "").append("已优惠：").append(order.optString("camt")).append(" 元").toString();
            }

            viewHolder.tvPinfo.setText(payInfo);

            // A positive thing value switches the row from the seat line to the rmob line.
            if (order.optInt("thing") > 0) {
                viewHolder.tvSeats.setVisibility(View.GONE);
                viewHolder.tvRmob.setVisibility(View.VISIBLE);
                viewHolder.tvRmob.setText(String.format("收货人：%s", order.optString("rmob")));
            } else {
                viewHolder.tvSeats.setVisibility(View.VISIBLE);
                viewHolder.tvRmob.setVisibility(View.GONE);

                // The child count appears only when positive, e.g. adult 2 and child 1 give "2 成人
                // 1 儿童", while adult 2 alone gives "2 人".
                if (order.optInt("child") > 0) {
                    viewHolder.tvSeats.setText(String.format(Locale.CHINA, "%d 成人 %d 儿童", order.optInt("adult"), order.optInt("child")));
                } else {
                    viewHolder.tvSeats.setText(String.format(Locale.CHINA, "%d 人", order.optInt("adult")));
                }
            }

            // The paid flag toggles the paid and unpaid markers and hides the action bar for paid
            // orders, so only unpaid ones offer cancel and pay.
            viewHolder.tvPaid.setVisibility(order.optBoolean("paid") ? View.VISIBLE : View.GONE);
            viewHolder.tvNopay.setVisibility(order.optBoolean("paid") ? View.GONE : View.VISIBLE);

            viewHolder.llActions.setVisibility(order.optBoolean("paid") ? View.GONE : View.VISIBLE);
            viewHolder.spvActions.setVisibility(order.optBoolean("paid") ? View.GONE : View.VISIBLE);

            // Each button carries the order id as its tag; the listeners are given only the
            // adapter.
            viewHolder.btnCancel.setTag(order.optString("id"));
            viewHolder.btnCancel.setOnClickListener(new NowOrderCancelConfirmListener(this));

            // The WeChat pay button is shown only when the WeChat app is installed.
            if (activity.wxApi.isWXAppInstalled()) {
                viewHolder.btnWxpay.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btnWxpay.setVisibility(View.GONE);
            }
            viewHolder.btnWxpay.setTag(order.optString("id"));
            viewHolder.btnWxpay.setOnClickListener(new WxpayClickListener(this));

            viewHolder.btnAlipay.setTag(order.optString("id"));
            viewHolder.btnAlipay.setOnClickListener(new AlipayClickListener(this));
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_date)
            public TextView tvDate;
            @BindView(R.id.tv_time)
            public TextView tvTime;
            @BindView(R.id.tv_state)
            public TextView tvState;
            @BindView(R.id.tv_sname)
            public TextView tvSname;
            @BindView(R.id.tv_saddr)
            public TextView tvSaddr;
            @BindView(R.id.tv_tname)
            public TextView tvTname;
            @BindView(R.id.tv_taddr)
            public TextView tvTaddr;
            @BindView(R.id.tv_pinfo)
            public TextView tvPinfo;
            @BindView(R.id.tv_rmob)
            public TextView tvRmob;
            @BindView(R.id.tv_seats)
            public TextView tvSeats;
            @BindView(R.id.tv_paid)
            public TextView tvPaid;
            @BindView(R.id.tv_nopay)
            public TextView tvNopay;
            @BindView(R.id.spv_route)
            public View spvRoute;
            @BindView(R.id.ll_rinfo)
            public LinearLayout llRinfo;
            @BindView(R.id.tv_cno)
            public TextView tvCno;
            @BindView(R.id.tv_cinfo)
            public TextView tvCinfo;
            @BindView(R.id.tv_dmob)
            public TextView tvDmob;
            @BindView(R.id.spv_actions)
            public View spvActions;
            @BindView(R.id.ll_actions)
            public LinearLayout llActions;
            @BindView(R.id.btn_cancel)
            public TextView btnCancel;
            @BindView(R.id.btn_wxpay)
            public TextView btnWxpay;
            @BindView(R.id.btn_alipay)
            public TextView btnAlipay;

            public ItemViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive; if it is gone, the
     * message is dropped.
     */
    public static class MainHandler extends Handler {
        public final WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                // 3000: Alipay payment started, 4000: WeChat Pay payment started
                switch (msg.what) {
                    case 3000:
                    case 4000:
                        // Both payment-start codes lead to the same status query; other codes are
                        // ignored.
                        activity.queryPayStatus();
                        break;
                }
            }
        }
    }
}
