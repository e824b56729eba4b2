/*
 * Converts DeviceContainer to and from JSON. The only key it reads or writes is "device", whose
 * value is handed whole to Device's mapper. That way a response body's device, with its
 * activations, is read in one pass.
 */
package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DeviceContainer$$JsonObjectMapper extends JsonMapper<DeviceContainer> {
  @Override
  public final DeviceContainer parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Parsing a value that is not an object gives null.
   */
  public static DeviceContainer _parse(JsonParser jsonParser) throws IOException {
    // The instance is created before the token check, but on non-object input it is dropped and
    // null is returned.
    DeviceContainer instance = new DeviceContainer();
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

  public static void parseField(DeviceContainer instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Other keys, such as "error", are skipped and leave device null.
    if ("device".equals(fieldName)) {
      // Device's _parse returns null for "device": null or any non-object, so device stays null in
      // that case too.
      instance.device = Device$$JsonObjectMapper._parse(jsonParser);
    }
  }

  @Override
  public final void serialize(DeviceContainer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(DeviceContainer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null device writes no key at all, so with writeStartAndEnd true the output is just {}.
    if (object.device != null) {
      jsonGenerator.writeFieldName("device");
      Device$$JsonObjectMapper._serialize(object.device, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
