// Stand-in for jackson-core (com.fasterxml.jackson.core): a streaming JSON reader, one token at a time.
// The project calls it under short names: a() nextToken, b() nextValue, c() skipChildren, d() getCurrentToken,
// e() getCurrentName, g() getText, a(String) getValueAsString(default), n() getValueAsBoolean, o() getValueAsString.
package com.fasterxml.jackson.core;

import java.io.IOException;

public abstract class JsonParser {

    protected JsonParser() {
    }

    /** Advances to the next token and returns it; null at the end of the input (nextToken). */
    public abstract JsonToken a() throws IOException;

    /** The token the parser is on, or null before the first one (getCurrentToken). */
    public abstract JsonToken d();

    /** The name of the field the current token belongs to (getCurrentName). */
    public abstract String e() throws IOException;

    /** The text of the current token (getText). */
    public abstract String g() throws IOException;

    /** Advances to the next value, stepping over a field name (nextValue). */
    public JsonToken b() throws IOException {
        JsonToken token = a();
        if (token == JsonToken.FIELD_NAME) {
            token = a();
        }
        return token;
    }

    /**
     * On the start of an object or array, advances to its matching end; on any other token does
     * nothing (skipChildren).
     */
    public JsonParser c() throws IOException {
        JsonToken current = d();
        if (current != JsonToken.START_OBJECT && current != JsonToken.START_ARRAY) {
            return this;
        }
        int open = 1;
        while (true) {
            JsonToken token = a();
            if (token == null || token == JsonToken.NOT_AVAILABLE) {
                return this;
            }
            switch (token) {
                case START_OBJECT:
                case START_ARRAY:
                    open++;
                    break;
                case END_OBJECT:
                case END_ARRAY:
                    if (--open == 0) {
                        return this;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The current value as a string: the text of a string or other scalar, the name of a field
     * name, else defaultValue (getValueAsString).
     */
    public String a(String defaultValue) throws IOException {
        JsonToken token = d();
        if (token == JsonToken.VALUE_STRING) {
            return g();
        }
        if (token == JsonToken.FIELD_NAME) {
            return e();
        }
        if (token == null || token == JsonToken.VALUE_NULL || !isScalarValue(token)) {
            return defaultValue;
        }
        return g();
    }

    /** The current value as a string, or null where there is none (getValueAsString). */
    public String o() throws IOException {
        return a((String) null);
    }

    /** The current value as a boolean, false where it cannot be one (getValueAsBoolean). */
    public boolean n() throws IOException {
        JsonToken token = d();
        if (token == null) {
            return false;
        }
        switch (token) {
            case VALUE_TRUE:
                return true;
            case VALUE_NUMBER_INT:
                return Long.parseLong(g().trim()) != 0L;
            case VALUE_STRING:
                return "true".equals(g().trim());
            default:
                return false;
        }
    }

    private static boolean isScalarValue(JsonToken token) {
        switch (token) {
            case VALUE_EMBEDDED_OBJECT:
            case VALUE_STRING:
            case VALUE_NUMBER_INT:
            case VALUE_NUMBER_FLOAT:
            case VALUE_TRUE:
            case VALUE_FALSE:
            case VALUE_NULL:
                return true;
            default:
                return false;
        }
    }
}
