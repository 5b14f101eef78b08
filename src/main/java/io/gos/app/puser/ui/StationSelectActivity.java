/*
 * Lets the user pick a departure or arrival station. onCreate sets the title from the intent,
 * requests the station list from the server and attaches a vertical list of cities. Each city row
 * holds a nested, flow-laid list of station chips built from two activity maps: cityStations maps
 * a city name to station IDs, and stationsById maps an ID to station JSON. Both adapters read
 * these maps when a row is bound, so the maps must be filled before rows are bound. Backing out
 * cancels the result.
 */
package io.gos.app.puser.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.callback.ApiClient;
import app.listener.BaseActivity;
import app.listener.StationItemClickListener;
import app.listener.StationListCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.common.InflateUtils;
import support.widget.common.SpacingItemDecoration;

import com.jjcx.R;
import com.library.flowlayout.FlowLayoutManager;

import io.gos.app.puser.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 站点选择Activity
 */
public class StationSelectActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.rv_station)
    public RecyclerView rvStation;

    /**
     * Read from the boolean extra "source": true means a departure pick, and a missing extra
     * counts as false.
     */
    public Boolean isDeparture;
    public String ssid;

    public StationAdapter stationAdapter;
    /**
     * Station JSON keyed by ID; each ID listed in cityStations is looked up here when its city row
     * is bound.
     */
    public Map<String, JSONObject> stationsById = new HashMap<>();
    /**
     * Maps a city name to the IDs of its stations, in the order the chips are shown.
     */
    public Map<String, List<String>> cityStations = new HashMap<>();

    /**
     * Outer list: one row per entry in cities, or a single hint row when cities is empty.
     */
    public static class StationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final List<String> cities = new ArrayList<>();
        public final StationSelectActivity activity;

        public StationAdapter(StationSelectActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 marks the empty state and type 1 a city row; the type depends only on whether
            // the list is empty, not on position.
            if (cities.isEmpty()) return 0;
            return 1;
        }

        @Override
        public int getItemCount() {
            // Never reports fewer than one row, so the empty hint has a slot: 0 cities give 1 row,
            // 3 cities give 3.
            return Math.max(cities.size(), 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = InflateUtils.inflate(parent, R.layout.item_data_empty, parent, false);
                TextView tvHint = view.findViewById(R.id.tv_hint);
                tvHint.setText("暂无站点信息");
                return new RecyclerView.ViewHolder(view) {
                };
            }
            return new ItemViewHolder(InflateUtils.inflate(parent, R.layout.item_station_select, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The empty hint holder needs no binding.
            if (!(holder instanceof ItemViewHolder)) return;
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.itemView.setTag(position);
            itemHolder.tvCity.setText(cities.get(position));
            List<JSONObject> cityStations = new ArrayList<>();
            // Resolves this city's station IDs, in list order, into their JSON objects through
            // stationsById.
            for (String stationId : activity.cityStations.get(cities.get(position))) {
                cityStations.add(activity.stationsById.get(stationId));
            }
            // A fresh chip adapter and layout manager are set on every bind, so a recycled row
            // never keeps the previous city's chips.
            itemHolder.itemAdapter = new StationItemAdapter(activity);
            itemHolder.rvItems.setLayoutManager(new FlowLayoutManager());
            // 复用的ViewHolder只添加一次间距
            if (itemHolder.rvItems.getItemDecorationCount() == 0) {
                // Converts 10 dp to pixels by the display density, and the cast truncates the
                // result; at density 3.0 this gives 30 px.
                itemHolder.rvItems.addItemDecoration(new SpacingItemDecoration((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, App.instance.getResources().getDisplayMetrics())));
            }
            itemHolder.rvItems.setAdapter(itemHolder.itemAdapter);
            StationItemAdapter itemAdapter = itemHolder.itemAdapter;
            // Fills the adapter after it is attached, then notifies it so the nested list draws
            // the chips.
            itemAdapter.items.clear();
            itemAdapter.items.addAll(cityStations);
            itemAdapter.notifyDataSetChanged();
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_city)
            public TextView tvCity;
            @BindView(R.id.rv_station_items)
            public RecyclerView rvItems;
            public StationItemAdapter itemAdapter;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Inner list of station chips for one city, which also shows the empty hint when the city has
     * no stations.
     */
    public static class StationItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final List<JSONObject> items = new ArrayList<>();
        public final StationSelectActivity activity;

        public StationItemAdapter(StationSelectActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemViewType(int position) {
            if (items.isEmpty()) return 0;
            return 1;
        }

        @Override
        public int getItemCount() {
            // Uses the same one-row minimum as the city list: an empty station list still yields a
            // single hint row.
            return Math.max(items.size(), 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = InflateUtils.inflate(parent, R.layout.item_data_empty, parent, false);
                TextView tvHint = view.findViewById(R.id.tv_hint);
                tvHint.setText("暂无站点信息");
                return new RecyclerView.ViewHolder(view) {
                };
            }
            return new ItemViewHolder(InflateUtils.inflate(parent, R.layout.item_station_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof ItemViewHolder)) return;
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            JSONObject item = items.get(position);
            // Stores the chip's position as the view tag before a click listener tied to this
            // adapter is attached.
            itemHolder.itemView.setTag(position);
            itemHolder.tvName.setText(item.optString("name"));
            itemHolder.itemView.setOnClickListener(new StationItemClickListener(this));
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_name)
            public TextView tvName;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_select);
        ButterKnife.bind(this, getWindow().getDecorView());
        isDeparture = getIntent().getBooleanExtra("source", false);
        ssid = getIntent().getStringExtra("ssid");
        if (isDeparture) {
            tvTitle.setText("选择出发站点");
        } else {
            tvTitle.setText("选择到达站点");
        }
        // Each request carries the current time in milliseconds under "_", so successive requests
        // differ in their query.
        ApiClient apiClient = ApiClient.create("/app/passenger/stations");
        apiClient.params = ApiClient.ParamMap.of("_", System.currentTimeMillis());
        apiClient.get(new StationListCallback(this, this));
        // The adapter starts with no cities, so it shows the empty hint until cities is filled and
        // the adapter is notified.
        stationAdapter = new StationAdapter(this);
        rvStation.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvStation.setAdapter(stationAdapter);
    }

    public void toBack(View view) {
        // Reports a cancelled pick to the caller before closing.
        setResult(RESULT_CANCELED);
        finish();
    }

}
