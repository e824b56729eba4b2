/*
 * Converts DeviceActivation to and from JSON through Jackson's token stream. _parse reads the keys
 * activated, id and type into the fields of the same name. _serialize writes the same three keys,
 * so success never travels through JSON.
 */
package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DeviceActivation$$JsonObjectMapper extends JsonMapper<DeviceActivation> {
  @Override
  public final DeviceActivation parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Input that is not a JSON object gives null.
   */
  public static DeviceActivation _parse(JsonParser jsonParser) throws IOException {
    DeviceActivation instance = new DeviceActivation();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null in a list of activations lands here, so null can be returned for that element.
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
   * Other keys the server sends, such as device_id and created_at, are skipped.
   */
  public static void parseField(DeviceActivation instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("activated".equals(fieldName)) {
      // getValueAsBoolean gives true for JSON true or a non-zero integer such as 1, and false for
      // false, null or 0. If the key is missing this is not called, and the field keeps the false
      // it had when the instance was created.
      instance.activated = jsonParser.getValueAsBoolean();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public final void serialize(DeviceActivation object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  /**
   * activated is always written; null strings are left out.
   */
  public static void _serialize(DeviceActivation object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A boolean field has no null, so a parsed activation without an "activated" key is written
    // back as "activated": false.
    jsonGenerator.writeBooleanField("activated", object.activated);
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    if (object.type != null) {
      jsonGenerator.writeStringField("type", object.type);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
