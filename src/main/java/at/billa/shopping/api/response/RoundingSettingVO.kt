/*
 * Carries the images, texts, switch state, two amounts and link shown for a rounding setting.
 */
package at.billa.shopping.api.response

data class RoundingSettingVO(
    val headerImage: List<ImageVO>,
    val title: String,
    val description: String,
    val aufrunderSwitchState: Boolean,
    val aufrunderSwitchLabel: String,
    val userContributionValue: Double,
    val userContributionLabel: String,
    val billaTotalValue: Double,
    val billaTotalLabel: String,
    val learnMoreButtonText: String,
    val learnMoreButtonLink: String
)
