// Stand-in for DBFlow (com.raizlabs.android.dbflow.structure): the base of the committed X$Adapter classes, which
// give each table's SQL and copy fields to and from rows.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

public abstract class ModelAdapter<M extends Model> {

    /** A new, empty model (newInstance). */
    public abstract Model a();

    /** The model class (getModelClass). */
    public abstract Class<M> b();

    /** The table name (getTableName). */
    public abstract String c();

    /** The creation query (getCreationQuery). */
    public abstract String f();

    /** The insert statement, with one ? for each column bound by a(SQLiteStatement, M) (getInsertStatementQuery). */
    protected abstract String g();

    /** True when a row with the model's key exists (exists). */
    public abstract boolean c(M model);

    /** The condition that matches the model's row (getPrimaryModelWhere). */
    public abstract ConditionQueryBuilder<M> d(M model);

    /** Puts every column value of the model (bindToContentValues). */
    public abstract void a(ContentValues contentValues, M model);

    /** Fills the model from the cursor's current row (loadFromCursor). */
    public abstract void a(Cursor cursor, M model);

    /** Binds every column value of the model to the insert statement (bindToStatement). */
    public abstract void a(SQLiteStatement statement, M model);

    /** The caching column name (getCachingColumnName). */
    public String d() {
        return null;
    }

    /** True when models are keyed on a caching column (hasCachingId). */
    public boolean e() {
        return false;
    }

    /** The model's key value (getCachingId). */
    public Object a(M model) {
        return null;
    }

    /** The key value in the given cursor column (getCachingIdFromCursorIndex). */
    public Object a(Cursor cursor, int columnIndex) {
        return null;
    }
}
