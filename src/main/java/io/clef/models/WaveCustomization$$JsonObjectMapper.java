/*
 * Turns WaveCustomization into JSON and back for LoganSquare. parseField sets the text fields
 * directly and reads id and unlocked from their values. It passes progress to the Progress mapper
 * and color to the converter that LoganSquare has registered for WaveColor. _serialize writes the
 * same keys in the same order, using the same helpers for color and progress.
 */
package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.clef.util.WaveColor;

import java.io.IOException;

public final class WaveCustomization$$JsonObjectMapper extends JsonMapper<WaveCustomization> {
  @Override
  public final WaveCustomization parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Input that is not a JSON object gives null.
   */
  public static WaveCustomization _parse(JsonParser jsonParser) throws IOException {
    WaveCustomization instance = new WaveCustomization();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(WaveCustomization instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("color".equals(fieldName)) {
      // The converter is looked up through typeConverterFor each time a color is read, and the
      // same lookup is used when writing.
      instance.color = LoganSquare.typeConverterFor(WaveColor.class).parse(jsonParser);
    } else if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      // The number is read from its text, so 3 and "3" both give 3; a missing value gives 0.
      String id = jsonParser.getValueAsString(null);
      // Text that is not a whole number in int range, such as "3.5", "1e3" or "3000000000", makes
      // parseInt throw NumberFormatException, which ends the whole parse. Spaces around the
      // digits, as in " 3 ", are removed by trim and so are allowed.
      instance.id = id != null ? Integer.parseInt(id.trim()) : 0;
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("progress".equals(fieldName)) {
      instance.progress = WaveCustomization$Progress$$JsonObjectMapper._parse(jsonParser);
    } else if ("unlocked".equals(fieldName)) {
      // A JSON true gives true, and false or null give false. A missing key leaves the default,
      // false.
      instance.unlocked = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public final void serialize(WaveCustomization object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  /**
   * id and unlocked are always written; null fields are left out. The generator writes text
   * values only, so id goes out as its decimal text, which parseField reads back.
   */
  public static void _serialize(WaveCustomization object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.color != null) {
      // Passing true asks the converter to write the "color" field name before the value.
      LoganSquare.typeConverterFor(WaveColor.class).serialize(object.color, "color", true, jsonGenerator);
    }
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    // An id that was never set still goes out, as "0".
    jsonGenerator.writeStringField("id", String.valueOf(object.id));
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.progress != null) {
      jsonGenerator.writeFieldName("progress");
      WaveCustomization$Progress$$JsonObjectMapper._serialize(object.progress, jsonGenerator, true);
    }
    // Written even when false.
    jsonGenerator.writeBooleanField("unlocked", object.unlocked);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
