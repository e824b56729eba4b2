package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Application$$JsonObjectMapper extends JsonMapper<Application> {
  @Override
  public final Application parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Input that is not a JSON object gives null.
   */
  public static Application _parse(JsonParser jsonParser) throws IOException {
    Application instance = new Application();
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

  public static void parseField(Application instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("description".equals(fieldName)) {
      instance.description = jsonParser.a((String) null);
    } else if ("icon".equals(fieldName)) {
      instance.iconUrl = jsonParser.a((String) null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.a((String) null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.a((String) null);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.a((String) null);
    }
  }

  @Override
  public final void serialize(Application object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  /**
   * Null fields are left out.
   */
  public static void _serialize(Application object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
    if (object.description != null) {
      jsonGenerator.a("description", object.description);
    }
    if (object.iconUrl != null) {
      jsonGenerator.a("icon", object.iconUrl);
    }
    if (object.id != null) {
      jsonGenerator.a("id", object.id);
    }
    if (object.name != null) {
      jsonGenerator.a("name", object.name);
    }
    if (object.url != null) {
      jsonGenerator.a("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.e();
    }
  }
}
