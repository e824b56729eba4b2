// Stand-in for DBFlow (com.raizlabs.android.dbflow.sql.language): the ORDER BY part of a query.
package com.raizlabs.android.dbflow.sql.language;

public class OrderBy {
    private final ColumnAlias[] columns;
    private boolean descending;

    private OrderBy(ColumnAlias[] columns) {
        this.columns = columns;
    }

    /** Orders by the given columns, ascending unless descending() is called. */
    public static OrderBy columns(ColumnAlias... columns) {
        return new OrderBy(columns);
    }

    /** Orders from the largest value down. */
    public OrderBy descending() {
        descending = true;
        return this;
    }

    public String getQuery() {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                query.append(", ");
            }
            query.append(columns[i].getQuery());
        }
        return query.append(descending ? " DESC" : " ASC").toString();
    }
}
