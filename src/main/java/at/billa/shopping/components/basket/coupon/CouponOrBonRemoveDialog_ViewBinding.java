/*
 * Fills CouponOrBonRemoveDialog's message text and progress bar from the inflated dialog view, and
 * clears them again. Each view is looked up by id and cast to its type. A missing view makes the
 * constructor throw.
 */
package at.billa.shopping.components.basket.coupon;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CouponOrBonRemoveDialog_ViewBinding implements Unbinder {
    public CouponOrBonRemoveDialog target;

    public CouponOrBonRemoveDialog_ViewBinding(CouponOrBonRemoveDialog target, View source) {
        this.target = target;

        target.mContentText = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentText'",
            TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'",
            ProgressBar.class);
    }

    @Override
    public void unbind() {
        CouponOrBonRemoveDialog target = this.target;
        if (target == null) {
            // A second unbind fails here, because the first call already set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mContentText = null;
        target.mProgressBar = null;
    }
}
