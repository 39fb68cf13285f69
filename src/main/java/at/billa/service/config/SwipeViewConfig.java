package at.billa.service.config;

import android.graphics.Color;
import android.widget.ImageView;

import bolts.CancellationToken;
import bolts.Task;

import com.readystatesoftware.viewbadger.BadgeView;

/**
 * Immutable description of one swipe tile. Instances come only from SwipeViewConfigBuilder, whose
 * defaults fill any field left unset.
 */
final class SwipeViewConfig implements ISwipeViewConfig {

    /**
     * Shared no-op defaults used by the builder, so the delegating methods below need no null
     * checks. The badge default completes at once with the same view it was given.
     */
    private static final BadgeAction EMPTY_BADGE_ACTION = new BadgeAction() {
        @Override
        public Task<BadgeView> run(BadgeView bv) {
            // noop
            return Task.forResult(bv);
        }
    };
    private static final ISwipeViewConfig.LabelProvider EMPTY_LABEL_PROVIDER = new ISwipeViewConfig.LabelProvider() {
        @Override
        public CharSequence getLabel() {
            return "";
        }
    };
    private static final ISwipeViewConfig.IconProvider EMPTY_ICON_PROVIDER = new IconProvider() {
        @Override
        public void setIcon(ImageView mImageView) {
            // noop
        }
    };
    private IconProvider icon;
    private boolean isLoginOnly;
    private LabelProvider labelProvider;
    private String appPackageName;
    private String routingExternalUrl;
    private String taskMessage;
    private BadgeAction badgeAction;
    private BACKGROUND_COLOR backgroundColor;
    private int textColor;

    /**
     * Whether the tile should animate in. The builder defaults this to true.
     */
    public boolean isAnimatIn() {
        return animatIn;
    }

    private boolean animatIn;

    /**
     * @param icon         the icon to display
     * @param isLoginOnly  if the entry should only be visible to logged in users
     * @param labelProvider for label-text
     * @param appPackageName value returned by {@link #getRoutingUrl()}
     * @param routingExternalUrl value returned by {@link #getAppPackageName()}
     * @param taskMessage the task message
     * @param badgeAction action run to update the badge
     * @param backgroundColor tile background color
     * @param textColor tile text color
     * @param animatIn should animate the tile in
     */
    private SwipeViewConfig(IconProvider icon, boolean isLoginOnly, LabelProvider labelProvider,
                            String appPackageName, String routingExternalUrl, String taskMessage,
                            BadgeAction badgeAction, BACKGROUND_COLOR backgroundColor, int textColor,
                            boolean animatIn) {
        this.icon = icon;
        this.isLoginOnly = isLoginOnly;
        this.labelProvider = labelProvider;
        this.appPackageName = appPackageName;
        this.routingExternalUrl = routingExternalUrl;
        this.taskMessage = taskMessage;
        this.badgeAction = badgeAction;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.animatIn = animatIn;
    }


    public void setIcon(ImageView mImageView) {
        icon.setIcon(mImageView);
    }

    /**
     * Cancellation is checked only once, before the action starts, so an action already running is
     * not stopped. A cancelled call completes immediately with the unchanged view.
     */
    public Task<BadgeView> setBadge(final CancellationToken cancellationToken, BadgeView mWidgetView) {
        if (cancellationToken.isCancellationRequested()) {
            return Task.forResult(mWidgetView);
        }
        // The badge action must not be null. The builder's default is the no-op action.
        return badgeAction.run(mWidgetView);
    }

    public boolean isLoginOnly() {
        return isLoginOnly;
    }

    public CharSequence getLabel() {
        return labelProvider.getLabel();
    }

    /**
     * Because build passes the builder's routingUrl into the appPackageName parameter, this
     * returns the value given to setRoutingUrl.
     */
    @Override
    public String getRoutingUrl() {
        return appPackageName;
    }

    /**
     * Likewise, this returns the value given to setPromotionAppPackageName, which is stored in
     * routingExternalUrl.
     */
    @Override
    public String getAppPackageName() {
        return routingExternalUrl;
    }

    @Override
    public String getTaskMessage() {
        return taskMessage;
    }

    @Override
    public BACKGROUND_COLOR getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    /**
     * Updates a badge asynchronously and completes with the view it worked on.
     */
    interface BadgeAction {
        Task<BadgeView> run(BadgeView bv);
    }

    /**
     * Fluent builder: each setter returns this, so calls can be chained, and every field starts
     * with a usable default. Setters store what they get without checks, so passing a null
     * provider or action replaces the default, and the matching method of the built config will
     * throw.
     */
    static final class SwipeViewConfigBuilder {
        private IconProvider icon = EMPTY_ICON_PROVIDER;
        private boolean isLoginOnly = false;
        private ISwipeViewConfig.LabelProvider labelProvider = EMPTY_LABEL_PROVIDER;
        private String routingUrl = "";
        private String appPackageName = "";
        private String taskMessage = "";
        private BadgeAction badgeAction = EMPTY_BADGE_ACTION;
        private BACKGROUND_COLOR backgroundColor = BACKGROUND_COLOR.WHITE;
        /**
         * An ARGB color int, as defined by android.graphics.Color.
         */
        private int textColor = Color.BLACK;
        private boolean animateIn = true;

        /**
         * @param animateIn the animateIn
         * @return the builder object
         */
        public SwipeViewConfigBuilder setAnimateIn(final boolean animateIn) {
            this.animateIn = animateIn;
            return this;
        }

        /**
         * @param icon the icon
         * @return the builder object
         */
        public SwipeViewConfigBuilder setIcon(final IconProvider icon) {
            this.icon = icon;
            return this;
        }

        /**
         * @param textColor the text color value
         * @return the builder object
         */
        public SwipeViewConfigBuilder setTextColor(final int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * @param backgroundColor the background color
         * @return the builder object
         */
        public SwipeViewConfigBuilder setBackgroundColor(final BACKGROUND_COLOR backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * @param loginOnly boolean if the current icons is only visible when user is logged in
         * @return the builder object
         */
        public SwipeViewConfigBuilder setIsLoginOnly(final boolean loginOnly) {
            isLoginOnly = loginOnly;
            return this;
        }

        /**
         * @param labelProvider provider of the label of the current entry
         * @return the builder object
         */
        public SwipeViewConfigBuilder setLabelProvider(final LabelProvider labelProvider) {
            this.labelProvider = labelProvider;
            return this;
        }

        /**
         * @param routingUrl url which should be routed
         * @return the builder object
         */
        public SwipeViewConfigBuilder setRoutingUrl(final String routingUrl) {
            this.routingUrl = routingUrl;
            return this;
        }

        /**
         * Set application appPackageName of the entry
         *
         * @param appPackageName package name of the entry
         * @return the builder object
         */
        public SwipeViewConfigBuilder setPromotionAppPackageName(final String appPackageName) {
            this.appPackageName = appPackageName;
            return this;
        }

        /**
         * @param taskMessage the task message
         * @return the builder object
         */
        public SwipeViewConfigBuilder setTaskMessage(final String taskMessage) {
            this.taskMessage = taskMessage;
            return this;
        }

        /**
         * @param badgeAction action which updates the badge view
         * @return the builder object
         */
        public SwipeViewConfigBuilder setBadgeAction(final BadgeAction badgeAction) {
            this.badgeAction = badgeAction;
            return this;
        }

        /**
         * @return the configuration object
         */
        public SwipeViewConfig build() {
            // Argument order matters. routingUrl goes into the constructor's appPackageName slot
            // and appPackageName into its routingExternalUrl slot, and the getters read them back
            // crosswise. Changing only one side would mix up the two values.
            return new SwipeViewConfig(icon, isLoginOnly, labelProvider, routingUrl, appPackageName, taskMessage, badgeAction, backgroundColor, textColor, animateIn);
        }
    }
}
