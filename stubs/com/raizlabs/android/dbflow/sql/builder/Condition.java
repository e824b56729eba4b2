// Stand-in for DBFlow (com.raizlabs.android.dbflow.sql.builder): one condition on a column, its value bound as a
// parameter.
package com.raizlabs.android.dbflow.sql.builder;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.List;

public class Condition {
    private final String columnName;
    private String operation;
    private Object value;
    private boolean hasValue;

    private Condition(String columnName) {
        this.columnName = columnName;
    }

    /** A condition on the named column. */
    public static Condition column(String columnName) {
        return new Condition(columnName);
    }

    /** The column equals the value; as in SQL, a null value matches no row. */
    @SuppressWarnings("unchecked")
    public Condition is(Object value) {
        if (value == null) {
            operation = " = NULL";
            hasValue = false;
            this.value = null;
            return this;
        }
        TypeConverter converter = FlowManager.getTypeConverterForClass(value.getClass());
        this.value = converter == null ? value : converter.getDBValue(value);
        operation = " = ?";
        hasValue = true;
        return this;
    }

    /** The column is NULL. */
    public Condition isNull() {
        operation = " IS NULL";
        hasValue = false;
        value = null;
        return this;
    }

    /** Appends this condition's SQL to the query and its value to the arguments. */
    void appendTo(StringBuilder query, List<String> args) {
        query.append('`').append(columnName).append('`').append(operation);
        if (hasValue) {
            args.add(String.valueOf(value));
        }
    }
}
