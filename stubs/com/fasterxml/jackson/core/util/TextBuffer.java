// Stand-in for jackson-core (com.fasterxml.jackson.core.util): holds the text of the parser's current token.
package com.fasterxml.jackson.core.util;

public class TextBuffer {
    private String contents = "";

    /** Replaces the contents with the given text. */
    public void resetWithString(String value) {
        contents = value == null ? "" : value;
    }

    /** Empties the buffer. */
    public void resetWithEmpty() {
        contents = "";
    }

    public String contentsAsString() {
        return contents;
    }
}
