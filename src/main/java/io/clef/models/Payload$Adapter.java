/*
 * Tells DBFlow how to turn a Payload into a row of the Payload table and back. Writes go either
 * through the prepared INSERT, filled by bindToStatement, or through ContentValues from
 * bindToContentValues; both set the same three columns, nulls included. Reads fill a Payload from
 * a cursor. The id column is the row's key in queries and also its key in DBFlow's model cache.
 */
package io.clef.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps Payload to the `Payload` table, keyed on the TEXT column id that Action and Signature rows
 * refer to. The signatures are not a column: each Signature row holds its payload_id.
 */
public final class Payload$Adapter extends ModelAdapter {
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Payload`(`id` TEXT, `data` TEXT, `clefID` TEXT, PRIMARY KEY(`id`));";
  }

  /**
   * The placeholder order must match the bind indexes 1 to 3 below.
   */
  @Override
  protected final String getInsertStatementQuery() {
    // The upper-case names still match the table's lower-case and mixed-case columns, because
    // SQLite compares column names without regard to case.
    return "INSERT INTO `Payload` (`ID`, `DATA`, `CLEFID`) VALUES (?, ?, ?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, Model object) {
    Payload model = (Payload) object;
    // A null field is bound as SQL NULL rather than skipped, so all three placeholders always get
    // a value.
    if (model.id != null) {
      statement.bindString(1, model.id);
    } else {
      statement.bindNull(1);
    }
    if (model.data != null) {
      statement.bindString(2, model.data);
    } else {
      statement.bindNull(2);
    }
    if (model.clefId != null) {
      statement.bindString(3, model.clefId);
    } else {
      statement.bindNull(3);
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Model object) {
    Payload model = (Payload) object;
    if (model.id != null) {
      // These keys use the table's own column spelling, the same names loadFromCursor looks up.
      contentValues.put("id", model.id);
    } else {
      contentValues.putNull("id");
    }
    if (model.data != null) {
      contentValues.put("data", model.data);
    } else {
      contentValues.putNull("data");
    }
    if (model.clefId != null) {
      contentValues.put("clefID", model.clefId);
    } else {
      contentValues.putNull("clefID");
    }
  }

  /**
   * A column missing from the cursor leaves that field as it was. The signatures are loaded later,
   * by getSignatures.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Model object) {
    Payload model = (Payload) object;
    int idIndex = cursor.getColumnIndex("id");
    // getColumnIndex returns -1 for a column the cursor does not have. A column that is present
    // but NULL sets the field to null.
    if (idIndex != -1) {
      if (cursor.isNull(idIndex)) {
        model.id = null;
      } else {
        model.id = cursor.getString(idIndex);
      }
    }
    int dataIndex = cursor.getColumnIndex("data");
    if (dataIndex != -1) {
      if (cursor.isNull(dataIndex)) {
        model.data = null;
      } else {
        model.data = cursor.getString(dataIndex);
      }
    }
    int clefIdIndex = cursor.getColumnIndex("clefID");
    if (clefIdIndex != -1) {
      if (cursor.isNull(clefIdIndex)) {
        model.clefId = null;
      } else {
        model.clefId = cursor.getString(clefIdIndex);
      }
    }
  }

  @Override
  public final boolean exists(Model model) {
    // The row is looked up by id alone, so data and clefID play no part in whether the payload
    // exists.
    return new Select().from(Payload.class).where(primaryKeyQuery((Payload) model)).hasData();
  }

  private static ConditionQueryBuilder<Payload> primaryKeyQuery(Payload model) {
    return new ConditionQueryBuilder<Payload>(Payload.class, Condition.column("id").is(model.id));
  }

  @Override
  public final ConditionQueryBuilder getPrimaryModelWhere(Model model) {
    return primaryKeyQuery((Payload) model);
  }

  @Override
  public final boolean hasCachingId() {
    return true;
  }

  @Override
  public final Object getCachingId(Model model) {
    // This is the same id text that getCachingIdFromCursorIndex reads from the id column, so a
    // model and its stored row give equal cache keys.
    return ((Payload) model).id;
  }

  @Override
  public final String getCachingColumnName() {
    return "id";
  }

  @Override
  public final Object getCachingIdFromCursorIndex(Cursor cursor, int columnIndex) {
    // Here columnIndex is the index of the id column, so this reads the same string that
    // getCachingId returns for the model.
    return cursor.getString(columnIndex);
  }

  @Override
  public final Model newInstance() {
    return new Payload();
  }

  @Override
  public final Class<Payload> getModelClass() {
    return Payload.class;
  }

  @Override
  public final String getTableName() {
    return "Payload";
  }
}
