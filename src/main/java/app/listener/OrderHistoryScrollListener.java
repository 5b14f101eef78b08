package app.listener;

import androidx.recyclerview.widget.RecyclerView;

import io.gos.app.puser.ui.OrderHistoryActivity;

public class OrderHistoryScrollListener extends RecyclerView.OnScrollListener {
    public final OrderHistoryActivity activity;

    public OrderHistoryScrollListener(OrderHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Load the next page once the last item is visible.
        if (this.activity.layoutManager.findLastVisibleItemPosition() + 1 == this.activity.adapter.getItemCount()) {
            OrderHistoryActivity orderHistoryActivity = this.activity;
            // While slOrder is refreshing, no page is requested; the adapter is notified of a removal
            // at its current count instead.
            if (orderHistoryActivity.slOrder.isRefreshing()) {
                OrderHistoryActivity.OrderAdapter orderAdapter = orderHistoryActivity.adapter;
                orderAdapter.notifyItemRemoved(orderAdapter.getItemCount());
            } else if (!orderHistoryActivity.loading && !orderHistoryActivity.noMore) {
                // The page is raised before loadOrders is called.
                orderHistoryActivity.page++;
                orderHistoryActivity.loadOrders();
            }
        }
    }
}
