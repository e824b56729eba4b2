// Stand-in for jackson-core (com.fasterxml.jackson.core): a streaming JSON writer.
// The project calls it under short names: d() writeStartObject, e() writeEndObject, b() writeStartArray,
// c() writeEndArray, a(String) writeFieldName, b(String) writeString, a(String,String) writeStringField,
// a(String,boolean) writeBooleanField.
package com.fasterxml.jackson.core;

import java.io.IOException;

public abstract class JsonGenerator {

    protected JsonGenerator() {
    }

    /** writeStartObject */
    public abstract void d() throws IOException;

    /** writeEndObject */
    public abstract void e() throws IOException;

    /** writeStartArray */
    public abstract void b() throws IOException;

    /** writeEndArray */
    public abstract void c() throws IOException;

    /** writeFieldName */
    public abstract void a(String name) throws IOException;

    /** writeString; a null string is written as null */
    public abstract void b(String text) throws IOException;

    /** writeStringField */
    public abstract void a(String name, String value) throws IOException;

    /** writeBooleanField */
    public abstract void a(String name, boolean value) throws IOException;
}
