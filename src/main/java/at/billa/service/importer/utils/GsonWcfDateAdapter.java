/*
 * Gson adapter that reads a JSON string in the WCF date form and turns it into epoch milliseconds
 * through JsonUtils; writing throws instead of serializing.
 */
package at.billa.service.importer.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonWcfDateAdapter extends TypeAdapter<Long> {

    @Override
    public Long read(JsonReader reader) throws IOException {
        return JsonUtils.getDateFromWcfDateTime(reader.nextString());
    }

    @Override
    public void write(JsonWriter writer, Long aLong) throws IOException {
        throw new UnsupportedOperationException();
    }
}
