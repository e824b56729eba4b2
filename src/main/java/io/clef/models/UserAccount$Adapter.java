/*
 * Tells DBFlow how to map a UserAccount to its one-column table and back. bindToStatement fills
 * the prepared INSERT and bindToContentValues fills ContentValues, each with clefID alone, and
 * loadFromCursor reads that column back. The same clefID is the key for existence checks,
 * primary-key conditions and DBFlow's model cache.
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
 * Maps UserAccount to the `UserAccount` table, keyed on the TEXT column clefID that Action rows
 * refer to. The site is not stored.
 */
public final class UserAccount$Adapter extends ModelAdapter {
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `UserAccount`(`clefID` TEXT, PRIMARY KEY(`clefID`));";
  }

  @Override
  protected final String getInsertStatementQuery() {
    // There is one placeholder, which bindToStatement binds at index 1.
    return "INSERT INTO `UserAccount` (`clefID`) VALUES (?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, Model object) {
    UserAccount model = (UserAccount) object;
    // A null clefId is bound as SQL NULL rather than skipped, so the placeholder is always filled.
    if (model.clefId != null) {
      statement.bindString(1, model.clefId);
    } else {
      statement.bindNull(1);
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Model object) {
    UserAccount model = (UserAccount) object;
    if (model.clefId != null) {
      contentValues.put("clefID", model.clefId);
    } else {
      contentValues.putNull("clefID");
    }
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Model object) {
    UserAccount model = (UserAccount) object;
    int clefIdIndex = cursor.getColumnIndex("clefID");
    // A value of -1 means the cursor has no clefID column; the field then keeps the value it had.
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
    // Existence depends on clefID alone. Because it is the only stored field, a row found here
    // already holds everything this adapter would write.
    return new Select().from(UserAccount.class).where(primaryKeyQuery((UserAccount) model)).hasData();
  }

  private static ConditionQueryBuilder<UserAccount> primaryKeyQuery(UserAccount model) {
    return new ConditionQueryBuilder<UserAccount>(UserAccount.class, Condition.column("clefID").is(model.clefId));
  }

  @Override
  public final ConditionQueryBuilder getPrimaryModelWhere(Model model) {
    return primaryKeyQuery((UserAccount) model);
  }

  @Override
  public final boolean hasCachingId() {
    return true;
  }

  @Override
  public final Object getCachingId(Model model) {
    // This matches getCachingColumnName and the string that getCachingIdFromCursorIndex reads, so
    // a model and its row give the same cache key.
    return ((UserAccount) model).clefId;
  }

  @Override
  public final String getCachingColumnName() {
    return "clefID";
  }

  @Override
  public final Object getCachingIdFromCursorIndex(Cursor cursor, int columnIndex) {
    return cursor.getString(columnIndex);
  }

  @Override
  public final Model newInstance() {
    return new UserAccount();
  }

  @Override
  public final Class<UserAccount> getModelClass() {
    return UserAccount.class;
  }

  @Override
  public final String getTableName() {
    return "UserAccount";
  }
}
