/*
 * Lets the user pick a place from a list and hands its address and coordinates back to the calling
 * screen. onCreate reads the line, station and city extras, binds the views, and attaches the
 * adapter. It then requests station details through ApiClient with a PoiQueryCallback and adds a
 * keyword watcher. Map POI search results come into onPoiSearched and are turned into JSONObjects
 * with name, loc, addr and rmd keys that replace the rows, while doCancelSearch restores the rows
 * held in poiItems. doEnter returns RESULT_OK with selectedAddr and selectedLoc, and toBack
 * returns RESULT_CANCELED.
 */
package io.gos.app.puser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;
import app.common.InflateUtils;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jjcx.R;

import app.http.callback.ApiClient;
import app.listener.BaseActivity;
import app.base.core.module.ui.KeywordTextWatcher;
import app.listener.PoiPointClickListener;
import app.listener.PoiQueryCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiQueryActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    @BindView(R.id.rv_point) public RecyclerView rvPoint;
    @BindView(R.id.ll_search) public LinearLayout llSearch;
    @BindView(R.id.tv_city) public TextView tvCity;
    @BindView(R.id.et_keyword) public EditText etKeyword;

    public PointAdapter pointAdapter;
    /**
     * These start as empty strings, but onCreate overwrites the first four with getStringExtra
     * results, which are null when an extra is absent.
     */
    public String lineId = "";
    public String stationId = "";
    public String cityCode = "";
    public String cityName = "";
    /**
     * doEnter returns these two as the "addr" and "loc" extras and shows a toast instead while
     * either is empty.
     */
    public String selectedAddr = "";
    public String selectedLoc = "";
    /**
     * This list is kept apart from the adapter's own list so that doCancelSearch can bring it back
     * after search results have replaced the rows.
     */
    public List<JSONObject> poiItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_query);
        // Binding must come after setContentView so the ids exist, and before the tvCity and
        // rvPoint calls below, which would otherwise use null fields.
        ButterKnife.bind(this, getWindow().getDecorView());
        lineId = getIntent().getStringExtra("lid");
        stationId = getIntent().getStringExtra("sid");
        cityCode = getIntent().getStringExtra("code");
        cityName = getIntent().getStringExtra("name");
        tvCity.setText(cityName);

        pointAdapter = new PointAdapter(this);
        rvPoint.setAdapter(pointAdapter);
        rvPoint.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        ApiClient request = ApiClient.create("/comm/data/station/detail");
        ApiClient.ParamMap params = ApiClient.ParamMap.of("sid", stationId);
        params.add("lid", lineId);
        request.params = params;
        // onCreate does not wait for the reply, because PoiQueryCallback gets this activity and
        // handles the response later.
        request.get(new PoiQueryCallback(this, this));

        etKeyword.addTextChangedListener(new KeywordTextWatcher(this));
    }

    public void doCancelSearch(View view) {
        // Restoring through replaceItems also drops any selection, because it resets
        // selectedPosition to -1.
        etKeyword.setText("");
        pointAdapter.replaceItems(poiItems);
    }

    public void doEnter(View view) {
        if (AppUtils.isEmpty(selectedAddr) || AppUtils.isEmpty(selectedLoc)) {
            AppUtils.showToast(this, "请选择地点");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("addr", selectedAddr);
        intent.putExtra("loc", selectedLoc);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A null or empty result, or one where no item has coordinates, leaves the current rows
        // and selection as they were.
        if (poiResult != null && poiResult.getPois() != null && poiResult.getPois().size() > 0) {
            List<JSONObject> data = new ArrayList<>();
            for (PoiItem item : poiResult.getPois()) {
                if (item.getLatLonPoint() != null) {
                    try {
                        JSONObject object = new JSONObject();
                        // ROUND_DOWN cuts toward zero rather than rounding, so a longitude of
                        // 116.3974289 with a latitude of 39.9087208 gives loc
                        // "116.397428,39.908720".
                        object.put("name", item.getTitle());
                        // "longitude,latitude", each truncated to 6 decimal places
                        object.put("loc", BigDecimal.valueOf(item.getLatLonPoint().getLongitude())
                                .setScale(6, BigDecimal.ROUND_DOWN).toString()
                                + "," +
                                BigDecimal.valueOf(item.getLatLonPoint().getLatitude())
                                        .setScale(6, BigDecimal.ROUND_DOWN).toString());
                        object.put("addr", item.getSnippet());
                        // Search results always have rmd set to false, so onBindViewHolder keeps
                        // the tvRmd label hidden for them.
                        object.put("rmd", false);
                        data.add(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!data.isEmpty()) {
                pointAdapter.replaceItems(data);
            }
        }
    }

    public void toBack(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Shows one row per JSONObject and tracks a single selected row by its index, where -1 means
     * no row is selected.
     */
    public static class PointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final List<JSONObject> items = new ArrayList<>();
        public int selectedPosition = -1;
        public final PoiQueryActivity activity;

        public PointAdapter(PoiQueryActivity activity) {
            this.activity = activity;
        }

        /**
         * The entries are copied into this adapter's own list, so later changes to the caller's
         * list, such as poiItems, do not reach it. The selection is cleared because the old
         * indexes no longer apply.
         */
        public void replaceItems(List<JSONObject> items) {
            this.items.clear();
            selectedPosition = -1;
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same type and onCreateViewHolder ignores viewType, so every
            // holder is an ItemViewHolder.
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof ItemViewHolder)) {
                return;
            }
            JSONObject point = items.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The row index is stored as the view's tag, and the click listener set below is given
            // only this adapter.
            itemViewHolder.itemView.setTag(position);
            itemViewHolder.tvName.setText(point.optString("name"));
            itemViewHolder.tvAddr.setText(point.optString("addr"));
            if (point.optBoolean("rmd")) {
                itemViewHolder.tvRmd.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.tvRmd.setVisibility(View.GONE);
            }

            // Only the row at selectedPosition shows the check mark. With selectedPosition 2, rows
            // 0, 1 and 3 show the empty box.
            if (selectedPosition == position) {
                AppUtils.setImage(itemViewHolder.ivCheck, R.mipmap.ic_selected_check_mark);
            } else {
                AppUtils.setImage(itemViewHolder.ivCheck, R.mipmap.ic_waiting_box);
            }

            // The divider is hidden only under the last row. With 4 items, row 3 has none.
            if (position == items.size() - 1) {
                itemViewHolder.vSplit.setVisibility(View.GONE);
            } else {
                itemViewHolder.vSplit.setVisibility(View.VISIBLE);
            }

            // Each bind sets a new listener, replacing the one left from the holder's previous
            // position.
            itemViewHolder.itemView.setOnClickListener(new PoiPointClickListener(this));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(InflateUtils.inflate(parent, R.layout.item_poi_addr, parent, false));
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_rmd) public TextView tvRmd;
            @BindView(R.id.tv_name) public TextView tvName;
            @BindView(R.id.tv_addr) public TextView tvAddr;
            @BindView(R.id.iv_check) public ImageView ivCheck;
            @BindView(R.id.v_split) public View vSplit;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
