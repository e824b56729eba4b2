// Stand-in for DBFlow (com.raizlabs.android.dbflow.sql.builder): conditions joined with AND, with their values as
// bind arguments.
package com.raizlabs.android.dbflow.sql.builder;

import com.raizlabs.android.dbflow.structure.Model;

import java.util.ArrayList;
import java.util.List;

public class ConditionQueryBuilder<M extends Model> {
    private final List<Condition> conditions = new ArrayList<>();

    public ConditionQueryBuilder(Class<M> table, Condition... conditions) {
        for (Condition condition : conditions) {
            putCondition(condition);
        }
    }

    public ConditionQueryBuilder<M> putCondition(Condition condition) {
        conditions.add(condition);
        return this;
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }

    /** The WHERE clause without the keyword, with a ? for each value. */
    public String getQuery() {
        StringBuilder query = new StringBuilder();
        List<String> ignored = new ArrayList<>();
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                query.append(" AND ");
            }
            conditions.get(i).appendTo(query, ignored);
        }
        return query.toString();
    }

    /** The values for the ?s of getQuery, in order. */
    public String[] getArgs() {
        List<String> args = new ArrayList<>();
        StringBuilder ignored = new StringBuilder();
        for (Condition condition : conditions) {
            condition.appendTo(ignored, args);
        }
        return args.toArray(new String[0]);
    }
}
