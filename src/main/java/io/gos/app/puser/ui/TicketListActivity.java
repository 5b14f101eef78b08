/*
 * Shows group tickets in three swipeable tabs, one per state string "Unuse", "Used" and "Expire".
 * onCreate builds one TicketsFragment per state, hands them to TicketsPagerAdapter and ties the
 * TabLayout to the ViewPager. Each fragment pages through "/app/passenger/group/tickets" ten rows
 * at a time into its own TicketsAdapter, and a first-page load writes the total row count into
 * that fragment's tab title on the host activity. Rows in the "Unuse" tab get a give button, and
 * onActivityResult reloads the first tab from page 1 after request code 9527 returns RESULT_OK.
 */
package io.gos.app.puser.ui;

import app.util.AppUtils;
import app.common.InflateUtils;
import app.http.callback.ApiClient;
import app.listener.BaseActivity;
import app.listener.TicketListGiveClickListener;
import app.listener.TicketListScrollListener;
import app.listener.TicketsRefreshListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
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

public class TicketListActivity extends BaseActivity {
  /**
   * Filled by TicketListActivity_ViewBinding during ButterKnife.bind in onCreate, and null before
   * that.
   */
  @BindView(R.id.tl_state)
  public TabLayout tlState;
  @BindView(R.id.vp_tickets)
  public ViewPager vpTickets;

  public void toBack(View sender) {
    finish();
  }

  public void toGiveHistory(View sender) {
    startActivity(new Intent(this, TicketGiveActivity.class));
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ticket_list);
    // Binding must follow setContentView, and it must run before the rest of onCreate, which uses
    // tlState and vpTickets.
    ButterKnife.bind(this, getWindow().getDecorView());

    // The order of these strings fixes the tab indices: index 0 is Unuse, which onActivityResult
    // and the title updates in onSuccess rely on.
    tabStates.add("Unuse");
    tabStates.add("Used");
    tabStates.add("Expire");

    for (String state: tabStates) {
      TicketsFragment fragment = new TicketsFragment();
      Bundle args = new Bundle();
      // The fragment reads its state from this argument in onCreateView. The same value is sent as
      // the request's state parameter and decides whether rows show the give button.
      args.putString("state", state);
      fragment.setArguments(args);
      fragments.add(fragment);
      tlState.addTab(this.tlState.newTab());
    }

    // With three pages, a limit of 3 keeps every page's fragment alive, so all three tabs load and
    // show their counts without being visited.
    vpTickets.setOffscreenPageLimit(3);
    vpTickets.setAdapter(new TicketsPagerAdapter(getSupportFragmentManager(), fragments));
    tlState.setupWithViewPager(vpTickets);
    // Titles are set only after setupWithViewPager, because that call rebuilds the tabs from the
    // adapter, which supplies no page titles. Indices 0 to 2 follow the tabStates order.
    tlState.getTabAt(0).setText("可用");
    tlState.getTabAt(1).setText("已使用");
    tlState.getTabAt(2).setText("已失效");
  }

  /**
   * Serves the prebuilt fragments by position. The list is the activity's fragments field, so
   * position 0 here is the same object that onActivityResult reloads.
   */
  public static class TicketsPagerAdapter extends FragmentPagerAdapter {
    public final List<TicketsFragment> tickets;

    public TicketsPagerAdapter(FragmentManager fm, List<TicketsFragment> tickets) {
      super(fm);
      this.tickets = tickets;
    }

    @Override
    public int getCount() {
      return tickets.size();
    }

    @Override
    public Fragment getItem(int position) {
      return tickets.get(position);
    }
  }

  /**
   * Holds one tab's list. loading blocks overlapping requests, page is the page to request, time
   * is a value taken from the first page's response and sent back with later pages, and hasMore is
   * recomputed on each success.
   */
  public static class TicketsFragment extends Fragment {
    public Unbinder unbinder;
    @BindView(R.id.sl_tickets)
    public SwipeRefreshLayout slTickets;
    @BindView(R.id.rv_tickets)
    public RecyclerView rvTickets;

    public String state;
    public TicketsAdapter adapter;
    public LinearLayoutManager layoutManager;

    public boolean loading = false;
    public long page = 1;
    public long time = 0;
    public boolean hasMore = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.frm_tickets, container, false);
      this.unbinder = ButterKnife.bind(this, view);

      Bundle bundle = getArguments();
      // The arguments are set in TicketListActivity.onCreate. The state must be one of the three
      // strings that onSuccess and the adapter compare against.
      this.state = bundle.getString("state");
      layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
      adapter = new TicketsAdapter((TicketListActivity) getActivity(), this.state);
      rvTickets.setAdapter(adapter);
      rvTickets.setLayoutManager(layoutManager);
      // Both listeners receive the fragment itself, so they can reach its page, time and
      // loadTickets.
      rvTickets.addOnScrollListener(new TicketListScrollListener(this));
      slTickets.setOnRefreshListener(new TicketsRefreshListener(this));

      loadTickets();
      loadTickets();
      return view;
    }

    @Override
    public void onDestroyView() {
      super.onDestroyView();
      // unbind nulls slTickets and rvTickets, which is why onComplete checks slTickets for null
      // when a response arrives after the view is gone.
      unbinder.unbind();
    }

    public void loadTickets() {
      // Returns at once while a request is in flight. loading is reset only in onComplete, so any
      // call made before then fetches nothing.
      if (loading) return;
      loading = true;

      // The "_" entry carries the current time in milliseconds, so two otherwise identical
      // requests differ in their parameters.
      ApiClient.ParamMap params = ApiClient.ParamMap.of("_", System.currentTimeMillis());
      params.add("page", page);
      params.add("size", 10);
      // A time of 0 means no first page has set one yet, and it is sent as an empty string.
      params.add("time", (time == 0 ? "" : time));
      params.add("state", state);
      ApiClient request = ApiClient.create("/app/passenger/group/tickets");
      request.params = params;
      request.get(new ApiClient.ApiCallback(getActivity()) {
        @Override
        public void showMessage(ApiClient.ApiResponse apiResp) {
          // A rejected load steps page back by one but never below 1: a failure at page 3 leaves
          // 2, and a failure at page 1 leaves 1.
          if (page > 1) page--;
        }

        @Override
        public void onError(RuntimeException err) {
          if (page > 1) page--;
        }

        @Override
        public void onSuccess(ApiClient.ApiResponse resp) {
          hasMore = (page >= resp.data.optInt("pages"));

          // A first page replaces the list instead of appending, which is how a reset to page 1
          // starts the listing over.
          if (page == 1) {
            adapter.items.clear();
            adapter.addItems(resp.list);
            // time is taken only from a non-empty first page and is reused by every later page of
            // this listing; an empty first page resets it to 0.
            time = (resp.list.length() > 0 ? resp.data.optLong("time") : 0);
            // The matching tab keeps its label and gains the server's rows count; for example,
            // rows 12 on the Used tab appends " (12)" to that tab's label.
            if (state.equalsIgnoreCase("Unuse")) ((TicketListActivity) TicketsFragment.this.getActivity()).tlState.getTabAt(0).setText(InflateUtils.newBuilder("可用 (").append(resp.data.optInt("rows")).append(")").toString());
            else if (state.equalsIgnoreCase("Used")) ((TicketListActivity) TicketsFragment.this.getActivity()).tlState.getTabAt(1).setText(InflateUtils.newBuilder("已使用 (").append(resp.data.optInt("rows")).append(")").toString());
            else if (state.equalsIgnoreCase("Expire")) ((TicketListActivity) TicketsFragment.this.getActivity()).tlState.getTabAt(2).setText(InflateUtils.newBuilder("已失效 (").append(resp.data.optInt("rows")).append(")").toString());
          }
          else {
            adapter.addItems(resp.list);
          }
        }

        @Override
        public void onComplete() {
          // Clearing loading lets the next loadTickets call go out, and the swipe spinner is
          // stopped only if the view still exists.
          AppUtils.hideLoading();
          loading = false;
          if (slTickets != null && slTickets.isRefreshing()) {
            slTickets.setRefreshing(false);
          }
        }
      });
    }
  }

  /**
   * Holds the JSON ticket rows for one state; with no rows it shows a single placeholder row
   * instead.
   */
  public static class TicketsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final String state;
    public final TicketListActivity activity;
    public final List<JSONObject> items = new ArrayList<>();

    public TicketsAdapter(TicketListActivity activity, String state) {
      this.activity = activity;
      this.state = state;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.tv_indate)
      public TextView tvIndate;
      @BindView(R.id.tv_expire)
      public TextView tvExpire;
      @BindView(R.id.tv_tsno)
      public TextView tvTsno;
      @BindView(R.id.tv_line)
      public TextView tvLine;
      @BindView(R.id.tv_scope)
      public TextView tvScope;
      @BindView(R.id.btn_give)
      public TextView btnGive;

      public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
      }
    }

    @Override
    public int getItemViewType(int position) {
      // Type 0 is the empty placeholder and type 1 is a ticket row. When items is empty,
      // getItemCount gives 1, so position 0 is the only row.
      if (items.isEmpty()) return 0;
      else return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      if (viewType == 0) {
        View view = InflateUtils.inflate(parent, R.layout.item_data_empty, parent, false);
        ((TextView) view.findViewById(R.id.tv_hint)).setText("暂无团票信息");
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass for the
        // placeholder.
        return new RecyclerView.ViewHolder(view) {};
      }

      View view = InflateUtils.inflate(parent, R.layout.item_tickets_list, parent, false);
      return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
      // Never below 1, so an empty list still has one row, the placeholder: 0 items gives 1, and 7
      // items gives 7.
      return Math.max(items.size(), 1);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // The placeholder holder has nothing to bind.
      if (!(holder instanceof ItemViewHolder)) return;

      JSONObject item = items.get(position);
      // A missing or null line gets the same default text as a line that has no name.
      String lineName = (item.has("line") && !item.isNull("line") ? item.optJSONObject("line").optString("name", "未配置") : "未配置");
      StringBuilder scopes = new StringBuilder();
      if (item.has("sts") && !item.isNull("sts")) {
        for (int j = 0; j < item.optJSONArray("sts").length(); j++) {
          JSONObject scope = item.optJSONArray("sts").optJSONObject(j);
          // Each leg is written as sname, an arrow, tname and a comma: legs A to B and C to D
          // build "A → B,C → D," before the trailing comma is dropped below.
          scopes.append(scope.optString("sname")).append(" → ").append(scope.optString("tname")).append(",");
        }
      }
      // Trimmed only when something was appended; an empty builder is left for orDefault to
      // replace with the default text.
      if (AppUtils.isNotEmpty(scopes.toString())) scopes.deleteCharAt(scopes.length() - 1);

      ItemViewHolder viewHolder = (ItemViewHolder) holder;
      viewHolder.itemView.setTag(position);
      viewHolder.tvIndate.setText(item.optString("ctime"));
      viewHolder.tvExpire.setText(item.optString("etime"));
      viewHolder.tvTsno.setText(item.optString("sno"));
      viewHolder.tvLine.setText(lineName);
      viewHolder.tvScope.setText(AppUtils.orDefault(scopes.toString(), "未配置"));
      // Only unused tickets show the give button. Both branches set visibility because holders are
      // recycled across positions and states.
      if (this.state.equalsIgnoreCase("Unuse")) {
        viewHolder.btnGive.setVisibility(View.VISIBLE);
        viewHolder.btnGive.setTag(position);
        viewHolder.btnGive.setOnClickListener(new TicketListGiveClickListener(this, position));
      }
      else {
        viewHolder.btnGive.setVisibility(View.GONE);
      }
    }

    public void addItems(JSONArray items) {
      for (int index = 0; index < items.length(); index++) {
        JSONObject item = items.optJSONObject(index);
        this.items.add(item);
      }

      // Notifies the whole data set, which covers both appended pages and the clear done before a
      // first page.
      this.notifyDataSetChanged();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK) return;

    // Reload the first tab from its first page
    if (requestCode == 9527 && !fragments.isEmpty() && fragments.get(0) != null) {
      TicketsFragment fragment = fragments.get(0);
      // Resetting page and time makes loadTickets take the first-page branch, which clears the
      // list and refreshes the tab count. If that fragment is already loading, the call returns
      // without a request.
      fragment.page = 1L;
      fragment.time = 0L;
      fragment.loadTickets();
    }
  }

  /**
   * Index i of fragments matches index i of tabStates and of the tabs; both lists are filled once,
   * in onCreate.
   */
  public List<TicketsFragment> fragments = new ArrayList<>();
  public List<String> tabStates = new ArrayList<>();
}
