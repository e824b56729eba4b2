// Stand-in for LoganSquare (com.bluelinelabs.logansquare.annotation): marks a class that has a X$$JsonObjectMapper.
package com.bluelinelabs.logansquare.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface JsonObject {
}
