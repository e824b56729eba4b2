/*
 * Converts Device to and from JSON with Jackson's token stream. _parse checks for an opening
 * object and then loops over its keys, and parseField fills id and the activations list. Each list
 * element is handed to DeviceActivation's mapper, both when reading and when writing, so a change
 * to that mapper's format changes the nested entries here as well.
 */
package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Device$$JsonObjectMapper extends JsonMapper<Device> {
  @Override
  public final Device parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Input that is not a JSON object gives null.
   */
  public static Device _parse(JsonParser jsonParser) throws IOException {
    Device instance = new Device();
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

  /**
   * Keys are matched exactly and case-sensitively. Any other key leaves the instance untouched,
   * and _parse then skips its value.
   */
  public static void parseField(Device instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("activations".equals(fieldName)) {
      // A value that is not an array leaves the list null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<DeviceActivation> collection = new ArrayList<DeviceActivation>();
        // Each element is read by DeviceActivation's mapper. The loop stops at END_ARRAY, so an
        // empty array gives an empty list rather than null.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(DeviceActivation$$JsonObjectMapper._parse(jsonParser));
        }
        instance.activations = collection;
      } else {
        instance.activations = null;
      }
    } else if ("id".equals(fieldName)) {
      // getValueAsString(null) gives a string's text, a number's digits (42 becomes "42"), and
      // null for a JSON null, an object or an array.
      instance.id = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public final void serialize(Device object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  /**
   * Null fields are left out, and so are null elements of the list.
   */
  public static void _serialize(Device object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.activations != null) {
      jsonGenerator.writeFieldName("activations");
      jsonGenerator.writeStartArray();
      for (DeviceActivation element : object.activations) {
        if (element != null) {
          // Each element is written with its own braces, so the array holds one object per
          // activation.
          DeviceActivation$$JsonObjectMapper._serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
