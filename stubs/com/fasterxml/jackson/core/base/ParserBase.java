// Stand-in for jackson-core (com.fasterxml.jackson.core.base): the common state of a parser.
// Members as the project's TemporaryJsonParser uses them: field K current token, l parsing context,
// n text buffer; hooks q() loadMore, r() finishString, s() closeInput; a(boolean,int) resetInt,
// b(boolean,int,int,int) resetFloat.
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

    /** The current token (_currToken). */
    protected JsonToken K;

    /** Where the parser is in the nesting of objects and arrays (_parsingContext). */
    protected JsonReadContext l;

    /** The text of the current token (_textBuffer). */
    protected final TextBuffer n;

    protected boolean _numberNegative;
    protected int _intLength;
    protected int _fractLength;
    protected int _expLength;

    protected ParserBase(IOContext ctxt, int features) {
        _ioContext = ctxt;
        _features = features;
        l = JsonReadContext.createRootContext();
        n = new TextBuffer();
    }

    /** Reads more input; false when there is none left (loadMore). */
    protected abstract boolean q() throws IOException;

    /** Completes the text of a string token that was read lazily (_finishString). */
    protected abstract void r() throws IOException;

    /** Releases the input (_closeInput). */
    protected abstract void s() throws IOException;

    @Override
    public JsonToken d() {
        return K;
    }

    @Override
    public String e() throws IOException {
        if (K == JsonToken.START_OBJECT || K == JsonToken.START_ARRAY) {
            JsonReadContext parent = l.getParent();
            if (parent != null) {
                return parent.getCurrentName();
            }
        }
        return l.getCurrentName();
    }

    /** Records the shape of an integer just read (resetInt). */
    protected final JsonToken a(boolean negative, int intLen) {
        _numberNegative = negative;
        _intLength = intLen;
        _fractLength = 0;
        _expLength = 0;
        return JsonToken.VALUE_NUMBER_INT;
    }

    /** Records the shape of a floating-point number just read (resetFloat). */
    protected final JsonToken b(boolean negative, int intLen, int fractLen, int expLen) {
        _numberNegative = negative;
        _intLength = intLen;
        _fractLength = fractLen;
        _expLength = expLen;
        return JsonToken.VALUE_NUMBER_FLOAT;
    }
}
