/*
 * Replays a token list recorded by PolymorphicParserHelper as a Jackson parser, so code written
 * against JsonParser can read an object already taken from the real stream. nextToken walks the
 * list and takes the text stored ahead of each token. It loads that text into the ParserBase state
 * the inherited accessors read: current name or value, text buffer and number shape. getText
 * returns the stored text, and since there is no input source, loading more or closing does
 * nothing.
 */
package io.clef.extensions;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.base.ParserBase;
import com.fasterxml.jackson.core.io.IOContext;

import java.util.List;

/**
 * A JSON parser that can replay a list of pre-parsed tokens.  See PolymorphicParserHelper.
 */

public class TemporaryJsonParser extends ParserBase {
    private final List<Object> tokens;
    private final int tokenCount;
    private int tokenIndex;
    private String currentText;
    private char[] textBuffer;

    public TemporaryJsonParser(List<Object> tokens) {
        // The context has no buffer recycler and no source reference, and 0 turns on no parser
        // features; all data comes from the token list.
        super(new IOContext(null, null, false), 0);
        this.tokens = tokens;
        tokenCount = tokens.size();
        // Starts at -1, so the first call to nextToken() reads from index 0.
        tokenIndex = -1;
    }

    /**
     * Nothing is ever loaded; this only reports whether recorded tokens remain.
     */
    @Override protected final boolean loadMore() {
        return tokenIndex < tokenCount;
    }

    @Override protected final void _finishString() {
    }

    @Override protected final void _closeInput() {
    }

    @Override public final JsonToken nextToken() throws JsonParseException {
        // Once the list is used up, every later call returns NOT_AVAILABLE rather than null.
        if (tokenIndex < tokenCount - 1) {
            int index = tokenIndex + 1;
            String text = null;
            JsonToken token = null;

            // texts are stored before the token they belong to
            while (index < tokenCount) {
                Object item = tokens.get(index);

                if (item instanceof JsonToken){
                    token = (JsonToken) item;
                    break;
                }

                // When several texts precede one token the last one wins, and texts with nothing
                // after them leave the token null.
                text = (String) item;
                index ++;
            }

            // tokenIndex now points at the token just returned, or past the end if the list ended
            // on texts.
            tokenIndex = index;
            _currToken = token;
            currentText = text;
            textBuffer = null;

            if (_currToken != null) {
                switch (_currToken){

                    case FIELD_NAME:
                        _parsingContext.setCurrentName(currentText);
                        _textBuffer.resetWithString(currentText);
                        break;

                    case VALUE_EMBEDDED_OBJECT:
                    case VALUE_STRING:
                    case VALUE_TRUE:
                    case VALUE_FALSE:
                        // True and false carry their literal text, because PolymorphicParserHelper
                        // stored getText for them.
                        _parsingContext.setCurrentValue(currentText);
                        _textBuffer.resetWithString(currentText);
                        break;

                    case VALUE_NULL:
                        _parsingContext.setCurrentValue(null);
                        _textBuffer.resetWithEmpty();
                        break;

                    case VALUE_NUMBER_INT:
                        // The sign is left out of the digit length: "-42" gives negative true and
                        // intLen 2. resetInt records these so ParserBase can parse the value from
                        // the text buffer when a number is asked for.
                        boolean negative = currentText.startsWith("-");
                        int intLen = currentText.length() + (negative ? -1 : 0);
                        _parsingContext.setCurrentValue(currentText);
                        _textBuffer.resetWithString(currentText);
                        resetInt(negative, intLen);
                        break;

                    case VALUE_NUMBER_FLOAT:
                        negative = currentText.startsWith("-");
                        intLen = currentText.length() + (negative ? -1 : 0);

                        // Offsets are positions in the full text. For "1.5e3", intLen starts at 5,
                        // dotOffset is 1 and expOffset is 3, so the first branch below gives
                        // expLen 2 and intLen 1.
                        int dotOffset = currentText.indexOf('.');
                        int expOffset = currentText.indexOf('e');

                        if (expOffset < 0) {
                            expOffset = currentText.indexOf('E');
                        }

                        int expLen;

                        // A value that has both a dot and an exponent, such as "1.5e3": the
                        // integer part ends at the dot and the exponent starts at the 'e'.
                        if (dotOffset >= 0 && expOffset >= 0){
                            expLen = intLen - expOffset;
                            intLen = dotOffset;
                        }
                        else if (dotOffset >= 0){
                            expLen = intLen - dotOffset;
                            intLen = dotOffset;
                        }
                        else if (expOffset >= 0) {
                            expLen = intLen - expOffset;
                            intLen = expOffset;
                        }
                        else {
                            expLen = 0;
                        }

                        _parsingContext.setCurrentValue(currentText);
                        _textBuffer.resetWithString(currentText);
                        resetFloat(negative, intLen, 0, expLen);
                        break;
                }
            }
            else {
                // A null token, left by texts at the end of the list, clears the current value and
                // text.
                _parsingContext.setCurrentValue(null);
                _textBuffer.resetWithEmpty();
            }

            return _currToken;
        }

        return JsonToken.NOT_AVAILABLE;
    }

    @Override public final String getText() {
        return currentText;
    }
}
