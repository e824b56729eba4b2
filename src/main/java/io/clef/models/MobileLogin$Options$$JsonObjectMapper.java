/*
 * Turns MobileLogin.Options into JSON and back, using Jackson's streaming parser and generator
 * under LoganSquare's JsonMapper. parse and serialize only forward to the static _parse and
 * _serialize, which another mapper can call directly when an options object is nested inside its
 * own. _parse walks the object's keys one by one and passes each value to parseField, which sets
 * the one flag it knows.
 */
package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MobileLogin$Options$$JsonObjectMapper extends JsonMapper<MobileLogin.Options> {
  @Override
  public final MobileLogin.Options parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Input that is not a JSON object gives null.
   */
  public static MobileLogin.Options _parse(JsonParser jsonParser) throws IOException {
    MobileLogin.Options instance = new MobileLogin.Options();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each turn moves onto a key and then onto its value. skipChildren afterwards steps over any
    // object or array under an unknown key, so the next nextToken lands on the following key or on
    // this object's closing brace.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(MobileLogin.Options instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("include_session_id".equals(fieldName)) {
      // A JSON true gives true, and false or null give false. An absent key leaves the field at
      // its default, false.
      instance.includeSessionId = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public final void serialize(MobileLogin.Options object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(MobileLogin.Options object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Written even when false, so the key is always present in the output.
    jsonGenerator.writeBooleanField("include_session_id", object.includeSessionId);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
