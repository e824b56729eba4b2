// Stand-in for jackson-core (com.fasterxml.jackson.core.base): the common state of a parser.
package com.fasterxml.jackson.core.base;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.io.IOContext;
import com.fasterxml.jackson.core.json.JsonReadContext;
import com.fasterxml.jackson.core.util.TextBuffer;

import java.io.IOException;

public abstract class ParserBase extends JsonParser {
    protected final IOContext _ioContext;
    protected int _features;

    /** The current token. */
    protected JsonToken _currToken;

    /** Where the parser is in the nesting of objects and arrays. */
    protected JsonReadContext _parsingContext;

    /** The text of the current token. */
    protected final TextBuffer _textBuffer;

    protected boolean _numberNegative;
    protected int _intLength;
    protected int _fractLength;
    protected int _expLength;

    protected ParserBase(IOContext ctxt, int features) {
        _ioContext = ctxt;
        _features = features;
        _parsingContext = JsonReadContext.createRootContext();
        _textBuffer = new TextBuffer();
    }

    /** Reads more input; false when there is none left. */
    protected abstract boolean loadMore() throws IOException;

    /** Completes the text of a string token that was read lazily. */
    protected abstract void _finishString() throws IOException;

    /** Releases the input. */
    protected abstract void _closeInput() throws IOException;

    @Override
    public JsonToken getCurrentToken() {
        return _currToken;
    }

    @Override
    public String getCurrentName() throws IOException {
        if (_currToken == JsonToken.START_OBJECT || _currToken == JsonToken.START_ARRAY) {
            JsonReadContext parent = _parsingContext.getParent();
            if (parent != null) {
                return parent.getCurrentName();
            }
        }
        return _parsingContext.getCurrentName();
    }

    /** Records the shape of an integer just read. */
    protected final JsonToken resetInt(boolean negative, int intLen) {
        _numberNegative = negative;
        _intLength = intLen;
        _fractLength = 0;
        _expLength = 0;
        return JsonToken.VALUE_NUMBER_INT;
    }

    /** Records the shape of a floating-point number just read. */
    protected final JsonToken resetFloat(boolean negative, int intLen, int fractLen, int expLen) {
        _numberNegative = negative;
        _intLength = intLen;
        _fractLength = fractLen;
        _expLength = expLen;
        return JsonToken.VALUE_NUMBER_FLOAT;
    }
}
