// Stand-in for jackson-core (com.fasterxml.jackson.core.json): a JsonParser over a JSON text held in a String.
package com.fasterxml.jackson.core.json;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.base.ParserBase;
import com.fasterxml.jackson.core.io.IOContext;

import java.io.IOException;

/**
 * Reads JSON from a String one token at a time, keeping a position index and a chain of nesting
 * contexts: each nextToken call skips whitespace, checks the comma or closing bracket the current
 * context allows, then reads a field name or value and keeps its text in the text buffer for
 * getText.
 */
public class ReaderBasedJsonParser extends ParserBase {
    private final String input;
    private final int length;
    private int pos;

    /**
     * jackson-core has no constructor taking a String; its parsers come from a JsonFactory and
     * read a Reader in chunks.
     */
    public ReaderBasedJsonParser(String json) {
        super(new IOContext(null, json, false), 0);
        input = json;
        length = json.length();
    }

    @Override
    protected boolean loadMore() {
        // The whole input is in memory: there is never more to load.
        return pos < length;
    }

    @Override
    protected void _finishString() {
        // Strings are read completely as soon as their token is reached.
    }

    @Override
    protected void _closeInput() {
        // Only moves past the end of the text, since there is no Reader to close.
        pos = length;
    }

    @Override
    public JsonToken nextToken() throws IOException {
        skipWhitespace();
        if (pos >= length) {
            if (!_parsingContext.inRoot()) {
                throw error("Unexpected end of input inside " + (_parsingContext.inObject() ? "an object" : "an array"));
            }
            _currToken = null;
            _textBuffer.resetWithEmpty();
            return null;
        }
        char c = input.charAt(pos);

        if (_parsingContext.inObject() && _currToken != JsonToken.FIELD_NAME) {
            if (c == '}') {
                pos++;
                _parsingContext = _parsingContext.getParent();
                _textBuffer.resetWithEmpty();
                return _currToken = JsonToken.END_OBJECT;
            }
            if (_parsingContext.expectComma()) {
                expect(',');
                skipWhitespace();
            }
            expect('"');
            String name = readString();
            skipWhitespace();
            expect(':');
            _parsingContext.setCurrentName(name);
            _textBuffer.resetWithString(name);
            return _currToken = JsonToken.FIELD_NAME;
        }

        if (_parsingContext.inArray()) {
            if (c == ']') {
                pos++;
                _parsingContext = _parsingContext.getParent();
                _textBuffer.resetWithEmpty();
                return _currToken = JsonToken.END_ARRAY;
            }
            if (_parsingContext.expectComma()) {
                expect(',');
                skipWhitespace();
            }
        } else if (_parsingContext.inRoot()) {
            _parsingContext.expectComma();
        }
        return _currToken = readValue();
    }

    private JsonToken readValue() throws IOException {
        if (pos >= length) {
            throw error("Unexpected end of input, expecting a value");
        }
        char c = input.charAt(pos);
        switch (c) {
            case '{':
                pos++;
                _parsingContext = _parsingContext.createChildObjectContext();
                _textBuffer.resetWithEmpty();
                return JsonToken.START_OBJECT;
            case '[':
                pos++;
                _parsingContext = _parsingContext.createChildArrayContext();
                _textBuffer.resetWithEmpty();
                return JsonToken.START_ARRAY;
            case '"':
                pos++;
                _textBuffer.resetWithString(readString());
                return JsonToken.VALUE_STRING;
            case 't':
                readLiteral("true");
                return JsonToken.VALUE_TRUE;
            case 'f':
                readLiteral("false");
                return JsonToken.VALUE_FALSE;
            case 'n':
                readLiteral("null");
                return JsonToken.VALUE_NULL;
            default:
                if (c == '-' || (c >= '0' && c <= '9')) {
                    return readNumber();
                }
                throw error("Unexpected character '" + c + "', expecting a value");
        }
    }

    @Override
    public String getText() {
        if (_currToken == null) {
            return null;
        }
        switch (_currToken) {
            case START_OBJECT:
                return "{";
            case END_OBJECT:
                return "}";
            case START_ARRAY:
                return "[";
            case END_ARRAY:
                return "]";
            case VALUE_TRUE:
                return "true";
            case VALUE_FALSE:
                return "false";
            case VALUE_NULL:
                return "null";
            default:
                return _textBuffer.contentsAsString();
        }
    }

    private void skipWhitespace() {
        while (pos < length) {
            char c = input.charAt(pos);
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
                pos++;
            } else {
                break;
            }
        }
    }

    private void expect(char wanted) throws JsonParseException {
        if (pos >= length) {
            throw error("Unexpected end of input, expecting '" + wanted + "'");
        }
        char c = input.charAt(pos);
        if (c != wanted) {
            throw error("Unexpected character '" + c + "', expecting '" + wanted + "'");
        }
        pos++;
    }

    /** Reads the rest of a string whose opening quote has been consumed. */
    private String readString() throws JsonParseException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos >= length) {
                throw error("Unexpected end of input inside a string");
            }
            // Control characters below 0x20 are kept as they are, while jackson-core by default
            // rejects them when they are not escaped.
            char c = input.charAt(pos++);
            if (c == '"') {
                return sb.toString();
            }
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (pos >= length) {
                throw error("Unexpected end of input inside a string");
            }
            char esc = input.charAt(pos++);
            switch (esc) {
                case '"':
                case '\\':
                case '/':
                    sb.append(esc);
                    break;
                case 'b':
                    sb.append('\b');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'n':
                    sb.append('\n');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'u':
                    if (pos + 4 > length) {
                        throw error("Unexpected end of input inside a unicode escape");
                    }
                    try {
                        // Integer.parseInt also accepts a leading + or - among the four
                        // characters, which jackson-core rejects as a non-hex digit.
                        sb.append((char) Integer.parseInt(input.substring(pos, pos + 4), 16));
                    } catch (NumberFormatException e) {
                        throw error("Illegal unicode escape");
                    }
                    pos += 4;
                    break;
                default:
                    throw error("Unrecognized escape '\\" + esc + "'");
            }
        }
    }

    private void readLiteral(String literal) throws JsonParseException {
        if (!input.startsWith(literal, pos)) {
            throw error("Unrecognized token, expecting '" + literal + "'");
        }
        pos += literal.length();
        if (pos < length && Character.isLetterOrDigit(input.charAt(pos))) {
            throw error("Unrecognized token, expecting '" + literal + "'");
        }
    }

    private JsonToken readNumber() throws JsonParseException {
        int start = pos;
        boolean negative = false;
        if (input.charAt(pos) == '-') {
            negative = true;
            pos++;
        }
        // Leading zeros such as 007 are accepted here, while jackson-core rejects them unless a
        // feature allows them.
        int intLen = countDigits();
        if (intLen == 0) {
            throw error("Missing digits in a number");
        }
        int fractLen = 0;
        int expLen = 0;
        boolean isFloat = false;
        if (pos < length && input.charAt(pos) == '.') {
            pos++;
            isFloat = true;
            fractLen = countDigits();
            if (fractLen == 0) {
                throw error("Missing digits after the decimal point");
            }
        }
        if (pos < length && (input.charAt(pos) == 'e' || input.charAt(pos) == 'E')) {
            pos++;
            isFloat = true;
            if (pos < length && (input.charAt(pos) == '+' || input.charAt(pos) == '-')) {
                pos++;
            }
            expLen = countDigits();
            if (expLen == 0) {
                throw error("Missing digits in an exponent");
            }
        }
        _textBuffer.resetWithString(input.substring(start, pos));
        return isFloat ? resetFloat(negative, intLen, fractLen, expLen) : resetInt(negative, intLen);
    }

    private int countDigits() {
        int count = 0;
        while (pos < length && input.charAt(pos) >= '0' && input.charAt(pos) <= '9') {
            pos++;
            count++;
        }
        return count;
    }

    private JsonParseException error(String message) {
        // Locations give only a character index, not the line and column that jackson-core
        // reports.
        return new JsonParseException(message, "character " + pos);
    }
}
