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
    if (jsonParser.d() == null) {
      jsonParser.a();
    }
    if (jsonParser.d() != JsonToken.START_OBJECT) {
      jsonParser.c();
      return null;
    }
    while (jsonParser.a() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.e();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.c();
    }
    return instance;
  }

  /**
   * Other keys the server sends, such as device_id and created_at, are skipped.
   */
  public static void parseField(DeviceActivation instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("activated".equals(fieldName)) {
      instance.activated = jsonParser.n();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.a((String) null);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.a((String) null);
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
      jsonGenerator.d();
    }
    jsonGenerator.a("activated", object.activated);
    if (object.id != null) {
      jsonGenerator.a("id", object.id);
    }
    if (object.type != null) {
      jsonGenerator.a("type", object.type);
    }
    if (writeStartAndEnd) {
      jsonGenerator.e();
    }
  }
}
