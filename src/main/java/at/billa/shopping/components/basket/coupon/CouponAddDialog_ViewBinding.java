/*
 * Fills CouponAddDialog's progress bar and coupon input from the inflated dialog view, and clears
 * them again. Each view is looked up by id and cast to its type. A missing view makes the
 * constructor throw.
 */
package at.billa.shopping.components.basket.coupon;

import android.view.View;
import android.widget.ProgressBar;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

public class CouponAddDialog_ViewBinding implements Unbinder {
    public CouponAddDialog target;

    public CouponAddDialog_ViewBinding(CouponAddDialog target, View source) {
        this.target = target;

        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'",
            ProgressBar.class);
        target.mCouponInput = Utils.findRequiredViewAsType(source, R.id.coupon_input, "field 'mCouponInput'",
            MaterialEditText.class);
    }

    @Override
    public void unbind() {
        CouponAddDialog target = this.target;
        if (target == null) {
            // A second unbind fails here, because the first call already set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mProgressBar = null;
        target.mCouponInput = null;
    }
}
