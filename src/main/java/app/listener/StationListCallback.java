/*
 * Fills the station picker from a station-list response. Each station is first indexed by id, then
 * those passing the filter are grouped by city, and the adapter's city list is rebuilt in sorted
 * order. The id index must be complete before filtering starts, because the filter looks up the
 * ssid station's target list in it.
 */
package app.listener;

import android.content.Context;

import app.util.AppUtils;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.StationSelectActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class StationListCallback extends ApiClient.ApiCallback {
	public final StationSelectActivity activity;

	@Override
	public void onSuccess(final ApiClient.ApiResponse apiResponse) {
		// A nonzero code or an empty list leaves the activity's maps and the adapter as they were.
		if (apiResponse.code == 0 && apiResponse.list.length() > 0) {
			for (int ix = 0; ix < apiResponse.list.length(); ix++) {
				final JSONObject item = apiResponse.list.optJSONObject(ix);
				activity.stationsById.put(item.optString("id"), item);
			}
			for (int ix = 0; ix < apiResponse.list.length(); ix++) {
				final JSONObject item = apiResponse.list.optJSONObject(ix);
				// Departure mode or an empty ssid keeps every station; otherwise a station is kept
				// only if its id is one of the comma-separated ids in the ssid station's "target" text.
				if (activity.isDeparture
						|| !AppUtils.isNotEmpty(activity.ssid)
						|| Arrays.asList(activity.stationsById.get(activity.ssid).optString("target").split(",")).contains(item.optString("id"))) {
					List<String> stations = activity.cityStations.get(item.optString("city"));
					if (stations == null) {
						// The first station of a city starts a new list and later ones append to
						// it; put stores the list again in both cases.
						stations = new ArrayList();
					}
					stations.add(item.optString("id"));
					activity.cityStations.put(item.optString("city"), stations);
				}
			}
			final StationSelectActivity.StationAdapter adapter = activity.stationAdapter;
			Set<String> cities = activity.cityStations.keySet();
			// City keys are copied over and sorted in Java String order, by UTF-16 code units and
			// not by pronunciation, then the whole list is redrawn.
			adapter.cities.clear();
			adapter.cities.addAll(cities);
			Collections.sort(adapter.cities);
			adapter.notifyDataSetChanged();
		}
	}

	public StationListCallback(final StationSelectActivity activity, final Context context) {
		super(context);
		this.activity = activity;
	}
}
