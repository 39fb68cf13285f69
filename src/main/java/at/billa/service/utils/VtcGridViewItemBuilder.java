/*
 * Builds the ordered list of grid items for a card and voucher screen, each holding a click
 * Runnable that either opens an in-app route through RouterConfig or launches an external payment
 * app. Which payment entry appears and whether a loyalty-points entry is added are decided once,
 * when getList runs, from installed apps and Config. The voucher entry also carries a view action
 * that adds a count badge when the user is logged in. Every Runnable keeps the builder's context,
 * so the context stays referenced as long as the returned items do.
 */
package at.billa.service.utils;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.View;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.service.config.Config;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.vtc.VtcDataEntityManager;
import at.billa.service.model.VtcGridItem;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class VtcGridViewItemBuilder {
    /**
     * Captured by every Runnable and view action that getList creates, and used when they run, not
     * when they are built.
     */
    private Context context;
    private Config config;

    private VtcGridViewItemBuilder(Context context) {
        this.context = context;
        config = new Config(context);
    }

    /**
     * Each call creates a new builder with its own Config.
     */
    public static VtcGridViewItemBuilder newInstance(Context context) {
        return new VtcGridViewItemBuilder(context);
    }

    /**
     * Returns a new list on each call; the order of the add calls fixes the order of the items.
     * Conditions are checked only here, so an app installed later does not change a list that has
     * already been built.
     */
    public List<VtcGridItem> getList() {
        final List<VtcGridItem> list = new ArrayList<>();
        list.add(new VtcGridItem(2131231012, 2131755341, true, new Runnable() {
            @Override
            public void run() {
                RouterConfig.getInstance().open(context, "inapp/vtc/card");
            }
        }));
        list.add(new VtcGridItem(2131231018, 2131755338, false, new Runnable() {
            @Override
            public void run() {
                RouterConfig.getInstance().open(context, "inapp/vtc/advantages");
            }
        }));
        list.add(new VtcGridItem(2131231016, 2131755358, false, new Runnable() {
            @Override
            public void run() {
                // The target route is read from BillaProperties each time the item runs, not when
                // the list is built.
                String billaDiscountsOfTheWeek = BillaProperties.getInstance(context).getBillaDiscountsOfTheWeek();
                RouterConfig.getInstance().open(context, billaDiscountsOfTheWeek);
            }
        }));
        list.add(new VtcGridItem(2131231010, 2131755367, true, new Runnable() {
            @Override
            public void run() {
                RouterConfig.getInstance().open(context, "inapp/vtc/voucher");
            }
        }, new VtcGridItem.GridViewAction() {
            @Override
            public void run(View v) {
                if (LoginHelper.getInstance(context).isLogIn()) {
                    addVoucherBadge(v);
                }
            }
        }));
        // Exactly one payment entry is added. The Vero entry is used only when Vero is installed
        // and Blue Code is not; in every other case, including both installed or neither
        // installed, the Blue Code entry is added.
        if (Veropay.veroInstalled(context) && !Veropay.blueCodeInstalled(context)) {
            list.add(new VtcGridItem(2131231017, 2131755366, false, new Runnable() {
                @Override
                public void run() {
                    Veropay.startVeroPayApp(context);
                }
            }));
        } else {
            list.add(new VtcGridItem(2131231009, 2131755339, false, new Runnable() {
                @Override
                public void run() {
                    Veropay.startBlueCodeApp(context);
                }
            }));
        }
        list.add(new VtcGridItem(2131231011, 2131755364, true, new Runnable() {
            @Override
            public void run() {
                RouterConfig.getInstance().open(context, "inapp/vtc/savings");
            }
        }));
        list.add(new VtcGridItem(2131231015, 2131755343, true, new Runnable() {
            @Override
            public void run() {
                RouterConfig.getInstance().open(context, "inapp/vtc/discount");
            }
        }));
        list.add(new VtcGridItem(2131231008, 2131755363, true, new Runnable() {
            @Override
            public void run() {
                RouterConfig.getInstance().open(context, "inapp/vtc/rounder");
            }
        }));
        if (config.showLoyaltyPoints()) {
            // Passes 0 in place of a text id; the label comes from the configured loyalty-points
            // name set on the next lines instead.
            VtcGridItem gi = new VtcGridItem(2131231014, 0, true, new Runnable() {
                @Override
                public void run() {
                    RouterConfig.getInstance().open(context, "inapp/vtc/points");
                }
            });
            gi.setTextString(config.getLoyaltyPointsName());
            list.add(gi);
        }
        return list;
    }

    private void addVoucherBadge(final View v) {
        // The count is read from the database on every call; a count of 0 or less leaves the view
        // without a badge.
        VtcDataEntityManager dbMan = new VtcDataEntityManager(context);
        final long newVoucherCount = dbMan.getNewVoucherCount();
        if (newVoucherCount > 0) {
            BadgeView bv = new BadgeView(context, v);
            bv.setBadgeBackgroundColor(ContextCompat.getColor(context, 2131099693));
            bv.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            bv.setText(String.valueOf(newVoucherCount));
            bv.setBadgeMargin(0);
            bv.show();
        }
    }
}
