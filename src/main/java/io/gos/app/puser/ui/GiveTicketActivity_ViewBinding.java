/*
 * Binds GiveTicketActivity's line and ticket labels, the mobile and code fields and both buttons
 * to their view ids, and nulls those fields on unbind. The code field's id is et_code, the same id
 * the coupon screen uses for its own code field. Each lookup throws IllegalStateException if the
 * id is absent or the view has another type.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

public class GiveTicketActivity_ViewBinding implements Unbinder
{
    public GiveTicketActivity target;

    public GiveTicketActivity_ViewBinding(GiveTicketActivity target, View source)
    {
        this.target = target;
        target.tvLine = Utils.findRequiredViewAsType(source, R.id.tv_line, "field 'tvLine'", TextView.class);
        target.tvTsno = Utils.findRequiredViewAsType(source, R.id.tv_tsno, "field 'tvTsno'", TextView.class);
        target.etMob = Utils.findRequiredViewAsType(source, R.id.et_mob, "field 'etMob'", EditText.class);
        target.etVcode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etVcode'", EditText.class);
        // btnVcode is bound as a TextView, so the layout view only has to be a TextView or a
        // subclass of it.
        target.btnVcode = Utils.findRequiredViewAsType(source, R.id.btn_vcode, "field 'btnVcode'", TextView.class);
        target.btnGive = Utils.findRequiredViewAsType(source, R.id.btn_give, "field 'btnGive'", Button.class);
    }

    @Override
    public void unbind()
    {
        GiveTicketActivity target = this.target;

        // Unbind runs once; with the target already cleared, a second call throws.
        if (target != null)
        {
            this.target = null;
            target.tvLine = null;
            target.tvTsno = null;
            target.etMob = null;
            target.etVcode = null;
            target.btnVcode = null;
            target.btnGive = null;
        }
        else
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
