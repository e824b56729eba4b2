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
  public final String f() {
    return "CREATE TABLE IF NOT EXISTS `DeviceActivation`(`id` TEXT, `type` TEXT, `activated` INTEGER, PRIMARY KEY(`id`));";
  }

  /**
   * The placeholder order must match the bind indexes 1 to 3 below.
   */
  @Override
  protected final String g() {
    return "INSERT INTO `DeviceActivation` (`ID`, `TYPE`, `ACTIVATED`) VALUES (?, ?, ?)";
  }

  @Override
  public final void a(SQLiteStatement statement, Model object) {
    DeviceActivation model = (DeviceActivation) object;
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
    Object activated = FlowManager.c(Boolean.class).b(model.activated);
    if (activated != null) {
      statement.bindLong(3, (long) ((Integer) activated).intValue());
    } else {
      statement.bindNull(3);
    }
  }

  @Override
  public final void a(ContentValues contentValues, Model object) {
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
    Object activated = FlowManager.c(Boolean.class).b(model.activated);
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
  public final void a(Cursor cursor, Model object) {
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
      model.activated = (Boolean) FlowManager.c(Boolean.class).a(cursor.getInt(activatedIndex));
    }
  }

  @Override
  public final boolean c(Model model) {
    return new Select().a(DeviceActivation.class).a(primaryKeyQuery((DeviceActivation) model)).f();
  }

  private static ConditionQueryBuilder<DeviceActivation> primaryKeyQuery(DeviceActivation model) {
    return new ConditionQueryBuilder<DeviceActivation>(DeviceActivation.class, Condition.b("id").a((Object) model.id));
  }

  @Override
  public final ConditionQueryBuilder d(Model model) {
    return primaryKeyQuery((DeviceActivation) model);
  }

  @Override
  public final boolean e() {
    return true;
  }

  @Override
  public final Object a(Model model) {
    return ((DeviceActivation) model).id;
  }

  @Override
  public final String d() {
    return "id";
  }

  @Override
  public final Object a(Cursor cursor, int columnIndex) {
    return cursor.getString(columnIndex);
  }

  @Override
  public final Model a() {
    return new DeviceActivation();
  }

  @Override
  public final Class<DeviceActivation> b() {
    return DeviceActivation.class;
  }

  @Override
  public final String c() {
    return "DeviceActivation";
  }
}
