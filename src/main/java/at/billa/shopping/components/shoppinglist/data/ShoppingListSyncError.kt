package at.billa.shopping.components.shoppinglist.data

/**
 * Extends Throwable so a sync error can be thrown and caught like any exception.
 */
data class ShoppingListSyncError(
        /**
         * Display title of an error, proper for displaying to user.
         */
        val displayTitle: String,

        /**
         * Display message of error, proper for displaying to user.
         */
        val displayMessage: String,

        /**
         * Optional error message.
         */
        val errorMessage: String?,

        /**
         * Optional error code.
         */
        val errorCode: Int?,

        /**
         * Optional ID of an error.
         */
        val errorID: String?
) : Throwable() {

    /**
     * Uses the title as the display message too; message, code and ID stay null.
     */
    constructor(someTitle: String) : this(someTitle, someTitle, null, null, null)

}
