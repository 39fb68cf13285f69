/*
 * Lists the pickup points of one collection type, taken from the arguments that
 * createClickAndCollect or createDriveIn set. load fetches them on an IO thread and shows them as
 * text rows through ViewStateHelper, which also calls load again as its retry action. A tap opens
 * CollectDetailAreaActivity with the whole list and the tapped point. When that activity returns
 * RESULT_OK, this fragment hands RESULT_OK on to its own activity and finishes it.
 */
package at.billa.shopping.components.collectarealist.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.response.DistributorVO
import at.billa.shopping.components.collectdetailarea.CollectDetailAreaActivity
import at.billa.shopping.components.general.CollectionType
import at.billa.shopping.components.general.helper.ViewStateHelper
import at.billa.shopping.components.general.helper.showTextRows
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The pickup points of click & collect (stores and external points) or drive-in; a tap shows them on the map to pick. */
class CollectAreaListFragment : BaseFragment(R.layout.fragment_addresses, 0) {

    private lateinit var viewState: ViewStateHelper

    /**
     * Read from the arguments on each access, so it works only while the fragment has its
     * arguments.
     */
    private val type get() = requireArguments().getSerializable(ARG_TYPE) as CollectionType

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shared addresses layout has an add button that this list does not use.
        view.findViewById<View>(R.id.addresses_add).visibility = View.GONE
        viewState = ViewStateHelper(view, R.id.content_container, ::load)
        load()
    }

    override fun trackScreenView() = tracker.trackScreen(if (type == CollectionType.CLICK_AND_COLLECT) "Click&Collect:Abholorte" else "Drive_In:Abholorte")

    private fun load() {
        viewState.showLoading()
        // The API takes a service name: "ABHOLUNG" for click & collect and "DRIVE_IN" for every
        // other type, the same split that trackScreenView uses for the screen name.
        disposables.add(component.distributorApi().getCollectAreas(if (type == CollectionType.CLICK_AND_COLLECT) "ABHOLUNG" else "DRIVE_IN")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(::show) { viewState.showError(it) })
    }

    private fun show(areas: List<DistributorVO>) = showTextRows(viewState, areas) { area ->
        text = "${area.distributorDisplayName}\n${area.distributorStreet}, ${area.distributorZIP} ${area.distributorCity}"
        setOnClickListener {
            @Suppress("DEPRECATION")
            startActivityForResult(CollectDetailAreaActivity.createIntent(requireContext(), areas, area, type), REQUEST_DETAIL)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed pick closes the list; on a cancel the user stays here and can choose
        // another point.
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
    }

    companion object {
        private const val REQUEST_DETAIL = 400
        private const val ARG_TYPE = "ARG_TYPE"

        private fun create(type: CollectionType) = CollectAreaListFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_TYPE, type) }
        }

        fun createClickAndCollect() = create(CollectionType.CLICK_AND_COLLECT)

        fun createDriveIn() = create(CollectionType.DRIVE_IN)
    }
}
