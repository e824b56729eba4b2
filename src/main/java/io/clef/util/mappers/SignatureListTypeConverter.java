/*
 * Reads a JSON object whose values are Signature objects into a list, dropping the keys and
 * keeping the document order. Serialization always throws IOException. parseSignatures also
 * accepts a parser that has not started yet: if it has no current token, it advances once.
 */
package io.clef.util.mappers;

import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import io.clef.models.Signature;
import io.clef.models.Signature$$JsonObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SignatureListTypeConverter implements TypeConverter {

  @Override
  public Object parse(JsonParser jsonParser) throws IOException {
    return parseSignatures(jsonParser);
  }

  @Override
  public void serialize(Object object, String fieldName, boolean writeFieldNameForObject, JsonGenerator jsonGenerator) throws IOException {
    // Always throws IOException through unsupportedSerialize.
    unsupportedSerialize();
  }

  public static List<Signature> parseSignatures(JsonParser parser) throws IOException {
    Signature$$JsonObjectMapper signatureMapper = new Signature$$JsonObjectMapper();
    List<Signature> signatures = new ArrayList<>();

    if (parser.getCurrentToken() == null) {
      parser.nextToken();
    }
    // A value that is not an object, including JSON null, is skipped and the method returns null
    // rather than an empty list. An empty object gives an empty list.
    if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
      parser.skipChildren();
      signatures = null;
    } else {
      // Each iteration starts on a FIELD_NAME. The name is read and discarded, the next token is
      // the value's start, and the Signature mapper parses it. Repeated keys each add an entry.
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        parser.getCurrentName();
        parser.nextToken(); //jump to object
        signatures.add(signatureMapper.parse(parser));
        // skipChildren acts only on a start token. It does nothing if the mapper left the parser
        // on the value's closing token, and otherwise skips the rest of the value.
        parser.skipChildren();
      }
    }

    return signatures;
  }

  public static void unsupportedSerialize() throws IOException {
    throw new IOException("Not implemented");
  }
}
