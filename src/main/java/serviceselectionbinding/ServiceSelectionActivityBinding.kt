package serviceselectionbinding

import android.view.LayoutInflater
import android.view.View
import at.billa.service.R

/** The binding of layout service_selection_activity (the flow's navigation host). */
class ServiceSelectionActivityBinding private constructor(val root: View) {
    companion object {
        fun inflate(inflater: LayoutInflater) = ServiceSelectionActivityBinding(inflater.inflate(R.layout.service_selection_activity, null, false))
    }
}
