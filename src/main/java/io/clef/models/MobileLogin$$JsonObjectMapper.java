/*
 * Converts MobileLogin to and from JSON with Jackson's token stream. parseField maps the keys
 * code, created_at, id, options and session_id onto fields, some of which have different names.
 * The date and the nested options are passed on to LoganSquare's Date converter and to the Options
 * mapper, both in reading and in writing.
 */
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

  public static void parseField(MobileLogin instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Each key is matched exactly, and any key not listed is skipped by _parse.
    if ("code".equals(fieldName)) {
      instance.code = jsonParser.getValueAsString(null);
    } else if ("created_at".equals(fieldName)) {
      // Dates go through the Date converter registered with LoganSquare.
      instance.createdAt = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    } else if ("id".equals(fieldName)) {
      // The JSON key "id" is held in loginId, which MobileLogin$Adapter uses as the primary key.
      instance.loginId = jsonParser.getValueAsString(null);
    } else if ("options".equals(fieldName)) {
      // The Options mapper returns null for a non-object value, which leaves options null.
      instance.options = MobileLogin$Options$$JsonObjectMapper._parse(jsonParser);
    } else if ("session_id".equals(fieldName)) {
      instance.sessionId = jsonParser.getValueAsString(null);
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
      jsonGenerator.writeStartObject();
    }
    if (object.code != null) {
      jsonGenerator.writeStringField("code", object.code);
    }
    if (object.createdAt != null) {
      // The converter is given the key name and true, so it writes the "created_at" name as well
      // as the value itself.
      LoganSquare.typeConverterFor(Date.class).serialize(object.createdAt, "created_at", true, jsonGenerator);
    }
    if (object.loginId != null) {
      jsonGenerator.writeStringField("id", object.loginId);
    }
    if (object.options != null) {
      jsonGenerator.writeFieldName("options");
      // options is written with its own braces, as a nested object under the key written just
      // before it.
      MobileLogin$Options$$JsonObjectMapper._serialize(object.options, jsonGenerator, true);
    }
    if (object.sessionId != null) {
      jsonGenerator.writeStringField("session_id", object.sessionId);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
