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

  public static void parseField(Device instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("activations".equals(fieldName)) {
      // A value that is not an array leaves the list null.
      if (jsonParser.d() == JsonToken.START_ARRAY) {
        List<DeviceActivation> collection = new ArrayList<DeviceActivation>();
        while (jsonParser.a() != JsonToken.END_ARRAY) {
          collection.add(DeviceActivation$$JsonObjectMapper._parse(jsonParser));
        }
        instance.activations = collection;
      } else {
        instance.activations = null;
      }
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.a((String) null);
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
      jsonGenerator.d();
    }
    if (object.activations != null) {
      jsonGenerator.a("activations");
      jsonGenerator.b();
      for (DeviceActivation element : object.activations) {
        if (element != null) {
          DeviceActivation$$JsonObjectMapper._serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.c();
    }
    if (object.id != null) {
      jsonGenerator.a("id", object.id);
    }
    if (writeStartAndEnd) {
      jsonGenerator.e();
    }
  }
}
