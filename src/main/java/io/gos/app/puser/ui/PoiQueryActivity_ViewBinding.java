/*
 * Binds the activity's list, search bar, city label and keyword field from its view by resource
 * id, and clears them on unbind, which may succeed only once.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jjcx.R;

public class PoiQueryActivity_ViewBinding implements Unbinder {
  public PoiQueryActivity target;

  public PoiQueryActivity_ViewBinding(PoiQueryActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws here with the field named in the message, so the
    // layout and the field types must match.
    target.rvPoint = Utils.findRequiredViewAsType(source, R.id.rv_point, "field 'rvPoint'", RecyclerView.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.etKeyword = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'etKeyword'", EditText.class);
  }

  @Override
  public void unbind() {
    PoiQueryActivity target = this.target;
    // this.target is nulled before the fields, so only the first unbind call goes through and any
    // later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPoint = null;
    target.llSearch = null;
    target.tvCity = null;
    target.etKeyword = null;
  }
}
