/*
 * Shows a paged, pull-to-refresh list of group-ticket offers that can be filtered by route line.
 * onCreate wires the list and its scroll and refresh listeners, then loadTickets fetches a page
 * from the passenger group-config endpoint; the callback replaces the rows and the known lines on
 * page 1 and appends rows on later pages. page, lastTime, loading and selectedLineId are shared
 * between loadTickets, selectLine and the listener objects built with this activity. selectLine
 * restarts paging at page 1 before reloading. doSelectLine opens a bottom dialog built from the
 * lines that page 1 returned, so it does nothing until a first page with lines has arrived.
 */
package io.gos.app.puser.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.http.callback.ApiClient;
import app.listener.BaseActivity;
import app.listener.BuyTicketEnterClickListener;
import app.listener.BuyTicketDismissClickListener;
import app.listener.BuyTicketLineSelectListener;
import app.listener.BuyTicketOpenTicketListener;
import app.listener.BuyTicketRefreshListener;
import app.listener.BuyTicketScrollListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;
import app.common.InflateUtils;

import com.jjcx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyTicketActivity extends BaseActivity {
    @BindView(R.id.tv_line)
    public TextView tvLine;
    @BindView(R.id.sl_tickets)
    public SwipeRefreshLayout slTicket;
    @BindView(R.id.rv_tickets)
    public RecyclerView rvTicket;

    /**
     * page is the 1-based page to request. lastTime is the time value from the latest non-empty
     * first page, or 0 when there is none, and it is sent with every request.
     */
    public long page = 1, lastTime = 0;
    /**
     * loading blocks overlapping requests; hasMore is recomputed from the page count in each
     * successful response.
     */
    public boolean loading = false, hasMore = false;
    public Dialog lineDialog;
    /**
     * Line objects with id and name, replaced only by first-page responses.
     */
    public JSONArray lines;
    public TicketAdapter ticketAdapter;
    /**
     * The empty string means all lines; onCreate sets it that way through selectLine.
     */
    public String selectedLineId;
    public LinearLayoutManager ticketLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_ticket);
        ButterKnife.bind(this, getWindow().getDecorView());
        this.ticketAdapter = new TicketAdapter(BuyTicketActivity.this);
        this.ticketLayoutManager = new LinearLayoutManager(BuyTicketActivity.this, RecyclerView.VERTICAL, false);
        rvTicket.setAdapter(ticketAdapter);
        rvTicket.setLayoutManager(ticketLayoutManager);
        rvTicket.addOnScrollListener(new BuyTicketScrollListener(BuyTicketActivity.this));
        slTicket.setOnRefreshListener(new BuyTicketRefreshListener(BuyTicketActivity.this));
        // selectLine sets the all-lines label and calls loadTickets again; that call returns at
        // once if this first request has not completed yet.
        loadTickets();
        selectLine("");
    }

    public void loadTickets() {
        // Only one request runs at a time; a call made while one is pending is dropped, not
        // queued.
        if (loading) return;
        ApiClient.ParamMap params = new ApiClient.ParamMap();
        params.add("page", page);
        params.add("size", 10);
        // A lastTime of 0 means no time has been captured yet, so an empty time parameter is sent.
        params.add("time", lastTime == 0 ? "" : lastTime);
        // The lid filter is added only for a non-empty line id, since the empty id stands for all
        // lines.
        if (AppUtils.isNotEmpty(selectedLineId)) {
            params.add("lid", selectedLineId);
        }
        loading = true;
        AppUtils.showLoading(BuyTicketActivity.this, "正在刷新数据...");
        ApiClient request = ApiClient.create("/app/passenger/group/configs");
        request.params = params;
        request.get(new ApiClient.ApiCallback(BuyTicketActivity.this) {
            @Override
            public void onComplete() {
                AppUtils.hideLoading();
                // Clearing the flag here, after success or failure, lets the next scroll or
                // refresh start a request.
                loading = false;
                if (slTicket != null && slTicket.isRefreshing()) {
                    slTicket.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(ApiClient.ApiResponse response) {
                hasMore = page >= response.data.optInt("pages");
                // Page 1 replaces both the rows and the line list; any other page only appends
                // rows.
                if (page == 1) {
                    lines = response.data.optJSONArray("line");
                    ticketAdapter.items.clear();
                    ticketAdapter.appendItems(response.list);
                    if (response.list.length() > 0) {
                        // The time from a non-empty first page is kept and sent with later pages;
                        // an empty first page resets it to 0.
                        lastTime = response.data.optLong("time");
                    } else {
                        lastTime = 0;
                    }
                } else {
                    ticketAdapter.appendItems(response.list);
                }
            }

            @Override
            public void showMessage(ApiClient.ApiResponse response) {
                // the requested page failed, step back so it is requested again
                if (page > 1) page--;
            }

            @Override
            public void onError(RuntimeException e) {
                // Same step back as for a server message, here when the request itself failed.
                if (page > 1) page--;
            }
        });

    }

    /**
     * Records the chosen line id, updates the label and reloads from page 1. For example, an id
     * matching the second line object shows that line's name, and an empty id shows the all-lines
     * label.
     */
    public void selectLine(String lid) {
        this.selectedLineId = lid;
        if (!AppUtils.isNotEmpty(lid)) {
            tvLine.setText("全部线路");
        } else if (lines == null || lines.length() == 0) {
            tvLine.setText("全部线路");
        } else {
            // an unknown line id leaves the current label unchanged
            for (int i = 0; i < lines.length(); i++) {
                if (lines.optJSONObject(i).optString("id").equals(lid)) {
                    tvLine.setText(lines.optJSONObject(i).optString("name"));
                    break;
                }
            }
        }
        // Paging and the captured time are reset, so the reload asks for a fresh first page, which
        // replaces the list.
        page = 1;
        lastTime = 0;
        loadTickets();
    }

    /**
     * Opens the bottom line-choice dialog with an all-lines entry followed by every known line,
     * and pre-checks the current choice.
     */
    public void doSelectLine(View view) {
        if (lines == null || lines.length() <= 0) {
            return;
        }
        List<JSONObject> elements = new ArrayList<>();
        // The added entry has an empty id, matching the empty id that selectLine treats as all
        // lines.
        JSONObject allLinesEntry = new JSONObject();
        try {
            allLinesEntry.put("id", "");
            allLinesEntry.put("name", "全部线路");
        } catch (JSONException ignore) {
            ignore.printStackTrace();
        }
        elements.add(allLinesEntry);
        for (int i = 0; i < lines.length(); i++) {
            elements.add(lines.optJSONObject(i));
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BuyTicketActivity.this, RecyclerView.VERTICAL, false);
        LineAdapter adapter = new LineAdapter(BuyTicketActivity.this);
        String lineId = this.selectedLineId;
        adapter.items.clear();
        adapter.selectedIndex = -1;
        adapter.items.addAll(elements);
        // Marks the entry whose id equals the current selection. With an empty selection this is
        // index 0; with no match selectedIndex stays -1 and no row is checked.
        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i).optString("id").equals(lineId)) {
                adapter.selectedIndex = i;
            }
        }
        adapter.notifyDataSetChanged();
        lineDialog = new Dialog(BuyTicketActivity.this, R.style.BottomDialog);
        View container = LayoutInflater.from(BuyTicketActivity.this).inflate(R.layout.dialog_line_conf, null);
        container.findViewById(R.id.tv_cancel).setOnClickListener(new BuyTicketDismissClickListener(BuyTicketActivity.this));
        container.findViewById(R.id.tv_enter).setOnClickListener(new BuyTicketEnterClickListener(BuyTicketActivity.this));
        RecyclerView lineList = container.findViewById(R.id.rv_lines);
        lineList.setAdapter(adapter);
        lineList.setLayoutManager(linearLayoutManager);
        lineDialog.setContentView(container);
        // Layout params are read only after setContentView, because a view inflated without a
        // parent has none until it is attached. The width is then stretched to the full screen
        // width.
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        container.setLayoutParams(layoutParams);
        Window window = lineDialog.getWindow();
        // Throws NullPointerException if the dialog has no window; otherwise the sheet is anchored
        // to the bottom of the screen.
        Objects.requireNonNull(window).setGravity(Gravity.BOTTOM);
        lineDialog.setCanceledOnTouchOutside(true);
        lineDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        lineDialog.show();
    }

    public void toBuyHistory(View view) {
        startActivity(new Intent(BuyTicketActivity.this, TicketBuyHisActivity.class));
    }

    public void toBack(View view) {
        BuyTicketActivity.this.finish();
    }

    /**
     * Ticket-offer adapter; it shows one empty-hint row whenever items is empty.
     */
    public static class TicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List<JSONObject> items;
        public final BuyTicketActivity activity;

        public TicketAdapter(BuyTicketActivity activity) {
            this.activity = activity;
            this.items = new ArrayList<>();
        }

        /**
         * Adds every object of the array at the end and redraws the whole list; on page 1 the
         * caller clears items first.
         */
        public void appendItems(JSONArray array) {
            for (int i = 0; i < array.length(); i++) {
                items.add(array.optJSONObject(i));
            }
            notifyDataSetChanged();
        }

        /**
         * Type 0 is the empty-hint row and type 1 a ticket row; the type depends only on whether
         * items is empty.
         */
        @Override
        public int getItemViewType(int position) {
            if (items.isEmpty()) return 0;
            else return 1;
        }

        // one row is always shown so the empty hint can appear
        @Override
        public int getItemCount() {
            return Math.max(items.size(), 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // The hint row uses a plain anonymous holder, which onBindViewHolder skips.
            if (i == 0) {
                View emptyView = InflateUtils.inflate(parent, R.layout.item_data_empty, parent, false);
                ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("暂无团票售卖信息");
                return new RecyclerView.ViewHolder(emptyView) {};
            } else {
                View inflate = InflateUtils.inflate(parent, R.layout.item_ticket_buy, parent, false);
                return new ItemViewHolder(inflate);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            if (!(holder instanceof ItemViewHolder)) return;
            JSONObject it = items.get(pos);

            // Falls back to the unconfigured label when the line field is missing or null, or when
            // the line has no name.
            String line = "未配置";
            if (it.has("line") && !it.isNull("line")) {
                line = it.optJSONObject("line").optString("name", "未配置");
            }
            StringBuilder str = new StringBuilder();
            // Each station pair is appended as start → end plus a comma, so the pairs A→B and C→D
            // give "A → B,C → D" once the last comma is dropped.
            if (it.has("sts") && !it.isNull("sts")) {
                for (int i = 0; i < it.optJSONArray("sts").length(); i++) {
                    JSONObject st = it.optJSONArray("sts").optJSONObject(i);
                    str.append(st.optString("sname")).append(" → ").append(st.optString("tname")).append(",");
                }
            }
            // drop the trailing separator
            if (AppUtils.isNotEmpty(str.toString())) str.deleteCharAt(str.length() - 1);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            holder.itemView.setTag(pos);
            viewHolder.tvAmt.setText(it.optString("price"));
            // optInt gives 0 when min or days is absent, so such rows show 0.
            viewHolder.tvMin.setText(String.format(Locale.CHINA, "最低购买%d张", it.optInt("min")));
            viewHolder.tvLine.setText(line);
            viewHolder.tvDays.setText(String.format(Locale.CHINA, "%d", it.optInt("days")));
            viewHolder.tvScope.setText(str);
            // The button's tag holds the whole offer as JSON text for the click listener, which is
            // built with this adapter.
            viewHolder.btnBuy.setTag(it.toString());
            viewHolder.btnBuy.setOnClickListener(new BuyTicketOpenTicketListener(BuyTicketActivity.TicketAdapter.this));
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_amt)
            public TextView tvAmt;
            @BindView(R.id.tv_min)
            public TextView tvMin;
            @BindView(R.id.tv_line)
            public TextView tvLine;
            @BindView(R.id.tv_days)
            public TextView tvDays;
            @BindView(R.id.tv_scope)
            public TextView tvScope;
            @BindView(R.id.btn_buy)
            public TextView btnBuy;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }
    }

    /**
     * Adapter for the line-choice dialog. selectedIndex is the checked row; doSelectLine sets it,
     * and -1 leaves every row unchecked.
     */
    public static class LineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List<JSONObject> items;
        public final BuyTicketActivity activity;
        public int selectedIndex = 0;

        public LineAdapter(BuyTicketActivity activity) {
            this.activity = activity;
            this.items = new ArrayList<>();
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View inflate = InflateUtils.inflate(parent, R.layout.item_line_config, parent, false);
            return new ItemViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            if (!(holder instanceof ItemViewHolder)) return;
            JSONObject it = items.get(pos);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            holder.itemView.setTag(pos);
            viewHolder.tvLine.setText(it.optString("name"));
            // Only the row at selectedIndex shows the check mark; all other rows show the empty
            // box.
            if (selectedIndex == pos) {
                AppUtils.setImage(viewHolder.ivCheck, R.mipmap.ic_selected_check_mark);
            } else {
                AppUtils.setImage(viewHolder.ivCheck, R.mipmap.ic_waiting_box);
            }
            // The divider is hidden under the last row only.
            if (pos == items.size() - 1) {
                viewHolder.vSplit.setVisibility(View.GONE);
            } else {
                viewHolder.vSplit.setVisibility(View.VISIBLE);
            }
            // A new listener, given this adapter, is attached on every bind; the row's position is
            // in the tag set above.
            viewHolder.itemView.setOnClickListener(new BuyTicketLineSelectListener(LineAdapter.this));
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_line)
            public TextView tvLine;
            @BindView(R.id.iv_check)
            public ImageView ivCheck;
            @BindView(R.id.v_split)
            public View vSplit;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }
    }


}
