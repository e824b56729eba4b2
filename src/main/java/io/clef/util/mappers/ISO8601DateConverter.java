/*
 * Reads and writes LoganSquare Date fields as yyyy-MM-dd'T'HH:mm:ss followed by either Z or a
 * signed hh:mm offset. Each of the four parse entry points first rewrites the text so that
 * SimpleDateFormat's Z pattern, which takes +hhmm, can read it. Formatting is done in UTC.
 * getDateFormat builds a new format object on every call.
 */
package io.clef.util.mappers;

import com.bluelinelabs.logansquare.typeconverters.DateTypeConverter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ISO8601DateConverter extends DateTypeConverter {

  public static class ISO8601DateFormat extends SimpleDateFormat {
    private static String normalizeIso8601(String timestamp) {
      // Turning a trailing Z into +00:00 sends UTC stamps through the same colon removal as stamps
      // with an explicit offset. The date and time digits contain no Z, so only the suffix is
      // affected.
      timestamp = timestamp.replace("Z", "+00:00");
      // Nineteen characters cover the date and time, the sign sits at index 19 and the offset
      // hours at 20 to 21, so an offset colon falls at index 22. For example "...T12:00:00+02:00"
      // becomes "...T12:00:00+0200". Shorter text throws IndexOutOfBoundsException, which is
      // caught, so the text goes through unchanged and super's parse reports the problem.
      try {
        // drop the ':' in the timezone offset, which the 'Z' pattern does not accept
        if (timestamp.charAt(22) == ':') {
          timestamp = timestamp.substring(0, 22) + timestamp.substring(23);
        }
      } catch (IndexOutOfBoundsException e) {}
      return timestamp;
    }

    public ISO8601DateFormat() {
      // Locale.US keeps the digits and the quoted T independent of the device locale. The UTC zone
      // governs formatted output, while parsed text carries its own offset.
      super("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
      this.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public Date parse(String string) throws ParseException {
      return super.parse(normalizeIso8601(string));
    }

    @Override
    public Object parseObject(String string, ParsePosition position) {
      return super.parseObject(normalizeIso8601(string), position);
    }

    @Override
    public Object parseObject(String string) throws ParseException {
      return super.parseObject(normalizeIso8601(string));
    }

    @Override
    public Date parse(String string, ParsePosition position) {
      return super.parse(normalizeIso8601(string), position);
    }
  }

  @Override
  public DateFormat getDateFormat() {
    // A fresh instance per call means no SimpleDateFormat, which holds mutable parse state, is
    // shared between callers.
    return new ISO8601DateFormat();
  }
}
