/*
 * Reads and writes ActionCollection as JSON through a streaming Jackson parser and generator for
 * LoganSquare. _parse walks the object's keys and hands each one to parseField, which fills the
 * actions list by passing every array element to Action's mapper. _serialize writes the list back
 * through that same mapper.
 */
package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ActionCollection$$JsonObjectMapper extends JsonMapper<ActionCollection> {
  @Override
  public final ActionCollection parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Input that is not a JSON object gives null.
   */
  public static ActionCollection _parse(JsonParser jsonParser) throws IOException {
    ActionCollection instance = new ActionCollection();
    // A parser that has not started has no current token, so it is advanced once; a parser already
    // on a value is used from that value.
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
      // After parseField returns, skipChildren moves past any object or array it did not read,
      // such as an unknown key's value, so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * An "actions" value that is not an array leaves the list null, which ObjectCallback takes for a
   * body without data.
   */
  public static void parseField(ActionCollection instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("actions".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Action> collection = new ArrayList<Action>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element is handed to Action's mapper, and whatever that returns, null included,
          // is added to the list.
          collection.add(Action$$JsonObjectMapper._parse(jsonParser));
        }
        instance.actions = collection;
      } else {
        instance.actions = null;
      }
    }
  }

  @Override
  public final void serialize(ActionCollection object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  /**
   * A null list writes no "actions" key; null elements are left out of the array.
   */
  public static void _serialize(ActionCollection object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.actions != null) {
      jsonGenerator.writeFieldName("actions");
      jsonGenerator.writeStartArray();
      for (Action element : object.actions) {
        if (element != null) {
          Action$$JsonObjectMapper._serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
