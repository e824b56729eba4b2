// Stand-in for DBFlow (com.raizlabs.android.dbflow.sql.language): deletes rows of a table.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.Model;

public class Delete {

    private Delete() {
    }

    /** Deletes the rows matching all the conditions; with none, every row. */
    public static <M extends Model> void table(Class<M> table, Condition... conditions) {
        ConditionQueryBuilder<M> where = new ConditionQueryBuilder<>(table, conditions);
        String tableName = FlowManager.getTableName(table);
        if (where.isEmpty()) {
            FlowManager.getWritableDatabase().delete(tableName, null, null);
        } else {
            FlowManager.getWritableDatabase().delete(tableName, where.getQuery(), where.getArgs());
        }
    }
}
