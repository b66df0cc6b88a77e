/*
 * Turns a JSON number of epoch milliseconds into a java.util.Date, for example 0 into the first
 * instant of 1970 UTC, and reports a non-numeric value as a JsonParseException.
 */
package jobnew.jqdiy.net;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Reads a date of an answer; the back end sends dates as milliseconds since 1970.
 */
public class DateApdater implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            // getAsLong on a string such as "abc" throws NumberFormatException, and the next line
            // rewraps it in the exception type Gson expects from a deserializer.
            return new Date(json.getAsLong());
        } catch (NumberFormatException e) {
            throw new JsonParseException(e);
        }
    }
}
