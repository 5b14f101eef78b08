/*
 * Runs the booking screen for a chosen trip. It reads the source, target and trip JSON from the
 * launching intent, requests usable coupons and group tickets, lets the user pick pickup and
 * drop-off points, and prices the order. Location picks and ticket changes call requestPrice,
 * which takes prices from a cache, the server or the trip info and passes them to updatePrice.
 * updatePrice refreshes the total and the payment buttons. submitOrder posts the order;
 * BookCallback starts a WeChat or Alipay payment and queues a handler message that leads to
 * queryPayStatus. A WeChat result arriving over EventBus can clear wxPaySuccess, which
 * queryPayStatus checks before it asks the server for the bill's state.
 */
package io.gos.app.puser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;

import com.jjcx.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.http.callback.ApiClient;
import app.http.callback.PhoneValidator;
import app.listener.OrderBookPayWaitRetryListener;
import app.listener.OrderBookExitClickListener;
import app.listener.PayQuitListener;
import app.listener.OrderBookPayRetryListener;
import app.listener.OrderBookPayConfirmListener;
import app.listener.OrderBookCouponListCallback;
import app.listener.OrderBookDismissDialogListener;
import app.listener.OrderBookTicketCallback;
import app.listener.PayWaitCancelListener;
import app.listener.OrderBookCouponCancelListener;
import app.listener.OrderBookPassengerCountListener;
import app.listener.OrderBookCouponSelectListener;
import app.listener.OrderBookTypeCheckListener;
import app.listener.OrderBookResetClickListener;
import app.listener.OrderBookChildCountListener;
import app.listener.OrderBookCancelListener;
import app.listener.OrderCancelPayListener;
import app.listener.BaseActivity;
import app.listener.OrderBookConfirmListener;
import app.listener.AlipayTask;
import app.http.model.ResultCode;

import app.common.InflateUtils;

import org.apache.commons.lang3.time.DateFormatUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("")
public class OrderBookActivity extends BaseActivity {

    @BindView(R.id.tv_sname)
    public TextView tvSname;
    @BindView(R.id.tv_saddr)
    public TextView tvSaddr;
    @BindView(R.id.tv_tname)
    public TextView tvTname;
    @BindView(R.id.tv_taddr)
    public TextView tvTaddr;
    @BindView(R.id.tv_mob)
    public TextView tvMob;
    @BindView(R.id.tv_amt)
    public TextView tvAmt;
    @BindView(R.id.tv_coupon)
    public TextView tvCoupon;
    @BindView(R.id.tv_times)
    public TextView tvTimes;
    @BindView(R.id.tv_abort)
    public TextView tvAbort;
    @BindView(R.id.btn_no_pay)
    public Button btnNopay;
    @BindView(R.id.btn_wxpay_pay)
    public Button btnWxpay;
    @BindView(R.id.btn_alipay_pay)
    public Button btnAlipay;
    @BindView(R.id.btn_ticket_pay)
    public Button btnTkpay;
    @BindView(R.id.rg_type)
    public RadioGroup rgType;
    @BindView(R.id.rg_adult)
    public RadioGroup rgAdult;
    @BindView(R.id.rg_child)
    public RadioGroup rgChild;
    @BindView(R.id.et_memo)
    public EditText etMemo;
    @BindView(R.id.et_rmob)
    public EditText etRmob;
    @BindView(R.id.ll_type_puser)
    public LinearLayout llTypePuser;
    @BindView(R.id.ll_type_thing)
    public LinearLayout llTypeThing;
    @BindView(R.id.ll_child)
    public LinearLayout llChild;

    /**
     * Parsed from the intent's source, target and info extras in onCreate; requestPrice,
     * submitOrder and the place pickers all read them.
     */
    public JSONObject sourceInfo,targetInfo,tripInfo;
    public String date;
    /**
     * These start empty rather than null, so the empty checks in doTicket, doSelectCoupon and
     * updatePrice report nothing available until a list is stored.
     */
    public JSONArray coupons = new JSONArray(), groupTickets = new JSONArray();
    public Dialog couponDialog;
    /**
     * ticketCount is how many adults a group ticket covers; updatePrice subtracts it from the paid
     * adult count, and submitOrder sends that many ticket ids.
     */
    public int adultCount = 1, childCount = 0, ticketCount = 0;
    /**
     * This is the total shown in tvAmt. Only updatePrice assigns it, so it stays null until the
     * first price arrives.
     */
    public BigDecimal amount;
    /**
     * When false, the order is for a parcel: pricing uses the flat ticket price, the ticket button
     * hides, and submitOrder requires and sends a recipient phone.
     */
    public boolean isPassengerMode = true;
    /**
     * Both locations stay empty until a place is picked. While either is empty, requestPrice falls
     * back to trip prices and submitOrder refuses to submit.
     */
    public String sourceAddr = "", sourceLoc = "";
    public String targetAddr = "", targetLoc = "";

    /**
     * An empty code means no coupon is applied, and couponAmount is subtracted only while the code
     * is non-empty.
     */
    public String couponCode = "";
    public BigDecimal couponAmount = BigDecimal.ZERO;
    /**
     * Blocks repeat submissions from the moment submitOrder sends an order until
     * BookCallback.onComplete resets it.
     */
    public boolean submitting = false;
    /**
     * Holds the bill id from the last order response; queryPayStatus sends it as pid.
     */
    public String payId = "";
    public IWXAPI wxApi;

    /**
     * Created while the activity is built, so its messages are handled on the main thread;
     * BookCallback queues 3000 or 4000 here to trigger queryPayStatus.
     */
    public final ActivityHandler handler = new ActivityHandler(this);
    /**
     * onWxPayState sets this false when a nonzero code arrives, and BookCallback sets it back to
     * true before each new payment.
     */
    public boolean wxPaySuccess=true;
    /**
     * Keys have the form sourceLoc_targetLoc, and each value holds the adult, child and ticket
     * prices in that order.
     */
    public Map<String, BigDecimal[]> priceCache = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_book);
        // Registration happens before parsing so WeChat results can arrive; onDestroy unregisters
        // even when the catch below returns early.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, getWindow().getDecorView());
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        wxApi.registerApp("");
        try {
            // A missing or malformed extra throws here, and the catch then shows an alert and
            // returns before any request is sent.
            this.sourceInfo = new JSONObject(getIntent().getStringExtra("source"));
            this.targetInfo = new JSONObject(getIntent().getStringExtra("target"));
            this.tripInfo = new JSONObject(getIntent().getStringExtra("info"));
            this.date = getIntent().getStringExtra("date");
            this.tvSname.setText(this.sourceInfo.optString("name"));
            this.tvTname.setText(this.targetInfo.optString("name"));

            // The trip type picks the time format. One branch shows dtime and ptime as given; the
            // other treats them as epoch seconds and multiplies by 1000 for Date.
            if("".equals(this.tripInfo.optString("type"))) {
                this.tvTimes.setText(String.format("" ,this.date, this.tripInfo.optString("dtime"),
                this.tripInfo.optString("ptime")));
            } else {
                this.tvTimes.setText(String.format("" ,this.date, DateFormatUtils.format(new Date(this.tripInfo.optLong("dtime")*1000L), ""),
                DateFormatUtils.format(new Date(this.tripInfo.optLong("ptime")*1000L), "")));
            }
            
            this.tvMob.setText(AppUtils.getPreference(OrderBookActivity.this, "", ""));
            this.tvAmt.setText("0.00");
            this.tvCoupon.setText("无可用优惠券");
            // The order-type section shows only when a trip price field parses above zero. An
            // empty or missing field falls back to 0.00, which hides it.
            if(BigDecimal.valueOf(Double.parseDouble(AppUtils.defaultIfEmpty(this.tripInfo.optString("", "0.00"), "0.00")))
                .setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO)>0) {
                findViewById(R.id.ll_type).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_type).setVisibility(View.GONE);
            }
            // The child row follows the same rule: a positive price shows it, and an empty or zero
            // one hides it.
            if(BigDecimal.valueOf(Double.parseDouble(AppUtils.defaultIfEmpty(this.tripInfo.optString("", "0.00"), "0.00")))
                .setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO)>0) {
                this.llChild.setVisibility(View.VISIBLE);
            } else {
                this.llChild.setVisibility(View.GONE);
            }
            // onCreate itself never calls requestPrice, so tvAmt keeps showing 0.00 until one of
            // these listeners or a location pick reprices.
            this.rgType.setOnCheckedChangeListener(new OrderBookTypeCheckListener(OrderBookActivity.this));
            this.rgAdult.setOnCheckedChangeListener(new OrderBookPassengerCountListener(OrderBookActivity.this));
            this.rgChild.setOnCheckedChangeListener(new OrderBookChildCountListener(OrderBookActivity.this));
        } catch (Exception ex) {
            AppUtils.showAlert(this, false, "", "", new OrderBookCancelListener(OrderBookActivity.this));
            return;
        }

        ApiClient.ParamMap params = ApiClient.ParamMap.of("_", System.currentTimeMillis());
        // Coupon-list parameters depend on the trip type. One type adds a trip field, the back
        // flag and the date; another adds a single trip field.
        if(this.tripInfo.optString("type").equalsIgnoreCase("")) {
            params.add("", this.tripInfo.optString(""));
            params.add("back", this.tripInfo.optBoolean("back"));
            params.add("date", this.date);
        }
        if(this.tripInfo.optString("type").equalsIgnoreCase("")) {
            params.add("", this.tripInfo.optString(""));
        }
        // Both requests pass this activity to their callback objects. The ticket request sends the
        // trip, source and target fields.
        ApiClient api = ApiClient.create("/app/passenger/coupon/cuse/list");
        api.params = params;
        api.get(new OrderBookCouponListCallback(OrderBookActivity.this,this));

        ApiClient.ParamMap tkparams = ApiClient.ParamMap.of("_", System.currentTimeMillis());
        tkparams.add("", this.tripInfo.optString(""));
        tkparams.add("", this.sourceInfo.optString(""));
        tkparams.add("", this.targetInfo.optString(""));
        ApiClient tkapi = ApiClient.create("/app/passenger/group/usable/tickets");
        tkapi.params = tkparams;
        tkapi.get(new OrderBookTicketCallback(this,this));
    }

    /**
     * Toggles group-ticket use. A second tap clears it; otherwise it applies as many tickets as
     * both the list and the adult count allow, then reprices. Example: 3 tickets and 2 adults give
     * ticketCount 2, and the button shows 2.
     */
    public void doTicket(View v) {
        if (this.groupTickets == null || this.groupTickets.length() == 0) {
            AppUtils.showMessage(this, "", "此订单无可用团票");
            return;
        }
        if (this.ticketCount > 0) {
            this.ticketCount = 0;
            this.btnTkpay.setText("");
        } else {
            this.ticketCount = Math.min(this.groupTickets.length(), this.adultCount);
            this.btnTkpay.setText("" + this.ticketCount);
        }
        requestPrice();
    }

    /**
     * Builds a fresh adapter each time and opens it in a bottom dialog. The row whose code equals
     * couponCode is pre-checked, and with no match selectedPos stays -1.
     */
    public void doSelectCoupon(View v) {
        if (this.coupons == null || this.coupons.length() == 0) {
            AppUtils.showMessage(this, "", "此订单无可用优惠券");
            return;
        }
        List<JSONObject> couponList = new ArrayList<>();
        for (int i = 0; i < this.coupons.length(); i++) {
            couponList.add(this.coupons.optJSONObject(i));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        CouponAdapter clvAdapter = new CouponAdapter(OrderBookActivity.this);
        clvAdapter.items.clear();
        clvAdapter.selectedPos = -1;
        clvAdapter.items.addAll(couponList);
        // The loop does not stop at the first hit, so if several coupons share the code, the last
        // match is checked.
        for (int i = 0; i < clvAdapter.items.size(); i++) {
            if (clvAdapter.items.get(i).optString("").equals(this.couponCode)) {
                clvAdapter.selectedPos = i;
            }
        }
        clvAdapter.notifyDataSetChanged();
        this.couponDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dlg_cuse_coupon, null);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new OrderBookCouponCancelListener(OrderBookActivity.this));
        contentView.findViewById(R.id.tv_enter).setOnClickListener(new OrderBookResetClickListener(OrderBookActivity.this));
        RecyclerView rvCoupon = contentView.findViewById(R.id.rv_coupons);
        rvCoupon.setAdapter(clvAdapter);
        rvCoupon.setLayoutManager(layoutManager);
        this.couponDialog.setContentView(contentView);
        // Layout params exist only after setContentView attaches the view, so this step must
        // follow it; it then stretches the content to the full screen width.
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(params);
        Window window = this.couponDialog.getWindow();
        // Fails with NullPointerException if the dialog has no window, before gravity and
        // animation are applied.
        Objects.requireNonNull(window);
        window.setGravity(Gravity.BOTTOM);
        this.couponDialog.setCanceledOnTouchOutside(true);
        this.couponDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        this.couponDialog.show();
    }

    /**
     * Request code 999 marks a pickup pick, and doSelectTarget uses 998; onActivityResult uses the
     * code to decide which end to update.
     */
    public void doSelectSource(View v) {
        Intent intent = new Intent(this, PoiQueryActivity.class);
        intent.putExtra("", this.tripInfo.optString(""));
        intent.putExtra("", this.sourceInfo.optString(""));
        intent.putExtra("code", this.sourceInfo.optString("code"));
        intent.putExtra("name", this.sourceInfo.optString("city"));
        startActivityForResult(intent, 999);
    }

    public void doSelectTarget(View v) {
        Intent intent = new Intent(this, PoiQueryActivity.class);
        intent.putExtra("", this.tripInfo.optString(""));
        intent.putExtra("", this.targetInfo.optString(""));
        intent.putExtra("code", this.targetInfo.optString("code"));
        intent.putExtra("name", this.targetInfo.optString("city"));
        startActivityForResult(intent, 998);
    }

    public void doWxpay(View v) {
        submitOrder("Wxpay");
    }

    public void doAlipay(View v) {
        submitOrder("Alipay");
    }

    public void doNopay(View v) {
        submitOrder("Alipay");
    }

    /**
     * Returns RESULT_CANCELED to the caller and closes the screen without ordering.
     */
    public void toBack(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Computes the total from per-unit prices and the current counts, subtracts the coupon and
     * applies the minimum charge. It then refreshes the coupon label and which pay buttons show.
     * Example: adult 30.00 with 2 adults and 1 ticket, plus child 15.00 with 1 child, gives 30.00
     * + 15.00 = 45.00. A 10.00 coupon makes that 35.00; a 50.00 coupon clamps it to 0, and the
     * child rule then lifts it to 0.01.
     */
    public void updatePrice(BigDecimal adultPrice, BigDecimal childPrice, BigDecimal ticketPrice) {
        if (this.isPassengerMode) {
            this.amount = adultPrice.multiply(BigDecimal.valueOf((long) (this.adultCount - this.ticketCount)))
            .add(childPrice.multiply(BigDecimal.valueOf((long) this.childCount))).setScale(2, RoundingMode.HALF_UP);
            // When tickets cover every adult and there are no children, the coupon is dropped. It
            // stays dropped on later reprices until one is picked again.
            if (this.childCount == 0 && this.adultCount - this.ticketCount == 0) {
                this.couponCode = "";
                this.couponAmount = BigDecimal.ZERO;
            }
        } else {
            // Parcel mode ignores the passenger counts and charges the ticket price as a flat
            // amount.
            this.amount = ticketPrice.setScale(2, RoundingMode.HALF_UP);
        }
        // The coupon can lower the total to zero but never below it.
        if (AppUtils.isNotEmpty(this.couponCode)) {
            this.amount = this.amount.subtract(this.couponAmount).compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO
            : this.amount.subtract(this.couponAmount);
        }

        // Charge at least 0.01 for parcels and orders with children
        if (this.amount.compareTo(BigDecimal.ZERO) <= 0) {
            if (!this.isPassengerMode || this.childCount > 0) {
                this.amount = BigDecimal.valueOf(0.01).setScale(2, RoundingMode.HALF_UP);
            }
        }
        this.tvAmt.setText(this.amount.toString());
        if (this.coupons == null || this.coupons.length() == 0) {
            this.tvCoupon.setText("无可用优惠券");
        } else {
            // The label shows either the applied discount or how many coupons are available.
            StringBuilder builder = InflateUtils.newBuilder("");
            if (AppUtils.isNotEmpty(this.couponCode)) {
                builder.append("已用 1 张，优惠 ");
                builder.append(this.couponAmount.setScale(2, RoundingMode.HALF_UP).toString());
            } else {
                builder.append(this.coupons.length());
                builder.append(" 张优惠券可用");
            }

            this.tvCoupon.setText(builder.toString());
        }
        // Visibility is reset on every call, and the zero-total and app-installed checks below
        // then override it.
        this.btnWxpay.setVisibility(View.VISIBLE);
        this.btnAlipay.setVisibility(View.VISIBLE);
        if (this.isPassengerMode) {
            this.btnTkpay.setVisibility(View.VISIBLE);
        } else {
            this.btnTkpay.setVisibility(View.GONE);
        }
        // A total at or below zero can only survive the minimum rule in passenger mode with no
        // children. In that case both payment buttons give way to the no-pay button.
        if (this.amount.compareTo(BigDecimal.ZERO) <= 0) {
            this.btnWxpay.setVisibility(View.GONE);
            this.btnAlipay.setVisibility(View.GONE);
            this.btnNopay.setVisibility(View.VISIBLE);
        } else {
            this.btnNopay.setVisibility(View.GONE);
        }
        // This check comes last, so WeChat Pay stays hidden whenever the WeChat app is missing,
        // whatever the amount.
        if (!this.wxApi.isWXAppInstalled()) {
            this.btnWxpay.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves prices in one of three ways. It uses trip-info prices when either location is
     * missing, with tvAbort shown, or cached server prices for a known location pair. Otherwise it
     * posts a server calculation with both locations and the date.
     */
    public void requestPrice() {
        if (!AppUtils.isNotEmpty(this.sourceLoc) || !AppUtils.isNotEmpty(this.targetLoc)) {
            BigDecimal adultPrice = BigDecimal.valueOf(Double.parseDouble(AppUtils.defaultIfEmpty(this.tripInfo.optString("", "0.00"), "0.00")))
            .setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal childPrice = BigDecimal.valueOf(Double.parseDouble(AppUtils.defaultIfEmpty(this.tripInfo.optString("", "0.00"), "0.00")))
            .setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal ticketPrice = BigDecimal.valueOf(Double.parseDouble(AppUtils.defaultIfEmpty(this.tripInfo.optString("", "0.00"), "0.00")))
            .setScale(2, BigDecimal.ROUND_HALF_UP);
            this.tvAbort.setVisibility(View.VISIBLE);
            updatePrice(adultPrice, childPrice, ticketPrice);
            return;
        }
        // A cache entry is used only if it holds exactly three prices; anything else falls through
        // to a server request.
        if (this.priceCache.containsKey(this.sourceLoc + "_" + this.targetLoc)) {
            BigDecimal[] prices = this.priceCache.get(this.sourceLoc + "_" + this.targetLoc);
            if (prices != null && prices.length == 3) {
                this.tvAbort.setVisibility(View.GONE);
                updatePrice(prices[0], prices[1], prices[2]);
                return;
            }
        }
        ApiClient.ParamMap params = ApiClient.ParamMap.of("_", Long.valueOf(System.currentTimeMillis()));
        params.add("", this.tripInfo.optString(""));
        params.add("", this.sourceInfo.optString(""));
        params.add("", this.targetInfo.optString(""));
        params.add("sloc", this.sourceLoc);
        params.add("tloc", this.targetLoc);
        params.add("day", this.date);
        AppUtils.showLoading(this, "正在计算价格");
        ApiClient api = ApiClient.create("/comm/data/price/calc");
        api.params=params;
        api.post(new ApiClient.ApiCallback(OrderBookActivity.this) {
                @Override
                public void onSuccess(ApiClient.ApiResponse apiResponse) {
                    // Missing fields fall back to 0.00, and negative prices are replaced with zero
                    // before the total is computed.
                    BigDecimal adultPrice = BigDecimal.valueOf(Double.parseDouble(AppUtils.defaultIfEmpty(apiResponse.data.optString("", "0.00"), "0.00")))
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal childPrice = BigDecimal.valueOf(Double.parseDouble(AppUtils.defaultIfEmpty(apiResponse.data.optString("", "0.00"), "0.00")))
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal ticketPrice = BigDecimal.valueOf(Double.parseDouble(AppUtils.defaultIfEmpty(apiResponse.data.optString("", "0.00"), "0.00")))
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
                    if (adultPrice.doubleValue() < 0.0d) {
                        adultPrice = BigDecimal.ZERO;
                    }
                    if (childPrice.doubleValue() < 0.0d) {
                        childPrice = BigDecimal.ZERO;
                    }
                    if (ticketPrice.doubleValue() < 0.0d) {
                        ticketPrice = BigDecimal.ZERO;
                    }
                    tvAbort.setVisibility(View.GONE);
                    AppUtils.hideLoading();
                    updatePrice(adultPrice, childPrice, ticketPrice);
                    // Only successful responses are cached. The error path below stores nothing,
                    // so the same pair is asked for again on the next call.
                    priceCache.put(sourceLoc + "_" + targetLoc, new BigDecimal[]{adultPrice, childPrice, ticketPrice});
                }

                // Handles an error response
                @Override
                public void onResult(ApiClient.ApiResponse response, RuntimeException ex) {
                    // On failure, the trip-info prices are used and tvAbort is shown, the same as
                    // the no-location path.
                    BigDecimal adultPrice = BigDecimal.valueOf(Double.parseDouble(AppUtils.defaultIfEmpty(tripInfo.optString("", "0.00"), "0.00")))
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal childPrice = BigDecimal.valueOf(Double.parseDouble(AppUtils.defaultIfEmpty(tripInfo.optString("", "0.00"), "0.00")))
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal ticketPrice = BigDecimal.valueOf(Double.parseDouble(AppUtils.defaultIfEmpty(tripInfo.optString("", "0.00"), "0.00")))
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
                    
                    tvAbort.setVisibility(View.VISIBLE);
                    AppUtils.hideLoading();
                    updatePrice(adultPrice, childPrice, ticketPrice);
                }
            }
        );
    }

    /**
     * Re-enables the payment buttons first, so they work again whatever the outcome. It then
     * either reports a WeChat failure or fetches the bill state for payId.
     */
    public void queryPayStatus() {
        this.btnTkpay.setClickable(true);
        this.btnNopay.setClickable(true);
        this.btnAlipay.setClickable(true);
        this.btnWxpay.setClickable(true);
        // wxPaySuccess is reset before each payment in BookCallback, so only a failure reported
        // after the latest payment stops here.
        if(!wxPaySuccess){
        	AppUtils.showAlert(this, false, 
            "", 
            "微信支付失败，请尝试其他支付方式",new OrderCancelPayListener(this)
        	  );
        	return;
        }
        AppUtils.showLoading(this, "正在获取支付状态...");
        ApiClient api = ApiClient.create("/app/passenger/paybill/info");
        api.params = ApiClient.ParamMap.of("pid", this.payId);
        api.get(new PayStatusCallback(this));
    }

    /**
     * Maps the bill's stat field to a dialog. Success confirms the booking, Wait and an error
     * response offer retry or quit, and Error and Cancel show an alert; any other stat shows
     * nothing.
     */
    public class PayStatusCallback extends ApiClient.ApiCallback {
        public final OrderBookActivity activity;

        public PayStatusCallback(OrderBookActivity activity) {
            super(activity);
            this.activity = activity;
        }

            // Handles an error response
            @Override
            public void onResult(ApiClient.ApiResponse response, RuntimeException ex) {
                AppUtils.hideLoading();
                AppUtils.showConfirm(OrderBookActivity.this, "", "因使用第三方支付，支付结果更新有可能不及时。", "", "",
                new OrderBookPayRetryListener(this), new PayQuitListener(this));
            }
            @Override
            public void onSuccess(ApiClient.ApiResponse apiResponse) {
                AppUtils.hideLoading();
                if (apiResponse.data.optString("stat").equalsIgnoreCase("Success")) {
                	AppUtils.showAlert(
                    OrderBookActivity.this, 
                    false, 
                    "", 
                    "您已成功预定，请保持手机畅通", 
                    new OrderBookPayConfirmListener(this));
                } else if (apiResponse.data.optString("stat").equalsIgnoreCase("Wait")) {
                    AppUtils.showConfirm(OrderBookActivity.this, "", "因使用第三方支付，支付结果更新有可能不及时。", "", "",
                    new OrderBookPayWaitRetryListener(this), new PayWaitCancelListener(this));
                } else if (apiResponse.data.optString("stat").equalsIgnoreCase("Error")) {
                    AppUtils.showAlert(OrderBookActivity.this, false, "", "", new OrderBookExitClickListener(this));
                } else if (apiResponse.data.optString("stat").equalsIgnoreCase("Cancel")) {
                    AppUtils.showAlert(OrderBookActivity.this, false, "", "支付已取消，请重新下单", new OrderBookDismissDialogListener(this));
                }
            }
    }

    /**
     * Checks both locations, and in parcel mode the recipient phone's presence and format, before
     * building the order. A call while submitting is true returns silently.
     */
    public void submitOrder(String payType) {
        if (AppUtils.isEmpty(this.sourceLoc)) {
            AppUtils.showMessage(this, "", "请选择上车地点");
            return;
        } else if (AppUtils.isEmpty(this.targetLoc)) {
            AppUtils.showMessage(this, "", "请选择下车地点");
            return;
        } else if (!this.isPassengerMode && AppUtils.isEmpty(this.etRmob.getText().toString())) {
            AppUtils.showMessage(this, "", "请填写收件人联系手机");
            return;
        } else if (!this.isPassengerMode && !PhoneValidator.isValid(this.etRmob.getText().toString())) {
            AppUtils.showMessage(this, "", "请填写正确的收件人联系手机号码");
            return;
        } else if (this.submitting) {
            return;
        } else {
            // The flag and the disabled buttons block a second order while this one is pending.
            // The buttons come back in BookCallback.onResult or in queryPayStatus.
            this.submitting = true;
            this.btnTkpay.setClickable(false);
            this.btnNopay.setClickable(false);
            this.btnAlipay.setClickable(false);
            this.btnWxpay.setClickable(false);
            // The trip type selects the endpoint. The same test then decides whether one trip
            // field is sent, or a pid with the departure time and back flag.
            String path = this.tripInfo.optString("type").equals("") ? "/app/passenger/order/create" : "/app/passenger/order/book";
            ApiClient.ParamMap param = ApiClient.ParamMap.of("", "PUser");
            param.add("", payType);
            param.add("appid", "");
            param.add("buy", "");
            param.add("", this.couponCode);
            if (this.tripInfo.optString("type").equals("")) {
                param.add("", this.tripInfo.optString(""));
            } else {
                param.add("pid", this.tripInfo.optString(""));
                param.add("depart", this.date + " " +this.tripInfo.optString("dtime"));
                param.add("back", this.tripInfo.optBoolean("back"));
            }
            // stime follows the same type rule as the time label in onCreate: either ptime as
            // given or ptime converted from epoch seconds, after the date.
            if("".equals(this.tripInfo.optString("type"))) {
                param.add("stime", this.date+" "+this.tripInfo.optString("ptime"));
            } else {
                param.add("stime", this.date+" "+DateFormatUtils.format(new Date(this.tripInfo.optLong("ptime")*1000L), ""));
            }
            param.add("", AppUtils.getPreference(this, "", ""));
            param.add("", this.sourceInfo.optString(""));
            param.add("saddr", this.sourceAddr);
            param.add("sloc", this.sourceLoc);
            param.add("", this.targetInfo.optString(""));
            param.add("taddr", this.targetAddr);
            param.add("tloc", this.targetLoc);
            param.add("memo", AppUtils.defaultIfEmpty(this.etMemo.getText().toString(), ""));
            // Passenger orders send the counts with thing 0 and an empty rmob. Parcel orders send
            // zero passengers, thing 1 and the entered phone.
            if (this.isPassengerMode) {
                param.add("adult", this.adultCount);
                param.add("child", this.childCount);
                param.add("thing", 0);
                param.add("rmob", "");
                // Joins the ids of the first ticketCount group tickets with commas and removes the
                // trailing comma. That removal cannot fail, because ticketCount > 0 means at least
                // one comma was added. Example: two tickets give a,b.
                if (this.ticketCount > 0) {
                    StringBuilder tickets = new StringBuilder();
                    for (int i = 0; i < this.ticketCount; i++) {
                        tickets.append(this.groupTickets.optJSONObject(i).optString(""));
                        tickets.append(",");
                    }
                    tickets.deleteCharAt(tickets.length() - 1);
                    param.add("", tickets.toString());
                }
            } else {
                param.add("adult", 0);
                param.add("child", 0);
                param.add("thing", 1);
                param.add("rmob", this.etRmob.getText().toString());
            }
            AppUtils.showLoading(this, "");
            ApiClient api = ApiClient.create(path);
            api.params = param;
            api.post(new BookCallback(OrderBookActivity.this));
        }
    }

    /**
     * Handles the order response. A Success stat ends the flow with a confirmation. Otherwise it
     * stores the bill id, launches WeChat or Alipay payment, and queues a handler message so that
     * queryPayStatus follows.
     */
    public class BookCallback extends ApiClient.ApiCallback {
        public final OrderBookActivity activity;

        public BookCallback(OrderBookActivity activity) {
            super(activity);
            this.activity = activity;
        }

                @Override
                public void onComplete() {
                    // Resets the guard set in submitOrder so another submission is accepted.
                    submitting = false;
                }

                // Handles an error response
                @Override
                public void onResult(ApiClient.ApiResponse resp, RuntimeException ex) {
                    // Hides the loading view and restores the buttons disabled in submitOrder;
                    // submitting itself is reset in onComplete.
                    AppUtils.hideLoading();
                    btnTkpay.setClickable(true);
                    btnNopay.setClickable(true);
                    btnAlipay.setClickable(true);
                    btnWxpay.setClickable(true);
                }

                @Override
                public void onSuccess(ApiClient.ApiResponse response) {
                    AppUtils.hideLoading();
                    if (response.data.optString("stat").equalsIgnoreCase("Success")) {
                        AppUtils.showAlert(OrderBookActivity.this, false, "", "您已成功预定，请保持手机畅通", new OrderBookConfirmListener(this));
                        return;
                    }
                    // Reset here so a failure from an earlier WeChat attempt does not block this
                    // payment's status check.
                    wxPaySuccess = true;
                    payId = response.data.optString("pid");
                    if (response.data.has("wxpay")) {
                        // Queued before the payment request; the handler calls queryPayStatus when
                        // it processes the message.
                        handler.sendEmptyMessage(4000);
                        JSONObject wxpay = response.data.optJSONObject("wxpay");
                        // Each field of the request, including the sign, is copied from the
                        // response's wxpay object as is.
                        PayReq payReq = new PayReq();
                        payReq.appId = wxpay.optString("appid");
                        payReq.partnerId = wxpay.optString("partnerid");
                        payReq.prepayId = wxpay.optString("prepayid");
                        payReq.packageValue = wxpay.optString("package");
                        payReq.nonceStr = wxpay.optString("noncestr");
                        payReq.timeStamp = wxpay.optString("timestamp");
                        payReq.sign = wxpay.optString("sign");
                        wxApi.sendReq(payReq);
                    } 
                    else if (response.data.has("alipay")) {
                        handler.sendEmptyMessage(3000);
                        String rawAlipayInfo = response.data.optJSONObject("alipay").optString("info");
                        // The Alipay payment runs on a new thread, with the info string from the
                        // response.
                        new Thread(new AlipayTask(this, rawAlipayInfo)).start();
                    }                    
                }
    }

    /**
     * Results that are not RESULT_OK, such as a cancelled pick, leave all locations unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A new pickup clears the drop-off and its label. requestPrice then uses trip prices until
        // a drop-off is picked again.
        if (requestCode == 999 && data != null) {
            this.sourceAddr = data.getStringExtra("addr");
            this.sourceLoc = data.getStringExtra("");
            this.tvSaddr.setText(this.sourceAddr);
            this.targetAddr = "";
            this.targetLoc = "";
            this.tvTaddr.setText("");
            requestPrice();
        }
        // A new drop-off keeps the current pickup and reprices with both locations.
        if (requestCode == 998 && data != null) {
            this.targetAddr = data.getStringExtra("addr");
            this.targetLoc = data.getStringExtra("");
            this.tvTaddr.setText(this.targetAddr);
            requestPrice();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each ResultCode posted on EventBus. Any nonzero code marks the
     * WeChat payment failed; a zero code leaves the flag unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayState(ResultCode state) {
        if (state.code != 0) {
            wxPaySuccess=false;
        }
    }

    /**
     * There is one view type, one row per coupon. selectedPos is the checked row, and -1 means
     * none.
     */
    public static class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List<JSONObject> items = new ArrayList<>();
        public final OrderBookActivity activity;
        public int selectedPos = -1;

        public CouponAdapter(OrderBookActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {
                JSONObject couponItem = this.items.get(position);
                ItemViewHolder couponHolder = (ItemViewHolder) holder;
                // Each row's position is stored as its view tag.
                holder.itemView.setTag(Integer.valueOf(position));
                // Each coupon must carry the nested object that holds val and name; indate and
                // expire are read from the coupon itself.
                couponHolder.tvCamt.setText(couponItem.optJSONObject("").optString("val"));
                couponHolder.tvName.setText(couponItem.optJSONObject("").optString("name"));
                couponHolder.tvIndate.setText(couponItem.optString("indate"));
                couponHolder.tvExpire.setText(couponItem.optString("expire"));
                // Only the row at selectedPos gets the check mark; every other row shows the empty
                // box.
                AppUtils.setImage(couponHolder.ivCheck, this.selectedPos == position ? R.mipmap.ic_selected_check_mark : R.mipmap.ic_waiting_box);
                // Each bind attaches a new listener that carries this adapter and the row's
                // coupon.
                holder.itemView.setOnClickListener(new OrderBookCouponSelectListener(this,couponItem));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = InflateUtils.inflate(parent, R.layout.item_cuse_coupon, parent, false);
            return new ItemViewHolder(itemView);
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {  
            @BindView(R.id.tv_camt)
            public TextView tvCamt;
            @BindView(R.id.tv_name)
            public TextView tvName;
            @BindView(R.id.tv_indate)
            public TextView tvIndate;
            @BindView(R.id.tv_expire)
            public TextView tvExpire;
            @BindView(R.id.iv_check)
            public ImageView ivCheck;
            
            public ItemViewHolder(View itemView) {
                super(itemView);
                // Fills the annotated fields through ButterKnife's binding class for this holder.
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep it alive; a message that arrives
     * after the activity is collected does nothing.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<OrderBookActivity> activityRef;

        public ActivityHandler(OrderBookActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderBookActivity activity = this.activityRef.get();
            if (activity != null) {
                // 3000 (sent after an Alipay start) and 4000 (sent after a WeChat start) both
                // query pay status. 3001 prints the message object as JSON to standard output.
                if (msg.what == 3000 || msg.what == 4000) {
                    activity.queryPayStatus();
                }
                if (msg.what == 3001) {
                    System.out.println(JSONObject.wrap(msg.obj).toString());
                }
            }
        }
    }

}
