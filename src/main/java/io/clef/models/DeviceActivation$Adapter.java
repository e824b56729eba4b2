/*
 * Lets DBFlow store DeviceActivation rows in SQLite. bindToStatement fills the prepared INSERT by
 * position, while bindToContentValues fills the same three values by column name. loadFromCursor
 * reads them back into a model that newInstance creates. exists, getPrimaryModelWhere and the
 * caching members all key on id, so the primary key and the cache agree on which row a model is.
 */
package io.clef.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps DeviceActivation to the `DeviceActivation` table, keyed on the TEXT column id. success is
 * not stored.
 */
public final class DeviceActivation$Adapter extends ModelAdapter {
  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this a no-op on a database that already has the table, so a column added
    // here would not reach an existing table.
    return "CREATE TABLE IF NOT EXISTS `DeviceActivation`(`id` TEXT, `type` TEXT, `activated` INTEGER, PRIMARY KEY(`id`));";
  }

  /**
   * The placeholder order must match the bind indexes 1 to 3 below.
   */
  @Override
  protected final String getInsertStatementQuery() {
    // SQLite matches column names without regard to case, so `ID`, `TYPE` and `ACTIVATED` name the
    // lowercase columns of the creation query.
    return "INSERT INTO `DeviceActivation` (`ID`, `TYPE`, `ACTIVATED`) VALUES (?, ?, ?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, Model object) {
    DeviceActivation model = (DeviceActivation) object;
    // Android's bindString does not accept null, so a null field is bound as NULL explicitly. The
    // same pattern is used for type.
    if (model.id != null) {
      statement.bindString(1, model.id);
    } else {
      statement.bindNull(1);
    }
    if (model.type != null) {
      statement.bindString(2, model.type);
    } else {
      statement.bindNull(2);
    }
    // The boolean is stored as an Integer through the Boolean converter.
    Object activated = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.activated);
    if (activated != null) {
      // The cast relies on the registered Boolean converter returning an Integer; any other type
      // would fail here with a ClassCastException.
      statement.bindLong(3, ((Integer) activated).intValue());
    } else {
      statement.bindNull(3);
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Model object) {
    // Unlike the insert query, these keys must be the exact lowercase column names, id, type and
    // activated.
    DeviceActivation model = (DeviceActivation) object;
    if (model.id != null) {
      contentValues.put("id", model.id);
    } else {
      contentValues.putNull("id");
    }
    if (model.type != null) {
      contentValues.put("type", model.type);
    } else {
      contentValues.putNull("type");
    }
    Object activated = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.activated);
    if (activated != null) {
      contentValues.put("activated", (Integer) activated);
    } else {
      contentValues.putNull("activated");
    }
  }

  /**
   * A column missing from the cursor leaves that field as it was.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Model object) {
    DeviceActivation model = (DeviceActivation) object;
    int idIndex = cursor.getColumnIndex("id");
    if (idIndex != -1) {
      if (cursor.isNull(idIndex)) {
        model.id = null;
      } else {
        model.id = cursor.getString(idIndex);
      }
    }
    int typeIndex = cursor.getColumnIndex("type");
    if (typeIndex != -1) {
      if (cursor.isNull(typeIndex)) {
        model.type = null;
      } else {
        model.type = cursor.getString(typeIndex);
      }
    }
    int activatedIndex = cursor.getColumnIndex("activated");
    if (activatedIndex != -1) {
      // No isNull check is made here: the stored integer goes back through the same converter's
      // getModelValue and is unboxed into activated.
      model.activated = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(activatedIndex));
    }
  }

  @Override
  public final boolean exists(Model model) {
    // Runs SELECT ... WHERE id = the model's id, and is true when at least one row matches.
    return new Select().from(DeviceActivation.class).where(primaryKeyQuery((DeviceActivation) model)).hasData();
  }

  private static ConditionQueryBuilder<DeviceActivation> primaryKeyQuery(DeviceActivation model) {
    return new ConditionQueryBuilder<DeviceActivation>(DeviceActivation.class, Condition.column("id").is(model.id));
  }

  @Override
  public final ConditionQueryBuilder getPrimaryModelWhere(Model model) {
    return primaryKeyQuery((DeviceActivation) model);
  }

  @Override
  public final boolean hasCachingId() {
    return true;
  }

  @Override
  public final Object getCachingId(Model model) {
    // The caching id is the primary key, so a cached instance and its row share one key.
    return ((DeviceActivation) model).id;
  }

  @Override
  public final String getCachingColumnName() {
    return "id";
  }

  @Override
  public final Object getCachingIdFromCursorIndex(Cursor cursor, int columnIndex) {
    // The id is read as a String, the same type getCachingId returns, so the ids from models and
    // those from cursors compare equal.
    return cursor.getString(columnIndex);
  }

  @Override
  public final Model newInstance() {
    return new DeviceActivation();
  }

  @Override
  public final Class<DeviceActivation> getModelClass() {
    return DeviceActivation.class;
  }

  @Override
  public final String getTableName() {
    return "DeviceActivation";
  }
}
