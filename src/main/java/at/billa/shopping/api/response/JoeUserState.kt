/*
 * Lists a user's link and authentication states; Gson maps each constant to and from the
 * snake_case string in its SerializedName annotation rather than the constant name.
 */
package at.billa.shopping.api.response

import com.google.gson.annotations.SerializedName

enum class JoeUserState {
    @SerializedName("not_linked")
    NOT_LINKED,
    @SerializedName("not_linked_app_migration_possible")
    NOT_LINKED_APP_MIGRATION_POSSIBLE,
    @SerializedName("not_authenticated")
    NOT_AUTHENTICATED,
    @SerializedName("authenticated_web_migration_possible")
    AUTHENTICATED_WEB_MIGRATION_POSSIBLE,
    @SerializedName("authenticated")
    AUTHENTICATED,
    @SerializedName("migrated_at_pos")
    MIGRATED_AT_POS
}
