// Stand-in for LoganSquare (com.bluelinelabs.logansquare): JSON to objects and back through the committed
// X$$JsonObjectMapper classes (found by name) and the registered type converters.
package com.bluelinelabs.logansquare;

import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.json.ReaderBasedJsonParser;
import com.fasterxml.jackson.core.json.WriterBasedJsonGenerator;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoganSquare {
    private static final Map<Class<?>, JsonMapper<?>> OBJECT_MAPPERS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, TypeConverter<?>> TYPE_CONVERTERS = new ConcurrentHashMap<>();

    private LoganSquare() {
    }

    /** Parses one object of the given class from JSON text. */
    public static <E> E parse(String jsonString, Class<E> jsonObjectClass) throws IOException {
        JsonParser parser = new ReaderBasedJsonParser(jsonString);
        parser.nextToken();
        return mapperFor(jsonObjectClass).parse(parser);
    }

    /** Parses a JSON array of objects of the given class; anything but an array gives an empty list. */
    public static <E> List<E> parseList(String jsonString, Class<E> jsonObjectClass) throws IOException {
        JsonMapper<E> mapper = mapperFor(jsonObjectClass);
        JsonParser parser = new ReaderBasedJsonParser(jsonString);
        List<E> list = new ArrayList<>();
        if (parser.nextToken() == JsonToken.START_ARRAY) {
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                list.add(mapper.parse(parser));
            }
        }
        return list;
    }

    /** Writes a list of objects of the given class as a JSON array. */
    public static <E> String serialize(List<E> list, Class<E> jsonObjectClass) throws IOException {
        JsonMapper<E> mapper = mapperFor(jsonObjectClass);
        StringWriter writer = new StringWriter();
        WriterBasedJsonGenerator generator = new WriterBasedJsonGenerator(writer);
        generator.writeStartArray();
        for (E object : list) {
            if (object == null) {
                generator.writeString(null);
            } else {
                mapper.serialize(object, generator, true);
            }
        }
        generator.writeEndArray();
        return writer.toString();
    }

    /** The mapper for a class: the class named after it with "$$JsonObjectMapper" appended. */
    @SuppressWarnings("unchecked")
    public static <E> JsonMapper<E> mapperFor(Class<E> cls) {
        JsonMapper<E> mapper = (JsonMapper<E>) OBJECT_MAPPERS.get(cls);
        if (mapper == null) {
            try {
                Class<?> mapperClass = Class.forName(cls.getName() + "$$JsonObjectMapper", true, cls.getClassLoader());
                mapper = (JsonMapper<E>) mapperClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Class " + cls.getName() + " could not be mapped to a JSON object."
                        + " Perhaps it hasn't been annotated with @JsonObject?", e);
            }
            OBJECT_MAPPERS.put(cls, mapper);
        }
        return mapper;
    }

    /** The converter registered for a class. */
    @SuppressWarnings("unchecked")
    public static <E> TypeConverter<E> typeConverterFor(Class<E> cls) {
        TypeConverter<E> converter = (TypeConverter<E>) TYPE_CONVERTERS.get(cls);
        if (converter == null) {
            throw new RuntimeException("Class " + cls.getName() + " has no registered TypeConverter");
        }
        return converter;
    }

    public static <E> void registerTypeConverter(Class<E> cls, TypeConverter<E> converter) {
        TYPE_CONVERTERS.put(cls, converter);
    }
}
