/*
 * Reads and writes the response envelope whose data key holds one signature, passing the nested
 * object to the Signature mapper. Any other key is skipped, and input that is not an object yields
 * null.
 */
package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SignatureContainer$$JsonObjectMapper extends JsonMapper<SignatureContainer> {
  @Override
  public final SignatureContainer parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static SignatureContainer _parse(JsonParser jsonParser) throws IOException {
    SignatureContainer instance = new SignatureContainer();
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

  public static void parseField(SignatureContainer instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // The parser sits on the nested object's START_OBJECT, so the inner parse goes straight into
      // its field loop; a data value that is not an object leaves signature null.
      instance.signature = Signature$$JsonObjectMapper._parse(jsonParser);
    }
  }

  @Override
  public final void serialize(SignatureContainer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(SignatureContainer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null signature leaves out the data key, which gives {} when writeStartAndEnd is true.
    if (object.signature != null) {
      jsonGenerator.writeFieldName("data");
      // The field name is written here, and true makes the Signature mapper open and close the
      // nested object itself.
      Signature$$JsonObjectMapper._serialize(object.signature, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
