/*
 * Checks the group-ticket list. The test covers three tabs by state whose titles carry counts once
 * loaded, and the give button shown only on usable tickets. It also covers the 未配置 fallback for a
 * ticket with no line, on both the list and the give screen, and the gift history with its given
 * and received tabs. The paging test buys free tickets while the list is open. It shows that later
 * pages keep page one's time anchor and so never repeat a row, that scrolling past the last page
 * loads nothing, and that a pull refresh starts over with the new count.
 */
package io.gos.app.puser;

import static io.gos.app.puser.BuyTicketTest.pull;
import static io.gos.app.puser.BuyTicketTest.scrollDown;
import static io.gos.app.puser.BuyTicketTest.shown;
import static io.gos.app.puser.BuyTicketTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jjcx.R;

import io.gos.app.puser.ui.GiveTicketActivity;
import io.gos.app.puser.ui.TicketBuyActivity;
import io.gos.app.puser.ui.TicketGiveActivity;
import io.gos.app.puser.ui.TicketListActivity;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;

public class TicketListTest extends AppTest {

  static String tab(TabLayout tabs, int index) {
    return String.valueOf(tabs.getTabAt(index).getText());
  }

  /**
   * True only when every tab's fragment has an adapter and no load is running. The tab titles
   * carry their counts only after that, so the tests wait on this before reading them.
   */
  static boolean loaded(TicketListActivity list) {
    for (TicketListActivity.TicketsFragment fragment : list.fragments) {
      if (fragment.adapter == null || fragment.loading) {
        return false;
      }
    }
    return true;
  }

  @Test
  public void tabsListTicketsByStateWithCountsAndGiftHistory() throws Exception {
    signedIn();
    TicketListActivity list = start(TicketListActivity.class);
    TabLayout tabs = list.findViewById(R.id.tl_state);
    waitUntil("three tabs", () -> loaded(list));
    assertEquals("可用 (4)", tab(tabs, 0));
    assertEquals("已使用 (1)", tab(tabs, 1));
    assertEquals("已失效 (1)", tab(tabs, 2));
    idle();
    RecyclerView unused = list.fragments.get(0).rvTickets;
    RecyclerView used = list.fragments.get(1).rvTickets;
    assertEquals(4, unused.getAdapter().getItemCount());
    assertEquals("北京—廊坊", text(unused, 0, R.id.tv_line));
    // The give button is shown on the usable tab and hidden on the used one.
    assertEquals(View.VISIBLE, unused.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_give).getVisibility());
    assertEquals(View.GONE, used.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_give).getVisibility());
    assertEquals("K1004", list.fragments.get(1).adapter.items.get(0).optString("id"));
    assertEquals("K1005", list.fragments.get(2).adapter.items.get(0).optString("id"));

    // Replaces the first ticket with one whose line is JSON null and rebinds that row, to check
    // the 未配置 fallback that the give screen shows too.
    list.fragments.get(0).adapter.items.set(0, new JSONObject().put("id", "K1001").put("line", JSONObject.NULL));
    unused.getAdapter().notifyItemChanged(0);
    idle();
    assertEquals("未配置", text(unused, 0, R.id.tv_line));
    unused.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_give).performClick();
    GiveTicketActivity give = next(list, GiveTicketActivity.class);
    assertEquals("未配置", ((TextView) give.findViewById(R.id.tv_line)).getText().toString());

    click(list, R.id.tv_give_his);
    TicketGiveActivity gifts = next(list, TicketGiveActivity.class);
    TabLayout giftTabs = gifts.findViewById(R.id.tl_state);
    assertEquals("赠出", tab(giftTabs, 0));
    assertEquals("收到", tab(giftTabs, 1));
    waitUntil("gifts", () -> gifts.fragments.get(0).adapter.items.size() == 1
        && gifts.fragments.get(1).adapter.items.size() == 1);
    idle();
    // Both rows show the other party's mobile, prefixed 赠予 for a ticket given and 来自 for a ticket
    // received.
    assertEquals("赠予：13900139000", text(gifts.fragments.get(0).rvTickets, 0, R.id.tv_mob));
    assertEquals("来自：13900139000", text(gifts.fragments.get(1).rvTickets, 0, R.id.tv_mob));
    assertEquals("北京—天津", text(gifts.fragments.get(0).rvTickets, 0, R.id.tv_line));
    assertEquals("廊坊—北京", text(gifts.fragments.get(1).rvTickets, 0, R.id.tv_line));
  }

  /** Buys free tickets of the seeded offer G09 on the buy screen. */
  void buyFree(int count) throws Exception {
    JSONObject offer = new JSONObject().put("id", "G09").put("price", "0.00").put("min", 1);
    TicketBuyActivity buy = start(TicketBuyActivity.class,
        new Intent(App.context, TicketBuyActivity.class).putExtra("data", offer.toString()));
    ((EditText) buy.findViewById(R.id.et_count)).setText(String.valueOf(count));
    click(buy, R.id.btn_alipay_pay);
    // A zero price makes the backend settle the purchase at once and issue the tickets, with no
    // pay bill, so the success dialog comes straight after the tap.
    press(shown("您已成功购买团票"), DialogInterface.BUTTON_POSITIVE);
    assertTrue(buy.isFinishing());
  }

  @Test
  public void pagesKeepPageOneTimeStopAtTheLastPageAndCountAllRows() throws Exception {
    signedIn();
    // Fifteen tickets on top of the four usable ones counted in the first test make 19, of which
    // page one holds 10.
    buyFree(15);
    TicketListActivity list = start(TicketListActivity.class);
    TicketListActivity.TicketsFragment unused = list.fragments.get(0);
    TabLayout tabs = list.findViewById(R.id.tl_state);
    waitUntil("page 1", () -> loaded(list));
    assertEquals(10, unused.adapter.items.size());
    assertEquals("可用 (19)", tab(tabs, 0));

    // These five are bought after page one fixed its time anchor. The backend leaves out anything
    // newer than the anchor, so page two brings only the remaining 9, and the 19 ids stay
    // distinct.
    buyFree(5);
    scrollDown(unused.rvTickets);
    waitUntil("page 2", () -> unused.adapter.items.size() > 10 && !unused.loading);
    Set<String> ids = new HashSet<>();
    for (JSONObject ticket : unused.adapter.items) {
      ids.add(ticket.optString("id"));
    }
    assertEquals(19, ids.size());
    assertEquals(19, unused.adapter.items.size());
    // With the anchor kept, the page count is ceil(19 / 10) = 2. Page two is therefore the last,
    // and a further scroll asks for nothing.
    scrollDown(unused.rvTickets);
    assertEquals(2, unused.page);
    assertEquals(19, unused.adapter.items.size());

    // A pull starts again from page one with a fresh anchor. It now sees all 24 tickets (19 + 5),
    // and the tab count follows.
    pull(unused.rvTickets);
    assertEquals(10, unused.adapter.items.size());
    assertEquals("可用 (24)", tab(tabs, 0));
  }
}
