/*
 * Paging trigger for the ticket list: on each scroll it checks whether the last item is visible
 * and, if so, may advance the fragment's page and load more tickets.
 */
package app.listener;

import androidx.recyclerview.widget.RecyclerView;

import io.gos.app.puser.ui.TicketListActivity;

public class TicketListScrollListener extends RecyclerView.OnScrollListener {

    public final TicketListActivity.TicketsFragment fragment;

    public TicketListScrollListener(TicketListActivity.TicketsFragment ticketsFragment) {
        fragment = ticketsFragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Load the next page once the last item has scrolled into view
        if ((fragment.layoutManager.findLastVisibleItemPosition() + 1) == fragment.adapter.getItemCount()) {
            if (fragment.slTickets.isRefreshing()) {
                fragment.adapter.notifyItemRemoved(fragment.adapter.getItemCount());
            } else if (!fragment.loading && !fragment.hasMore) {
                // page is raised before loadTickets is called, so the new value is already set
                // when loading starts.
                ++fragment.page;
                fragment.loadTickets();
            }
        }
    }

}
