// Stand-in for DBFlow (com.raizlabs.android.dbflow.structure): the base of the committed X$Adapter classes, which
// give each table's SQL and copy fields to and from rows.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

public abstract class ModelAdapter<M extends Model> {

    /** A new, empty model. */
    public abstract Model newInstance();

    public abstract Class<M> getModelClass();

    public abstract String getTableName();

    public abstract String getCreationQuery();

    /** The insert statement, with one ? for each column bound by bindToStatement. */
    protected abstract String getInsertStatementQuery();

    /** True when a row with the model's key exists. */
    public abstract boolean exists(M model);

    /** The condition that matches the model's row. */
    public abstract ConditionQueryBuilder<M> getPrimaryModelWhere(M model);

    /** Puts every column value of the model. */
    public abstract void bindToContentValues(ContentValues contentValues, M model);

    /** Fills the model from the cursor's current row. */
    public abstract void loadFromCursor(Cursor cursor, M model);

    /** Binds every column value of the model to the insert statement. */
    public abstract void bindToStatement(SQLiteStatement statement, M model);

    public String getCachingColumnName() {
        return null;
    }

    /** True when models are keyed on a caching column. */
    public boolean hasCachingId() {
        return false;
    }

    /** The model's key value. */
    public Object getCachingId(M model) {
        return null;
    }

    /** The key value in the given cursor column. */
    public Object getCachingIdFromCursorIndex(Cursor cursor, int columnIndex) {
        return null;
    }
}
