/*
 * Maps ActionContainer to and from JSON for LoganSquare: _parse reads the object key by key and
 * sends only "action" to Action's mapper, and _serialize writes that one field back through the
 * same mapper.
 */
package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ActionContainer$$JsonObjectMapper extends JsonMapper<ActionContainer> {
  @Override
  public final ActionContainer parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Parsing a value that is not an object gives null.
   */
  public static ActionContainer _parse(JsonParser jsonParser) throws IOException {
    ActionContainer instance = new ActionContainer();
    // Only a parser that has not started is advanced; one already on a value, as when this object
    // is nested, starts from that value.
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
      // Whatever parseField left unread, such as an unknown key's object or array, is skipped so
      // that nextToken lands on the next key or the closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(ActionContainer instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Other keys, such as "error", are skipped and leave action null.
    if ("action".equals(fieldName)) {
      instance.action = Action$$JsonObjectMapper._parse(jsonParser);
    }
  }

  @Override
  public final void serialize(ActionContainer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(ActionContainer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null action writes no "action" key, so the result is an empty object when writeStartAndEnd
    // is true.
    if (object.action != null) {
      jsonGenerator.writeFieldName("action");
      Action$$JsonObjectMapper._serialize(object.action, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
