/*
 * Static text helpers: join concatenates array elements with a separator, formatDistance renders
 * metres as m or km via formatDec, and two methods rewrite short date-range or weekday-and-hours
 * strings into longer spoken forms using Context resources. Both rewriting methods catch any
 * RuntimeException from parsing and then return the input unchanged.
 */
package at.billa.service.utils;

import android.content.Context;

import at.billa.service.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.droidparts.util.L;

public class StringUtils {

    /**
     * StringBuilder.append writes a null element as null; the separator goes only between
     * elements, and an empty array yields an empty string.
     */
    public static <T> String join(T[] array, String joinString) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            T item = array[i];
            b.append(item);
            if (i != array.length - 1) {
                b.append(joinString);
            }
        }
        return b.toString();
    }

    /**
     * Under 1000 metres are truncated (999.9 gives 999m); under 10000 one decimal is kept, so 1500
     * gives 1.5km; from 10000 whole kilometres are truncated, so 12345 gives 12km.
     */
    public static String formatDistance(float meters) {
        if (meters < 1000) {
            return (int) meters + "m";
        } else if (meters < 10000) {
            return formatDec(meters / 1000f, 1) + "km";
        } else {
            return ((int) (meters / 1000f)) + "km";
        }
    }

    private static String formatDec(float val, int dec) {
        int factor = (int) Math.pow(10, dec);

        int front = (int) (val);
        // back truncates rather than rounds: val 1.99 with dec 1 gives factor 10, front 1, back 19
        // % 10 = 9, so the result is 1.9.
        int back = (int) Math.abs(val * factor) % factor;

        return front + "." + back;
    }

    public static String getTabsContentDescription(String str, Context context) {
        try {
            String months[] = context.getResources().getStringArray(R.array.ar_months);
            // Expects D.M. - D.M.YY: the start loses its trailing dot, its month number indexes
            // ar_months directly and becomes D. plus the month name; the end takes the month
            // between its first and last dot, and a two-digit year gets the prefix 20.
            String fromDate = str.substring(0, str.indexOf("-")).trim();
            String lastFromDate = fromDate.substring(fromDate.lastIndexOf("."), fromDate.length()).trim();
            if (lastFromDate.length() == 1) {
                fromDate = fromDate.substring(0, fromDate.lastIndexOf(".")).trim();
            }
            String tmpFromDate = fromDate.substring(fromDate.indexOf(".") + 1, fromDate.length()).trim();
            fromDate = fromDate.substring(0, fromDate.indexOf(".")) + ". " + months[Integer.parseInt(tmpFromDate)];
            String toDate = str.substring(str.indexOf("-") + 1, str.length()).trim();
            String tmpToDate = toDate.substring(toDate.indexOf(".") + 1, toDate.lastIndexOf(".")).trim();
            String tmpToYear = toDate.substring(toDate.lastIndexOf(".") + 1, toDate.length()).trim();
            if (tmpToYear.length() == 2) {
                tmpToYear = "20" + tmpToYear;
            }
            toDate = toDate.substring(0, toDate.indexOf(".") + 1) + " " + months[Integer.parseInt(tmpToDate)] + " " + tmpToYear;
            return fromDate + " " + context.getResources().getString(R.string.intervall_to) + " " + toDate;

        } catch (RuntimeException ex) {
            L.d(ex);
            return str;
        }
    }

    public static String getDaysContentDescription(String str, Context context) {
        try {
            Pattern pattern = Pattern.compile("^\\D*(\\d)");
            Matcher matcher = pattern.matcher(str);
            // Text before the first digit is the weekday range and the rest is the hours; with no
            // digit, find fails and matcher.start throws IllegalStateException, which the catch
            // below turns into returning str.
            matcher.find();
            String days = str.substring(0, matcher.start(1));
            String fromDate = days.substring(0, days.indexOf("-")).trim();
            String toDate = days.substring(days.indexOf("-") + 1, days.length()).trim();

            String daysArrayKeyName[] = context.getResources().getStringArray(R.array.ar_e_days_key);
            String daysArrayNames[] = context.getResources().getStringArray(R.array.ar_e_days_names);
            for (int i = 0; i < daysArrayKeyName.length; i++) {
                if (daysArrayKeyName[i].toLowerCase().equals(fromDate.toLowerCase())) {
                    fromDate = daysArrayNames[i];
                }
                if (daysArrayKeyName[i].toLowerCase().equals(toDate.toLowerCase())) {
                    toDate = daysArrayNames[i];
                }
            }

            String hours = str.substring(matcher.start(1), str.length());
            if (hours.toLowerCase().contains(context.getResources().getString(R.string.hours).toLowerCase())) {
                hours = hours.substring(0, hours.toLowerCase().indexOf(context.getResources().getString(R.string.hours).toLowerCase()));
            }

            String fromTo = " " + context.getResources().getString(R.string.intervall_to) + " ";
            return (fromDate + fromTo + toDate + " " + hours).replace("-", fromTo);

        } catch (RuntimeException ex) {
            L.d(ex);
            return str;
        }
    }
}
