/*
 * A named string setting; both fields have defaults, so either may be left out.
 */
package at.billa.shopping.api.response

data class SettingVO(
    val name: String = "",
    val value: String = ""
)
