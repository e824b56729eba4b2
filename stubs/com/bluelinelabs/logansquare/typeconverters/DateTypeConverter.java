// Stand-in for LoganSquare (com.bluelinelabs.logansquare.typeconverters): a TypeConverter for dates held as JSON strings
// in the subclass's DateFormat.
package com.bluelinelabs.logansquare.typeconverters;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public abstract class DateTypeConverter implements TypeConverter<Date> {

    public abstract DateFormat getDateFormat();

    /** A null or unparseable date string gives null. */
    @Override
    public Date parse(JsonParser jsonParser) throws IOException {
        String dateString = jsonParser.getValueAsString(null);
        if (dateString == null) {
            return null;
        }
        try {
            return getDateFormat().parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public void serialize(Date object, String fieldName, boolean writeFieldNameForObject, JsonGenerator jsonGenerator) throws IOException {
        String text = object == null ? null : getDateFormat().format(object);
        if (fieldName != null) {
            jsonGenerator.writeStringField(fieldName, text);
        } else {
            jsonGenerator.writeString(text);
        }
    }
}
