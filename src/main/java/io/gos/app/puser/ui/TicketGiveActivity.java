/*
 * Builds a two-tab gift-history screen in which each tab keeps its own paged list. onCreate
 * creates one TicketsFragment per type key, hands that list to a pager adapter and links the tabs
 * to the pager. Each fragment reads its type from its arguments, binds its views and loads pages
 * of ten from the gift-history endpoint with that type, merging each reply into its own
 * TicketsAdapter. The adapter uses the same type to choose the prefix shown before the other
 * party's phone number.
 */
package io.gos.app.puser.ui;

import app.util.AppUtils;
import app.common.InflateUtils;
import app.http.callback.ApiClient;
import app.listener.BaseActivity;
import app.listener.TicketGiveRefreshListener;
import app.listener.TicketGiveScrollListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.jjcx.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gift history screen with two tabs: tickets given and tickets received. Each tab's pager page is
 * a TicketsFragment built for one type key.
 */
public class TicketGiveActivity extends BaseActivity {
  @BindView(R.id.tl_state)
  public TabLayout tlState;
  @BindView(R.id.vp_tickets)
  public ViewPager vpTickets;

  /**
   * Matches the signature of a layout onClick handler; it only closes the screen.
   */
  public void toBack(View sender) {
    finish();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ticket_give);
    ButterKnife.bind(this, getWindow().getDecorView());

    // The keys are sent to the server as "type", and their order fixes tab indices 0 and 1.
    tabTypes.add("Give");
    tabTypes.add("Receive");

    // Fragments and placeholder tabs are built in tabTypes order, so fragments.get(i) serves tab
    // i.
    for (String type: tabTypes) {
      TicketsFragment fragment = new TicketsFragment();
      Bundle args = new Bundle();
      args.putString("type", type);
      // The arguments are set before the pager attaches the fragment, because onCreateView reads
      // type from them.
      fragment.setArguments(args);
      fragments.add(fragment);
      tlState.addTab(this.tlState.newTab());
    }

    // With two pages, a limit of 2 keeps both fragments alive. Each one therefore loads when the
    // screen opens and keeps its list when the user switches tabs.
    vpTickets.setOffscreenPageLimit(2);
    vpTickets.setAdapter(new TicketsPagerAdapter(getSupportFragmentManager(), fragments));
    // setupWithViewPager rebuilds the tabs from the adapter, so the tab labels are set after it.
    tlState.setupWithViewPager(vpTickets);
    // getTabAt(1) relies on there being two tabs, which holds because tabTypes has two keys.
    tlState.getTabAt(0).setText("赠出");
    tlState.getTabAt(1).setText("收到");
  }

  public static class TicketsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds the activity's own list, not a copy, so the pager serves the fragments built in
     * onCreate.
     */
    public final List<TicketsFragment> fragments;

    public TicketsPagerAdapter(FragmentManager fm, List<TicketsFragment> fragments) {
      super(fm);
      this.fragments = fragments;
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }
  }

  /**
   * Each instance needs a "type" argument before its view is created.
   */
  public static class TicketsFragment extends Fragment {
    /**
     * Set in onCreateView and used in onDestroyView to null the bound views.
     */
    public Unbinder unbinder;
    @BindView(R.id.sl_tickets)
    public SwipeRefreshLayout slTickets;
    @BindView(R.id.rv_tickets)
    public RecyclerView rvTickets;

    public String type;
    public TicketsAdapter adapter;
    public LinearLayoutManager layoutManager;

    public boolean loading = false;
    /**
     * page counts from 1. time 0 means no anchor and is sent as an empty string.
     */
    public long page = 1;
    public long time = 0;
    public boolean hasMore = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.frm_tickets, container, false);
      this.unbinder = ButterKnife.bind(this, view);

      this.type = getArguments().getString("type");
      layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
      // The adapter is rebuilt each time the view is created, so a recreated view starts with an
      // empty list until loadData's reply arrives.
      adapter = new TicketsAdapter(this.type);
      rvTickets.setAdapter(adapter);
      rvTickets.setLayoutManager(layoutManager);
      rvTickets.addOnScrollListener(new TicketGiveScrollListener(this));
      slTickets.setOnRefreshListener(new TicketGiveRefreshListener(this));

      // Every view creation sends a request, and the loading flag stops a second one while the
      // first is pending.
      loadData();
      return view;
    }

    @Override
    public void onDestroyView() {
      super.onDestroyView();
      // After this call slTickets is null, and the null check in onComplete allows for that.
      unbinder.unbind();
    }

    public void loadData() {
      if (loading) return;
      loading = true;

      // Starts the parameters with "_" set to the current time in milliseconds, so each request
      // URL differs from the previous one.
      ApiClient.ParamMap params = ApiClient.ParamMap.of("_", System.currentTimeMillis());
      params.add("page", page);
      params.add("size", 10);
      params.add("time", (time == 0 ? "" : time));
      // type keeps the two tabs' requests apart, sending Give or Receive from tabTypes.
      params.add("type", type);
      ApiClient request = ApiClient.create("/app/passenger/group/give/history");
      request.params = params;
      request.get(new ApiClient.ApiCallback(getActivity()) {
        @Override
        public void showMessage(ApiClient.ApiResponse apiResp) {
          // On failure, page steps back so the next load asks for the same page again.
          if (page > 1) page--;
        }

        @Override
        public void onError(RuntimeException err) {
          if (page > 1) page--;
        }

        @Override
        public void onSuccess(ApiClient.ApiResponse resp) {
          // Same rule as the purchase list: with pages 4, page 3 gives false and page 4 gives
          // true, and a missing pages key gives true.
          hasMore = (page >= resp.data.optInt("pages"));

          // Page 1 replaces the list and records the server's time as the anchor for later pages,
          // or resets it to 0 when the list is empty.
          if (page == 1) {
            adapter.items.clear();
            adapter.addItems(resp.list);
            time = (resp.list.length() > 0 ? resp.data.optLong("time") : 0);
          }
          else {
            adapter.addItems(resp.list);
          }
        }

        @Override
        public void onComplete() {
          AppUtils.hideLoading();
          // Cleared on every outcome, so the next loadData call is accepted.
          loading = false;
          if (slTickets != null && slTickets.isRefreshing()) {
            slTickets.setRefreshing(false);
          }
        }
      });
    }
  }

  public static class TicketsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Compared only with Give, ignoring case. Any other value, Receive included, gets the 来自
     * prefix.
     */
    public final String type;
    /**
     * Public so the fragment's callback can clear it for page 1 before addItems.
     */
    public final List<JSONObject> items = new ArrayList<>();

    public TicketsAdapter(String type) {
      this.type = type;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.tv_tsno)
      public TextView tvTsno;
      @BindView(R.id.tv_line)
      public TextView tvLine;
      @BindView(R.id.tv_scope)
      public TextView tvScope;
      @BindView(R.id.tv_mob)
      public TextView tvMob;
      @BindView(R.id.tv_ctime)
      public TextView tvCtime;

      public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
        // Binds in the constructor, so all five views are present before any bind call.
        ButterKnife.bind(this, itemView);
      }
    }

    @Override
    public int getItemViewType(int position) {
      // An empty list is shown as a single hint row of type 0.
      if (items.isEmpty()) return 0;
      else return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      if (viewType == 0) {
        View view = InflateUtils.inflate(parent, R.layout.item_data_empty, parent, false);
        ((TextView) view.findViewById(R.id.tv_hint)).setText("暂无赠送记录");
        // The hint row never binds data, so an anonymous holder is enough; onBindViewHolder
        // recognises it because it is not an ItemViewHolder.
        return new RecyclerView.ViewHolder(view) {};
      }

      return new ItemViewHolder(InflateUtils.inflate(parent, R.layout.item_ticket_give, parent, false));
    }

    @Override
    public int getItemCount() {
      // Never below 1, which is what places the empty-hint row at position 0 when items is empty.
      return Math.max(items.size(), 1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // The hint row has nothing to bind.
      if (!(holder instanceof ItemViewHolder)) return;

      // position maps straight to items because the hint row occurs only while items is empty.
      JSONObject item = items.get(position);
      // A null or missing line, or a line without a name, all show 未配置.
      String lineName = (item.has("line") && !item.isNull("line") ? item.optJSONObject("line").optString("name", "未配置") : "未配置");
      StringBuilder scopes = new StringBuilder();
      if (item.has("sts") && !item.isNull("sts")) {
        for (int j = 0; j < item.optJSONArray("sts").length(); j++) {
          JSONObject scope = item.optJSONArray("sts").optJSONObject(j);
          scopes.append(scope.optString("sname")).append(" → ").append(scope.optString("tname")).append(",");
        }
      }
      // Drops the trailing comma, e.g. "A → B,C → D," becomes "A → B,C → D".
      if (AppUtils.isNotEmpty(scopes.toString())) scopes.deleteCharAt(scopes.length() - 1);

      ItemViewHolder viewHolder = (ItemViewHolder) holder;
      viewHolder.itemView.setTag(position);
      viewHolder.tvTsno.setText(item.optString("sno"));
      viewHolder.tvLine.setText(lineName);
      // An item with no sts entries reaches orDefault with an empty scopes string.
      viewHolder.tvScope.setText(AppUtils.orDefault(scopes.toString(), "未配置"));
      // mob is the other party: the receiver on the given tab, the giver on the received tab.
      viewHolder.tvMob.setText(InflateUtils.newBuilder(this.type.equalsIgnoreCase("Give") ? "赠予：" : "来自：").append(item.optString("mob")).toString());
      viewHolder.tvCtime.setText(item.optString("ctime"));
    }

    public void addItems(JSONArray items) {
      // Appends in server order and redraws every row; the fragment clears items first when page 1
      // arrives.
      for (int index = 0; index < items.length(); index++) {
        JSONObject item = items.optJSONObject(index);
        this.items.add(item);
      }

      this.notifyDataSetChanged();
    }
  }

  /**
   * Filled in onCreate in tabTypes order and shared with TicketsPagerAdapter, which serves the
   * fragments by index.
   */
  public List<TicketsFragment> fragments = new ArrayList<>();
  /**
   * Although declared after the methods, both lists are initialised when the instance is
   * constructed, so they exist before onCreate runs.
   */
  public List<String> tabTypes = new ArrayList<>();
}
