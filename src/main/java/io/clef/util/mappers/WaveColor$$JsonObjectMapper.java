/*
 * Parses polymorphic WaveColor JSON by reading the "type" discriminator and handing the object to
 * the LoganSquare mapper for SolidColor, GradientColor or PulsingColor. Serializing does not use a
 * discriminator; it picks the mapper from the value's runtime class. PolymorphicParserHelper.parse
 * supplies the discriminator string and a replayParser, and the chosen subtype mapper reads from
 * that replayParser. WaveColorTypeConverter calls the static _parse and _serialize directly.
 */
package io.clef.util.mappers;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.clef.extensions.PolymorphicParserHelper;
import io.clef.util.GradientColor;
import io.clef.util.PulsingColor;
import io.clef.util.SolidColor;
import io.clef.util.WaveColor;

import java.io.IOException;

public class WaveColor$$JsonObjectMapper extends JsonMapper<WaveColor> {

  @Override
  public WaveColor parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  @Override
  public void serialize(WaveColor object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static WaveColor _parse(JsonParser parser) throws IOException {
    WaveColor waveColor = null;
    // A parser that has not started yet is advanced once, so this works both from a fresh stream
    // and from a field value.
    if (parser.getCurrentToken() == null) {
      parser.nextToken();
    }
    // A value that is not an object, including JSON null, is skipped and null is returned.
    if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
      parser.skipChildren();
      return null;
    }

    // After this call, the subtype is parsed from polyHelper.replayParser, not from the original
    // parser.
    PolymorphicParserHelper polyHelper = PolymorphicParserHelper.parse(parser, "type");
    String discriminator = polyHelper.discriminator;

    // The literal is on the left, so a missing (null) discriminator simply matches nothing. Any
    // value other than "solid", "gradient" or "pulse" leaves waveColor null and returns it.
    if ("solid".equals(discriminator)) {
      waveColor = LoganSquare.mapperFor(SolidColor.class).parse(polyHelper.replayParser);
    } else if ("gradient".equals(discriminator)) {
      waveColor = LoganSquare.mapperFor(GradientColor.class).parse(polyHelper.replayParser);
    } else if ("pulse".equals(discriminator)) {
      waveColor = LoganSquare.mapperFor(PulsingColor.class).parse(polyHelper.replayParser);
    }
    return waveColor;
  }

  /**
   * object must be non-null because its runtime class picks the mapper. true is always passed, so
   * start and end are written whatever writeStartAndEnd says.
   */
  public static void _serialize(WaveColor object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
    JsonMapper typeMapper = LoganSquare.mapperFor(object.getClass());
    typeMapper.serialize(object, generator, true);
  }
}
