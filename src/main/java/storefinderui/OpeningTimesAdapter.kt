package storefinderui

/** The store card's opening-time rows: the shop's adapter. */
typealias OpeningTimesAdapter = at.billa.shopping.components.storefinder.ui.OpeningTimesAdapter
