/*
 * Maps Signature onto the SQLite table Signature for DBFlow: the creation SQL, binding fields to
 * the insert statement and to ContentValues, reading rows back from a cursor, and the primary-key
 * lookup by id. The payload relation is stored only as a payload_id column, and reading a row
 * yields a ForeignKeyContainer holding just that id. The id column is also the caching key, so
 * cache identity and existence checks both rest on id.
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
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import java.util.Date;

public final class Signature$Adapter extends ModelAdapter {
  @Override
  public final String getCreationQuery() {
    // FlowManager supplies the Payload table name for the %1s slot. createdAt is an INTEGER
    // column, and the signer id column is spelled signerID, which loadFromCursor and
    // bindToContentValues also use.
    return String.format("CREATE TABLE IF NOT EXISTS `Signature`(`id` TEXT, `kind` TEXT, `signerKind` TEXT, `signerID` TEXT, `data` TEXT, `createdAt` INTEGER,  `payload_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`payload_id`) REFERENCES `%1s` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION );", new Object[]{FlowManager.getTableName(Payload.class)});
  }

  @Override
  protected final String getInsertStatementQuery() {
    // Placeholders 1 to 7 follow this column order, which bindToStatement must keep; SQLite treats
    // identifiers case-insensitively, so the upper-case names hit the columns created above.
    return "INSERT INTO `Signature` (`ID`, `KIND`, `SIGNERKIND`, `SIGNERID`, `DATA`, `CREATEDAT`, `payload_id`) VALUES (?, ?, ?, ?, ?, ?, ?)";
  }

  @Override
  public final void bindToStatement(SQLiteStatement statement, Model object) {
    Signature model = (Signature) object;
    // Each null field gets an explicit NULL so that all seven placeholders are bound for every
    // insert.
    if (model.id != null) {
      statement.bindString(1, model.id);
    } else {
      statement.bindNull(1);
    }
    if (model.kind != null) {
      statement.bindString(2, model.kind);
    } else {
      statement.bindNull(2);
    }
    if (model.signerKind != null) {
      statement.bindString(3, model.signerKind);
    } else {
      statement.bindNull(3);
    }
    if (model.signerId != null) {
      statement.bindString(4, model.signerId);
    } else {
      statement.bindNull(4);
    }
    if (model.data != null) {
      statement.bindString(5, model.data);
    } else {
      statement.bindNull(5);
    }
    // The Date converter turns createdAt into its database form, cast here to Long; when the
    // converter returns null the column is bound as NULL.
    Object dbValue = FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.createdAt);
    if (dbValue != null) {
      statement.bindLong(6, (Long) dbValue);
    } else {
      statement.bindNull(6);
    }
    // Only the payload's id is written. A missing container, or one whose id entry was removed as
    // Signature.sync does on failure, stores NULL.
    if (model.payload != null) {
      if (model.payload.getValue("id") != null) {
        statement.bindString(7, (String) model.payload.getValue("id"));
      } else {
        statement.bindNull(7);
      }
    } else {
      statement.bindNull(7);
    }
  }

  @Override
  public final boolean exists(Model model) {
    return new Select().from(Signature.class).where(primaryKeyQuery((Signature) model)).hasData();
  }

  private static ConditionQueryBuilder<Signature> primaryKeyQuery(Signature model) {
    // Shared by exists and getPrimaryModelWhere, so both identify a row by the id column alone.
    return new ConditionQueryBuilder<Signature>(Signature.class, Condition.column("id").is(model.id));
  }

  @Override
  public final boolean hasCachingId() {
    return true;
  }

  @Override
  public final Object getCachingId(Model model) {
    return ((Signature) model).id;
  }

  @Override
  public final String getCachingColumnName() {
    return "id";
  }

  @Override
  public final Object getCachingIdFromCursorIndex(Cursor cursor, int columnIndex) {
    // id is a TEXT column, so the cached key is read as a String, matching getCachingId.
    return cursor.getString(columnIndex);
  }

  @Override
  public final ConditionQueryBuilder getPrimaryModelWhere(Model model) {
    return primaryKeyQuery((Signature) model);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Model object) {
    Signature model = (Signature) object;
    // A column absent from the cursor (index -1) leaves its field untouched, so a partial
    // projection overwrites only what it selected; a present but NULL column does set the field to
    // null.
    int idIndex = cursor.getColumnIndex("id");
    if (idIndex != -1) {
      if (cursor.isNull(idIndex)) {
        model.id = null;
      } else {
        model.id = cursor.getString(idIndex);
      }
    }
    int kindIndex = cursor.getColumnIndex("kind");
    if (kindIndex != -1) {
      if (cursor.isNull(kindIndex)) {
        model.kind = null;
      } else {
        model.kind = cursor.getString(kindIndex);
      }
    }
    int signerKindIndex = cursor.getColumnIndex("signerKind");
    if (signerKindIndex != -1) {
      if (cursor.isNull(signerKindIndex)) {
        model.signerKind = null;
      } else {
        model.signerKind = cursor.getString(signerKindIndex);
      }
    }
    int signerIdIndex = cursor.getColumnIndex("signerID");
    if (signerIdIndex != -1) {
      if (cursor.isNull(signerIdIndex)) {
        model.signerId = null;
      } else {
        model.signerId = cursor.getString(signerIdIndex);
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
    int createdAtIndex = cursor.getColumnIndex("createdAt");
    if (createdAtIndex != -1) {
      if (cursor.isNull(createdAtIndex)) {
        model.createdAt = null;
      } else {
        // The stored long becomes a Date again through the same converter used when writing.
        model.createdAt = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(cursor.getLong(createdAtIndex));
      }
    }
    int payloadIdIndex = cursor.getColumnIndex("payload_id");
    // Unlike the other columns, a NULL or missing payload_id leaves model.payload unchanged rather
    // than clearing it; a value creates a fresh container holding only the id, not the Payload's
    // other fields.
    if (payloadIdIndex != -1 && !cursor.isNull(payloadIdIndex)) {
      model.payload = new ForeignKeyContainer<Payload>(Payload.class);
      model.payload.put("id", cursor.getString(payloadIdIndex));
    }
  }

  @Override
  public final Model newInstance() {
    return new Signature();
  }

  @Override
  public final Class<Signature> getModelClass() {
    return Signature.class;
  }

  @Override
  public final String getTableName() {
    return "Signature";
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Model object) {
    Signature model = (Signature) object;
    // Same mapping and null handling as bindToStatement, keyed by the column names of the creation
    // query.
    if (model.id != null) {
      contentValues.put("id", model.id);
    } else {
      contentValues.putNull("id");
    }
    if (model.kind != null) {
      contentValues.put("kind", model.kind);
    } else {
      contentValues.putNull("kind");
    }
    if (model.signerKind != null) {
      contentValues.put("signerKind", model.signerKind);
    } else {
      contentValues.putNull("signerKind");
    }
    if (model.signerId != null) {
      contentValues.put("signerID", model.signerId);
    } else {
      contentValues.putNull("signerID");
    }
    if (model.data != null) {
      contentValues.put("data", model.data);
    } else {
      contentValues.putNull("data");
    }
    Object dbValue = FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.createdAt);
    if (dbValue != null) {
      contentValues.put("createdAt", (Long) dbValue);
    } else {
      contentValues.putNull("createdAt");
    }
    if (model.payload != null) {
      if (model.payload.getValue("id") != null) {
        contentValues.put("payload_id", (String) model.payload.getValue("id"));
      } else {
        contentValues.putNull("payload_id");
      }
    } else {
      contentValues.putNull("payload_id");
    }
  }
}
