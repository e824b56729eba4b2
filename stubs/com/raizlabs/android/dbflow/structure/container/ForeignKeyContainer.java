// Stand-in for DBFlow (com.raizlabs.android.dbflow.structure.container): a reference to a row of another table,
// held as its key columns and loaded as a model on demand.
package com.raizlabs.android.dbflow.structure.container;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.Model;

import java.util.LinkedHashMap;
import java.util.Map;

public class ForeignKeyContainer<M extends Model> {
    private final Class<M> table;
    private final Map<String, Object> data = new LinkedHashMap<>();
    private M model;

    public ForeignKeyContainer(Class<M> table) {
        this.table = table;
    }

    /** Holds the given model as the one referenced. */
    public void setModel(M model) {
        this.model = model;
    }

    /** Sets a key column of the referenced row. */
    public void put(String columnName, Object value) {
        data.put(columnName, value);
    }

    /** A key column of the referenced row. */
    public Object getValue(String columnName) {
        return data.get(columnName);
    }

    /** The referenced model, loaded from its table by the key columns when not held. */
    public M toModel() {
        if (model == null && !data.isEmpty()) {
            Where<M> where = new Select().from(table).where();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                where.and(Condition.column(entry.getKey()).is(entry.getValue()));
            }
            model = where.querySingle();
        }
        return model;
    }

    /** Drops the held model; the key columns stay. */
    public void invalidateModel() {
        model = null;
    }

    /** The key columns. */
    public Map<String, Object> getData() {
        return data;
    }
}
