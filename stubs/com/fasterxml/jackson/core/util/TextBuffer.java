// Stand-in for jackson-core (com.fasterxml.jackson.core.util): holds the text of the parser's current token.
package com.fasterxml.jackson.core.util;

public class TextBuffer {
    private String contents = "";

    /** Replaces the contents with the given text (resetWithString). */
    public void a(String value) {
        contents = value == null ? "" : value;
    }

    /** Empties the buffer (resetWithEmpty). */
    public void a() {
        contents = "";
    }

    public String contentsAsString() {
        return contents;
    }
}
