// Stand-in for jackson-core (com.fasterxml.jackson.core): the error a parser raises on input that is not well-formed JSON.
package com.fasterxml.jackson.core;

import java.io.IOException;

public class JsonParseException extends IOException {
    public JsonParseException(String message, Object location) {
        super(location == null ? message : message + " at " + location);
    }
}
