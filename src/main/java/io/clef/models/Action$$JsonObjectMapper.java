/*
 * Converts Action objects to and from JSON with Jackson's streaming parser and generator, as a
 * LoganSquare mapper. Reading walks one JSON object field by field and hands each value to
 * parseField. parseField fills the matching Action field and passes nested payload and
 * user_account objects to their own mappers' static _parse. Writing mirrors this, but most values
 * come through Action's getters, which replace nulls with defaults, so the output is not always a
 * copy of the raw fields. The instance methods only forward to the static forms, which is also how
 * this mapper calls the Payload and UserAccount mappers.
 */
package io.clef.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.clef.util.mappers.HexStringTypeConverter;

import java.io.IOException;
import java.util.Date;

public final class Action$$JsonObjectMapper extends JsonMapper<Action> {
    protected static final HexStringTypeConverter HEX_STRING_TYPE_CONVERTER = new HexStringTypeConverter();

    public final Action parse(JsonParser jsonParser) throws IOException {
        return _parse(jsonParser);
    }

    public static Action _parse(JsonParser jsonParser) throws IOException {
        Action instance = new Action();
        // A fresh parser has no current token yet, so one step reaches the opening brace. A parser
        // that is already positioned, as when a parent mapper hands over a nested value, is left
        // where it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any non-object value, JSON null included, is skipped whole and yields null rather than
        // an empty Action, so the caller's field stays null.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Moves from the field name onto its value, which is where parseField expects the
            // parser to sit.
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // If parseField left an object or array unread, as for an unknown key, this skips its
            // whole subtree so the next nextToken lands on the following field name. After a
            // scalar, or a nested object already read to its end, it does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    /**
     * Unknown keys fall through every branch and are ignored. JSON names differ from the Java
     * fields in places, e.g. icon fills iconUrl and is_confirmable fills confirmable.
     */
    public static void parseField(Action instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("background_color".equals(fieldName)) {
            instance.backgroundColor = HEX_STRING_TYPE_CONVERTER.parse(jsonParser);
        } else if ("is_confirmable".equals(fieldName)) {
            instance.confirmable = jsonParser.getValueAsBoolean();
        } else if ("confirmed_description".equals(fieldName)) {
            instance.confirmedDescription = jsonParser.getValueAsString(null);
        } else if ("created_at".equals(fieldName)) {
            instance.createdAt = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
        } else if ("denied_at".equals(fieldName)) {
            instance.deniedAt = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
        } else if ("rejected_description".equals(fieldName)) {
            instance.rejectedDescription = jsonParser.getValueAsString(null);
        } else if ("description".equals(fieldName)) {
            instance.description = jsonParser.getValueAsString(null);
        } else if ("icon".equals(fieldName)) {
            instance.iconUrl = jsonParser.getValueAsString(null);
        } else if ("id".equals(fieldName)) {
            instance.id = jsonParser.getValueAsString(null);
        } else if ("invalidated_at".equals(fieldName)) {
            instance.invalidatedAt = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
        } else if ("kind".equals(fieldName)) {
            instance.kind = jsonParser.getValueAsString(null);
        } else if ("payload".equals(fieldName)) {
            instance.payload = Payload$$JsonObjectMapper._parse(jsonParser);
        } else if ("title".equals(fieldName)) {
            instance.title = jsonParser.getValueAsString(null);
        } else if ("user_account".equals(fieldName)) {
            instance.userAccount = UserAccount$$JsonObjectMapper._parse(jsonParser);
        }
    }

    public final void serialize(Action object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        _serialize(object, jsonGenerator, writeStartAndEnd);
    }

    /**
     * With writeStartAndEnd false only the fields are written, for a caller that has already
     * opened the object. background_color and is_confirmable come from primitives and are always
     * written; the other fields are skipped when their value is null.
     */
    public static void _serialize(Action object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        HexStringTypeConverter.writeHexColor(Integer.valueOf(object.getBackgroundColor()), "background_color", true, jsonGenerator);
        jsonGenerator.writeBooleanField("is_confirmable", object.isConfirmable());
        // getConfirmedDescription, getCreatedAt, getDeniedDescription, getDescription, getKind and
        // getTitle never return null, so their checks always pass. A missing created_at is written
        // as the current time and a missing rejected_description as "Denied action".
        if (object.getConfirmedDescription() != null) {
            jsonGenerator.writeStringField("confirmed_description", object.getConfirmedDescription());
        }
        if (object.getCreatedAt() != null) {
            LoganSquare.typeConverterFor(Date.class).serialize(object.getCreatedAt(), "created_at", true, jsonGenerator);
        }
        if (object.deniedAt != null) {
            LoganSquare.typeConverterFor(Date.class).serialize(object.deniedAt, "denied_at", true, jsonGenerator);
        }
        if (object.getDeniedDescription() != null) {
            jsonGenerator.writeStringField("rejected_description", object.getDeniedDescription());
        }
        if (object.getDescription() != null) {
            // Writes the computed text from getDescription, which for a logout or a handled
            // confirmable action differs from the stored description field.
            jsonGenerator.writeStringField("description", object.getDescription());
        }
        if (object.getIconUrl() != null) {
            jsonGenerator.writeStringField("icon", object.getIconUrl());
        }
        if (object.id != null) {
            jsonGenerator.writeStringField("id", object.id);
        }
        if (object.invalidatedAt != null) {
            LoganSquare.typeConverterFor(Date.class).serialize(object.invalidatedAt, "invalidated_at", true, jsonGenerator);
        }
        if (object.getKind() != null) {
            jsonGenerator.writeStringField("kind", object.getKind());
        }
        if (object.payload != null) {
            // The field name is written here and the nested mapper writes the braces, since it is
            // called with true.
            jsonGenerator.writeFieldName("payload");
            Payload$$JsonObjectMapper._serialize(object.payload, jsonGenerator, true);
        }
        if (object.getTitle() != null) {
            jsonGenerator.writeStringField("title", object.getTitle());
        }
        if (object.userAccount != null) {
            jsonGenerator.writeFieldName("user_account");
            UserAccount$$JsonObjectMapper._serialize(object.userAccount, jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
