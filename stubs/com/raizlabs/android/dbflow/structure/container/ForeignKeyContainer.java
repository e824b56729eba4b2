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

    /** Holds the given model as the one referenced (setModel). */
    public void a(M model) {
        this.model = model;
    }

    /** Sets a key column of the referenced row (put). */
    public void a(String columnName, Object value) {
        data.put(columnName, value);
    }

    /** A key column of the referenced row (getValue). */
    public Object a(String columnName) {
        return data.get(columnName);
    }

    /** The referenced model, loaded from its table by the key columns when not held (toModel). */
    public M b() {
        if (model == null && !data.isEmpty()) {
            Where<M> where = new Select().a(table).e();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                where.a(Condition.b(entry.getKey()).a(entry.getValue()));
            }
            model = where.c();
        }
        return model;
    }

    /** Drops the held model; the key columns stay (invalidateModel). */
    public void c() {
        model = null;
    }

    /** The key columns (getData). */
    public Map<String, Object> d() {
        return data;
    }
}
