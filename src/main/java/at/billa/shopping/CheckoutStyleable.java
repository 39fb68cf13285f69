package at.billa.shopping;

import at.billa.service.R;

/**
 * Styleables of the checkout views. CheckoutInfoView's attributes, by index: 0 left icon, 1 right
 * icon, 2 filled, 3 not-filled headline, 4 filled headline, 5 filled subheadline (res/values/shop_views.xml
 * names them so that their ids keep this order).
 */
public final class CheckoutStyleable {

    public static final int[] CheckoutInfoView = R.styleable.CheckoutInfoView;

    private CheckoutStyleable() {
    }
}
