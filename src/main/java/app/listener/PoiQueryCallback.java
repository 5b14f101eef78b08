/*
 * API callback for PoiQueryActivity. It appends each entry of the response's point array to
 * poiItems as a name, loc, addr and rmd object, hands the list to pointAdapter, and shows llSearch
 * only when pickup is true.
 */
package app.listener;

import android.content.Context;
import android.view.View;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.PoiQueryActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiQueryCallback extends ApiClient.ApiCallback {
    public final PoiQueryActivity activity;

    public PoiQueryCallback(PoiQueryActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiClient.ApiResponse rsp) throws JSONException {
        // With no point array nothing is appended, but the adapter still receives poiItems. New
        // points go after any entries already in that list.
        JSONArray points = rsp.data.optJSONArray("point");
        // Recommended points are added to the list, marked with "rmd".
        if (points != null && points.length() > 0) {
            for (int i = 0; i < points.length(); i++) {
                JSONObject item = points.optJSONObject(i);
                // Null entries are skipped.
                if (item != null) {
                    JSONObject point = new JSONObject();
                    point.put("name", item.optString("name"));
                    point.put("loc", item.optString("loc"));
                    // The response's memo field is stored under addr.
                    point.put("addr", item.optString("memo"));
                    point.put("rmd", true);
                    this.activity.poiItems.add(point);
                }
            }
        }
        this.activity.pointAdapter.replaceItems(this.activity.poiItems);
        // optBoolean gives false when pickup is absent, which hides llSearch.
        if (rsp.data.optBoolean("pickup")) {
            this.activity.llSearch.setVisibility(View.VISIBLE);
        } else {
            this.activity.llSearch.setVisibility(View.GONE);
        }
    }
}
