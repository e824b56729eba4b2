/*
 * Turns Payload into JSON and back for LoganSquare. It handles three text fields plus the
 * signatures, which are read through SignatureListTypeConverter and written back here by hand as
 * an object of Signature entries. _parse steps through the payload object and lets parseField set
 * each key it knows; any other key is skipped along with its nested content. parse and serialize
 * only forward to the static methods, which other mappers can call for a nested payload.
 */
package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.clef.util.mappers.SignatureListTypeConverter;

import java.io.IOException;
import java.util.List;

public final class Payload$$JsonObjectMapper extends JsonMapper<Payload> {
  @Override
  public final Payload parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Input that is not a JSON object gives null.
   */
  public static Payload _parse(JsonParser jsonParser) throws IOException {
    Payload instance = new Payload();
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

  public static void parseField(Payload instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("clef_id".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null and the plain text of a number or
      // boolean, so "clef_id": 42 is stored as "42". The same holds for data and id below.
      instance.clefId = jsonParser.getValueAsString(null);
    } else if ("data".equals(fieldName)) {
      instance.data = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("signatures".equals(fieldName)) {
      // An object whose values are signatures; its keys are not kept.
      instance.signatures = SignatureListTypeConverter.parseSignatures(jsonParser);
    }
  }

  @Override
  public final void serialize(Payload object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  /**
   * Null fields are left out. The signatures are written back as an object keyed by signature id,
   * the shape they are read from (a signature without an id is keyed by its position).
   */
  public static void _serialize(Payload object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.clefId != null) {
      jsonGenerator.writeStringField("clef_id", object.clefId);
    }
    if (object.data != null) {
      jsonGenerator.writeStringField("data", object.data);
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    List<Signature> signatures = object.signatures;
    if (signatures != null) {
      jsonGenerator.writeFieldName("signatures");
      jsonGenerator.writeStartObject();
      // The fallback key is the list index, and null entries still count toward it. For [s1, null,
      // c], where c has no id, the keys written are "s1" and "2".
      for (int i = 0; i < signatures.size(); i++) {
        Signature signature = signatures.get(i);
        // Null entries are left out and get no key.
        if (signature != null) {
          jsonGenerator.writeFieldName(signature.id != null ? signature.id : String.valueOf(i));
          // Each signature is written by its own mapper, inside its own braces.
          Signature$$JsonObjectMapper._serialize(signature, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndObject();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
