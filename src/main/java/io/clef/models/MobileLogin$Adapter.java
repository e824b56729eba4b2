/*
 * Lets DBFlow store MobileLogin rows in SQLite. bindToStatement fills the prepared INSERT by
 * position, and bindToContentValues fills the same four values by column name. loadFromCursor
 * reads them back into a model from newInstance. The key is loginID throughout, in the primary-key
 * query, exists and the caching members. createdAt passes through DBFlow's Date converter both
 * ways.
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

import java.util.Date;

/**
 * Maps MobileLogin to the `MobileLogin` table, keyed on the TEXT column loginID. options is not
 * stored.
 */
public final class MobileLogin$Adapter extends ModelAdapter {
  @Override
  public final String getCreationQuery() {
    // The INTEGER column createdAt holds whatever long the Date converter produces. IF NOT EXISTS
    // makes this a no-op on a database that already has the table.
    return "CREATE TABLE IF NOT EXISTS `MobileLogin`(`loginID` TEXT, `code` TEXT, `sessionID` TEXT, `createdAt` INTEGER, PRIMARY KEY(`loginID`));";
  }

  /**
   * The placeholder order must match the bind indexes 1 to 4 below.
   */
  @Override
  protected final String getInsertStatementQuery() {
    // SQLite matches column names without regard to case, so `LOGINID` and `SESSIONID` name the
    // mixed-case columns of the creation query.
    return "INSERT INTO `MobileLogin` (`LOGINID`, `CODE`, `SESSIONID`, `CREATEDAT`) VALUES (?, ?, ?, ?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, Model object) {
    MobileLogin model = (MobileLogin) object;
    // Android's bindString does not accept null, so each null string is bound as NULL explicitly.
    // The same pattern is used for code and sessionId.
    if (model.loginId != null) {
      statement.bindString(1, model.loginId);
    } else {
      statement.bindNull(1);
    }
    if (model.code != null) {
      statement.bindString(2, model.code);
    } else {
      statement.bindNull(2);
    }
    if (model.sessionId != null) {
      statement.bindString(3, model.sessionId);
    } else {
      statement.bindNull(3);
    }
    // createdAt is stored as a long through the Date converter, or NULL.
    Object createdAt = FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.createdAt);
    if (createdAt != null) {
      // The cast relies on the registered Date converter returning a Long; any other type would
      // fail here with a ClassCastException.
      statement.bindLong(4, (Long) createdAt);
    } else {
      statement.bindNull(4);
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Model object) {
    MobileLogin model = (MobileLogin) object;
    if (model.loginId != null) {
      // These keys must be the exact column names as created, loginID and sessionID, not the
      // uppercase forms of the insert query.
      contentValues.put("loginID", model.loginId);
    } else {
      contentValues.putNull("loginID");
    }
    if (model.code != null) {
      contentValues.put("code", model.code);
    } else {
      contentValues.putNull("code");
    }
    if (model.sessionId != null) {
      contentValues.put("sessionID", model.sessionId);
    } else {
      contentValues.putNull("sessionID");
    }
    Object createdAt = FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.createdAt);
    if (createdAt != null) {
      contentValues.put("createdAt", (Long) createdAt);
    } else {
      contentValues.putNull("createdAt");
    }
  }

  /**
   * A column missing from the cursor leaves that field as it was.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Model object) {
    MobileLogin model = (MobileLogin) object;
    int loginIdIndex = cursor.getColumnIndex("loginID");
    if (loginIdIndex != -1) {
      if (cursor.isNull(loginIdIndex)) {
        model.loginId = null;
      } else {
        model.loginId = cursor.getString(loginIdIndex);
      }
    }
    int codeIndex = cursor.getColumnIndex("code");
    if (codeIndex != -1) {
      if (cursor.isNull(codeIndex)) {
        model.code = null;
      } else {
        model.code = cursor.getString(codeIndex);
      }
    }
    int sessionIdIndex = cursor.getColumnIndex("sessionID");
    if (sessionIdIndex != -1) {
      if (cursor.isNull(sessionIdIndex)) {
        model.sessionId = null;
      } else {
        model.sessionId = cursor.getString(sessionIdIndex);
      }
    }
    int createdAtIndex = cursor.getColumnIndex("createdAt");
    if (createdAtIndex != -1) {
      // createdAt is checked for NULL before the converter is used, so a stored NULL gives a null
      // Date.
      if (cursor.isNull(createdAtIndex)) {
        model.createdAt = null;
      } else {
        // The stored long goes back through the same Date converter that wrote it.
        model.createdAt = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(cursor.getLong(createdAtIndex));
      }
    }
  }

  @Override
  public final boolean exists(Model model) {
    // Runs SELECT ... WHERE loginID = the model's loginId, and is true when at least one row
    // matches.
    return new Select().from(MobileLogin.class).where(primaryKeyQuery((MobileLogin) model)).hasData();
  }

  private static ConditionQueryBuilder<MobileLogin> primaryKeyQuery(MobileLogin model) {
    return new ConditionQueryBuilder<MobileLogin>(MobileLogin.class, Condition.column("loginID").is(model.loginId));
  }

  @Override
  public final ConditionQueryBuilder getPrimaryModelWhere(Model model) {
    return primaryKeyQuery((MobileLogin) model);
  }

  @Override
  public final boolean hasCachingId() {
    return true;
  }

  @Override
  public final Object getCachingId(Model model) {
    // The caching id is the primary key loginId, so a cached instance and its row share one key.
    return ((MobileLogin) model).loginId;
  }

  @Override
  public final String getCachingColumnName() {
    return "loginID";
  }

  @Override
  public final Object getCachingIdFromCursorIndex(Cursor cursor, int columnIndex) {
    // The id is read as a String, the same type getCachingId returns, so the ids from models and
    // those from cursors compare equal.
    return cursor.getString(columnIndex);
  }

  @Override
  public final Model newInstance() {
    return new MobileLogin();
  }

  @Override
  public final Class<MobileLogin> getModelClass() {
    return MobileLogin.class;
  }

  @Override
  public final String getTableName() {
    return "MobileLogin";
  }
}
