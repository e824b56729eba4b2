/*
 * Converts a JSON array of color strings into an int array of ARGB colors, and converts such an
 * array back, by handing each element to HexStringTypeConverter. parseHexArray expects the parser
 * to be on the array's start token. It then steps from value to value until END_ARRAY, collecting
 * boxed ints in a list. writeHexArray writes the field name first and then each color as a bare
 * string element.
 */
package io.clef.util.mappers;

import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HexStringListTypeConverter implements TypeConverter<int[]> {

  @Override
  public int[] parse(JsonParser jsonParser) throws IOException {
    return parseHexArray(jsonParser);
  }

  @Override
  public void serialize(int[] object, String fieldName, boolean writeFieldNameForObject, JsonGenerator jsonGenerator) throws IOException {
    writeHexArray(object, fieldName, jsonGenerator);
  }

  public static int[] parseHexArray(JsonParser parser) throws IOException {
    parser.getText();
    HexStringTypeConverter hexConverter = new HexStringTypeConverter();

    List<Integer> colorList = new ArrayList<Integer>();
    // nextValue moves from the start token to the first element. For an empty array it lands
    // straight on END_ARRAY, so the loop never runs and an empty int[] is returned.
    parser.nextValue();
    while (!parser.getCurrentToken().equals(JsonToken.END_ARRAY)) {
      // fromHexString turns a null string into white and passes anything else to Color.parseColor,
      // which throws IllegalArgumentException on text it cannot read.
      int color = hexConverter.fromHexString(parser.getValueAsString());
      colorList.add(color);
      parser.nextValue();
    }

    // The element count is only known once END_ARRAY is reached, so the boxed list is copied into
    // a primitive array of exactly that size.
    int[] colors = new int[colorList.size()];
    for (int i = 0; i < colors.length; i++) {
      colors[i] = colorList.get(i).intValue();
    }
    return colors;
  }

  public static void writeHexArray(int[] colors, String fieldName, JsonGenerator generator) throws IOException {
    // The field name is always written here, so the generator must be inside a JSON object.
    generator.writeFieldName(fieldName);
    generator.writeStartArray();
    HexStringTypeConverter hexConverter = new HexStringTypeConverter();
    for (int i = 0; i < colors.length; i++) {
      // Passing a null field name with false makes writeHexColor emit only the string value, which
      // is what an array element needs.
      hexConverter.writeHexColor(colors[i], null, false, generator);
    }
    generator.writeEndArray();
  }
}
