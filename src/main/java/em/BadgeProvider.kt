package em

/** The basket and shopping-list counts (the main screen's provider). */
typealias BadgeProvider = bottomnav.BadgeProvider
