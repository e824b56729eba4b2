package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ActionContainer$$JsonObjectMapper extends JsonMapper<ActionContainer> {
  @Override
  public final ActionContainer parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Parsing a value that is not an object gives null.
   */
  public static ActionContainer _parse(JsonParser jsonParser) throws IOException {
    ActionContainer instance = new ActionContainer();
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

  public static void parseField(ActionContainer instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Other keys, such as "error", are skipped and leave action null.
    if ("action".equals(fieldName)) {
      instance.action = Action$$JsonObjectMapper._parse(jsonParser);
    }
  }

  @Override
  public final void serialize(ActionContainer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(ActionContainer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
    if (object.action != null) {
      jsonGenerator.a("action");
      Action$$JsonObjectMapper._serialize(object.action, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.e();
    }
  }
}
