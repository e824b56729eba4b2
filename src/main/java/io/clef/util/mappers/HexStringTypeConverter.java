/*
 * Maps a single color between its ARGB int and a "#aarrggbb" string for LoganSquare string-typed
 * fields. getFromString and convertToString call the static fromHexString and toHexString, which
 * HexStringListTypeConverter also uses for each array element. serialize goes through
 * writeHexColor.
 */
package io.clef.util.mappers;

import android.graphics.Color;

import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public class HexStringTypeConverter extends StringBasedTypeConverter<Integer> {

  @Override
  public String convertToString(Integer object) {
    return toHexString(object);
  }

  @Override
  public Integer getFromString(String string) {
    return fromHexString(string);
  }

  @Override
  public void serialize(Integer object, String fieldName, boolean writeFieldNameForObject, JsonGenerator jsonGenerator) throws IOException {
    writeHexColor(object, fieldName, writeFieldNameForObject, jsonGenerator);
  }

  public static Integer fromHexString(String colorString) {
    // A null string yields white instead of an exception. Any other text goes to Color.parseColor,
    // which throws IllegalArgumentException if it cannot read it.
    if (colorString == null) return Color.WHITE;
    return Color.parseColor(colorString);
  }

  /**
   * Gives '#' plus all eight hex digits of the ARGB int, e.g. 0xFFFF0000 becomes "#ffff0000" and
   * 0x0000FF00 becomes "#0000ff00".
   */
  private static String toHexString(Integer color) {
    return String.format("#%08x", color);
  }

  public static void writeHexColor(Integer color, String fieldName, boolean writeFieldNameForObject, JsonGenerator generator) throws IOException {
    String hexColor = toHexString(color);
    // When true, the value is written as a "name": "value" pair. When false, it is written as a
    // bare string, the form array elements need.
    if (writeFieldNameForObject) {
      generator.writeStringField(fieldName, hexColor);
    } else {
      generator.writeString(hexColor);
    }
  }
}
