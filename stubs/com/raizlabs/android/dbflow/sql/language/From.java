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

    /** Rows matching the condition (where). */
    public Where<M> a(Condition condition) {
        return e().a(condition);
    }

    /** Rows matching all the builder's conditions (where). */
    public Where<M> a(ConditionQueryBuilder<M> conditions) {
        return new Where<>(this, conditions);
    }

    /** All rows in the given order (orderBy). */
    public Where<M> a(OrderBy orderBy) {
        return e().a(orderBy);
    }

    /** All rows, for conditions to be added (where). */
    public Where<M> e() {
        return new Where<>(this, new ConditionQueryBuilder<M>(table));
    }

    /** The number of rows in the table (count). */
    public long f() {
        return e().count();
    }
}
