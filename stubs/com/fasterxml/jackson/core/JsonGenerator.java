// Stand-in for jackson-core (com.fasterxml.jackson.core): a streaming JSON writer.
package com.fasterxml.jackson.core;

import java.io.IOException;

/**
 * A streaming JSON writer; here writeStringField and writeBooleanField are abstract, whereas
 * jackson-core implements both through writeFieldName.
 */
public abstract class JsonGenerator {

    protected JsonGenerator() {
    }

    public abstract void writeStartObject() throws IOException;

    public abstract void writeEndObject() throws IOException;

    public abstract void writeStartArray() throws IOException;

    public abstract void writeEndArray() throws IOException;

    public abstract void writeFieldName(String name) throws IOException;

    /** A null string is written as null. */
    public abstract void writeString(String text) throws IOException;

    public abstract void writeStringField(String name, String value) throws IOException;

    public abstract void writeBooleanField(String name, boolean value) throws IOException;
}
