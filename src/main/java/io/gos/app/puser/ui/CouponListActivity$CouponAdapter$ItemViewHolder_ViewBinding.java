/*
 * Wires the eight views of one coupon row into the public fields of
 * CouponListActivity.CouponAdapter.ItemViewHolder, and later releases them. The constructor looks
 * up each id under the row view, checks the view's type and stores it. unbind nulls the same
 * fields and its own target so the row's views can be freed, and it may run only once per binding.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

public class CouponListActivity$CouponAdapter$ItemViewHolder_ViewBinding implements Unbinder
{
    public CouponListActivity.CouponAdapter.ItemViewHolder target;

    /**
     * Utils.findRequiredViewAsType throws IllegalStateException naming the field when an id is
     * missing from the row layout, so a renamed id fails here at bind time.
     */
    public CouponListActivity$CouponAdapter$ItemViewHolder_ViewBinding(CouponListActivity.CouponAdapter.ItemViewHolder target, View source)
    {
        this.target = target;
        target.tvCamt = Utils.findRequiredViewAsType(source, R.id.tv_camt, "field 'tvCamt'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvIndate = Utils.findRequiredViewAsType(source, R.id.tv_indate, "field 'tvIndate'", TextView.class);
        target.tvExpire = Utils.findRequiredViewAsType(source, R.id.tv_expire, "field 'tvExpire'", TextView.class);
        target.tvSno = Utils.findRequiredViewAsType(source, R.id.tv_sno, "field 'tvSno'", TextView.class);
        target.tvMemo = Utils.findRequiredViewAsType(source, R.id.tv_memo, "field 'tvMemo'", TextView.class);
        target.llDesc = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'llDesc'", LinearLayout.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    }

    @Override
    public void unbind()
    {
        CouponListActivity.CouponAdapter.ItemViewHolder target = this.target;

        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target != null)
        {
            this.target = null;
            target.tvCamt = null;
            target.tvName = null;
            target.tvIndate = null;
            target.tvExpire = null;
            target.tvSno = null;
            target.tvMemo = null;
            target.llDesc = null;
            target.tvDesc = null;
        }
        else
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
