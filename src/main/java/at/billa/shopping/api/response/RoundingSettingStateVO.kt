/*
 * Carries a single on or off state for the rounding setting.
 */
package at.billa.shopping.api.response

data class RoundingSettingStateVO(
    val state: Boolean
)
