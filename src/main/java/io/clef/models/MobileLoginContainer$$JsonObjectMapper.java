/*
 * Turns MobileLoginContainer, the wrapper around a login answer, into JSON and back for
 * LoganSquare. _parse reads the top-level object key by key and hands the value under "login" to
 * the MobileLogin mapper. _serialize writes it back through that same mapper. The instance methods
 * parse and serialize only forward to these static ones.
 */
package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MobileLoginContainer$$JsonObjectMapper extends JsonMapper<MobileLoginContainer> {
  @Override
  public final MobileLoginContainer parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Parsing a value that is not an object gives null.
   */
  public static MobileLoginContainer _parse(JsonParser jsonParser) throws IOException {
    MobileLoginContainer instance = new MobileLoginContainer();
    // At the start of a stream no token has been read yet, so one step brings the parser onto the
    // opening brace.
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
      // Once a nested login has been parsed, the parser sits on its closing brace, where
      // skipChildren does nothing. It only steps over values that parseField did not read.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(MobileLoginContainer instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Other keys, such as "error", are skipped and leave login null.
    if ("login".equals(fieldName)) {
      instance.login = MobileLogin$$JsonObjectMapper._parse(jsonParser);
    }
  }

  @Override
  public final void serialize(MobileLoginContainer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(MobileLoginContainer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null login writes no key at all, so with the braces on the output is {} rather than a
    // login set to null.
    if (object.login != null) {
      jsonGenerator.writeFieldName("login");
      // Passing true makes the nested mapper write the login's own braces after the field name.
      MobileLogin$$JsonObjectMapper._serialize(object.login, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
