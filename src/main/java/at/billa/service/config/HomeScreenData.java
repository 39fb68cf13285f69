/*
 * Builds the three lookup maps of tile configurations that the factory matches CMS paragraphs
 * against: top, bottom and promotion tiles. Each map is keyed by a lowercase name and keeps
 * insertion order. All three are built eagerly in the constructor from one Context, so every
 * newInstance call reads resources and settings again. Top tiles carry badge actions that return
 * Bolts tasks; these check login state and locally stored card, voucher or discount data, then
 * restyle, show or hide the passed BadgeView. Nested providers supply each tile's label and icon,
 * most fixed at build time and one recomputed on every call.
 */
package at.billa.service.config;

import at.billa.service.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.ImageView;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.service.config.ISwipeViewConfig.IconProvider;
import at.billa.service.config.ISwipeViewConfig.LabelProvider;
import at.billa.service.config.SwipeViewConfig.BadgeAction;
import at.billa.service.config.SwipeViewConfig.SwipeViewConfigBuilder;
import at.billa.service.googleservice.LocationTask;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.vtc.VtcDataEntityManager;
import at.billa.service.importer.vtc.model.CardData;
import at.billa.service.importer.vtc.model.Drive;
import at.billa.service.utils.CmsImageLoader;
import at.billa.service.utils.StringUtils;

import bolts.Continuation;
import bolts.Task;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

final class HomeScreenData {
    /**
     * Keys must be lowercase, because the factory lowercases paragraph names and headlines before
     * the lookup. The getters return these map objects themselves, so any change a caller makes
     * alters this instance.
     */
    private final HashMap<String, ISwipeViewConfig> configTop;
    private final HashMap<String, ISwipeViewConfig> configBottom;
    private final HashMap<String, ISwipeViewConfig> configPromotion;

    /**
     * Each call builds all three maps anew; nothing is cached between calls.
     */
    static HomeScreenData newInstance(final Context context) {
        return new HomeScreenData(context);
    }

    private HomeScreenData(final Context context) {
        this.configTop = createConfigTop(context);
        this.configBottom = createConfigBottom(context);
        this.configPromotion = createConfigPromotion(context);
    }

    HashMap<String, ISwipeViewConfig> getConfigPromotion() {
        return configPromotion;
    }

    HashMap<String, ISwipeViewConfig> getConfigBottom() {
        return configBottom;
    }

    HashMap<String, ISwipeViewConfig> getConfigTop() {
        return configTop;
    }

    private HashMap<String, ISwipeViewConfig> createConfigTop(final Context context) {
        // Capacity 6 matches the six entries put below. Insertion order sets the fallback order
        // when the factory receives no paragraphs, so the first four entries here become the
        // default top tiles.
        final HashMap<String, ISwipeViewConfig> result = new LinkedHashMap<String, ISwipeViewConfig>(6);

        // Card tile: red background, white text and no entry animation. Its label follows login
        // state through CardLabelProvider, and its badge comes from getVTCardTask.
        result.put("vorteilsclubkarte", new SwipeViewConfigBuilder()
                .setBackgroundColor(ISwipeViewConfig.BACKGROUND_COLOR.RED)
                .setIcon(ResourceIconProvider.newProvider(R.drawable.swipe_icon_clubcard))
                .setTextColor(Color.WHITE)
                .setIsLoginOnly(true)
                .setAnimateIn(false)
                .setTaskMessage("IMPORT_CARDDATA_DONE")
                .setLabelProvider(CardLabelProvider.newProvider(context))
                .setRoutingUrl("inapp/vtc/card/false")
                .setBadgeAction(new BadgeAction() {
                    @Override
                    public Task<BadgeView> run(final BadgeView bv) {
                        return getVTCardTask(bv, context);
                    }
                })
                .build());

        // Voucher tile, login-only; its badge shows the count of new vouchers.
        result.put("bons", new SwipeViewConfigBuilder()
                .setIcon(ResourceIconProvider.newProvider(R.drawable.swipe_icon_bons))
                .setIsLoginOnly(true)
                .setLabelProvider(ResourceLabelProvider.newProvider(context,
                        R.string.ab_voucher))
                .setTaskMessage("IMPORT_VOUCHER_DONE")
                .setRoutingUrl("inapp/vtc/voucher/false")
                .setBadgeAction(new BadgeAction() {
                    @Override
                    public Task<BadgeView> run(final BadgeView bv) {
                        return getVoucherTask(bv);
                    }
                })
                .build());

        // Discount tile, login-only; its badge shows the monthly discount taken from drive data.
        result.put("rabattsammler", new SwipeViewConfigBuilder()
                .setIcon(ResourceIconProvider.newProvider(R.drawable.swipe_icon_discountcollector))
                .setIsLoginOnly(true)
                .setTaskMessage("IMPORT_DRIVE_DONE")
                .setLabelProvider(ResourceLabelProvider.newProvider(context,
                        R.string.ab_discount_collector))
                .setRoutingUrl("inapp/vtc/discount/false")
                .setBadgeAction(new BadgeAction() {
                    @Override
                    public Task<BadgeView> run(final BadgeView bv) {
                        return getDriveTask(bv);
                    }
                })
                .build());

        // Store finder tile, usable without login; its badge shows the distance returned by
        // getDistanceToNextStore once that task succeeds.
        result.put("filialfinder", new SwipeViewConfigBuilder()
                .setIcon(ResourceIconProvider.newProvider(R.drawable.swipe_icon_filialfinder))
                .setLabelProvider(ResourceLabelProvider.newProvider(context, R.string.store_finder))
                .setRoutingUrl("inapp/stores")
                .setTaskMessage("STORE_IMPORT_DONE")
                .setBadgeAction(new BadgeAction() {
                    @Override
                    public Task<BadgeView> run(final BadgeView bv) {
                        // The badge is cleared and hidden before the lookup starts. If the
                        // location task fails, onSuccess skips its continuation and the badge
                        // stays hidden.
                        bv.setBackground(null);
                        bv.hide();
                        return new LocationTask(bv.getContext()).getDistanceToNextStore()
                                .onSuccess(new Continuation<Integer, BadgeView>() {
                                    @Override
                                    public BadgeView then(Task<Integer> task) throws Exception {
                                        bv.setBackground(null);
                                        bv.setBadgeBackgroundColor(ContextCompat.getColor(
                                                bv.getContext(), R.color.notification_color));
                                        // Same position value as the voucher and discount badges
                                        // use.
                                        bv.setBadgePosition(4);
                                        bv.setText(StringUtils.formatDistance(task.getResult()));
                                        bv.show();
                                        return bv;
                                    }
                                }, Task.UI_THREAD_EXECUTOR);
                    }
                })
                .build());

        // Loyalty tile, login-only, using the bold points label; its badge only marks the
        // logged-out state.
        result.put("treuepunkte", new SwipeViewConfigBuilder()
                .setIcon(ResourceIconProvider.newProvider(R.drawable.swipe_icon_pointcollector))
                .setIsLoginOnly(true)
                .setLabelProvider(PointLabelProvider.newProvider(context, true))
                .setRoutingUrl("inapp/vtc/points/false")
                .setBadgeAction(new BadgeAction() {
                    @Override
                    public Task<BadgeView> run(final BadgeView view) {
                        return getLoyaltyTask(view, context);
                    }
                })
                .build());

        // The routing URL is read from the properties once, when the map is built. The badge is
        // always hidden and returned as an already completed task.
        result.put("adventkalender", new SwipeViewConfigBuilder()
                .setRoutingUrl(BillaProperties.getInstance(context).getChristmasUrl())
                .setIcon(ResourceIconProvider.newProvider(R.drawable.swipe_icon_adventcalendar))
                .setLabelProvider(ResourceLabelProvider.newProvider(context, R.string.calendar))
                .setBadgeAction(new BadgeAction() {
                    @Override
                    public Task<BadgeView> run(final BadgeView badgeView) {
                        badgeView.hide();
                        return Task.forResult(badgeView);
                    }
                })
                .build());


        return result;
    }

    /**
     * A logged-in user gets a hidden badge. Otherwise any background is cleared and the login-only
     * drawable is shown.
     */
    private Task<BadgeView> getLoyaltyTask(final BadgeView bv, final Context context) {
        return Task.call(new Callable<BadgeView>() {
            @Override
            public BadgeView call() throws Exception {
                if (LoginHelper.getInstance(context).isLogIn()) {
                    bv.hide();
                } else {
                    bv.setBackground(null);
                    bv.setBackgroundResource(R.drawable.config_loginonly);
                    bv.show();
                }
                return bv;
            }
        });
    }

    /**
     * Shows the monthly discount as a percentage only when all of these hold: the user is logged
     * in, drive data exists, the value is neither empty nor "0", and the voucher flag is set. For
     * example, a stored "5" becomes "5%". Every other logged-in case hides the badge.
     */
    private Task<BadgeView> getDriveTask(final BadgeView bv) {
        return Task.call(new Callable<BadgeView>() {
            @Override
            public BadgeView call() throws Exception {
                if (LoginHelper.getInstance(bv.getContext()).isLogIn()) {

                    final Drive driveData = new VtcDataEntityManager(bv.getContext())
                            .getDriveData();

                    // The null check must come first, because the later conditions call methods on
                    // driveData.
                    if (driveData != null
                            && !TextUtils.isEmpty(driveData.getDiscountPreMonth())
                            && !"0".equals(driveData.getDiscountPreMonth())
                            && driveData.getVoucher()) {

                        bv.setBackground(null);
                        bv.setBadgeBackgroundColor(ContextCompat.getColor(bv.getContext(),
                                R.color.notification_color));
                        bv.setBadgePosition(4);
                        bv.setText(driveData.getDiscountPreMonth() + "%");
                        bv.show();
                    } else {
                        bv.hide();
                    }
                } else {
                    // Clearing the text keeps a percentage left from a logged-in state from
                    // showing over the login-only drawable.
                    bv.setText("");
                    bv.setBackgroundResource(R.drawable.config_loginonly);
                    bv.show();
                }

                return bv;
            }
        });
    }

    /**
     * Looks for valid card data first, then falls back to the first stored card of any kind. Only
     * when neither exists is the badge_new drawable shown. A logged-out user sees the login-only
     * drawable instead.
     */
    private Task<BadgeView> getVTCardTask(final BadgeView bv, final Context context) {
        return Task.call(new Callable<BadgeView>() {
            @Override
            public BadgeView call() throws Exception {
                if (LoginHelper.getInstance(bv.getContext()).isLogIn()) {

                    final VtcDataEntityManager entityManager =
                            new VtcDataEntityManager(context);

                    CardData cardData = entityManager.getValidCardData();
                    if (cardData == null) {
                        final List<CardData> anyCardData = entityManager.getCardData();
                        // A null or empty list from getCardData leaves cardData null, which leads
                        // to the badge_new case below.
                        if (anyCardData != null && !anyCardData.isEmpty()) {
                            cardData = anyCardData.get(0);
                        }
                    }

                    if (cardData == null) {
                        bv.setBackgroundResource(R.drawable.badge_new);
                        bv.show();

                    } else {
                        bv.setBackground(null);
                        bv.hide();
                    }
                } else {
                    bv.setBackgroundResource(R.drawable.config_loginonly);
                    bv.show();
                }
                return bv;
            }
        });
    }

    /**
     * Shows the number of new vouchers as text, so a count of 3 becomes "3". A count of zero or
     * below hides the badge.
     */
    private Task<BadgeView> getVoucherTask(final BadgeView bv) {
        return Task.call(new Callable<BadgeView>() {
            @Override
            public BadgeView call() throws Exception {
                if (LoginHelper.getInstance(bv.getContext()).isLogIn()) {
                    final VtcDataEntityManager entityManager =
                            new VtcDataEntityManager(
                                    bv.getContext());

                    final long count = entityManager.getNewVoucherCount();

                    if (count > 0) {
                        bv.setBackground(null);
                        bv.setBadgeBackgroundColor(ContextCompat.getColor(bv.getContext(),
                                R.color.notification_color));
                        bv.setBadgePosition(4);
                        bv.setText(String.valueOf(count));
                        bv.show();
                    } else {
                        bv.hide();
                    }
                } else {
                    bv.setBackgroundResource(R.drawable.config_loginonly);
                    bv.show();

                }
                return bv;
            }
        });
    }

    private HashMap<String, ISwipeViewConfig> createConfigPromotion(final Context contex) {
        // Promotion map with a single entry, keyed by the lowercase headline the factory matches,
        // space included. Besides the routing URL, it carries an app package name for the
        // promotion.
        final HashMap<String, ISwipeViewConfig> result = new LinkedHashMap<String, ISwipeViewConfig>();
        result.put("billa garten", new SwipeViewConfigBuilder()
                .setIcon(ResourceIconProvider.newProvider(R.drawable.config_garten))
                .setRoutingUrl("https://www.shop.example")
                .setPromotionAppPackageName("at.billa.gardening")
                .setLabelProvider(ResourceLabelProvider.newProvider(contex, R.string.promotion_tab_garten))
                .build());

        return result;
    }

    private HashMap<String, ISwipeViewConfig> createConfigBottom(final Context context) {
        // One Config supplies both the dynamic tile's image URL and its routing URL.
        final Config config = new Config(context);

        // Bottom tiles set no badge action and no task message. Because the factory uses cap -1
        // here, its fallback shows all thirteen entries in this order.
        final HashMap<String, ISwipeViewConfig> result = new LinkedHashMap<String, ISwipeViewConfig>();

        // The CMS-driven tile loads its icon from the configured URL with a bundled placeholder,
        // and takes its label from Config.
        result.put("dynamisch", new SwipeViewConfigBuilder()
                        .setIcon(CmsIconProvider.newProvider(config.getDynamicImageUrl(), R.drawable.config_dynamic))
                        .setIsLoginOnly(false)
                        .setLabelProvider(DynamicLabelProvider.newProvider(context))
                        .setRoutingUrl(config.getDynamicBadgeUrl()
                        )
                        .build()
        );


        // Uses a fixed resource label, unlike the top card tile, whose label follows login state.
        result.put("vorteilsclubkarte", new SwipeViewConfigBuilder()
                        .setIcon(ResourceIconProvider.newProvider(R.drawable.config_vtc_card))
                        .setIsLoginOnly(true)
                        .setLabelProvider(ResourceLabelProvider.newProvider(context,
                                R.string.ab_vtc_card)
                        )
                        .setRoutingUrl("inapp/vtc/card/false")
                        .build()
        );

        result.put("vorteilsclub",
                new SwipeViewConfigBuilder()
                        .setIcon(ResourceIconProvider.newProvider(R.drawable.config_vtc))
                        .setLabelProvider(ResourceLabelProvider.newProvider(context,
                                R.string.ab_vtc)
                        )
                        .setRoutingUrl("inapp/vtc")
                        .build()
        );

        result.put("bons", new SwipeViewConfigBuilder()
                        .setIcon(ResourceIconProvider.newProvider(R.drawable.config_bons))
                        .setIsLoginOnly(true)
                        .setLabelProvider(ResourceLabelProvider.newProvider(context,
                                R.string.ab_vtc_card_bon)
                        )
                        .setRoutingUrl("inapp/vtc/voucher/false")
                        .build()
        );

        result.put("filialfinder",
                new SwipeViewConfigBuilder()
                        .setIcon(ResourceIconProvider.newProvider(R.drawable.config_filialfinder))
                        .setLabelProvider(ResourceLabelProvider.newProvider(context,
                                R.string.ab_filialfinder)
                        )
                        .setRoutingUrl("inapp/stores")
                        .build()
        );

        result.put("rabattsammler", new SwipeViewConfigBuilder()
                        .setIcon(ResourceIconProvider.newProvider(R.drawable.config_rabattsammler))
                        .setIsLoginOnly(true)
                        .setLabelProvider(ResourceLabelProvider.newProvider(context,
                                R.string.ab_discount_collector
                        ))
                        .setRoutingUrl("inapp/vtc/discount/false")
                        .build()
        );

        // Same points name as the top loyalty tile, but not bold.
        result.put("treuepunkte", new SwipeViewConfigBuilder()
                        .setIcon(ResourceIconProvider.newProvider(R.drawable.config_treuepunkte))
                        .setIsLoginOnly(true)
                        .setLabelProvider(PointLabelProvider.newProvider(context, false))
                        .setRoutingUrl("inapp/vtc/points/false")
                        .build()
        );


        // Reads the same properties value as the top calendar tile, again at build time.
        result.put("adventkalender", new SwipeViewConfigBuilder()
                        .setRoutingUrl(BillaProperties.getInstance(context).getChristmasUrl())
                        .setIcon(ResourceIconProvider.newProvider(R.drawable.config_adventkal))
                        .setLabelProvider(ResourceLabelProvider.newProvider(context,
                                R.string.billa_calendar
                        ))
                        .build()
        );

        result.put("einkaufsliste", new SwipeViewConfigBuilder()
                        .setIcon(ResourceIconProvider.newProvider(R.drawable.config_einkaufslist))
                        .setLabelProvider(ResourceLabelProvider.newProvider(context,
                                R.string.ab_shopping_list
                        ))
                        .setRoutingUrl("inapp/shoppingList")
                        .build()
        );

        result.put("codereader", new SwipeViewConfigBuilder()
                        .setIcon(ResourceIconProvider.newProvider(R.drawable.config_codereader))
                        .setLabelProvider(ResourceLabelProvider.newProvider(context,
                                R.string.ab_coderreader
                        ))
                        .setRoutingUrl("inapp/barcode")
                        .build()
        );


        result.put("flugblatt", new SwipeViewConfigBuilder()
                        .setIcon(ResourceIconProvider.newProvider(R.drawable.config_flyer))
                        .setRoutingUrl("inapp/flyer")
                        .setLabelProvider(ResourceLabelProvider.newProvider(context,
                                R.string.ab_online_flyer
                        ))
                        .build()
        );

        result.put("billaradio", new SwipeViewConfigBuilder()
                        .setIcon(ResourceIconProvider.newProvider(R.drawable.config_radio))
                        .setRoutingUrl("http://listen.radio.example/stream")
                        .setLabelProvider(ResourceLabelProvider.newProvider(context,
                                R.string.ab_billa_radio
                        ))
                        .build()
        );

        result.put("billashop", new SwipeViewConfigBuilder()
                        .setIcon(ResourceIconProvider.newProvider(R.drawable.config_billastores))
                        .setRoutingUrl("app/at.billa.shopping")
                        .setLabelProvider(ResourceLabelProvider.newProvider(context,
                                R.string.ab_billa_shop
                        ))
                        .build()
        );
        return result;
    }

    /**
     * Base for labels fixed at construction: subclasses fill label in their constructors, and
     * getLabel returns that same object on every call.
     */
    private static abstract class AbstractLabelProvider implements LabelProvider {
        CharSequence label;

        @Override
        public CharSequence getLabel() {
            return label;
        }
    }

    private static final class ResourceLabelProvider extends AbstractLabelProvider implements LabelProvider {
        static ResourceLabelProvider newProvider(final Context context, final int resourceId) {
            return new ResourceLabelProvider(context, resourceId);
        }

        private ResourceLabelProvider(final Context context, final int resourceId) {
            // getText keeps any styling defined in the string resource.
            this.label = context.getResources().getText(resourceId);
        }
    }

    private static final class PointLabelProvider extends AbstractLabelProvider implements LabelProvider {
        static PointLabelProvider newProvider(final Context context, final boolean bold) {
            return new PointLabelProvider(context, bold);
        }

        private PointLabelProvider(final Context context, final boolean bold) {
            this.label = getStyledSequence(context, bold);
        }

        /**
         * Wraps the configured points name. When bold is set, one StyleSpan covers the whole text,
         * from index 0 to its length.
         */
        private CharSequence getStyledSequence(final Context context, final boolean bold) {
            final Config config = new Config(context);

            final SpannableString result = new SpannableString(config.getLoyaltyPointsName());

            if (bold) {
                result.setSpan(new StyleSpan(Typeface.BOLD), 0, result.length(), 0);
            }

            return result;
        }
    }

    private static final class DynamicLabelProvider extends AbstractLabelProvider implements LabelProvider {
        static DynamicLabelProvider newProvider(final Context context) {
            return new DynamicLabelProvider(context);
        }

        private DynamicLabelProvider(final Context context) {
            // The name is read once here, unlike CardLabelProvider, which decides afresh on every
            // getLabel call.
            this.label = new Config(context).getDynamicBadgeName();
        }
    }

    /**
     * Recomputes the label on each call so it follows login state. Logged out gives a bold
     * "Login"; logged in gives the ab_vtc_card_email string resource.
     */
    private static final class CardLabelProvider implements LabelProvider {

        private Context context;

        static CardLabelProvider newProvider(final Context context) {
            return new CardLabelProvider(context);
        }

        private CardLabelProvider(final Context context) {
            // Holding the application context means the provider keeps no reference to the
            // shorter-lived Context that was passed in.
            this.context = context.getApplicationContext();
        }

        @Override
        public CharSequence getLabel() {
            if (!LoginHelper.getInstance(context).isLogIn()) {
                final SpannableString result = new SpannableString("Login");

                result.setSpan(new StyleSpan(Typeface.BOLD), 0, result.length(), 0);
                return result;

            } else {
                return context.getText(R.string.ab_vtc_card_email);
            }
        }
    }

    /**
     * Sets a bundled drawable on the given view each time setIcon is called.
     */
    private static final class ResourceIconProvider implements IconProvider {

        static ResourceIconProvider newProvider(final int resourceId) {
            return new ResourceIconProvider(resourceId);
        }

        private int icon;

        private ResourceIconProvider(final int resourceId) {
            this.icon = resourceId;
        }

        @Override
        public void setIcon(final ImageView imageView) {
            imageView.setImageResource(icon);
        }
    }

    private static final class CmsIconProvider implements IconProvider{

        static CmsIconProvider newProvider(final String url, final int placeHolder) {
            return new CmsIconProvider(url, placeHolder);
        }

        private String icon;
        private int placeholder;

        private CmsIconProvider(final String icon, final int placeholder) {
            this.icon = icon;
            this.placeholder = placeholder;
        }

        @Override
        public void setIcon(ImageView imageView) {
            // A new loader is made for every setIcon call; the placeholder resource id is passed
            // with the URL to loadImage.
            final CmsImageLoader loader = new CmsImageLoader(imageView.getContext());
            loader.loadImage(imageView, icon, placeholder);
        }
    }
}
