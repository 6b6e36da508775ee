// Stand-in for the org.jkiss GsonDateAdapter, which no registry serves.
package org.jkiss.dbeaver.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.Instant;
import java.util.Date;

/**
 * Writes and reads dates as ISO-8601 instants in UTC.
 */
public class GsonDateAdapter extends TypeAdapter<Date> {

    public static final TypeAdapter<Date> INSTANCE = new GsonDateAdapter().nullSafe();

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        out.value(value.toInstant().toString());
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        return Date.from(Instant.parse(in.nextString()));
    }
}
