/*
 * An abstract fragment base that, on every resume, finds or creates a title text, an icon and its
 * wrapper in the host activity's toolbar and fills them from the subclass's getTitle and getIcon
 * resources. A tap on the icon wrapper is forwarded to the subclass's onClick. Nothing is done
 * unless the host activity is a NavigationContainer. The icon views are kept in protected fields
 * so that subclasses can hide them later.
 */
package at.billa.service.fragment.barcode;

import android.app.Activity;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.billa.frischgekocht.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.fragment.TrackingFragment;

import org.droidparts.bus.EventBus;
import org.droidparts.util.ui.ViewUtils;

public abstract class BarcodeFragment extends TrackingFragment {

    /**
     * Both fields are looked up again on each resume. They stay null until the first resume inside
     * a NavigationContainer.
     */
    protected ImageView iv;
    protected LinearLayout ivWrap;


    @Override
    public void onResume() {
        super.onResume();
        EventBus.registerAnnotatedReceiver(this);
        Activity activity = getActivity();
        if (activity instanceof NavigationContainer) {
            NavigationContainer nc = (NavigationContainer) activity;
            TextView tv = ViewUtils.findViewById(nc.getToolbar(), R.id.custom_toolbar_text);
            iv = ViewUtils.findViewById(nc.getToolbar(), R.id.custom_toolbar_icon);
            ivWrap = ViewUtils.findViewById(nc.getToolbar(), R.id.custom_toolbar_icon_wrap);
            // A view missing from the toolbar inflates custom_toolbar into the custom content
            // area once, and the other missing views are taken from it. Because it is attached
            // (true), inflate returns that parent, so the lookup searches all of it.
            if (tv == null) {
                //TextView
                View customTextLayout = LayoutInflater.from(activity).inflate
                        (R.layout.custom_toolbar, nc.getToolbarCustomContent(), true);
                tv = ViewUtils.findViewById(customTextLayout, R.id.custom_toolbar_text);
                if (iv == null) {
                    iv = ViewUtils.findViewById(customTextLayout, R.id.custom_toolbar_icon);
                }
                if (ivWrap == null) {
                    ivWrap = ViewUtils.findViewById(customTextLayout, R.id.custom_toolbar_icon_wrap);
                }
            }
            // This check and the one below inflate a further copy of custom_toolbar when a view is
            // still missing. For example, if the toolbar has the text but no icon, this block
            // inflates and also takes the wrapper from that copy, so the ivWrap block is skipped.
            if (iv == null) {
                //Imageview
                View customIconLayout = LayoutInflater.from(activity).inflate
                        (R.layout.custom_toolbar, nc.getToolbarCustomContent(), true);
                iv = ViewUtils.findViewById(customIconLayout, R.id.custom_toolbar_icon);
                if (ivWrap == null) {
                    ivWrap = ViewUtils.findViewById(customIconLayout, R.id.custom_toolbar_icon_wrap);
                }
            }
            if (ivWrap == null) {
                //Linear Layout
                View customIconLayout = LayoutInflater.from(activity).inflate
                        (R.layout.custom_toolbar, nc.getToolbarCustomContent(), true);
                ivWrap = ViewUtils.findViewById(customIconLayout, R.id.custom_toolbar_icon_wrap);
            }
            // From here on all three views are used without null checks, so the lookups above must
            // have found each of them.
            iv.setImageResource(getIcon());
            iv.setVisibility(View.VISIBLE);
            ivWrap.setVisibility(View.VISIBLE);
            // A new listener is set on every resume and replaces the previous one, so the handler
            // stays on the current fragment instance.
            ivWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BarcodeFragment.this.onClick();
                }
            });
            tv.setText(getTitle());
        }
    }

    /**
     * Called when the toolbar icon wrapper is tapped.
     */
    protected abstract void onClick();

    /**
     * A string resource shown as the toolbar title on each resume.
     */
    @StringRes
    protected abstract int getTitle();

    @DrawableRes
    protected abstract int getIcon();


}
