/*
 * Row click handler for the station picker: it returns the tapped station to the calling screen as
 * a JSON string under the "json" extra, then closes the picker.
 */
package app.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import io.gos.app.puser.ui.StationSelectActivity;

import java.util.Objects;

import org.json.JSONObject;

public final class StationItemClickListener implements View.OnClickListener {
    
    public final StationSelectActivity.StationItemAdapter adapter;
    
    public StationItemClickListener(StationSelectActivity.StationItemAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(View view) {
        StationSelectActivity.StationItemAdapter adapter = this.adapter;
        Objects.requireNonNull(adapter);
        // The item position is stored as the view's tag
        int position = (Integer) view.getTag();
        Activity activity = adapter.activity;
        JSONObject station = adapter.items.get(position);
        Objects.requireNonNull(activity);
        Intent intent = new Intent();
        intent.putExtra("json", station.toString());
        // The result is RESULT_OK carrying the station's toString form, so the caller can parse it
        // back into a JSONObject.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

}
