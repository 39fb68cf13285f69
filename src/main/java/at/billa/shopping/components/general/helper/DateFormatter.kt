package at.billa.shopping.components.general.helper

import android.content.Context
import at.billa.service.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The API's date-times ("2020-05-12T10:00:00", any zone suffix ignored) as German display text. */
object DateFormatter {

    private fun parse(date: String): Date? = try {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ROOT).parse(date)
    } catch (e: ParseException) {
        null
    }

    /** "Dienstag, 12.05.2020" with the weekday, "12.05.2020" without; unreadable input is returned as is. */
    @JvmStatic
    fun formatDate(date: String, withWeekday: Boolean): String {
        val parsed = parse(date) ?: return date
        return SimpleDateFormat(if (withWeekday) "EEEE, dd.MM.yyyy" else "dd.MM.yyyy", Locale.GERMAN).format(parsed)
    }

    /** "10:00 - 12:00 Uhr". */
    @JvmStatic
    fun formatRange(from: String, to: String, context: Context): String {
        val time = SimpleDateFormat("HH:mm", Locale.GERMAN)
        val fromTime = parse(from)?.let { time.format(it) } ?: from
        val toTime = parse(to)?.let { time.format(it) } ?: to
        return context.getString(R.string.date_formatter_time_range, fromTime, toTime)
    }
}
