package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.clef.util.WaveColor;

import java.io.IOException;

public final class WaveCustomization$$JsonObjectMapper extends JsonMapper<WaveCustomization> {
  @Override
  public final WaveCustomization parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Input that is not a JSON object gives null.
   */
  public static WaveCustomization _parse(JsonParser jsonParser) throws IOException {
    WaveCustomization instance = new WaveCustomization();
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

  public static void parseField(WaveCustomization instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("color".equals(fieldName)) {
      instance.color = (WaveColor) LoganSquare.typeConverterFor(WaveColor.class).parse(jsonParser);
    } else if ("description".equals(fieldName)) {
      instance.description = jsonParser.a((String) null);
    } else if ("id".equals(fieldName)) {
      // The number is read from its text, so 3 and "3" both give 3; a missing value gives 0.
      String id = jsonParser.a((String) null);
      instance.id = id != null ? Integer.parseInt(id.trim()) : 0;
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.a((String) null);
    } else if ("progress".equals(fieldName)) {
      instance.progress = WaveCustomization$Progress$$JsonObjectMapper._parse(jsonParser);
    } else if ("unlocked".equals(fieldName)) {
      instance.unlocked = jsonParser.n();
    }
  }

  @Override
  public final void serialize(WaveCustomization object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  /**
   * id and unlocked are always written; null fields are left out. The generator writes text
   * values only, so id goes out as its decimal text, which parseField reads back.
   */
  public static void _serialize(WaveCustomization object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
    if (object.color != null) {
      LoganSquare.typeConverterFor(WaveColor.class).serialize(object.color, "color", true, jsonGenerator);
    }
    if (object.description != null) {
      jsonGenerator.a("description", object.description);
    }
    jsonGenerator.a("id", String.valueOf(object.id));
    if (object.name != null) {
      jsonGenerator.a("name", object.name);
    }
    if (object.progress != null) {
      jsonGenerator.a("progress");
      WaveCustomization$Progress$$JsonObjectMapper._serialize(object.progress, jsonGenerator, true);
    }
    jsonGenerator.a("unlocked", object.unlocked);
    if (writeStartAndEnd) {
      jsonGenerator.e();
    }
  }
}
