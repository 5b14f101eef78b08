/*
 * Checks the order history list against seeded server data: paging, refresh, and how each row's
 * text comes from an order's route state, amounts, seats and type. Expected dates are computed
 * from the device clock, because rows label today's orders differently from older ones. The second
 * test seeds its own stations, line, plan and orders, then lays the list out large enough that
 * every row is bound before reading it.
 */
package io.gos.app.puser;

import static io.gos.app.puser.BuyTicketTest.pull;
import static io.gos.app.puser.BuyTicketTest.scrollDown;
import static io.gos.app.puser.BuyTicketTest.seeded;
import static io.gos.app.puser.BuyTicketTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jjcx.R;

import io.gos.app.puser.ui.OrderHistoryActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class OrderHistoryTest extends AppTest {

  /**
   * One day in milliseconds, for building the dates that rows should show.
   */
  static final long DAY = 24L * 60 * 60 * 1000;

  @Test
  public void listsPastOrdersPageByPage() throws Exception {
    signedIn();
    OrderHistoryActivity history = start(OrderHistoryActivity.class);
    // The first page holds ten orders, and loading must have finished before rows are read.
    waitUntil("orders", () -> history.adapter.items.size() == 10 && !history.loading);
    idle();
    RecyclerView list = history.findViewById(R.id.rv_orders);
    // Row 0 is yesterday's order, so it shows a full date where today's would show "今天".
    String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - DAY));
    assertEquals(yesterday, text(list, 0, R.id.tv_date));
    assertEquals("13:30 - 15:10", text(list, 0, R.id.tv_time));
    assertEquals("已完成", text(list, 0, R.id.tv_state));
    assertEquals("北京西站", text(list, 0, R.id.tv_sname));
    assertEquals("北京西站北广场", text(list, 0, R.id.tv_saddr));
    assertEquals("天津站", text(list, 0, R.id.tv_tname));
    assertEquals("天津站前广场", text(list, 0, R.id.tv_taddr));
    assertEquals("45.00 元", text(list, 0, R.id.tv_pinfo));
    assertEquals("1 人", text(list, 0, R.id.tv_seats));

    // Scrolling to the end loads page two, bringing the list to 12; the second scroll brings row
    // 11 into view.
    scrollDown(list);
    waitUntil("page 2", () -> history.adapter.items.size() == 12 && !history.loading);
    scrollDown(list);
    assertEquals("天津西站", text(list, 11, R.id.tv_sname));
    assertEquals("10:00 - 11:50", text(list, 11, R.id.tv_time));
    pull(list);
    // Pulling to refresh reloads from the first page, leaving ten items.
    assertEquals(10, history.adapter.items.size());
  }

  @Test
  public void rowTextsFollowRouteStateAmountsAndSeats() throws Exception {
    // Common fields of every seeded order: plan R1 at 08:00 with empty pickup and drop points.
    // Each order then adds its own id, day offset, counts and route. The plan's 90 minutes make
    // the time range 08:00 - 09:30.
    String order = "{\"user\":\"U1001\",\"plan\":\"R1\",\"time\":\"08:00\",\"state\":\"Finish\",\"spoint\":\"\",\"tpoint\":\"\",";
    seeded(this, ",\"stations\":[{\"id\":\"S1\",\"name\":\"甲\"},{\"id\":\"S2\",\"name\":\"乙\"}],"
        + "\"lines\":[{\"id\":\"L1\",\"name\":\"甲—乙\"}],"
        + "\"plans\":[{\"id\":\"R1\",\"line\":\"L1\",\"sid\":\"S1\",\"tid\":\"S2\",\"minutes\":90,\"ap\":\"30\",\"cp\":\"15\",\"tp\":\"10\"}],"
        + "\"orders\":[" + order + "\"id\":\"A\",\"day\":0,\"adult\":1,\"route\":{\"cno\":\"A1\",\"state\":\"Wait\"}},"
        + order + "\"id\":\"B\",\"day\":-1,\"adult\":2,\"child\":1,\"tcount\":1,\"camt\":\"5\",\"route\":{\"cno\":\"A1\",\"state\":\"Start\"}},"
        + order + "\"id\":\"C\",\"day\":-2,\"adult\":1,\"camt\":\"30\",\"route\":{\"cno\":\"A1\",\"state\":\"Cancel\"}},"
        + order + "\"id\":\"D\",\"day\":-3,\"thing\":1,\"rmob\":\"" + OTHER_MOB + "\"}]");
    OrderHistoryActivity history = start(OrderHistoryActivity.class);
    waitUntil("orders", () -> history.adapter.items.size() == 4 && !history.loading);
    RecyclerView list = history.findViewById(R.id.rv_orders);
    // The list is measured and laid out 4000 px tall so all four rows are bound and
    // findViewHolderForAdapterPosition returns a holder for each.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 4000);

    assertEquals("今天", text(list, 0, R.id.tv_date));
    assertEquals("08:00 - 09:30", text(list, 0, R.id.tv_time));
    assertEquals("待出发", text(list, 0, R.id.tv_state));
    // Day 0 shows "今天", and one adult at 30 costs 30.00.
    assertEquals("30.00 元", text(list, 0, R.id.tv_pinfo));

    assertEquals("进行中", text(list, 1, R.id.tv_state));
    // 2 × 30 + 15 = 75; one group ticket takes off an adult's 30, and the coupon 5, leaving 40.00
    // with both noted.
    assertEquals("40.00 元，1 团票，已优惠：5.00 元", text(list, 1, R.id.tv_pinfo));
    assertEquals("2 成人 1 儿童", text(list, 1, R.id.tv_seats));

    assertEquals("已取消", text(list, 2, R.id.tv_state));
    // The coupon covers the whole 30.00, so only the discount is shown.
    assertEquals("已优惠：30.00 元", text(list, 2, R.id.tv_pinfo));

    String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 3 * DAY));
    assertEquals("未派车", text(list, 3, R.id.tv_state));
    assertEquals(day + " 08:00", text(list, 3, R.id.tv_date));
    assertEquals("", text(list, 3, R.id.tv_time));
    // A parcel order with no route is not dispatched; it shows date and time together, no time
    // range, the parcel price of 10.00, the receiver's number, and no seat row.
    assertEquals("10.00 元", text(list, 3, R.id.tv_pinfo));
    assertEquals("收货人：" + OTHER_MOB, text(list, 3, R.id.tv_rmob));
    assertEquals(View.GONE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_seats).getVisibility());
  }
}
