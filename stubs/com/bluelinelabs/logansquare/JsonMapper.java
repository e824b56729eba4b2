// Stand-in for LoganSquare (com.bluelinelabs.logansquare): the base of the committed X$$JsonObjectMapper classes.
package com.bluelinelabs.logansquare;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public abstract class JsonMapper<T> {

    /** Reads one T from the parser, which is on (or just before) the object's opening brace. */
    public abstract T parse(JsonParser jsonParser) throws IOException;

    /** Writes the fields of object, inside braces when writeStartAndEnd is true. */
    public abstract void serialize(T object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException;
}
