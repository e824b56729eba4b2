// Stand-in for DBFlow (com.raizlabs.android.dbflow.structure): a model that saves itself through its table's adapter.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

public abstract class BaseModel implements Model {

    public BaseModel() {
    }

    /**
     * Saves this model: updates its row when one with its key exists, inserts a row otherwise.
     */
    @SuppressWarnings("unchecked")
    public void save() {
        ModelAdapter adapter = FlowManager.getModelAdapter(getClass());
        SQLiteDatabase db = FlowManager.getWritableDatabase();
        boolean updated = false;
        if (adapter.exists(this)) {
            ContentValues values = new ContentValues();
            adapter.bindToContentValues(values, this);
            ConditionQueryBuilder where = adapter.getPrimaryModelWhere(this);
            updated = db.update(adapter.getTableName(), values, where.getQuery(), where.getArgs()) > 0;
        }
        if (!updated) {
            SQLiteStatement insert = db.compileStatement(adapter.getInsertStatementQuery());
            try {
                adapter.bindToStatement(insert, this);
                insert.executeInsert();
            } finally {
                insert.close();
            }
        }
    }

    /** True when a row with this model's key exists. */
    @SuppressWarnings("unchecked")
    public boolean exists() {
        return FlowManager.getModelAdapter(getClass()).exists(this);
    }
}
