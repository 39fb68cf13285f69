/*
 * Gson adapter that turns a "yyyy-MM-dd" string into epoch milliseconds for the release date; only
 * reading is supported.
 */
package at.calralin.appdialog.data;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.droidparts.util.L;

public class ConfigDateAdapter extends TypeAdapter<Long> {

	/**
	 * Parses in the default time zone, so a date maps to midnight local time.
	 */
	private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public Long read(JsonReader in) throws IOException {
		long time;
		try {
			time = SIMPLE_DATE_FORMAT.parse(in.nextString()).getTime();
		} catch (final ParseException e) {
			L.e(e);
			// An unparseable string makes the release date the current time.
			time = Calendar.getInstance().getTimeInMillis();
		}

		return time;
	}

	@Override
	public void write(JsonWriter out, Long value) throws IOException {
		// Serializing a Config with Gson throws here.
		throw new UnsupportedOperationException();
	}
}
