// Stand-in for LoganSquare (com.bluelinelabs.logansquare.annotation): marks a field that the mapper reads and writes.
package com.bluelinelabs.logansquare.annotation;

import com.bluelinelabs.logansquare.typeconverters.TypeConverter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface JsonField {

    /** The JSON key(s); empty means the field's own name. */
    String[] name() default {};

    Class<? extends TypeConverter> typeConverter() default TypeConverter.class;
}
