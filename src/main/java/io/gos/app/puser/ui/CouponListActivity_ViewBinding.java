/*
 * Binds the activity's swipe-refresh layout, coupon RecyclerView and code field by id into
 * CouponListActivity's public fields, and nulls them again on unbind. Each lookup throws
 * IllegalStateException when the id is missing or the view has another type.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

public class CouponListActivity_ViewBinding implements Unbinder
{
    public CouponListActivity target;

    public CouponListActivity_ViewBinding(CouponListActivity target, View source)
    {
        this.target = target;
        target.slCoupon = Utils.findRequiredViewAsType(source, R.id.sl_coupons, "field 'slCoupon'", SwipeRefreshLayout.class);
        target.rvCoupon = Utils.findRequiredViewAsType(source, R.id.rv_coupons, "field 'rvCoupon'", RecyclerView.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    }

    @Override
    public void unbind()
    {
        CouponListActivity target = this.target;

        // A second unbind finds the target already cleared and throws.
        if (target != null)
        {
            this.target = null;
            target.slCoupon = null;
            target.rvCoupon = null;
            target.etCode = null;
        }
        else
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
