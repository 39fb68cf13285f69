/*
 * Connects every part of a CheckoutInfoView to its fields by id: texts, containers, icons, switch,
 * separators and the disabled overlay. unbind nulls them again and may run only once. The card's
 * methods depend on these fields being set before they are used.
 */
package at.billa.shopping.components.checkout.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CheckoutInfoView_ViewBinding implements Unbinder {
    public CheckoutInfoView target;

    /**
     * Each lookup throws, naming the field, if the id is missing or the typed view differs. For
     * example, a switch_right that is not a SwitchCompat fails here, not later.
     */
    public CheckoutInfoView_ViewBinding(CheckoutInfoView target, View source) {
        this.target = target;

        target.mFilledHeadline = Utils.findRequiredViewAsType(source, R.id.filled_headline, "field 'mFilledHeadline'", TextView.class);
        target.mFilledSubHeadline = Utils.findRequiredViewAsType(source, R.id.filled_sub_headline, "field 'mFilledSubHeadline'", TextView.class);
        target.mNotFilledHeadline = Utils.findRequiredViewAsType(source, R.id.not_filled_headline, "field 'mNotFilledHeadline'", TextView.class);
        target.mHeaderContainer = Utils.findRequiredViewAsType(source, R.id.headerContainer, "field 'mHeaderContainer'", ViewGroup.class);
        target.mFilledContainer = Utils.findRequiredViewAsType(source, R.id.filled_container, "field 'mFilledContainer'", ViewGroup.class);
        target.mIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'mIconLeft'", ImageView.class);
        target.mIconRight = Utils.findRequiredViewAsType(source, R.id.icon_right, "field 'mIconRight'", ImageView.class);
        target.switchRight = Utils.findRequiredViewAsType(source, R.id.switch_right, "field 'switchRight'", SwitchCompat.class);
        // Separators and the overlay are only shown or hidden, so they are fetched as plain Views
        // without a type check.
        target.mSeparatorOne = Utils.findRequiredView(source, R.id.separator_one, "field 'mSeparatorOne'");
        target.mCustomContainerOne = Utils.findRequiredViewAsType(source, R.id.custom_container_one, "field 'mCustomContainerOne'", ViewGroup.class);
        target.mSeparatorTwo = Utils.findRequiredView(source, R.id.separator_two, "field 'mSeparatorTwo'");
        target.mCustomContainerTwo = Utils.findRequiredViewAsType(source, R.id.custom_container_two, "field 'mCustomContainerTwo'", ViewGroup.class);
        target.mDisabled = Utils.findRequiredView(source, R.id.disabled_view, "field 'mDisabled'");
    }

    @Override
    public void unbind() {
        CheckoutInfoView target = this.target;
        // target is cleared before its fields are nulled, so a repeated unbind throws instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFilledHeadline = null;
        target.mFilledSubHeadline = null;
        target.mNotFilledHeadline = null;
        target.mHeaderContainer = null;
        target.mFilledContainer = null;
        target.mIconLeft = null;
        target.mIconRight = null;
        target.switchRight = null;
        target.mSeparatorOne = null;
        target.mCustomContainerOne = null;
        target.mSeparatorTwo = null;
        target.mCustomContainerTwo = null;
        target.mDisabled = null;
    }
}
