package at.billa.shopping.components.general.ui

import androidx.lifecycle.ViewModel

/**
 * Phase of BillaSearchView, kept per activity so a recreated view does not replay its reveal:
 * INTRO (opening), STANDBY (open), OUTRO (closing).
 */
class SearchViewModel : ViewModel() {

    enum class State { INTRO, OUTRO, STANDBY }

    var state: State = State.INTRO
}
