/*
 * Maps Application to and from JSON for LoganSquare: _parse loops over an object's keys, and
 * parseField copies five string fields, storing the "icon" key in iconUrl. _serialize writes the
 * non-null fields back as strings under the same keys.
 */
package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Application$$JsonObjectMapper extends JsonMapper<Application> {
  @Override
  public final Application parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Input that is not a JSON object gives null.
   */
  public static Application _parse(JsonParser jsonParser) throws IOException {
    Application instance = new Application();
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
      // Skips the value of any key that parseField did not read, such as a nested object, before
      // moving to the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(Application instance, String fieldName, JsonParser jsonParser) throws IOException {
    // An unknown key falls through every branch and leaves the instance unchanged.
    if ("description".equals(fieldName)) {
      // getValueAsString(null) turns a number or boolean into its text and gives null for JSON
      // null, objects and arrays; for example, "id": 42 stores "42".
      instance.description = jsonParser.getValueAsString(null);
    } else if ("icon".equals(fieldName)) {
      instance.iconUrl = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public final void serialize(Application object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  /**
   * Null fields are left out.
   */
  public static void _serialize(Application object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    // iconUrl goes out under "icon", the same key that parseField reads it from.
    if (object.iconUrl != null) {
      jsonGenerator.writeStringField("icon", object.iconUrl);
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
