// Stand-in for LoganSquare (com.bluelinelabs.logansquare.typeconverters): reads and writes one field type.
package com.bluelinelabs.logansquare.typeconverters;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public interface TypeConverter<T> {

    T parse(JsonParser jsonParser) throws IOException;

    void serialize(T object, String fieldName, boolean writeFieldNameForObject, JsonGenerator jsonGenerator) throws IOException;
}
