package at.billa.shopping.extensions

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

/** Dates of the forms: shown as "dd.MM.yyyy", sent to the API as ISO "yyyy-MM-dd". */
object DateFormatter {

    private val display = DateTimeFormatter.ofPattern("dd.MM.yyyy")

    fun format(date: LocalDate): String = display.format(date)

    /** toApi: the shown form to the API's; else the API's (a date-time's day) to the shown one. Null when unreadable. */
    fun convert(date: String, toApi: Boolean): String? = try {
        if (toApi) LocalDate.parse(date, display).toString() else format(LocalDate.parse(date.take(10)))
    } catch (e: DateTimeParseException) {
        null
    }

    fun parse(date: String): LocalDate? = try {
        LocalDate.parse(date, display)
    } catch (e: DateTimeParseException) {
        null
    }
}
