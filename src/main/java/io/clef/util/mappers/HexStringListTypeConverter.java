package io.clef.util.mappers;

import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps an int[] of colors to and from a JSON array of hex color strings.
 */
public class HexStringListTypeConverter implements TypeConverter<int[]> {

  @Override
  public int[] parse(JsonParser jsonParser) throws IOException {
    return parseHexArray(jsonParser);
  }

  @Override
  public void serialize(int[] object, String fieldName, boolean writeFieldNameForObject, JsonGenerator jsonGenerator) throws IOException {
    writeHexArray(object, fieldName, jsonGenerator);
  }

  /**
   * Reads elements until END_ARRAY and converts each with fromHexString, so a null element becomes
   * white. An empty array yields a zero-length int[].
   */
  public static int[] parseHexArray(JsonParser parser) throws IOException {
    parser.getText();
    HexStringTypeConverter hsc = new HexStringTypeConverter();

    List<Integer> retval = new ArrayList<Integer>();
    parser.nextValue();
    while (!parser.getCurrentToken().equals(JsonToken.END_ARRAY)) {
      int color = hsc.fromHexString(parser.getValueAsString());
      retval.add(color);
      parser.nextValue();
    }

    int[] retInt = new int[retval.size()];
    for (int i = 0; i < retInt.length; i++) {
      retInt[i] = retval.get(i).intValue();
    }
    return retInt;
  }

  /**
   * Writes the field name, then each color as a bare value with no field name of its own, as array
   * elements need.
   */
  public static void writeHexArray(int[] arr, String fieldName, JsonGenerator generator) throws IOException {
    generator.writeFieldName(fieldName);
    generator.writeStartArray();
    HexStringTypeConverter hsc = new HexStringTypeConverter();
    for (int i = 0; i < arr.length; i++) {
      hsc.writeHexColor(arr[i], null, false, generator);
    }
    generator.writeEndArray();
  }
}
