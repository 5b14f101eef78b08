/*
 * Shows the passenger's usable coupons as a paged list and lets them redeem a new coupon by code.
 * loadCoupons fetches one page of ten from the coupon list endpoint and fills CouponAdapter, which
 * shows a single hint row while it holds no coupons. The loading flag is shared by loadCoupons and
 * doGetCoupon, so only one of their requests runs at a time. A successful redeem clears that flag,
 * resets paging to page 1 and reloads. page, cursorTime, loading and reachedEnd are public fields,
 * and onCreate hands the activity itself to the scroll and refresh listeners.
 */
package io.gos.app.puser.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;
import app.common.InflateUtils;

import com.jjcx.R;

import app.http.callback.ApiClient;
import app.listener.AlphanumericKeyListener;
import app.listener.BaseActivity;
import app.listener.CouponListRefreshListener;
import app.listener.CouponScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListActivity extends BaseActivity {
    /**
     * page is 1-based. cursorTime 0 means no cursor is held yet, and loadCoupons then sends an
     * empty time.
     */
    public long page = 1, cursorTime = 0;
    /**
     * loading guards against overlapping requests. reachedEnd is set once the page just loaded is
     * the server's last page.
     */
    public boolean loading = false, reachedEnd = false;
    public LinearLayoutManager layoutManager;
    public CouponAdapter adapter;
    @BindView(R.id.sl_coupons)
    public SwipeRefreshLayout slCoupon;
    @BindView(R.id.rv_coupons)
    public RecyclerView rvCoupon;
    @BindView(R.id.et_code)
    public EditText etCode;

    /**
     * The empty-code check comes before the loading guard, so an empty code always gets the prompt
     * dialog, even while a load is running.
     */
    public void doGetCoupon(View view) {
        String code = this.etCode.getEditableText().toString();
        if (AppUtils.isEmpty(code)) {
            AppUtils.showDialog(this, "提示", "请填写优惠券兑换码");
            return;
        }
        if (loading) return;
        loading = true;
        AppUtils.showLoading(this, "正在兑换...");
        ApiClient request = ApiClient.create("/app/passenger/coupon/get");
        request.params = ApiClient.ParamMap.of("code", code);
        // This callback clears loading itself in both showMessage and onSuccess, because it does
        // not override onComplete.
        request.post(new ApiClient.ApiCallback(this) {

                    @Override
                    public void showMessage(ApiClient.ApiResponse resp) {
                        AppUtils.hideLoading();
                        loading = false;
                        AppUtils.showDialog(CouponListActivity.this, "提示", resp.code + ":" + resp.msg);

                    }

                    @Override
                    public void onSuccess(ApiClient.ApiResponse data) {
                        AppUtils.hideLoading();
                        loading = false;
                        // After a redeem, page and cursorTime go back to their start values so
                        // loadCoupons rebuilds the list from the first page with a fresh cursor.
                        // loading was already cleared above; otherwise loadCoupons would return at
                        // once.
                        etCode.setText("");
                        etCode.clearFocus();
                        AppUtils.showDialog(CouponListActivity.this, "提示", "兑换成功");
                        page = 1;
                        cursorTime = 0;
                        loadCoupons();
                    }

                });
    }

    /**
     * Loads the current page, and returns without doing anything while another request is in
     * flight. loading is cleared and the refresh spinner stopped only in onComplete.
     */
    public void loadCoupons() {
        if (loading)
            return;
        ApiClient.ParamMap params = new ApiClient.ParamMap();
        params.add("page", page);
        params.add("size", 10);
        // server time of the first page, sent back as the paging cursor
        params.add("time", cursorTime == 0 ? "" : cursorTime);
        params.add("usable", true);
        loading = true;
        AppUtils.showLoading(this, "正在刷新数据...");
        ApiClient request = ApiClient.create("/app/passenger/coupon/list");
        request.params = params;
        request.get(new ApiClient.ApiCallback(this) {

                    @Override
                    public void showMessage(ApiClient.ApiResponse resp) {
                        // On a failed page the counter steps back by one so the same page is
                        // requested again. Page 1 is never lowered.
                        if (page > 1) page--;
                    }

                    @Override
                    public void onSuccess(ApiClient.ApiResponse data) {
                        // Compares the page just loaded with the server's page count. For example,
                        // page 3 with pages 3 gives true. A missing pages value reads as 0 and
                        // also gives true.
                        reachedEnd = page >= data.data.optInt("pages");
                        // Page 1 replaces the list and takes a new cursor from the reply's time,
                        // or drops the cursor to 0 when the first page is empty. Later pages
                        // append.
                        if (page == 1) {
                            adapter.items.clear();
                            adapter.addItems(data.list);
                            if (data.list.length() > 0) {
                                cursorTime = data.data.optLong("time");
                            } else {
                                cursorTime = 0;
                            }
                        } else {
                            adapter.addItems(data.list);
                        }
                    }

                    @Override
                    public void onError(RuntimeException err) {
                        if (page > 1) page--;
                    }

                    @Override
                    public void onComplete() {
                        AppUtils.hideLoading();
                        loading = false;
                        if (slCoupon != null && slCoupon.isRefreshing()) {
                            slCoupon.setRefreshing(false);
                        }
                    }

                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        ButterKnife.bind(this, this.getWindow().getDecorView());
        // The adapter has to exist before loadCoupons runs, since its success handler writes into
        // adapter.items.
        adapter = new CouponAdapter(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvCoupon.setAdapter(adapter);
        rvCoupon.setLayoutManager(layoutManager);
        rvCoupon.addOnScrollListener(new CouponScrollListener(this));
        slCoupon.setOnRefreshListener(new CouponListRefreshListener(this));
        loadCoupons();
        etCode.setKeyListener(new AlphanumericKeyListener(this));
    }

    public void toBack(View view) {
        finish();
    }

    /**
     * Holds coupon JSON objects in items. The constructor keeps no reference to the activity.
     */
    public static class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List<JSONObject> items = new ArrayList<>();

        public CouponAdapter(CouponListActivity activity) {
        }

        public void addItems(JSONArray array) {
            for (int i = 0; i < array.length(); i++) {
                items.add(array.optJSONObject(i));
            }
            // notifyDataSetChanged rebinds every row, which also swaps the empty hint row for real
            // rows once items is non-empty.
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // one row is kept for the empty hint
            return Math.max(items.size(), 1);
        }

        /**
         * Type 0 is the empty hint and type 1 a coupon row. With any items present, every position
         * is type 1.
         */
        @Override
        public int getItemViewType(int pos) {
            if (items.isEmpty()) return 0;
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            // The hint holder is an anonymous ViewHolder, so this check skips it; binding it would
            // call items.get(0) on an empty list.
            if (holder instanceof ItemViewHolder) {
                JSONObject item = items.get(pos);
                JSONObject template = item.optJSONObject("tmpl");
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // The row view is tagged with its adapter position.
                itemHolder.itemView.setTag(pos);
                itemHolder.tvCamt.setText(template.optString("val"));
                itemHolder.tvName.setText(template.optString("name"));
                itemHolder.tvIndate.setText(item.optString("indate"));
                itemHolder.tvExpire.setText(item.optString("expire"));
                itemHolder.tvMemo.setText(template.optString("memo"));
                // The description block is shown only when the template's desc is non-empty, and
                // hidden otherwise, because a recycled row keeps the visibility left by the coupon
                // it last showed.
                if (AppUtils.isNotEmpty(template.optString("desc", ""))) {
                    itemHolder.llDesc.setVisibility(View.VISIBLE);
                    itemHolder.tvDesc.setText(template.optString("desc"));
                } else {
                    itemHolder.llDesc.setVisibility(View.GONE);
                }
                itemHolder.tvSno.setText(item.optString("id"));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = InflateUtils.inflate(parent, R.layout.item_data_empty, parent, false);
                ((TextView) view.findViewById(R.id.tv_hint)).setText("暂无优惠券信息");
                return new RecyclerView.ViewHolder(view) {
                };
            } else {
                View view = InflateUtils.inflate(parent, R.layout.item_coupons, parent, false);
                return new ItemViewHolder(view);
            }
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
            @BindView(R.id.tv_sno)
            public TextView tvSno;
            @BindView(R.id.tv_memo)
            public TextView tvMemo;
            @BindView(R.id.ll_desc)
            public LinearLayout llDesc;
            @BindView(R.id.tv_desc)
            public TextView tvDesc;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

}
