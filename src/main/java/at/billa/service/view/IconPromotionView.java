/*
 * A promotion tile that shows an icon supplied by an ISwipeViewConfig and acts on taps once a
 * config is set. A tap opens the configured app if it is installed. Otherwise it shows a Play
 * Store dialog on KitKat and later, or opens the config's routing URL in a custom tab on older
 * versions. The layout is inflated and views are injected in the constructor, and the config is
 * applied again on each attach.
 */
package at.billa.service.view;

import at.billa.service.R;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import at.billa.service.applink.PlayStoreDialog;
import at.billa.service.config.ISwipeViewConfig;
import at.billa.service.utils.PlayStoreUtils;
import at.billa.service.utils.RouterConfig;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;

public class IconPromotionView extends FrameLayout implements View.OnClickListener {

    /**
     * Filled by Injector.inject in init; null before that.
     */
    @InjectView(id = R.id.promotion_container)
    private LinearLayout root;

    @InjectView(id = R.id.ivPromotionImage)
    private ImageView icon;

    private ISwipeViewConfig config;

    public IconPromotionView(Context context) {
        super(context);
        init();
    }

    public IconPromotionView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the stored config again so the icon is refreshed after the view is reattached.
        if (config != null) {
            setConfig(config);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until a config has been set.
        if (config != null) {
            showBillaGarden();
        }
    }

    private void init() {
        // The layout must be inflated before inject, because injection looks up the views inside
        // it.
        LayoutInflater.from(getContext()).inflate(2131427460, this, true);
        Injector.inject(this, this);
        root.setOnClickListener(this);
    }

    public void setConfig(ISwipeViewConfig config) {
        this.config = config;
        // A null config is stored but leaves root's visibility and the icon as they were.
        if (config != null) {
            root.setVisibility(VISIBLE);
            config.setIcon(icon);
        }
    }

    private void showBillaGarden() {
        // An installed app is opened through the router with an "app/" prefix, the same format
        // AppLinkView parses.
        if (PlayStoreUtils.isInstalled(getContext(), config.getAppPackageName())) {
            RouterConfig.getInstance().open(getContext(), "app/" + config.getAppPackageName());
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PlayStoreDialog.newInstance(getContext(), "Billa Garden", config.getAppPackageName()).show();
            } else {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(getContext(), 2131099696));
                builder.setStartAnimations(getContext(), R.anim.slide_in_right, R.anim.slide_out_left);
                builder.setExitAnimations(getContext(), R.anim.slide_in_left, R.anim.slide_out_right);
                builder.setShowTitle(true);
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(getContext(), Uri.parse(config.getRoutingUrl()));
            }
        }
    }

}
