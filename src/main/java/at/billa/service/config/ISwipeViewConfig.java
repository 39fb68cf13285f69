/*
 * Contract for one home-screen tile: its look, its routing target, whether it needs login, and a
 * badge update that runs as a Bolts task and receives a cancellation token.
 */
package at.billa.service.config;

import android.widget.ImageView;

import bolts.CancellationToken;
import bolts.Task;

import com.readystatesoftware.viewbadger.BadgeView;

public interface ISwipeViewConfig {
    enum BACKGROUND_COLOR {
        WHITE,
        RED
    }

    interface LabelProvider {
        CharSequence getLabel();
    }

    interface IconProvider {
        void setIcon(ImageView iv);
    }

    BACKGROUND_COLOR getBackgroundColor();

    int getTextColor();

    void setIcon(ImageView iv);

    boolean isLoginOnly();

    Task<BadgeView> setBadge(CancellationToken cancellationToken, BadgeView action);

    String getTaskMessage();

    String getRoutingUrl();

    CharSequence getLabel();

    String getAppPackageName();

    boolean isAnimatIn();
}
