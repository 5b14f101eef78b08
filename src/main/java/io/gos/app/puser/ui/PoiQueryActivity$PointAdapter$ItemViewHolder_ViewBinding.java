/*
 * Binds the five views of one list row onto an ItemViewHolder by resource id, and releases them
 * again. The constructor fills the holder's fields from the inflated row, and unbind nulls them
 * and may succeed only once.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jjcx.R;

public class PoiQueryActivity$PointAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public PoiQueryActivity.PointAdapter.ItemViewHolder target;

  public PoiQueryActivity$PointAdapter$ItemViewHolder_ViewBinding(
      PoiQueryActivity.PointAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or holds a different view type, and the
    // quoted field name goes into the error message.
    target.tvRmd = Utils.findRequiredViewAsType(source, R.id.tv_rmd, "field 'tvRmd'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAddr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tvAddr'", TextView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    target.vSplit = Utils.findRequiredView(source, R.id.v_split, "field 'vSplit'");
  }

  @Override
  public void unbind() {
    PoiQueryActivity.PointAdapter.ItemViewHolder target = this.target;
    // this.target is cleared before the fields, so a repeated unbind call fails here instead of
    // clearing them twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRmd = null;
    target.tvName = null;
    target.tvAddr = null;
    target.ivCheck = null;
    target.vSplit = null;
  }
}
