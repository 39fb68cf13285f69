package listener

/** A screen that takes results of the screens it starts. */
interface ResultListener
