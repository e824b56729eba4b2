// Stand-in for DBFlow (com.raizlabs.android.dbflow.sql.language): the start of a SELECT query.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.Model;

public class Select {
    private boolean count;

    public Select() {
    }

    /** Selects from the table of the given model class. */
    public <M extends Model> From<M> from(Class<M> table) {
        return new From<>(this, table);
    }

    /** Selects the number of rows instead of the rows. */
    public Select count() {
        count = true;
        return this;
    }

    String columns() {
        return count ? "COUNT(*)" : "*";
    }
}
