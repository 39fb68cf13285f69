/*
 * Shows one store's details: address, distance, open or closed state, opening times, service
 * flags, and phone, navigation and click-and-collect actions. Callers register listeners, then
 * call showStore with a store and a date. setSelectedTimeSlot may come before or after showStore,
 * because the chosen slot is stored and showStore reapplies it as its last step. A slot changes
 * the click-and-collect button label and info text only when its storeId matches the shown store.
 */
package at.billa.shopping.components.storefinder.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.billa.service.R
import at.billa.shopping.R.id.storeBillaPlus
import at.billa.shopping.R.id.storeCity
import at.billa.shopping.R.id.storeClickAndCollect
import at.billa.shopping.R.id.storeClickAndCollectButton
import at.billa.shopping.R.id.storeCloseButton
import at.billa.shopping.R.id.storeDistance
import at.billa.shopping.R.id.storeEFuel
import at.billa.shopping.R.id.storeFish
import at.billa.shopping.R.id.storeMeat
import at.billa.shopping.R.id.storeNavigateButton
import at.billa.shopping.R.id.storeOpen
import at.billa.shopping.R.id.storeOpeningTimes
import at.billa.shopping.R.id.storeParking
import at.billa.shopping.R.id.storePhone
import at.billa.shopping.R.id.storeRestaurant
import at.billa.shopping.R.id.storeStreet
import at.billa.shopping.R.id.storeTimeSlotInfo
import at.billa.shopping.api.response.TimeSlotVO
import at.billa.shopping.components.general.helper.DateFormatter
import at.billa.shopping.components.general.helper.DistanceFormatter
import at.billa.shopping.components.storefinder.domain.Store
import at.billa.shopping.extensions.dialNumber
import at.billa.shopping.extensions.hideView
import at.billa.shopping.extensions.navigateTo
import at.billa.shopping.extensions.setVisible
import at.billa.shopping.extensions.showView
import com.google.android.material.button.MaterialButton
import java.util.Date

class StoreDetailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val openingTimesAdapter = OpeningTimesAdapter()

    /**
     * Defaults to a no-op, so a click-and-collect tap before a listener is registered does
     * nothing.
     */
    private var clickAndCollectListener: (Store) -> Unit = {}

    /**
     * Kept so a slot chosen before showStore can still be applied once a store is shown.
     */
    private var selectedTimeSlot: TimeSlotVO? = null

    /**
     * Null until showStore runs; while null, setSelectedTimeSlot only records the slot.
     */
    private var store: Store? = null

    init {
        // Inflates into this layout itself, so every findViewById in this class resolves against
        // its own children.
        inflate(context, R.layout.view_store_detail, this)

        val defaultGap = resources.getDimensionPixelSize(R.dimen.android_default_gap)
        val defaultGapHalf = resources.getDimensionPixelSize(R.dimen.android_default_gap_half)

        // Full default gap on the left and right, half gap on the top and bottom.
        setPadding(defaultGap, defaultGapHalf, defaultGap, defaultGapHalf)

        findViewById<RecyclerView>(storeOpeningTimes).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = openingTimesAdapter
        }
    }

    /**
     * The button's click handler reads this field at click time, so the listener can be set before
     * or after showStore.
     */
    fun setOnClickAndCollectButtonClickListener(listener: (Store) -> Unit) {
        clickAndCollectListener = listener
    }

    /**
     * Each call replaces the close button's previous listener.
     */
    fun setOnCloseButtonClickListener(listener: () -> Unit) {
        findViewById<ImageButton>(storeCloseButton).setOnClickListener(
            CloseClickListener(
                listener
            )
        )
    }

    /**
     * Adapts a plain lambda to View.OnClickListener and ignores the clicked view.
     */
    private class CloseClickListener(private val listener: () -> Unit) : View.OnClickListener {

        override fun onClick(v: View?) {
            listener()
        }
    }

    fun setSelectedTimeSlot(vo: TimeSlotVO?) {
        selectedTimeSlot = vo

        // With no store shown yet, no views change; the saved slot is applied later by showStore.
        store?.let { store ->
            if (store.storeId == vo?.storeId) {
                findViewById<Button>(storeClickAndCollectButton).setText(R.string.store_change_click_and_collect)

                findViewById<TextView>(storeTimeSlotInfo).apply {
                    showView(this)

                    // The text is built from the slot's start date plus the time range from
                    // fromDate to toDate.
                    text = context.getString(
                        R.string.article_group_service_selection_click_and_collect_date,
                        DateFormatter.formatDate(vo!!.fromDate, true),
                        DateFormatter.formatRange(vo.fromDate, vo.toDate, context)
                    )
                }
            } else {
                findViewById<Button>(storeClickAndCollectButton).setText(R.string.store_select_click_and_collect)

                hideView(findViewById<TextView>(storeTimeSlotInfo))
            }
        }

    }

    fun setNavigateButtonVisible(visible: Boolean) {
        findViewById<MaterialButton>(storeNavigateButton).setVisible(visible)
    }

    /**
     * Each call rebinds every field and click handler to the given store, so reusing the view for
     * another store replaces all earlier bindings.
     */
    fun showStore(store: Store, date: Date) {
        this.store = store

        findViewById<TextView>(storeCity).text =
            context.getString(R.string.store_title, store.city, store.zipCode)
        findViewById<TextView>(storeStreet).text = store.street

        findViewById<TextView>(storeDistance).text = DistanceFormatter.format(store.distance, context)

        // Open state is unknown (null) when no opening times apply to the date
        findViewById<TextView>(storeOpen).apply {
            when (isStoreOpen(store, date)) {
                true -> {
                    showView(this)
                    setText(R.string.store_open)
                    setTextColor(ContextCompat.getColor(context, R.color.app_green))
                }
                false -> {
                    showView(this)
                    setText(R.string.store_closed)
                    setTextColor(ContextCompat.getColor(context, R.color.app_billa_red))
                }
                else -> {
                    hideView(this)
                }
            }
        }

        // A store with null opening times clears the list instead of leaving stale rows.
        openingTimesAdapter.setItems(store.openingTimes ?: emptyList())

        // The lambda captures this call's store, so navigation always targets the coordinates of
        // the store passed most recently.
        findViewById<MaterialButton>(storeNavigateButton).setOnClickListener {
            navigateTo(
                context,
                store.latitude,
                store.longitude
            )
        }

        findViewById<TextView>(storePhone).apply {
            text = store.phone
            setOnClickListener { dialNumber(context, store.phone) }
        }

        findViewById<TextView>(storeBillaPlus).setVisible(store.billaPlus)
        findViewById<TextView>(storeParking).setVisible(store.parking)
        findViewById<TextView>(storeEFuel).setVisible(store.eFuel)

        findViewById<TextView>(storeClickAndCollect).setVisible(store.clickAndCollect)

        // The button is visible only for click-and-collect stores, and a tap passes this store to
        // whichever listener is registered at that moment.
        findViewById<Button>(storeClickAndCollectButton).apply {
            setVisible(store.clickAndCollect)
            setOnClickListener {
                clickAndCollectListener(store)
            }
        }

        findViewById<TextView>(storeMeat).setVisible(store.meat)
        findViewById<TextView>(storeFish).setVisible(store.fish)
        findViewById<TextView>(storeRestaurant).setVisible(store.restaurant)

        // Reapplies the stored slot now that a store is set, so the button label and info match
        // even if the slot was chosen first.
        setSelectedTimeSlot(selectedTimeSlot)
    }
}
