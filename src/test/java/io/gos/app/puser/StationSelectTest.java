/*
 * Drives the station picker in two ways. In the first test it is opened from the main screen:
 * picking a departure and then an arrival fills MainActivity's two fields, ⇄ swaps them, and a new
 * departure clears the arrival, so the query is refused until both are set again. In the second
 * test the picker is started directly, and StationListCallback is given hand-made replies. They
 * check that an arrival picker keeps only the departure's targets, that cities build up over
 * replies, and that many long station chips wrap onto several rows.
 */
package io.gos.app.puser;

import static io.gos.app.puser.HomeTest.reply;
import static io.gos.app.puser.HomeTest.rows;
import static io.gos.app.puser.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.StationListCallback;

import com.jjcx.R;

import io.gos.app.puser.ui.MainActivity;
import io.gos.app.puser.ui.StationSelectActivity;

import java.util.Arrays;

import org.junit.Test;

public class StationSelectTest extends AppTest {

  /**
   * Opens the picker through the field on main, checks its title, waits for the station to be
   * listed, and taps it. It then passes the picker's result intent to main through receiveResult,
   * which is what updates main's field here. The picker is returned so that callers can read its
   * intent and its lists.
   */
  private StationSelectActivity pick(MainActivity main, int label, String title, String station) {
    click(main, label);
    StationSelectActivity select = next(main, StationSelectActivity.class);
    assertEquals(title, select.tvTitle.getText().toString());
    // The station rows exist only after the list has loaded, so the tap waits until a view with
    // that text can be found.
    waitUntil(station, () -> find(select.getWindow().getDecorView(), station) != null);
    tap(select, station);
    assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
    shadowOf(main).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
    return select;
  }

  @Test
  public void departureArrivalSwapAndANewDeparture() {
    signedIn();
    MainActivity main = start(MainActivity.class);
    tap(main, "查询班次");
    assertEquals("请先选择上下车地点", toast());

    StationSelectActivity from = pick(main, R.id.tv_source, "选择出发站点", "北京西站");
    assertEquals(Arrays.asList("北京", "天津", "廊坊"), from.stationAdapter.cities);
    assertEquals("北京 · 北京西站", main.tvSource.getText().toString());

    StationSelectActivity to = pick(main, R.id.tv_target, "选择到达站点", "天津站");
    // The arrival picker gets the chosen departure's id, S101 for 北京西站, as its ssid extra. Its
    // cities shrink to that station's targets, 天津 and 廊坊, so 北京 is gone.
    assertEquals("S101", to.getIntent().getStringExtra("ssid"));
    assertEquals(Arrays.asList("天津", "廊坊"), to.stationAdapter.cities);
    assertEquals(Arrays.asList("S201", "S202"), to.cityStations.get("天津"));
    assertEquals(Arrays.asList("S301"), to.cityStations.get("廊坊"));
    assertEquals("天津 · 天津站", main.tvTarget.getText().toString());

    tap(main, "⇄");
    assertEquals("天津 · 天津站", main.tvSource.getText().toString());
    assertEquals("北京 · 北京西站", main.tvTarget.getText().toString());

    // Picking a new departure clears the arrival, so the query is refused again with the same
    // toast.
    pick(main, R.id.tv_source, "选择出发站点", "国贸");
    assertEquals("北京 · 国贸", main.tvSource.getText().toString());
    assertEquals("", main.tvTarget.getText().toString());
    tap(main, "查询班次");
    assertEquals("请先选择上下车地点", toast());
  }

  @Test
  public void arrivalKeepsOnlyTheDepartureTargets() {
    // Started as an arrival picker (source false) for departure X, with no main screen behind it.
    Intent intent = new Intent(App.context, StationSelectActivity.class).putExtra("source", false).putExtra("ssid", "X");
    StationSelectActivity select = start(StationSelectActivity.class, intent);
    // Waits for the picker's own load to finish first, so that the hand-made replies below are the
    // ones it shows last.
    waitUntil("stations", () -> !select.stationsById.isEmpty());
    StationListCallback callback = new StationListCallback(select, select);
    // X's target is empty, so no station is kept and the list shows a single hint row.
    callback.onSuccess(reply("{c:0,s:[{id:'X',city:'c1',target:''},{id:'Y',city:'c2'}]}"));
    rows(select.rvStation, 1);
    assertEquals("暂无站点信息", text(HomeTest.row(select.rvStation, 0), R.id.tv_hint));

    // X targets Y, Z and W1. Y (c2) and Z (c1) are kept, no station has the id W1, and W (c0) is
    // not a target, so the cities are c1 and c2. X itself is in c1 but is left out, so Z is alone
    // under c1.
    callback.onSuccess(reply("{c:0,s:[{id:'X',city:'c1',target:'Y,Z,W1'},{id:'Y',city:'c2'},{id:'Z',city:'c1'},"
        + "{id:'W',city:'c0'}]}"));
    assertEquals(Arrays.asList("c1", "c2"), select.stationAdapter.cities);
    assertEquals(Arrays.asList("Z"), select.cityStations.get("c1"));

    // The reply holds only W, yet c1 and c2 remain. Stations from earlier replies are kept, and
    // with the departure mode on, W's city c0 joins them at the front.
    select.isDeparture = true;
    callback.onSuccess(reply("{c:0,s:[{id:'W',city:'c0'}]}"));
    assertEquals(Arrays.asList("c0", "c1", "c2"), select.stationAdapter.cities);

    StationSelectActivity departure = start(StationSelectActivity.class,
        new Intent(App.context, StationSelectActivity.class).putExtra("source", true).putExtra("ssid", ""));
    waitUntil("stations", () -> !departure.stationsById.isEmpty());
    // Eight stations with long names in the single city c9, so that their chips cannot fit on one
    // row.
    StringBuilder many = new StringBuilder("{c:0,s:[{id:'V0',city:'c9',name:'长途汽车客运站0'}");
    for (int i = 1; i < 8; i++) {
      many.append(",{id:'V").append(i).append("',city:'c9',name:'长途汽车客运站").append(i).append("'}");
    }
    new StationListCallback(departure, departure).onSuccess(reply(many.append("]}").toString()));
    assertEquals("c9", departure.stationAdapter.cities.get(0));
    waitUntil("the city's row", () -> HomeTest.row(departure.rvStation, 0) != null);
    RecyclerView chips = HomeTest.row(departure.rvStation, 0).findViewById(R.id.rv_station_items);
    // The chips list sits inside the city's row and is filled after that row is bound, so the test
    // waits for all eight children.
    waitUntil("chips", () -> chips.getChildCount() == 8);
    View first = chips.getChildAt(0);
    View last = chips.getChildAt(7);
    // The eighth chip has a later top than the first only if the chips wrapped. The height check
    // shows that the list grew to fit its last row.
    assertTrue("chips wrap into rows", last.getTop() > first.getTop());
    assertTrue(chips.getHeight() >= last.getBottom());
  }
}
