package navigation

/** A screen that hosts the app's navigation. */
interface NavigationHost
