package at.billa.shopping.components.general.helper

/** A delivery day ("2020-05-12T00:00:00") as its header text: "Dienstag, 12.05.2020" (or "12.05.2020" with shortForm). */
object DeliveryDayFormatter {

    @JvmStatic
    fun format(day: String, shortForm: Boolean): String = DateFormatter.formatDate(day, !shortForm)
}
