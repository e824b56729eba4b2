/*
 * Adapts WaveColor$$JsonObjectMapper to LoganSquare's field-level TypeConverter. WaveColor fields
 * are parsed by their type discriminator and serialized by their runtime class.
 */
package io.clef.util.mappers;

import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import io.clef.util.WaveColor;

import java.io.IOException;

public class WaveColorTypeConverter implements TypeConverter {

  @Override
  public Object parse(JsonParser jsonParser) throws IOException {
    return WaveColor$$JsonObjectMapper._parse(jsonParser);
  }

  @Override
  public void serialize(Object object, String fieldName, boolean writeFieldNameForObject, JsonGenerator generator) throws IOException {
    // The cast throws ClassCastException if the field holds anything other than a WaveColor.
    WaveColor waveColor = (WaveColor) object;
    // Only the field name is written here. _serialize writes the object's braces itself.
    if (writeFieldNameForObject) {
      generator.writeFieldName(fieldName);
    }
    WaveColor$$JsonObjectMapper._serialize(waveColor, generator, writeFieldNameForObject);
  }
}
