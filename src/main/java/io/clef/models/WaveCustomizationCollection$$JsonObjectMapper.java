/*
 * Converts WaveCustomizationCollection to and from JSON for LoganSquare. The public parse and
 * serialize just forward to the static _parse and _serialize. _parse walks one JSON object key by
 * key and hands each value to parseField, which fills customizations only from a "data" array,
 * passing each element to WaveCustomization's mapper. _serialize writes that list back under
 * "data".
 */
package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class WaveCustomizationCollection$$JsonObjectMapper extends JsonMapper<WaveCustomizationCollection> {
  @Override
  public final WaveCustomizationCollection parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Input that is not a JSON object gives null.
   */
  public static WaveCustomizationCollection _parse(JsonParser jsonParser) throws IOException {
    WaveCustomizationCollection instance = new WaveCustomizationCollection();
    // A fresh parser has no current token until nextToken is called; a parser already positioned
    // on a value is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Skipping the whole non-object value keeps the caller's parser in step with the input.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Move from the field name to its value before parseField reads it.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over any value parseField did not consume, such as an unknown key holding an object,
      // so the next loop token is the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * A "data" value that is not an array leaves the list null, which ObjectCallback takes for a
   * body without data.
   */
  public static void parseField(WaveCustomizationCollection instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<WaveCustomization> collection = new ArrayList<WaveCustomization>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The loop's nextToken leaves the parser on each element's first token, which _parse
          // starts from.
          collection.add(WaveCustomization$$JsonObjectMapper._parse(jsonParser));
        }
        instance.customizations = collection;
      } else {
        instance.customizations = null;
      }
    }
  }

  @Override
  public final void serialize(WaveCustomizationCollection object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  /**
   * A null list writes no "data" key; null elements are left out of the array.
   */
  public static void _serialize(WaveCustomizationCollection object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.customizations != null) {
      jsonGenerator.writeFieldName("data");
      jsonGenerator.writeStartArray();
      for (WaveCustomization element : object.customizations) {
        if (element != null) {
          WaveCustomization$$JsonObjectMapper._serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
