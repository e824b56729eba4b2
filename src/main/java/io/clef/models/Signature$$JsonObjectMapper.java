/*
 * Converts Signature objects to and from JSON with Jackson streaming calls, mapping the keys
 * created_at, data, id, kind, signer_id and signer_kind onto the matching fields and skipping any
 * other key. parse and serialize hand off to static versions, so other mappers, such as the
 * container's, can call them on a parser or generator already inside an enclosing document.
 */
package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Date;

public final class Signature$$JsonObjectMapper extends JsonMapper<Signature> {
  @Override
  public final Signature parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Signature _parse(JsonParser jsonParser) throws IOException {
    Signature instance = new Signature();
    // On a parser where no token has been read yet, this advances once to reach the first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, such as a JSON null or a string, is skipped whole and yields null
    // instead of a Signature.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name to its value before parseField reads it.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps past any nested object or array the field reader didn't consume, so the loop stays
      // aligned on the next field name; for scalar values it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(Signature instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("created_at".equals(fieldName)) {
      // Dates go through the Date type converter registered with LoganSquare instead of being read
      // as a raw string.
      instance.createdAt = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    } else if ("data".equals(fieldName)) {
      // getValueAsString(null) leaves the field null for a JSON null value.
      instance.data = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("kind".equals(fieldName)) {
      instance.kind = jsonParser.getValueAsString(null);
    } else if ("signer_id".equals(fieldName)) {
      instance.signerId = jsonParser.getValueAsString(null);
    } else if ("signer_kind".equals(fieldName)) {
      instance.signerKind = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public final void serialize(Signature object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Signature object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out rather than written as JSON null, so the output holds only keys
    // that have values.
    if (object.createdAt != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.createdAt, "created_at", true, jsonGenerator);
    }
    if (object.data != null) {
      jsonGenerator.writeStringField("data", object.data);
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    if (object.kind != null) {
      jsonGenerator.writeStringField("kind", object.kind);
    }
    if (object.signerId != null) {
      jsonGenerator.writeStringField("signer_id", object.signerId);
    }
    if (object.signerKind != null) {
      jsonGenerator.writeStringField("signer_kind", object.signerKind);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
