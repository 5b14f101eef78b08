package io.gos.app.puser.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import b.b.a_2;

import butterknife.Unbinder;

import com.jjcx.R;

/**
 * Fills the row holder's view fields from source and clears them again in unbind.
 */
public class PoiQueryActivity$PointAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public PoiQueryActivity.PointAdapter.ItemViewHolder target;

  public PoiQueryActivity$PointAdapter$ItemViewHolder_ViewBinding(
      PoiQueryActivity.PointAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.tvRmd = a_2.b(source, R.id.tv_rmd, "field 'tvRmd'", TextView.class);
    target.tvName = a_2.b(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAddr = a_2.b(source, R.id.tv_addr, "field 'tvAddr'", TextView.class);
    target.ivCheck = a_2.b(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    // vSplit is a plain View, so this call takes no class argument.
    target.vSplit = a_2.a(source, R.id.v_split, "field 'vSplit'");
  }

  @Override
  public void unbind() {
    PoiQueryActivity.PointAdapter.ItemViewHolder target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRmd = null;
    target.tvName = null;
    target.tvAddr = null;
    target.ivCheck = null;
    target.vSplit = null;
  }
}
