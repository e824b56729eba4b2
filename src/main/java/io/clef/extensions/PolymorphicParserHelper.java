/*
 * Reads one JSON object from a Jackson parser up to its closing brace and records every token so
 * the object can be read again. While reading, it notes the string value of a chosen top-level
 * field. replayParser, a TemporaryJsonParser over the recorded list, lets a caller choose a type
 * from discriminator first and then hand the same object to that type's parser.
 */
package io.clef.extensions;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PolymorphicParserHelper {
    private final String key;

    /**
     * The discriminator value extracted from the JSON object stream.
     */

    public final String discriminator;

    /**
     * A parser that can be used to replay the original parse events.
     */

    public final TemporaryJsonParser replayParser;

    private PolymorphicParserHelper(String key, String discriminator, TemporaryJsonParser replayParser){
        this.key = key;
        this.discriminator = discriminator;
        this.replayParser = replayParser;
    }

    /**
     * Read the rest of the given parser's current object, including
     * nested objects and arrays, and pick out the first top-level
     * string value of the given key.  All tokens are stored for
     * later replay.
     */

    public static PolymorphicParserHelper parse(JsonParser parser, String key) throws IOException {
        // Texts and tokens share one list: a token's text, when it has one, goes in just before
        // the token, which is the order TemporaryJsonParser reads them back in.
        List<Object> tokens = new ArrayList<>();
        String discriminator = null;
        tokens.add(parser.getCurrentToken());
        // The parser is expected to sit on the object's START_OBJECT, which counts as level 1. The
        // loop ends once the matching END_OBJECT brings the level back to 0, and that token has
        // already been recorded by then.
        int level = 1;

        while (level > 0) {
            JsonToken token = parser.nextToken();

            switch (token){

                case START_OBJECT:
                    level ++;
                    break;

                case END_OBJECT:
                    level --;
                    break;

                case START_ARRAY:
                    level ++;
                    break;

                case END_ARRAY:
                    level --;
                    break;

                case FIELD_NAME:
                case VALUE_EMBEDDED_OBJECT:
                    tokens.add(parser.getText());
                    break;

                case VALUE_STRING:
                    String text = parser.getText();
                    tokens.add(text);

                    // Only the first match at level 1 counts. For {"type":"a","x":{"type":"b"}}
                    // with key type, the nested value sits at level 2 and the discriminator stays
                    // a. It stays null when the key is absent or its value is not a string.
                    if (level == 1 &&
                        discriminator == null &&
                        key.equals(parser.getCurrentName())
                    ) {
                        discriminator = text;
                    }

                    break;

                case VALUE_NUMBER_INT:
                    tokens.add(parser.getText());
                    break;

                case VALUE_NUMBER_FLOAT:
                    tokens.add(parser.getText());
                    break;

                case VALUE_TRUE:
                    tokens.add(parser.getText());
                    break;

                case VALUE_FALSE:
                    tokens.add(parser.getText());
                    break;

                case VALUE_NULL:
                    tokens.add(parser.getText());
                    break;
            }

            tokens.add(token);
        }

        return new PolymorphicParserHelper(key, discriminator, new TemporaryJsonParser(tokens));
    }
}
