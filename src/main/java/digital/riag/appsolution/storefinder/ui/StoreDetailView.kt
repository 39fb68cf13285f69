/*
 * Store detail card. Its init inflates the layout into itself, looks up all thirteen child views
 * and fails at once if any is missing, and bundles them into a StoreDetailBinding. It also fetches
 * the temporary-closure use case from the store finder component, applies padding, and attaches
 * the opening-times list to its adapter. Callers reach the children through binding and register
 * the close action with setOnCloseButtonClickListener.
 */
package digital.riag.appsolution.storefinder.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.billa.service.R
import com.google.android.material.button.MaterialButton
import kotlin.jvm.JvmOverloads
import shared.ViewLookup
import storedetailbinding.StoreDetailBinding
import storefinderdi.StoreFinderComponent
import storefinderdi.StoreFinderComponentProvider
import storefinderdomain.TemporaryClosedStoreUseCase
import storefinderui.OpeningTimesAdapter

class StoreDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
  ConstraintLayout(context, attrs, 0) {

  val binding: StoreDetailBinding
  /**
   * Created along with the view and attached to storeOpeningTimes at the end of init, so callers
   * can fill it through this field.
   */
  val openingTimesAdapter = OpeningTimesAdapter()

  /**
   * Always assigned in init, so it is set before any caller can reach it.
   */
  lateinit var temporaryClosedStoreUseCase: TemporaryClosedStoreUseCase

  init {
    // attachToRoot is true, so the layout's views become children of this view. That is why each
    // lookup below searches `this`.
    LayoutInflater.from(getContext()).inflate(R.layout.view_store_detail, this, true)
    // Every child view of the layout is required
    fun missingView(id: Int): Nothing =
      throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    val composeView =
      ViewLookup.findChildViewById(this, R.id.compose_view) as ComposeView?
        ?: missingView(R.id.compose_view)
    val renovationBtn =
      ViewLookup.findChildViewById(this, R.id.renovationBtn) as Button?
        ?: missingView(R.id.renovationBtn)
    val storeCity =
      ViewLookup.findChildViewById(this, R.id.storeCity) as TextView?
        ?: missingView(R.id.storeCity)
    val storeDetailCloseButton =
      ViewLookup.findChildViewById(this, R.id.storeDetailCloseButton) as ImageButton?
        ?: missingView(R.id.storeDetailCloseButton)
    val storeDetailLogo =
      ViewLookup.findChildViewById(this, R.id.storeDetailLogo) as ImageView?
        ?: missingView(R.id.storeDetailLogo)
    val storeDistance =
      ViewLookup.findChildViewById(this, R.id.storeDistance) as TextView?
        ?: missingView(R.id.storeDistance)
    val storeNavigateButton =
      ViewLookup.findChildViewById(this, R.id.storeNavigateButton) as MaterialButton?
        ?: missingView(R.id.storeNavigateButton)
    val storeOpen =
      ViewLookup.findChildViewById(this, R.id.storeOpen) as TextView?
        ?: missingView(R.id.storeOpen)
    val storeOpeningTimes =
      ViewLookup.findChildViewById(this, R.id.storeOpeningTimes) as RecyclerView?
        ?: missingView(R.id.storeOpeningTimes)
    val storeOpeningTimesTitle =
      ViewLookup.findChildViewById(this, R.id.storeOpeningTimesTitle) as TextView?
        ?: missingView(R.id.storeOpeningTimesTitle)
    val storePhone =
      ViewLookup.findChildViewById(this, R.id.storePhone) as TextView?
        ?: missingView(R.id.storePhone)
    val storeStreet =
      ViewLookup.findChildViewById(this, R.id.storeStreet) as TextView?
        ?: missingView(R.id.storeStreet)
    val storeTemporaryClosed =
      ViewLookup.findChildViewById(this, R.id.storeTemporaryClosed) as TextView?
        ?: missingView(R.id.storeTemporaryClosed)
    // Arguments are positional and must follow StoreDetailBinding's parameter order. Swapping two
    // views of the same type would compile but bind them to the wrong fields.
    binding =
      StoreDetailBinding(
        composeView,
        renovationBtn,
        storeCity,
        storeDetailCloseButton,
        storeDetailLogo,
        storeDistance,
        storeNavigateButton,
        storeOpen,
        storeOpeningTimes,
        storeOpeningTimesTitle,
        storePhone,
        storeStreet,
        storeTemporaryClosed,
      )
    // The use case comes from the store finder component
    temporaryClosedStoreUseCase =
      (StoreFinderComponentProvider.holder.from(context) as StoreFinderComponent)
        .temporaryClosedStoreUseCaseProvider.get() as TemporaryClosedStoreUseCase
    // Horizontal padding is the default gap and vertical padding is half of it, applied on top of
    // the inflated layout.
    val paddingHorizontal = resources.getDimensionPixelSize(R.dimen.android_default_gap)
    val paddingVertical = resources.getDimensionPixelSize(R.dimen.android_default_gap_half)
    setPadding(
      /* left = */
      paddingHorizontal,
      /* top = */
      paddingVertical,
      /* right = */
      paddingHorizontal,
      /* bottom = */
      paddingVertical,
    )
    // Opening times are shown as a vertical, non-reversed list.
    binding.storeOpeningTimes.layoutManager =
      LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    binding.storeOpeningTimes.adapter = openingTimesAdapter
  }

  /**
   * Replaces any earlier close listener. The lambda receives no view argument.
   */
  fun setOnCloseButtonClickListener(listener: () -> Unit) {
    binding.storeDetailCloseButton.setOnClickListener { listener() }
  }

  companion object {
    const val INITIAL_VALUE = 0
  }
}
