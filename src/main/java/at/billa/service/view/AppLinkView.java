/*
 * A menu item that opens the app named in its action, or shows a Play Store dialog if that app is
 * missing. An extra icon beside the label marks apps that are not installed. Each instance
 * measures its label once it is laid out and records the widest right edge in a static field
 * shared by all instances. It then posts an event that makes every attached AppLinkView set its
 * icon's left margin to that width, so the icons line up. Listeners are registered on attach and
 * removed on detach.
 */
package at.billa.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import at.billa.service.applink.AppInstalledHandler;
import at.billa.service.applink.PlayStoreDialog;
import at.billa.service.utils.PlayStoreUtils;
import at.billa.service.utils.RouterConfig;

import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.bus.EventBus;

public class AppLinkView extends MenuItemView implements AppInstalledHandler.AppUpdateListener {

    /**
     * Shared by all instances and only ever increased, so it holds the largest label right edge
     * seen since the class loaded.
     */
    private static int right = 0;
    /**
     * Field initializers run after the MenuItemView constructor returns, so getAction and getLabel
     * must already work at that point.
     */
    private String packageName = getPackageName();
    private String title = getLabel().getText().toString();

    public AppLinkView(Context context) {
        this(context, null);
    }

    public AppLinkView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AppLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        openApp(getContext(), title, packageName);
    }

    public void openApp(Context context, final String title, final String packageName) {
        if (PlayStoreUtils.isInstalled(context, packageName)) {
            RouterConfig.getInstance().open(context, getAction());
        } else {
            PlayStoreDialog.newInstance(context, title, packageName).show();
        }
    }

    private String getPackageName() {
        String action = getAction();
        // Drops the first four characters, so an action of "app/a.b" gives the package name "a.b".
        return action.substring("app/".length(), action.length());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is undone in onDetachedFromWindow, so events and app-list changes reach
        // only attached views.
        EventBus.registerAnnotatedReceiver(this);
        AppInstalledHandler.getInstance().addAppIstalledListener(this);
        checkExtraIcon();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregisterAnnotatedReceiver(this);
        AppInstalledHandler.getInstance().removeAppIstalledListener(this);

    }

    private void checkExtraIcon() {
        final TextView label = getLabel();
        label.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        // A right edge of 0 means the label is not laid out yet. The listener then
                        // stays registered and checks again before the next draw.
                        if (label.getRight() != 0) {
                            if (right < label.getRight()) {
                                right = label.getRight();
                            }
                            // Every registered AppLinkView receives this and applies the updated
                            // shared width, including views whose labels were measured earlier.
                            EventBus.postEvent("UPDATE_EXTRA_ICON");
                            label.getViewTreeObserver().removeOnPreDrawListener(this);
                            // The extra icon is visible only when the target app is not installed.
                            if (PlayStoreUtils.isInstalled(getContext(), packageName)) {
                                getExtraIcon().setVisibility(View.GONE);
                            } else {
                                getExtraIcon().setVisibility(View.VISIBLE);
                            }
                        }
                        return true;
                    }
                });
    }

    @ReceiveEvents(name = "UPDATE_EXTRA_ICON")
    private void updateExtraIcon() {
        final View extraIcon = getExtraIcon();
        // Moves the icon to the shared widest label edge and asks the parent to lay out again so
        // the new margin takes effect.
        ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) extraIcon.getLayoutParams());
        layoutParams.leftMargin = right;
        extraIcon.getParent().requestLayout();
    }

    @Override
    public void appListChanged() {
        // Measures again and refreshes icon visibility whenever the installed-app list changes.
        checkExtraIcon();
    }
}
