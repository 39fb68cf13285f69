/*
 * A checkout row built in code from a headline and a switch, centred vertically and padded by the
 * default gap on every side. The headline gets width 0 with weight 1, so it fills the free space
 * and the switch keeps its own width at the right end.
 */
package at.billa.shopping.components.checkout.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import at.billa.service.R;

/** A row of a checkout card: a headline and a switch. */
public class ToggleInfoView extends LinearLayout {

    private final TextView headline;
    private final SwitchCompat toggle;

    public ToggleInfoView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int gap = getResources().getDimensionPixelSize(R.dimen.android_default_gap);
        setPadding(gap, gap, gap, gap);
        headline = new TextView(context);
        addView(headline, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        toggle = new SwitchCompat(context);
        addView(toggle);
    }

    public void setHeadline(String text) {
        headline.setText(text);
    }

    public void showSwitch() {
        toggle.setVisibility(VISIBLE);
    }

    public void setOnToggleChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        toggle.setOnCheckedChangeListener(listener);
    }

    /**
     * Android calls the listener set through setOnToggleChangeListener when this changes the
     * state. Set the state before attaching the listener if the change should not look like a user
     * action.
     */
    public void setChecked(boolean checked) {
        toggle.setChecked(checked);
    }
}
