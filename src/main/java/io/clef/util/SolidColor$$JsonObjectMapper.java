/*
 * Reads and writes SolidColor as a JSON object for LoganSquare, using the same "value" and "type"
 * layout as the PulsingColor mapper. The "value" field is converted to the colors array by
 * HexStringListTypeConverter, and "type" is kept as a plain string. The override methods pass
 * through to the static _parse and _serialize.
 */
package io.clef.util;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.clef.util.mappers.HexStringListTypeConverter;

import java.io.IOException;

public final class SolidColor$$JsonObjectMapper extends JsonMapper<SolidColor> {
  protected static final HexStringListTypeConverter HEX_STRING_LIST_TYPE_CONVERTER = new HexStringListTypeConverter();

  @Override
  public final SolidColor parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static SolidColor _parse(JsonParser jsonParser) throws IOException {
    SolidColor instance = new SolidColor();
    // Parsing may start before the first token is read, so it advances once to reach the object
    // start.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value is skipped whole, and null is returned instead of a SolidColor.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // After reading each field name, it steps onto the value. skipChildren then passes over
    // whatever nested structure parseField left unread.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(SolidColor instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Any field name other than "value" or "type" leaves the instance unchanged.
    if ("value".equals(fieldName)) {
      // value
      instance.colors = HexStringListTypeConverter.parseHexArray(jsonParser);
    }
    else if ("type".equals(fieldName)) {
      // type
      instance.type = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public final void serialize(SolidColor object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  /**
   * Passing writeStartAndEnd false writes only the fields into an object the caller opened. colors
   * goes to the converter even when null, and "type" is omitted when null.
   */
  public static void _serialize(SolidColor object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }


      // value
      HexStringListTypeConverter.writeHexArray(object.colors, "value", jsonGenerator);

    // type
      if (object.type != null) {
      jsonGenerator.writeStringField("type", object.type);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
