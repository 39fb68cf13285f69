/*
 * Holds view ids from at.billa.service.R as @JvmField properties of an object, so Java view
 * classes read them as static fields such as ViewIds.V_PRICE. They are plain vals rather than
 * const vals, so each value is taken from R when ViewIds is first loaded. Nothing else is stored
 * here: each property is only the id constant named on its right.
 */
package at.billa.shopping

import at.billa.service.R

/** View ids the shop's views look up in their layouts. */
object ViewIds {
    /**
     * These first four ids have no section comment. The ids after them are grouped under comments
     * that name the view and its layout.
     */
    @JvmField val cartItemCount = R.id.cart_item_count
    @JvmField val statusTitle = R.id.status_title
    @JvmField val statusMessage = R.id.status_message
    @JvmField val statusButton = R.id.status_button

    // ArticleDetailView (view_article_detail)
    @JvmField val H_BADGE_1 = R.id.article_detail_badge_1
    @JvmField val H_BADGE_2 = R.id.article_detail_badge_2
    @JvmField val H_BADGE_3 = R.id.article_detail_badge_3
    @JvmField val H_BADGE_4 = R.id.article_detail_badge_4
    @JvmField val H_BADGE_5 = R.id.article_detail_badge_5
    @JvmField val H_FAVORITE = R.id.article_detail_favorite
    @JvmField val H_PRICE_ADDITIONAL = R.id.article_detail_price_additional
    @JvmField val H_PRICE_STRIKE = R.id.article_detail_price_strike
    @JvmField val H_PRICE_VALIDITY = R.id.article_detail_price_validity
    /**
     * Within this group the names start with H_ or V_ as they stand. All the ids behind them begin
     * with article_detail_.
     */
    @JvmField val V_ADD_BUTTON = R.id.article_detail_add_button
    @JvmField val V_ADD_BUTTON_TEXT = R.id.article_detail_add_button_text
    @JvmField val V_ARTICLE_NUMBER = R.id.article_detail_article_number
    @JvmField val V_IMAGE = R.id.article_detail_image
    @JvmField val V_NOT_AVAILABLE_INFO = R.id.article_detail_not_available_info
    @JvmField val V_PRICE = R.id.article_detail_price
    @JvmField val V_VTC_PRICE = R.id.article_detail_vtc_price

    // JoeDiscountCollectorView (view_discountcollector)
    @JvmField val discountCollectorButton1 = R.id.discount_collector_button_1
    @JvmField val discountCollectorButton2 = R.id.discount_collector_button_2
    @JvmField val discountCollectorButton3 = R.id.discount_collector_button_3
    @JvmField val discountCollectorDetails = R.id.discount_collector_details
    @JvmField val discountCollectorHeader = R.id.discount_collector_header
    @JvmField val discountCollectorStatus = R.id.discount_collector_status
    @JvmField val discountCollectorUsedIcon = R.id.discount_collector_used_icon
    /**
     * These three ids lack the discount_collector_ prefix, yet they are listed with the discount
     * collector view's ids.
     */
    @JvmField val expansionIndicator = R.id.expansion_indicator
    @JvmField val joeCoinsTotal = R.id.joe_coins_total
    @JvmField val joeTeaser = R.id.joe_teaser

    // JoeLoyaltyCardView (view_joe_loyalty_card)
    @JvmField val cardBarcode = R.id.card_barcode
    @JvmField val cardNb = R.id.card_nb
    @JvmField val memberNb = R.id.member_nb

    // IconView (view_mybilla_icon)
    @JvmField val iconImage = R.id.icon_image
    @JvmField val iconText = R.id.icon_text

    // PaymentNoteView (view_payment_note)
    @JvmField val paymentNoteTitle = R.id.payment_note_title
    @JvmField val paymentNoteDescription = R.id.payment_note_description
    @JvmField val paymentNoteLink = R.id.payment_note_link
    @JvmField val searchContainer = R.id.shopping_list_search_container

    // ContentPage(Overlay)Activity (activity_base, activity_dialog_base)
    @JvmField val fragment_container = R.id.fragment_container
    @JvmField val dialog_container = R.id.dialog_container
    /**
     * This constant keeps the camelCase resource name dialogBaseClose, unlike the snake_case ids
     * around it.
     */
    @JvmField val DIALOG_CLOSE_BUTTON = R.id.dialogBaseClose
}
