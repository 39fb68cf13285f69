/*
 * Lists the collection services the customer can pick as plain text rows and, on a tap, stores the
 * pick and moves on to the matching next screen. onViewCreated builds one row per CollectionType,
 * taken either from every enum value or from the stored client payment options. select writes the
 * choice to the user preferences, starts the next activity and then finishes this one.
 */
package at.billa.shopping.components.serviceselection

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.components.collectarealist.ui.CollectAreaListActivity
import at.billa.shopping.components.general.CollectionType
import at.billa.shopping.components.zipsearch.ZipSearchActivity

/**
 * How the order reaches the customer: the services the client configuration offers (all three with showAll);
 * the pick is kept and leads on to the zip search (delivery) or the pickup points' list.
 */
class ServiceSelectionFragment : BaseFragment(R.layout.fragment_addresses, R.string.service_selection_title) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The addresses layout is reused here, so its add button and empty hint are hidden.
        view.findViewById<View>(R.id.addresses_add).visibility = View.GONE
        view.findViewById<View>(R.id.addresses_empty).visibility = View.GONE
        // With ARG_SHOW_ALL set, every enum value appears in declaration order; otherwise missing
        // options give an empty list and so no rows at all.
        val types = if (requireArguments().getBoolean(ARG_SHOW_ALL)) CollectionType.values().toList()
            else component.appSharedPreferences().deliveryPaymentOptions?.getAvailableServiceSelectionTypes().orEmpty()
        val list = view.findViewById<LinearLayout>(R.id.addresses_list)
        for (type in types) {
            // The row is inflated against the list without attaching it, because addView attaches
            // it.
            list.addView((layoutInflater.inflate(android.R.layout.simple_list_item_1, list, false) as TextView).apply {
                setText(when (type) {
                    CollectionType.DELIVERY -> R.string.service_delivery
                    CollectionType.CLICK_AND_COLLECT -> R.string.service_click_and_collect
                    CollectionType.DRIVE_IN -> R.string.service_drive_in
                })
                setOnClickListener { select(type) }
            })
        }
    }

    override fun trackScreenView() = tracker.trackScreen("Serviceauswahl")

    private fun select(type: CollectionType) {
        // The choice is saved before navigating, so the next screen can already read it.
        component.userSharedPreferences().setSelectedService(type)
        startActivity(when (type) {
            CollectionType.DELIVERY -> ZipSearchActivity.createIntent(requireContext())
            CollectionType.CLICK_AND_COLLECT -> CollectAreaListActivity.createClickAndCollectIntent(requireContext())
            CollectionType.DRIVE_IN -> CollectAreaListActivity.createDriveInIntent(requireContext())
        })
        // Finishing the activity takes this screen off the back stack, so back does not return to
        // the selection.
        requireActivity().finish()
    }

    companion object {
        private const val ARG_SHOW_ALL = "ARG_SHOW_ALL"

        /**
         * The flag travels in the arguments so it survives re-creation; requireArguments in
         * onViewCreated depends on this call having set them.
         */
        fun newInstance(showAll: Boolean) = ServiceSelectionFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_SHOW_ALL, showAll) }
        }
    }
}
