package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Date;

public final class MobileLogin$$JsonObjectMapper extends JsonMapper<MobileLogin> {
  @Override
  public final MobileLogin parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Input that is not a JSON object gives null.
   */
  public static MobileLogin _parse(JsonParser jsonParser) throws IOException {
    MobileLogin instance = new MobileLogin();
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

  public static void parseField(MobileLogin instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("code".equals(fieldName)) {
      instance.code = jsonParser.a((String) null);
    } else if ("created_at".equals(fieldName)) {
      // Dates go through the Date converter registered with LoganSquare.
      instance.createdAt = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    } else if ("id".equals(fieldName)) {
      instance.loginId = jsonParser.a((String) null);
    } else if ("options".equals(fieldName)) {
      instance.options = MobileLogin$Options$$JsonObjectMapper._parse(jsonParser);
    } else if ("session_id".equals(fieldName)) {
      instance.sessionId = jsonParser.a((String) null);
    }
  }

  @Override
  public final void serialize(MobileLogin object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  /**
   * Null fields are left out.
   */
  public static void _serialize(MobileLogin object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
    if (object.code != null) {
      jsonGenerator.a("code", object.code);
    }
    if (object.createdAt != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.createdAt, "created_at", true, jsonGenerator);
    }
    if (object.loginId != null) {
      jsonGenerator.a("id", object.loginId);
    }
    if (object.options != null) {
      jsonGenerator.a("options");
      MobileLogin$Options$$JsonObjectMapper._serialize(object.options, jsonGenerator, true);
    }
    if (object.sessionId != null) {
      jsonGenerator.a("session_id", object.sessionId);
    }
    if (writeStartAndEnd) {
      jsonGenerator.e();
    }
  }
}
