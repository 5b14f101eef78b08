/*
 * Shows the user's group ticket purchases in a vertical list that is filled ten records per
 * request. onCreate wires the list, a scroll listener and a pull-to-refresh listener, each of
 * which is given this activity, and then asks for page 1. loadTickets sends page, size and time to
 * the purchase-history endpoint. Its callback either replaces or extends the adapter's items, and
 * when the request ends it clears the loading flag and the refresh spinner. The paging state lives
 * in public fields on the activity that the listeners receive.
 */
package io.gos.app.puser.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.http.callback.ApiClient;
import app.listener.BaseActivity;
import app.listener.TicketBuyHisRefreshListener;
import app.listener.TicketHistoryScrollListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;
import app.common.InflateUtils;

import com.jjcx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's group ticket purchases page by page, with pull to refresh.
 */
public class TicketBuyHisActivity extends BaseActivity {
    @BindView(R.id.sl_tickets)
    public SwipeRefreshLayout slTicket;
    @BindView(R.id.rv_tickets)
    public RecyclerView rvTicket;

    /**
     * page starts at 1, and time stays 0 until page 1 returns purchases. A time of 0 is sent as an
     * empty "time" parameter.
     */
    public long page = 1, time = 0;
    /**
     * loading is true from the start of a request until onComplete, and it blocks a second
     * overlapping request.
     */
    public boolean loading = false, hasMore = false;
    /**
     * Holds the rows; onSuccess clears its items list directly before refilling it for page 1.
     */
    public TicketAdapter adapter;
    public LinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_buy_his);
        // Binding through the decor view fills slTicket and rvTicket, and the lines below need
        // both to be set.
        ButterKnife.bind(this, getWindow().getDecorView());
        this.adapter = new TicketAdapter();
        this.layoutManager = new LinearLayoutManager(TicketBuyHisActivity.this, RecyclerView.VERTICAL, false);
        rvTicket.setAdapter(adapter);
        rvTicket.setLayoutManager(layoutManager);
        rvTicket.addOnScrollListener(new TicketHistoryScrollListener(TicketBuyHisActivity.this));
        slTicket.setOnRefreshListener(new TicketBuyHisRefreshListener(TicketBuyHisActivity.this));
        // The first load runs with page 1 and time 0, so the request carries an empty time and the
        // reply replaces the list.
        loadTickets();
    }

    public void loadTickets() {
        // A call made while a request is in flight is dropped, not queued, and the caller gets no
        // sign that it was ignored.
        if (loading) return;
        ApiClient.ParamMap params = new ApiClient.ParamMap();
        params.add("page", page);
        params.add("size", 10);
        // For example, time 0 sends an empty string, and after page 1 returned time 42 every later
        // page sends 42.
        params.add("time", time == 0 ? "" : time);
        // The flag stays true until onComplete runs for this request.
        loading = true;
        AppUtils.showLoading(TicketBuyHisActivity.this, "正在刷新数据...");
        ApiClient request = ApiClient.create("/app/passenger/group/buy/history");
        request.params = params;
        request.get(new ApiClient.ApiCallback(TicketBuyHisActivity.this) {
            @Override
            public void onComplete() {
                // Undoes the three things loadTickets started: the loading dialog, the flag and
                // the pull-to-refresh spinner.
                AppUtils.hideLoading();
                loading = false;
                // The null check keeps a late reply from touching a view field that has been
                // cleared.
                if (slTicket != null && slTicket.isRefreshing()) {
                    slTicket.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(ApiClient.ApiResponse response) {
                // Compares the page just loaded with the server's page count. With pages 3, page 2
                // gives false and page 3 gives true. A missing pages key reads as 0, so any page
                // gives true.
                hasMore = page >= response.data.optInt("pages");
                // Page 1 replaces the list and takes the time for later pages; later pages only
                // append.
                if (page == 1) {
                    adapter.items.clear();
                    // Clearing and then appending leads to a single notifyDataSetChanged inside
                    // appendItems, so the list is redrawn once.
                    adapter.appendItems(response.list);
                    if (response.list.length() > 0) {
                        // The anchor time is taken only from a non-empty page 1, and it stays
                        // fixed for all later pages until page 1 is loaded again.
                        time = response.data.optLong("time");
                    } else {
                        time = 0;
                    }
                } else {
                    adapter.appendItems(response.list);
                }
            }

            @Override
            public void showMessage(ApiClient.ApiResponse response) {
                // the requested page failed, step back so it is requested again
                if (page > 1) page--;
            }

            @Override
            public void onError(RuntimeException e) {
                // Steps back the same way as showMessage when the request throws, so a failure at
                // page 3 leaves page at 2.
                if (page > 1) page--;
            }
        });
    }

    public void toBack(View view) {
        // The View parameter matches the signature Android requires for a layout onClick handler;
        // the method only closes the screen.
        TicketBuyHisActivity.this.finish();
    }

    public static class TicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Rows in server order; page 1 replaces them and later pages extend them.
         */
        public final List<JSONObject> items = new ArrayList<>();

        /**
         * Appends the array and redraws every row, so callers clear items first when replacing.
         */
        public void appendItems(JSONArray array) {
            for (int i = 0; i < array.length(); i++) {
                items.add(array.optJSONObject(i));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the empty hint row, type 1 a purchase row.
            if (items.isEmpty()) return 0;
            else return 1;
        }

        // one row is always shown so the empty hint can appear
        @Override
        public int getItemCount() {
            return Math.max(items.size(), 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View emptyView = InflateUtils.inflate(parent, R.layout.item_data_empty, parent, false);
                ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("暂无团票购买记录");
                // An anonymous ViewHolder is enough because the hint row is never bound.
                return new RecyclerView.ViewHolder(emptyView) {};
            } else {
                return new ItemViewHolder(InflateUtils.inflate(parent, R.layout.item_ticket_buy_his, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            // The empty hint row has nothing to bind.
            if (!(holder instanceof ItemViewHolder)) return;
            // pos indexes items directly, which works because the hint row exists only while items
            // is empty.
            JSONObject it = items.get(pos);

            String line = "未配置";
            if (it.has("line") && !it.isNull("line")) {
                // A line object without a name also shows 未配置, the same text as a missing or null
                // line.
                line = it.optJSONObject("line").optString("name", "未配置");
            }
            // Builds the scope text as "A → B,C → D".
            StringBuilder scope = new StringBuilder();
            if (it.has("sts") && !it.isNull("sts")) {
                for (int i = 0; i < it.optJSONArray("sts").length(); i++) {
                    JSONObject st = it.optJSONArray("sts").optJSONObject(i);
                    // Each stretch adds "sname → tname,". A missing key becomes an empty string,
                    // so {sname:A} gives "A → ,".
                    scope.append(st.optString("sname")).append(" → ").append(st.optString("tname")).append(",");
                }
            }
            // drop the trailing separator
            if (AppUtils.isNotEmpty(scope.toString())) scope.deleteCharAt(scope.length() - 1);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            holder.itemView.setTag(pos);
            viewHolder.tvLine.setText(line);
            // An empty or missing sts leaves the scope text empty, unlike the line text, which
            // falls back to 未配置.
            viewHolder.tvScope.setText(scope);
            viewHolder.tvPrice.setText(it.optString("price"));
            // The count is formatted as a plain integer under a fixed locale, so the digits do not
            // change with the device language; a missing count shows 0.
            viewHolder.tvCount.setText(String.format(Locale.CHINA, "%d", it.optInt("count")));
            viewHolder.tvAmt.setText(it.optString("amt"));
            viewHolder.tvCtime.setText(it.optString("ctime"));
            // The state is matched ignoring case; any other value is shown as it is.
            if (it.optString("stat").equalsIgnoreCase("Wait")) {
                viewHolder.tvState.setText("待支付");
            } else if (it.optString("stat").equalsIgnoreCase("Success")) {
                viewHolder.tvState.setText("已支付");
            } else if (it.optString("stat").equalsIgnoreCase("Cancel")) {
                viewHolder.tvState.setText("已取消");
            } else {
                viewHolder.tvState.setText(it.optString("stat"));
            }
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_line)
            public TextView tvLine;
            @BindView(R.id.tv_state)
            public TextView tvState;
            @BindView(R.id.tv_scope)
            public TextView tvScope;
            @BindView(R.id.tv_price)
            public TextView tvPrice;
            @BindView(R.id.tv_count)
            public TextView tvCount;
            @BindView(R.id.tv_amt)
            public TextView tvAmt;
            @BindView(R.id.tv_ctime)
            public TextView tvCtime;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // Binding happens in the constructor, so every holder has its text views before
                // onBindViewHolder runs.
                ButterKnife.bind(this, itemView);
            }

        }
    }

}
