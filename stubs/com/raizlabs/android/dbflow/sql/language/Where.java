// Stand-in for DBFlow (com.raizlabs.android.dbflow.sql.language): a SELECT query with conditions, order and limit,
// run on the database with every value bound as a parameter.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds one SELECT from the From's table and its select columns, gathering the condition values
 * and then any limit as bind arguments in the same order as their ?s, and runs it on FlowManager's
 * database. Each row becomes a new model from the adapter's newInstance, filled by loadFromCursor,
 * and no cached instance is reused.
 */
public class Where<M extends Model> {
    private final From<M> from;
    private final ConditionQueryBuilder<M> conditions;
    private OrderBy orderBy;
    private Object limit;

    Where(From<M> from, ConditionQueryBuilder<M> conditions) {
        this.from = from;
        this.conditions = conditions;
    }

    /** Adds a condition. */
    public Where<M> and(Condition condition) {
        conditions.putCondition(condition);
        return this;
    }

    /** Orders the rows. */
    public Where<M> orderBy(OrderBy orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** Returns at most this many rows. */
    public Where<M> limit(Object limit) {
        this.limit = limit;
        return this;
    }

    /** All matching rows as models. */
    public List<M> queryList() {
        return query(limit);
    }

    /** The first matching row as a model, or null. */
    public M querySingle() {
        List<M> models = query(1);
        return models.isEmpty() ? null : models.get(0);
    }

    /** True when some row matches. */
    public boolean hasData() {
        return count() > 0;
    }

    long count() {
        List<String> args = new ArrayList<>();
        String sql = "SELECT COUNT(*) FROM `" + FlowManager.getTableName(from.table) + "`" + whereClause(args);
        return DatabaseUtils.longForQuery(FlowManager.getWritableDatabase(), sql, args.toArray(new String[0]));
    }

    @SuppressWarnings("unchecked")
    private List<M> query(Object rowLimit) {
        ModelAdapter adapter = FlowManager.getModelAdapter(from.table);
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT ").append(from.select.columns())
                .append(" FROM `").append(adapter.getTableName()).append('`')
                .append(whereClause(args));
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy.getQuery());
        }
        if (rowLimit != null) {
            sql.append(" LIMIT ?");
            args.add(String.valueOf(rowLimit));
        }
        SQLiteDatabase db = FlowManager.getWritableDatabase();
        List<M> models = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                M model = (M) adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    private String whereClause(List<String> args) {
        if (conditions.isEmpty()) {
            return "";
        }
        args.addAll(Arrays.asList(conditions.getArgs()));
        return " WHERE " + conditions.getQuery();
    }
}
