/*
 * Turns UserAccount into JSON and back for LoganSquare. _parse reads the account object key by
 * key. parseField keeps clef_id as text and hands the site object to the Application mapper; any
 * other key is skipped. _serialize writes the same two keys, again using the Application mapper
 * for the nested site.
 */
package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UserAccount$$JsonObjectMapper extends JsonMapper<UserAccount> {
  @Override
  public final UserAccount parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Input that is not a JSON object gives null.
   */
  public static UserAccount _parse(JsonParser jsonParser) throws IOException {
    UserAccount instance = new UserAccount();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // skipChildren after each value steps over any object or array that was not read. The loop
    // therefore ends on this account's own closing brace, not on one inside it.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(UserAccount instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("clef_id".equals(fieldName)) {
      // A JSON null gives null, and a number such as 7 is kept as the text "7".
      instance.clefId = jsonParser.getValueAsString(null);
    } else if ("site".equals(fieldName)) {
      instance.site = Application$$JsonObjectMapper._parse(jsonParser);
    }
  }

  @Override
  public final void serialize(UserAccount object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  /**
   * Null fields are left out.
   */
  public static void _serialize(UserAccount object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.clefId != null) {
      jsonGenerator.writeStringField("clef_id", object.clefId);
    }
    if (object.site != null) {
      jsonGenerator.writeFieldName("site");
      // Passing true has the Application mapper write the site's own braces after the field name.
      Application$$JsonObjectMapper._serialize(object.site, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
