/*
 * Turns WaveCustomization.Progress, a description and a float value, into JSON and back for
 * LoganSquare. _parse walks the progress object and hands each value to parseField, and keys it
 * does not know are skipped. The WaveCustomization mapper calls _parse and _serialize directly for
 * its nested progress.
 */
package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class WaveCustomization$Progress$$JsonObjectMapper extends JsonMapper<WaveCustomization.Progress> {
  @Override
  public final WaveCustomization.Progress parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Input that is not a JSON object gives null.
   */
  public static WaveCustomization.Progress _parse(JsonParser jsonParser) throws IOException {
    WaveCustomization.Progress instance = new WaveCustomization.Progress();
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

  public static void parseField(WaveCustomization.Progress instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString(null);
    } else if ("value".equals(fieldName)) {
      // The number is read from its text, so 0.5 and "0.5" both give 0.5; a missing value gives 0.
      String value = jsonParser.getValueAsString(null);
      // parseFloat also accepts exponent form and the words it knows, so "1e3" gives 1000.0 and
      // "NaN" gives NaN. Any other text throws NumberFormatException and ends the parse.
      instance.value = value != null ? Float.parseFloat(value.trim()) : 0f;
    }
  }

  @Override
  public final void serialize(WaveCustomization.Progress object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  /**
   * The generator writes text values only, so value goes out as its decimal text, which
   * parseField reads back.
   */
  public static void _serialize(WaveCustomization.Progress object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    // Always written, even when it is 0.0. Very large or very small values come out in exponent
    // form: 1.0E7 is written as "1.0E7", which parseFloat reads back to the same value.
    jsonGenerator.writeStringField("value", String.valueOf(object.value));
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
