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
    // With no current token the parser is advanced once, so parsing can start before or on the
    // opening brace.
    if (jsonParser.d() == null) {
      jsonParser.a();
    }
    // Any value other than an object yields null, not an empty Signature.
    if (jsonParser.d() != JsonToken.START_OBJECT) {
      jsonParser.c();
      return null;
    }
    // Each pass reads a field name, moves onto its value and hands it to parseField.
    while (jsonParser.a() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.e();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.c();
    }
    return instance;
  }

  /**
   * Unknown field names are ignored, so extra server keys cause no error.
   */
  public static void parseField(Signature instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("created_at".equals(fieldName)) {
      // Dates go through the Date converter registered with LoganSquare.
      instance.createdAt = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    } else if ("data".equals(fieldName)) {
      instance.data = jsonParser.a((String) null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.a((String) null);
    } else if ("kind".equals(fieldName)) {
      instance.kind = jsonParser.a((String) null);
    } else if ("signer_id".equals(fieldName)) {
      instance.signerId = jsonParser.a((String) null);
    } else if ("signer_kind".equals(fieldName)) {
      instance.signerKind = jsonParser.a((String) null);
    }
  }

  @Override
  public final void serialize(Signature object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  /**
   * Null fields are omitted, so after a round trip a null field and an absent one look the same.
   * Passing false for writeStartAndEnd lets a caller embed these fields in its own object.
   */
  public static void _serialize(Signature object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
    if (object.createdAt != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.createdAt, "created_at", true, jsonGenerator);
    }
    if (object.data != null) {
      jsonGenerator.a("data", object.data);
    }
    if (object.id != null) {
      jsonGenerator.a("id", object.id);
    }
    if (object.kind != null) {
      jsonGenerator.a("kind", object.kind);
    }
    if (object.signerId != null) {
      jsonGenerator.a("signer_id", object.signerId);
    }
    if (object.signerKind != null) {
      jsonGenerator.a("signer_kind", object.signerKind);
    }
    if (writeStartAndEnd) {
      jsonGenerator.e();
    }
  }
}
