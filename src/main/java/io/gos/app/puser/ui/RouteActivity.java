/*
 * Shows trips between a start point and a destination, which arrive in the launching Intent as
 * JSON strings, with one tab per day for five days starting today. onCreate binds the views and
 * then calls initRoutes. initRoutes parses the two endpoints, builds a RoutesFragment for each
 * date, and wires them into the ViewPager and TabLayout. Each fragment reads its date argument,
 * asks the server for its routes through ApiClient, filters the rows and passes them to a
 * RoutesAdapter. The fragments read the activity's source and target fields for their request
 * parameters, so those fields must be set before any fragment view is created.
 */
package io.gos.app.puser.ui;

import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.util.AppUtils;

import com.google.android.material.tabs.TabLayout;
import com.jjcx.R;

import app.http.callback.ApiClient;

import app.listener.BaseActivity;
import app.listener.RouteBookClickListener;
import app.listener.RouteFinishListener;
import app.listener.RoutesScrollListener;

import org.apache.commons.lang3.math.NumberUtils;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 行程界面
 */
public class RouteActivity extends BaseActivity {

    @BindView(R.id.tv_sname)
    public TextView tvSname;
    @BindView(R.id.tv_scity)
    public TextView tvScity;
    @BindView(R.id.tv_tname)
    public TextView tvTname;
    @BindView(R.id.tv_tcity)
    public TextView tvTcity;
    @BindView(R.id.tl_date)
    public TabLayout tlDate;
    @BindView(R.id.vp_routes)
    public ViewPager vpRoutes;

    /**
     * Start and destination objects parsed from the Intent extras; they stay null if parsing
     * fails, and every RoutesFragment reads them when it loads.
     */
    public JSONObject source;
    public JSONObject target;
    /**
     * Parallel lists: fragments.get(i) shows the day dates.get(i), and the tab at index i is
     * labelled from dates.get(i).
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> dates = new ArrayList<>();

    /**
     * Fills the header, builds the five day pages and labels the tabs. It is declared to throw
     * ParseException because the tab labels come from re-parsing the stored date strings.
     */
    public void initRoutes() throws ParseException {
        // A missing extra or malformed JSON ends up in the catch block: the user gets a toast and
        // a dialog with a RouteFinishListener, and the method returns before any page is built.
        try {
            source = new JSONObject(getIntent().getStringExtra("source"));
            target = new JSONObject(getIntent().getStringExtra("target"));
        } catch (Exception e) {
            AppUtils.showToast(this, "");
            AppUtils.showDialog(this, false, "", "", new RouteFinishListener(this));
            return;
        }
        tvSname.setText(source.optString("name"));
        tvScity.setText(source.optString("city"));
        tvTname.setText(target.optString("name"));
        tvTcity.setText(target.optString("city"));
        // Each day is the same base instant plus idx days; Calendar rolls over month ends, so on
        // the 30th of a 30-day month, idx 2 gives the 2nd of the next month.
        Date date = new Date();
        for (int idx = 0; idx < 5; idx++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, idx);
            dates.add(DateFormatUtils.format(calendar.getTime(), ""));
        }
        for (String _date : dates) {
            Fragment fragment = new RoutesFragment();
            Bundle bundle = new Bundle();
            bundle.putString("date", _date);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            // Adds a blank tab for each page; setupWithViewPager below fills the tabs again from
            // the adapter, so the labels are set afterwards in a separate loop.
            tlDate.addTab(tlDate.newTab());
        }
        // A limit of 10 is more than the five pages, so every page is kept alive once the pager
        // lays out, and none is torn down when the user swipes away.
        vpRoutes.setOffscreenPageLimit(10);
        vpRoutes.setAdapter(new RoutePagerAdapter(getSupportFragmentManager(), fragments));
        tlDate.setupWithViewPager(vpRoutes);
        // Must run after setupWithViewPager, because that call replaces the tabs added above; the
        // count 5 must match the number of dates.
        for (int idx = 0; idx < 5; idx++) {
            TabLayout.Tab tab = tlDate.getTabAt(idx);
            // The stored string is parsed back with the pattern below; if it does not match,
            // ParseException leaves the loop, this tab and all later tabs stay unlabelled, and
            // onCreate ignores the exception.
            String text = dates.get(idx);
            // 按给定格式宽松解析日期
            Date parsed = DateUtils.parseDate(text, "yyyy-MM-dd");
            tab.setText(DateFormatUtils.format(parsed, ""));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);

        // Binding must come before initRoutes, because initRoutes writes to the header views and
        // the pager that binding fills.
        ButterKnife.bind(this, getWindow().getDecorView());
        try {
            initRoutes();
        } catch (ParseException ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without RESULT_OK are ignored; only request code 1000 with RESULT_OK closes this
        // screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1000:
                finish();
                break;
            default:
                break;
        }
    }

    public void toBack(@SuppressWarnings("unused") View view) {
        finish();
    }

    /**
     * Serves the fragment list it is given without copying it, so later changes to that list are
     * visible to the adapter but need a notifyDataSetChanged call.
     */
    public static class RoutePagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments;

        public RoutePagerAdapter(final FragmentManager fm, final List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(final int i) {
            return fragments.get(i);
        }
    }

    /**
     * One day's page: a pull-to-refresh list filled from the server for the date stored in its
     * arguments.
     */
    public static class RoutesFragment extends Fragment {

        public Unbinder unbinder;
        public String date;
        public RoutesAdapter adapter;
        public LinearLayoutManager layoutManager;
        @BindView(R.id.sl_routes)
        public SwipeRefreshLayout slRoutes;
        @BindView(R.id.rv_routes)
        public RecyclerView rvRoutes;

        /**
         * True while a request is in flight, so pull-to-refresh and scroll triggers that overlap
         * send only one request; onComplete clears it.
         */
        public boolean isLoading = false;

        /**
         * Returns at once if a request is already running. The parameters are the current time
         * under "_", values taken from the activity's start and destination objects, and this
         * page's day.
         */
        public void loadRoutes() {
            if (isLoading) {
                return;
            }
            isLoading = true;
            ApiClient.ParamMap param = ApiClient.ParamMap.of("_", System.currentTimeMillis());
            param.add("", ((RouteActivity) getActivity()).source.optString(""));
            param.add("", ((RouteActivity) getActivity()).target.optString(""));
            param.add("day", date);
            ApiClient client = ApiClient.create("/comm/data/route/query");
            client.params = param;
            // onSuccess replaces the adapter's rows only when code is 0; any other code keeps the
            // current rows. onComplete clears the loading flag and stops the refresh spinner.
            client.get(new ApiClient.ApiCallback(getActivity()) {

                        @Override
                        public void onSuccess(final ApiClient.ApiResponse response) {
                            if (response.code == 0) {
                                // 仅保留数值大于零的条目
                                List<JSONObject> items = new ArrayList<>();
                                // Skips a row if the field is missing, empty or not a number, or
                                // if its value rounded to two decimals is 0.00 or less. For
                                // example, 0.004 rounds to 0.00 and is dropped, while 0.005 rounds
                                // up to 0.01 and is kept.
                                for (int idx = 0; idx < response.list.length(); idx++) {
                                    JSONObject item = response.list.optJSONObject(idx);
                                    if (!item.has("")
                                            || !AppUtils.isNotEmpty(item.optString(""))
                                            || !NumberUtils.isCreatable(item.optString(""))
                                            || BigDecimal.valueOf(Double.parseDouble(item.optString("")))
                                            .setScale(2, BigDecimal.ROUND_HALF_UP)
                                            .compareTo(BigDecimal.ZERO) <= 0) {
                                        continue;
                                    }
                                    items.add(item);
                                }
                                // Clears and refills the adapter's own list, because its items
                                // field is final and cannot be replaced.
                                adapter.items.clear();
                                adapter.items.addAll(items);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onComplete() {
                            isLoading = false;
                            // slRoutes is null after onDestroyView has unbound the views, so a
                            // late response skips the spinner.
                            if (slRoutes != null && slRoutes.isRefreshing()) {
                                slRoutes.setRefreshing(false);
                            }
                        }
                    });
        }

        /**
         * Binds the views, reads the page date, attaches the adapter, layout manager and scroll
         * listener, then starts the first load. The arguments must contain "date", as initRoutes
         * sets it.
         */
        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.frm_routes, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            date = getArguments().getString("date");
            layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            // Casting getActivity to RouteActivity means this fragment only works inside that
            // activity.
            adapter = new RoutesAdapter((RouteActivity) getActivity(), date);
            rvRoutes.setAdapter(adapter);
            rvRoutes.setLayoutManager(layoutManager);
            rvRoutes.addOnScrollListener(new RoutesScrollListener(this));
            slRoutes.setOnRefreshListener(this::loadRoutes);
            loadRoutes();
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Sets the bound views to null, which is what the null check on slRoutes in onComplete
            // relies on.
            unbinder.unbind();
        }
    }

    /**
     * Shows the filtered rows for one day, or a single placeholder row when there are none.
     */
    public static class RoutesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final RouteActivity activity;
        public final List<JSONObject> items = new ArrayList<>();
        public final String date;

        public RoutesAdapter(final RouteActivity activity, final String date) {
            this.activity = activity;
            this.date = date;
        }

        /**
         * Returns type 0 at every position when the list is empty and 1 otherwise; together with
         * getItemCount, an empty list gives exactly one placeholder row.
         */
        @Override
        public int getItemViewType(int position) {
            return this.items.isEmpty() ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // The placeholder uses an anonymous ViewHolder; onBindViewHolder recognizes it because
            // it is not an ItemViewHolder and leaves it unchanged.
            if (viewType == 0) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_empty, parent, false);
                TextView tvHint = itemView.findViewById(R.id.tv_hint);
                tvHint.setText("没有合适的行程");
                return new RecyclerView.ViewHolder(itemView) {
                };
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_routes, parent, false);
                return new ItemViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (!(holder instanceof ItemViewHolder)) {
                return;
            }
            final JSONObject item = items.get(position);
            final ItemViewHolder _holder = (ItemViewHolder) holder;
            holder.itemView.setTag(position);
            _holder.tvDate.setText(date);

            // info collects up to two labelled amounts joined by " / ". Each amount is added only
            // if it rounds above zero at two decimals, and an absent or empty value counts as
            // "0.00".
            String info = "";
            if (BigDecimal.valueOf(Double.parseDouble(AppUtils.defaultIfEmpty(item.optString("", "0.00"), "0.00")))
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .compareTo(BigDecimal.ZERO) > 0) {
                info = "" + "" + item.optString("");
            }
            // The second amount also decides whether tvThing is visible.
            if (BigDecimal.valueOf(Double.parseDouble(AppUtils.defaultIfEmpty(item.optString("", "0.00"), "0.00")))
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .compareTo(BigDecimal.ZERO) > 0) {
                _holder.tvThing.setVisibility(View.VISIBLE);
                info = info + (AppUtils.isNotEmpty(info) ? " / " : "") + "" + item.optString("");
            } else {
                _holder.tvThing.setVisibility(View.GONE);
            }
            // For bookable rows, the seat text and color fall into three bands: more than 4, 1 to
            // 4, and 0 or fewer. For example, 3 seats fall in the middle band, and the count is
            // formatted into the text.
            if (item.optBoolean("book")) {
                if (item.optInt("seats") > 4) {
                    _holder.tvSeats.setTextColor(Color.parseColor(""));
                    _holder.tvSeats.setText("");
                } else {
                    if (item.optInt("seats") > 0) {
                        _holder.tvSeats.setText(String.format(Locale.CHINA, "", item.optInt("seats")));
                        _holder.tvSeats.setTextColor(Color.parseColor(""));
                    } else {
                        _holder.tvSeats.setText("");
                        _holder.tvSeats.setTextColor(Color.parseColor(""));
                    }
                }
            } else {
                // A row that cannot be booked always hides tvThing, even if the amount check above
                // made it visible.
                _holder.tvThing.setVisibility(View.GONE);
                _holder.tvSeats.setText("");
                _holder.tvSeats.setTextColor(Color.parseColor(""));
            }

            // ap_min / ap_max 范围
            if (AppUtils.isNotEmpty(item.optString("ap_min")) && AppUtils.isNotEmpty(item.optString("ap_max"))) {
                // Both bounds are non-empty here: equal bounds show one value and different bounds
                // show both. The else branch shows whichever bound is non-empty.
                if (item.optString("ap_min").equals(item.optString("ap_max"))) {
                    _holder.tvAp.setText(String.format("", item.optString("ap_max")));
                } else {
                    _holder.tvAp.setText(String.format("", item.optString("ap_min"), item.optString("ap_max")));
                }
            } else {
                _holder.tvAp.setText(String.format("", AppUtils.defaultIfEmpty(item.optString("ap_min"), item.optString("ap_max"))));
            }

            if (AppUtils.isNotEmpty(info)) {
                _holder.tvOp.setText(info);
                _holder.tvOp.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the text but keeps its space in the row layout.
                _holder.tvOp.setVisibility(View.INVISIBLE);
            }

            // 时间
            if ("".equals(item.optString("type"))) {
                // For the matching type, dtime and ptime are shown exactly as received.
                _holder.tvDtime.setText(item.optString("dtime"));
                _holder.tvPtime.setText(item.optString("ptime"));
            } else {
                // Otherwise, dtime and ptime are seconds since the epoch and are multiplied by
                // 1000 because Date takes milliseconds; for example, 90 becomes 90000.
                _holder.tvDtime.setText(DateFormatUtils.format(new Date(item.optLong("dtime") * 1000), ""));
                _holder.tvPtime.setText(DateFormatUtils.format(new Date(item.optLong("ptime") * 1000), ""));
            }
            // A new listener is created on each bind and captures this adapter and the position
            // being bound.
            holder.itemView.setOnClickListener(new RouteBookClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            // Never less than 1, so an empty list still shows the placeholder row.
            return Math.max(items.size(), 1);
        }

        /**
         * Holds the views of one route row; ButterKnife fills them through its generated binding
         * class.
         */
        public static class ItemViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_date)
            public TextView tvDate;
            @BindView(R.id.tv_seats)
            public TextView tvSeats;
            @BindView(R.id.tv_thing)
            public TextView tvThing;
            @BindView(R.id.tv_dtime)
            public TextView tvDtime;
            @BindView(R.id.tv_ptime)
            public TextView tvPtime;
            @BindView(R.id.tv_ap)
            public TextView tvAp;
            @BindView(R.id.tv_op)
            public TextView tvOp;

            public ItemViewHolder(final View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
