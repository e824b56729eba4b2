// Stand-in for DBFlow (com.raizlabs.android.dbflow.sql.language): the table part of a SELECT query.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.Model;

public class From<M extends Model> {
    final Select select;
    final Class<M> table;

    From(Select select, Class<M> table) {
        this.select = select;
        this.table = table;
    }

    /** Rows matching the condition. */
    public Where<M> where(Condition condition) {
        return where().and(condition);
    }

    /** Rows matching all the builder's conditions. */
    public Where<M> where(ConditionQueryBuilder<M> conditions) {
        return new Where<>(this, conditions);
    }

    /** All rows in the given order. */
    public Where<M> orderBy(OrderBy orderBy) {
        return where().orderBy(orderBy);
    }

    /** All rows, for conditions to be added. */
    public Where<M> where() {
        return new Where<>(this, new ConditionQueryBuilder<M>(table));
    }

    /** The number of rows in the table. */
    public long count() {
        return where().count();
    }
}
