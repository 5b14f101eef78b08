/*
 * Shows the passenger's order history as a paged list inside a SwipeRefreshLayout. onCreate binds
 * the views, attaches an OrderAdapter plus scroll and refresh listeners, and calls loadOrders,
 * which requests one page from /app/passenger/order/history using page and lastTime. A first page
 * replaces the adapter's items and records a time anchor; later pages append. The loading flag is
 * shared state: it is set before each request and cleared in onComplete, and while it is set
 * further loadOrders calls return at once. On a server message or an error, a page above 1 is
 * stepped back so that page can be requested again.
 */
package io.gos.app.puser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.http.callback.ApiClient;
import app.listener.BaseActivity;
import app.listener.OrderHistoryRefreshListener;
import app.listener.OrderHistoryScrollListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;

import com.jjcx.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistoryActivity extends BaseActivity {
    @BindView(R.id.sl_orders)
    public SwipeRefreshLayout slOrder;
    @BindView(R.id.rv_orders)
    public RecyclerView rvOrder;

    public LinearLayoutManager layoutManager;
    public OrderAdapter adapter;

    // 分页相关参数
    public long page = 1;
    /**
     * Time anchor taken from the first page's response. 0 means none yet, and it is then sent as
     * an empty time parameter. Later pages reuse it, so paging stays tied to when page 1 was
     * fetched.
     */
    public long lastTime = 0;

    // 加载状态标记
    public boolean loading = false;
    /**
     * Set from each successful response when page reaches the reported page count; loadOrders
     * itself does not read it.
     */
    public boolean noMore = false;


    // 加载 订单列表
    public void loadOrders() {
        // Skips the call while a request is in flight, so repeated triggers cannot send a second
        // request or race on page.
        if (loading) {
            return;
        }
        ApiClient.ParamMap params = new ApiClient.ParamMap();
        params.put("page", page);
        params.put("size", 10);
        params.put("time", lastTime == 0 ? "" : lastTime);
        // Page size 10 and the haso flag are fixed; only page and time change between requests.
        params.put("haso", true);

        loading = true;

        AppUtils.showLoading(this, "正在刷新订单数据...");
        ApiClient request = ApiClient.create("/app/passenger/order/history");
        request.params = params;
        request.get(new ApiClient.ApiCallback(this) {
            @Override
            public void onSuccess(ApiClient.ApiResponse response) {
                // optInt gives 0 when pages is missing, so noMore becomes true at once. Otherwise
                // page 3 with pages 3 gives true, and page 2 with pages 3 gives false.
                noMore = page >= response.data.optInt("pages");

                // A first page clears the earlier rows before adding the new ones, so a reload
                // does not duplicate them.
                if (page == 1) {
                    adapter.items.clear();
                    adapter.addOrders(response.list);
                    if (response.list.length() > 0) {
                        lastTime = response.data.optLong("time");
                    } else {
                        // An empty first page resets the anchor, so the next page-1 request is
                        // sent without a time.
                        lastTime = 0;
                    }
                } else {
                    adapter.addOrders(response.list);
                }
            }

            @Override
            public void showMessage(ApiClient.ApiResponse response) {
                // A server message on a later page steps page back by one, like an error, so a
                // retry asks for the same page again; page 1 is never decremented.
                if (page > 1) {
                    page -= 1;
                }
            }

            @Override
            public void onError(RuntimeException e) {
                // 加载失败，滚回上一页
                if (page > 1) {
                    page -= 1;
                }
            }

            @Override
            public void onComplete() {
                AppUtils.hideLoading();
                loading = false;
                if (slOrder != null && slOrder.isRefreshing()) {
                    slOrder.setRefreshing(false);
                }
            }
        });
    }

    // 列表适配器
    public static class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Used to reach the activity's resources and its date and time formatting helpers when
         * binding rows.
         */
        public final OrderHistoryActivity activity;
        /**
         * Rows are the raw order JSON objects in server order; addOrders appends to it, and
         * loadOrders clears it for page 1.
         */
        public final List<JSONObject> items = new ArrayList<>();


        public OrderAdapter(OrderHistoryActivity activity) {
            this.activity = activity;
        }

        public void addOrders(JSONArray orders) {
            for (int i = 0; i < orders.length(); i++) {
                items.add(orders.optJSONObject(i));
            }

            // Redraws the whole list, which also replaces the empty placeholder once the first
            // orders arrive.
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            if (items.isEmpty()) {
                return 0;
            }

            return 1;
        }

        @Override
        public int getItemCount() {
            // Never 0, so the placeholder row exists when there are no orders: 0 items give count
            // 1, and 5 items give 5.
            return Math.max(items.size(), 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_empty, parent, false);

                ((TextView) view.findViewById(R.id.tv_hint)).setText("暂无订单信息");

                // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; the
                // placeholder needs no fields.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orders, parent, false);

            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The placeholder has nothing to bind, and only order rows index into items.
            if (!(holder instanceof ItemViewHolder)) {
                return;
            }

            JSONObject myorder = items.get(position);
            JSONObject route = myorder.optJSONObject("route");
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            itemHolder.itemView.setTag(position);

            itemHolder.tvSname.setText(myorder.optString("sname"));
            itemHolder.tvSaddr.setText(myorder.optString("saddr"));
            itemHolder.tvTname.setText(myorder.optString("tname"));
            itemHolder.tvTaddr.setText(myorder.optString("taddr"));

            // An order counts as not yet dispatched when it has no route, or the route's cno is
            // null, absent or empty. The order's stime is then shown as the date and the time line
            // is left blank.
            if (route == null || route.isNull("cno") || !route.has("cno") || AppUtils.isEmpty(route.optString("cno", ""))) {
                itemHolder.tvState.setText("未派车");
                itemHolder.tvState.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
                itemHolder.tvDate.setText(myorder.optString("stime"));
                itemHolder.tvTime.setText("");
            } else {
                // With a vehicle assigned, the date comes from the route's dtime, and the time
                // line shows dtime and ptime formatted by the activity's helpers and joined by " -
                // ".
                itemHolder.tvDate.setText(activity.formatRelativeDate(route.optLong("dtime")));
                itemHolder.tvTime.setText(String.format("%s - %s", activity.formatTime(route.optLong("dtime")), activity.formatTime(route.optLong("ptime"))));

                // States are compared ignoring case; Wait, Start, Finish and Cancel each get their
                // own label and color.
                if (route.optString("state").equalsIgnoreCase("Wait")) {
                    itemHolder.tvState.setText("待出发");
                    itemHolder.tvState.setTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                } else if (route.optString("state").equalsIgnoreCase("Start")) {
                    itemHolder.tvState.setText("进行中");
                    itemHolder.tvState.setTextColor(activity.getResources().getColor(android.R.color.holo_green_light));
                } else if (route.optString("state").equalsIgnoreCase("Finish")) {
                    itemHolder.tvState.setText("已完成");
                    itemHolder.tvState.setTextColor(activity.getResources().getColor(android.R.color.holo_blue_light));
                } else if (route.optString("state").equalsIgnoreCase("Cancel")) {
                    itemHolder.tvState.setText("已取消");
                    itemHolder.tvState.setTextColor(activity.getResources().getColor(android.R.color.holo_orange_light));
                }
            }

            // The amounts are parsed and rounded to two places only to test whether they are above
            // zero; the text shown uses the server's original strings.
            BigDecimal pamt = BigDecimal.valueOf(Double.parseDouble(myorder.optString("pamt"))).setScale(2,
                    BigDecimal.ROUND_HALF_UP);
            BigDecimal camt = BigDecimal.valueOf(Double.parseDouble(myorder.optString("camt"))).setScale(2,
                    BigDecimal.ROUND_HALF_UP);
            // Builds the price line from up to three parts joined by a full-width comma. For
            // example, pamt "12.5", tcount 2 and camt "3" give "12.5 元，2 团票，已优惠：3 元", while all
            // three at zero leave it empty.
            String price = "";
            if (pamt.compareTo(BigDecimal.ZERO) > 0) {
                price += myorder.optString("pamt") + " 元";
            }
            if (myorder.optInt("tcount") > 0) {
                if (AppUtils.isNotEmpty(price)) {
                    price += '，';
                }
                price += myorder.optInt("tcount") + " 团票";
            }
            if (camt.compareTo(BigDecimal.ZERO) > 0) {
                price += (AppUtils.isNotEmpty(price) ? "，" : "") + "已优惠：" + myorder.optString("camt") + " 元";
            }

            itemHolder.tvPinfo.setText(price);

            // Orders with thing above 0 show the recipient line instead of the seat count. Both
            // visibilities are set on every bind because holders are reused.
            if (myorder.optInt("thing") > 0) {
                itemHolder.tvSeats.setVisibility(View.GONE);
                itemHolder.tvRmob.setVisibility(View.VISIBLE);
                itemHolder.tvRmob.setText(String.format("收货人：%s", myorder.optString("rmob")));
            } else {
                itemHolder.tvSeats.setVisibility(View.VISIBLE);
                itemHolder.tvRmob.setVisibility(View.GONE);

                // Children are listed only when present: adult 2 with child 1 gives "2 成人 1 儿童",
                // and adult 3 with child 0 gives "3 人".
                if (myorder.optInt("child") > 0) {
                    itemHolder.tvSeats.setText(String.format(Locale.CHINA, "%d 成人 %d 儿童", myorder.optInt("adult"), myorder.optInt("child")));
                } else {
                    itemHolder.tvSeats.setText(String.format(Locale.CHINA, "%d 人", myorder.optInt("adult")));
                }

            }

        }

        /**
         * ButterKnife fills in the row views through the matching _ViewBinding class when the
         * holder is created.
         */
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
            @BindView(R.id.tv_seats)
            public TextView tvSeats;
            @BindView(R.id.tv_rmob)
            public TextView tvRmob;


            public ItemViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);

        // Binding must follow setContentView so the views exist in the decor view; the adapter and
        // listeners below then use slOrder and rvOrder.
        ButterKnife.bind(this, getWindow().getDecorView());
        adapter = new OrderAdapter(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        rvOrder.setAdapter(adapter);
        rvOrder.setLayoutManager(layoutManager);
        // Both listeners are given the activity, so they can use its public paging state and
        // loadOrders.
        rvOrder.addOnScrollListener(new OrderHistoryScrollListener(this));

        slOrder.setOnRefreshListener(new OrderHistoryRefreshListener(this));
        // The first load runs with page 1 and no time anchor.
        loadOrders();
    }

    /**
     * The View parameter fits the click-handler signature and is not used; the screen just closes.
     */
    public void toBack(View view) {
        finish();
    }

}
