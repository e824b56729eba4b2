// Stand-in for jackson-core (com.fasterxml.jackson.core.json): a JsonGenerator writing JSON text to a Writer.
package com.fasterxml.jackson.core.json;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes JSON straight to the Writer, with a stack of levels holding each level's entry count and
 * whether a field name awaits its value; jackson-core instead buffers output until flush or close.
 */
public class WriterBasedJsonGenerator extends JsonGenerator {
    private static final int ROOT = 0;
    private static final int ARRAY = 1;
    private static final int OBJECT = 2;

    /** One nesting level: its kind and how many entries it has so far. */
    private static final class Level {
        final int type;
        int count;
        boolean nameWritten;

        Level(int type) {
            this.type = type;
        }
    }

    private final Writer out;
    private final Deque<Level> levels = new ArrayDeque<>();

    /**
     * Takes only the Writer, unlike jackson-core's constructor, which also needs an IOContext,
     * features and a codec.
     */
    public WriterBasedJsonGenerator(Writer out) {
        this.out = out;
        levels.push(new Level(ROOT));
    }

    @Override
    public void writeStartObject() throws IOException {
        beforeValue("start an object");
        out.write('{');
        levels.push(new Level(OBJECT));
    }

    @Override
    public void writeEndObject() throws IOException {
        Level level = levels.peek();
        if (level.type != OBJECT) {
            // Errors here are plain IOException, where jackson-core throws
            // JsonGenerationException.
            throw new IOException("Current context not an object");
        }
        if (level.nameWritten) {
            throw new IOException("Can not end an object, expecting a value for the last field");
        }
        levels.pop();
        out.write('}');
    }

    @Override
    public void writeStartArray() throws IOException {
        beforeValue("start an array");
        out.write('[');
        levels.push(new Level(ARRAY));
    }

    @Override
    public void writeEndArray() throws IOException {
        if (levels.peek().type != ARRAY) {
            throw new IOException("Current context not an array");
        }
        levels.pop();
        out.write(']');
    }

    @Override
    public void writeFieldName(String name) throws IOException {
        Level level = levels.peek();
        if (level.type != OBJECT || level.nameWritten) {
            throw new IOException("Can not write a field name, expecting a value");
        }
        if (level.count > 0) {
            out.write(',');
        }
        writeQuoted(name);
        out.write(':');
        level.nameWritten = true;
    }

    @Override
    public void writeString(String text) throws IOException {
        beforeValue("write a string");
        if (text == null) {
            out.write("null");
        } else {
            writeQuoted(text);
        }
    }

    @Override
    public void writeStringField(String name, String value) throws IOException {
        writeFieldName(name);
        writeString(value);
    }

    @Override
    public void writeBooleanField(String name, boolean value) throws IOException {
        writeFieldName(name);
        beforeValue("write a boolean value");
        out.write(value ? "true" : "false");
    }

    private void beforeValue(String what) throws IOException {
        Level level = levels.peek();
        switch (level.type) {
            case OBJECT:
                if (!level.nameWritten) {
                    throw new IOException("Can not " + what + ", expecting field name");
                }
                level.nameWritten = false;
                break;
            case ARRAY:
                if (level.count > 0) {
                    out.write(',');
                }
                break;
            default:
                if (level.count > 0) {
                    out.write(' ');
                }
                break;
        }
        level.count++;
    }

    private void writeQuoted(String text) throws IOException {
        out.write('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"':
                    out.write("\\\"");
                    break;
                case '\\':
                    out.write("\\\\");
                    break;
                case '\n':
                    out.write("\\n");
                    break;
                case '\r':
                    out.write("\\r");
                    break;
                case '\t':
                    out.write("\\t");
                    break;
                case '\b':
                    out.write("\\b");
                    break;
                case '\f':
                    out.write("\\f");
                    break;
                default:
                    if (c < 0x20) {
                        // Hex digits come out lower-case here and upper-case in jackson-core.
                        out.write(String.format("\\u%04x", (int) c));
                    } else {
                        out.write(c);
                    }
                    break;
            }
        }
        out.write('"');
    }
}
