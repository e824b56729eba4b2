// Stand-in for DBFlow (com.raizlabs.android.dbflow.sql.language): a column named in a query.
package com.raizlabs.android.dbflow.sql.language;

public class ColumnAlias {
    private final String name;

    private ColumnAlias(String name) {
        this.name = name;
    }

    /** The column of the given name. */
    public static ColumnAlias column(String name) {
        return new ColumnAlias(name);
    }

    public String getQuery() {
        return "`" + name + "`";
    }
}
