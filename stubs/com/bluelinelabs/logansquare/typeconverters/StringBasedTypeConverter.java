// Stand-in for LoganSquare (com.bluelinelabs.logansquare.typeconverters): a TypeConverter for values held as JSON strings.
package com.bluelinelabs.logansquare.typeconverters;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public abstract class StringBasedTypeConverter<T> implements TypeConverter<T> {

    public abstract T getFromString(String string);

    public abstract String convertToString(T object);

    @Override
    public T parse(JsonParser jsonParser) throws IOException {
        return getFromString(jsonParser.getValueAsString(null));
    }

    @Override
    public void serialize(T object, String fieldName, boolean writeFieldNameForObject, JsonGenerator jsonGenerator) throws IOException {
        if (fieldName != null) {
            jsonGenerator.writeStringField(fieldName, convertToString(object));
        } else {
            jsonGenerator.writeString(convertToString(object));
        }
    }
}
