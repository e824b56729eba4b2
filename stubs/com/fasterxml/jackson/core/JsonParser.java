// Stand-in for jackson-core (com.fasterxml.jackson.core): a streaming JSON reader, one token at a time.
package com.fasterxml.jackson.core;

import java.io.IOException;

public abstract class JsonParser {

    protected JsonParser() {
    }

    /** Advances to the next token and returns it; null at the end of the input. */
    public abstract JsonToken nextToken() throws IOException;

    /** The token the parser is on, or null before the first one. */
    public abstract JsonToken getCurrentToken();

    /** The name of the field the current token belongs to. */
    public abstract String getCurrentName() throws IOException;

    /** The text of the current token. */
    public abstract String getText() throws IOException;

    /** Advances to the next value, stepping over a field name. */
    public JsonToken nextValue() throws IOException {
        JsonToken token = nextToken();
        if (token == JsonToken.FIELD_NAME) {
            token = nextToken();
        }
        return token;
    }

    /**
     * On the start of an object or array, advances to its matching end; on any other token does
     * nothing.
     */
    public JsonParser skipChildren() throws IOException {
        JsonToken current = getCurrentToken();
        if (current != JsonToken.START_OBJECT && current != JsonToken.START_ARRAY) {
            return this;
        }
        int open = 1;
        while (true) {
            JsonToken token = nextToken();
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
     * name, else defaultValue.
     */
    public String getValueAsString(String defaultValue) throws IOException {
        JsonToken token = getCurrentToken();
        if (token == JsonToken.VALUE_STRING) {
            return getText();
        }
        if (token == JsonToken.FIELD_NAME) {
            return getCurrentName();
        }
        if (token == null || token == JsonToken.VALUE_NULL || !isScalarValue(token)) {
            return defaultValue;
        }
        return getText();
    }

    /** The current value as a string, or null where there is none. */
    public String getValueAsString() throws IOException {
        return getValueAsString(null);
    }

    /** The current value as a boolean, false where it cannot be one. */
    public boolean getValueAsBoolean() throws IOException {
        JsonToken token = getCurrentToken();
        if (token == null) {
            return false;
        }
        switch (token) {
            case VALUE_TRUE:
                return true;
            case VALUE_NUMBER_INT:
                return Long.parseLong(getText().trim()) != 0L;
            case VALUE_STRING:
                return "true".equals(getText().trim());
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
