/*
 * Converts a WCF-style date string into epoch milliseconds and falls back to the current time when
 * parsing fails.
 */
package at.billa.service.importer.utils;

import java.util.Calendar;
import java.util.TimeZone;

import org.droidparts.util.L;

/**
 * Utils for json deserialization with gson
 */
public class JsonUtils {

    public static long getDateFromWcfDateTime(String wcfTime) {
        long result;
        try {
            String offset = null;
            String dateString = wcfTime;
            // Takes the text between the parentheses, e.g. "/Date(1500+0100)/" gives "1500+0100";
            // missing parentheses or non-numeric text end in the catch below.
            dateString = dateString.substring(dateString.indexOf("(") + 1, dateString.indexOf(")"));
            if (dateString.contains("+")) {
                // The part after '+' is kept as the zone offset; with the example above the
                // millisecond part is "1500" and the offset is "0100".
                String[] dateSplittedByOffset = dateString.split("\\+");
                dateString = dateSplittedByOffset[0];
                offset = dateSplittedByOffset[1];
            }

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(dateString));
            if (offset != null) {
                TimeZone tz = TimeZone.getTimeZone("GMT+" + offset);
                cal.setTimeZone(tz);
            }
            result = cal.getTimeInMillis();
        } catch (Exception e1) {
            L.e("Error parsing store date", e1);
            result = Calendar.getInstance().getTimeInMillis();
        }

        return result;
    }
}
