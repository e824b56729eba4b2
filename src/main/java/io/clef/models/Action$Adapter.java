/*
 * Stores Action rows in the SQLite table Action through DBFlow's ModelAdapter contract. Writing
 * has two paths, bindToContentValues and bindToStatement, which put the same fourteen columns and
 * must stay in step. Both save the linked payload and user account first and keep only their keys,
 * payload_id and clefID. loadFromCursor copies each column present in the cursor back into the
 * model and fetches the linked Payload and UserAccount with one extra query each. The text column
 * id serves as the primary key, the caching id and the key for existence checks.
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

public final class Action$Adapter extends ModelAdapter {
    public final Class<Action> getModelClass() {
        return Action.class;
    }

    public final String getTableName() {
        return "Action";
    }

    public final Model newInstance() {
        return new Action();
    }

    /**
     * Reads the caching id straight from the given column as a string, matching the TEXT type of
     * id.
     */
    public final Object getCachingIdFromCursorIndex(Cursor cursor, int columnIndex) {
        return cursor.getString(columnIndex);
    }

    public final Object getCachingId(Model model) {
        return ((Action) model).id;
    }

    /**
     * Null fields become explicit SQL NULLs rather than being left out, so a write that uses these
     * values clears the column instead of keeping an old value.
     */
    public final void bindToContentValues(ContentValues contentValues, Model model) {
        Action action = (Action) model;
        if (action.id != null) {
            contentValues.put("id", action.id);
        } else {
            contentValues.putNull("id");
        }
        if (action.kind != null) {
            contentValues.put("kind", action.kind);
        } else {
            contentValues.putNull("kind");
        }
        // Dates are stored as whatever the registered Date converter returns, cast to Long. That
        // converter must produce a Long for the INTEGER column; a null result becomes NULL.
        Object createdAt = FlowManager.getTypeConverterForClass(Date.class).getDBValue(action.createdAt);
        if (createdAt != null) {
            contentValues.put("createdAt", (Long) createdAt);
        } else {
            contentValues.putNull("createdAt");
        }
        Object deniedAt = FlowManager.getTypeConverterForClass(Date.class).getDBValue(action.deniedAt);
        if (deniedAt != null) {
            contentValues.put("deniedAt", (Long) deniedAt);
        } else {
            contentValues.putNull("deniedAt");
        }
        Object invalidatedAt = FlowManager.getTypeConverterForClass(Date.class).getDBValue(action.invalidatedAt);
        if (invalidatedAt != null) {
            contentValues.put("invalidatedAt", (Long) invalidatedAt);
        } else {
            contentValues.putNull("invalidatedAt");
        }
        if (action.title != null) {
            contentValues.put("title", action.title);
        } else {
            contentValues.putNull("title");
        }
        if (action.description != null) {
            contentValues.put("description", action.description);
        } else {
            contentValues.putNull("description");
        }
        if (action.confirmedDescription != null) {
            contentValues.put("confirmedDescription", action.confirmedDescription);
        } else {
            contentValues.putNull("confirmedDescription");
        }
        if (action.rejectedDescription != null) {
            contentValues.put("deniedDescription", action.rejectedDescription);
        } else {
            contentValues.putNull("deniedDescription");
        }
        // The colour is a primitive int and is always written, with no NULL case.
        contentValues.put("backgroundColor", Integer.valueOf(action.backgroundColor));
        if (action.iconUrl != null) {
            contentValues.put("iconURL", action.iconUrl);
        } else {
            contentValues.putNull("iconURL");
        }
        // Saving the payload first writes its row before this one stores payload_id; the user
        // account below is handled the same way. A payload whose id is null is still saved, but
        // the key column here becomes NULL.
        if (action.payload != null) {
            action.payload.save();
            if (action.payload.id != null) {
                contentValues.put("payload_id", action.payload.id);
            } else {
                contentValues.putNull("payload_id");
            }
        } else {
            contentValues.putNull("payload_id");
        }
        if (action.userAccount != null) {
            action.userAccount.save();
            if (action.userAccount.clefId != null) {
                contentValues.put("clefID", action.userAccount.clefId);
            } else {
                contentValues.putNull("clefID");
            }
        } else {
            contentValues.putNull("clefID");
        }
        // The Boolean converter's result is cast to Integer for the INTEGER column confirmable.
        Object confirmable = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(action.confirmable);
        if (confirmable != null) {
            contentValues.put("confirmable", (Integer) confirmable);
        } else {
            contentValues.putNull("confirmable");
        }
    }

    /**
     * A column missing from the cursor, where getColumnIndex returns -1, leaves the field as it
     * was, so a partial projection loads only what it selects. For a column that is present, SQL
     * NULL sets the field to null.
     */
    public final void loadFromCursor(Cursor cursor, Model model) {
        Action action = (Action) model;
        int columnIndex = cursor.getColumnIndex("id");
        if (columnIndex != -1) {
            if (cursor.isNull(columnIndex)) {
                action.id = null;
            } else {
                action.id = cursor.getString(columnIndex);
            }
        }
        columnIndex = cursor.getColumnIndex("kind");
        if (columnIndex != -1) {
            if (cursor.isNull(columnIndex)) {
                action.kind = null;
            } else {
                action.kind = cursor.getString(columnIndex);
            }
        }
        columnIndex = cursor.getColumnIndex("createdAt");
        if (columnIndex != -1) {
            if (cursor.isNull(columnIndex)) {
                action.createdAt = null;
            } else {
                // The stored long is turned back into a Date by the same converter that produced
                // it on write.
                action.createdAt = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(cursor.getLong(columnIndex));
            }
        }
        columnIndex = cursor.getColumnIndex("deniedAt");
        if (columnIndex != -1) {
            if (cursor.isNull(columnIndex)) {
                action.deniedAt = null;
            } else {
                action.deniedAt = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(cursor.getLong(columnIndex));
            }
        }
        columnIndex = cursor.getColumnIndex("invalidatedAt");
        if (columnIndex != -1) {
            if (cursor.isNull(columnIndex)) {
                action.invalidatedAt = null;
            } else {
                action.invalidatedAt = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(cursor.getLong(columnIndex));
            }
        }
        columnIndex = cursor.getColumnIndex("title");
        if (columnIndex != -1) {
            if (cursor.isNull(columnIndex)) {
                action.title = null;
            } else {
                action.title = cursor.getString(columnIndex);
            }
        }
        columnIndex = cursor.getColumnIndex("description");
        if (columnIndex != -1) {
            if (cursor.isNull(columnIndex)) {
                action.description = null;
            } else {
                action.description = cursor.getString(columnIndex);
            }
        }
        columnIndex = cursor.getColumnIndex("confirmedDescription");
        if (columnIndex != -1) {
            if (cursor.isNull(columnIndex)) {
                action.confirmedDescription = null;
            } else {
                action.confirmedDescription = cursor.getString(columnIndex);
            }
        }
        // The column deniedDescription holds the rejectedDescription field, the same pairing used
        // on both write paths.
        columnIndex = cursor.getColumnIndex("deniedDescription");
        if (columnIndex != -1) {
            if (cursor.isNull(columnIndex)) {
                action.rejectedDescription = null;
            } else {
                action.rejectedDescription = cursor.getString(columnIndex);
            }
        }
        // No NULL check here: the int field takes whatever getInt returns for the column.
        columnIndex = cursor.getColumnIndex("backgroundColor");
        if (columnIndex != -1) {
            action.backgroundColor = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("iconURL");
        if (columnIndex != -1) {
            if (cursor.isNull(columnIndex)) {
                action.iconUrl = null;
            } else {
                action.iconUrl = cursor.getString(columnIndex);
            }
        }
        columnIndex = cursor.getColumnIndex("payload_id");
        // Unlike the plain columns, a NULL or missing payload_id leaves the current payload
        // untouched rather than clearing it. Otherwise one query loads the Payload whose id
        // matches the stored key.
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            action.payload = new Select().from(Payload.class).where().and(Condition.column("id").is(cursor.getString(columnIndex))).querySingle();
        }
        columnIndex = cursor.getColumnIndex("clefID");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            // Same pattern for the account, matched on UserAccount's clefID column instead of an
            // id.
            action.userAccount = new Select().from(UserAccount.class).where().and(Condition.column("clefID").is(cursor.getString(columnIndex))).querySingle();
        }
        columnIndex = cursor.getColumnIndex("confirmable");
        if (columnIndex != -1) {
            // The stored integer goes back through the Boolean converter and is unboxed into the
            // primitive field.
            action.confirmable = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(columnIndex));
        }
    }

    /**
     * Bind indexes 1 to 14 follow the column order of the INSERT in getInsertStatementQuery(). A new
     * column must change both, and the ContentValues path as well.
     */
    public final void bindToStatement(SQLiteStatement statement, Model model) {
        // For example, title is the sixth name in the INSERT list and is bound at 6. Every index
        // from 1 to 14 is bound on every path, with NULL where there is no value.
        Action action = (Action) model;
        if (action.id != null) {
            statement.bindString(1, action.id);
        } else {
            statement.bindNull(1);
        }
        if (action.kind != null) {
            statement.bindString(2, action.kind);
        } else {
            statement.bindNull(2);
        }
        Object createdAt = FlowManager.getTypeConverterForClass(Date.class).getDBValue(action.createdAt);
        if (createdAt != null) {
            statement.bindLong(3, (Long) createdAt);
        } else {
            statement.bindNull(3);
        }
        Object deniedAt = FlowManager.getTypeConverterForClass(Date.class).getDBValue(action.deniedAt);
        if (deniedAt != null) {
            statement.bindLong(4, (Long) deniedAt);
        } else {
            statement.bindNull(4);
        }
        Object invalidatedAt = FlowManager.getTypeConverterForClass(Date.class).getDBValue(action.invalidatedAt);
        if (invalidatedAt != null) {
            statement.bindLong(5, (Long) invalidatedAt);
        } else {
            statement.bindNull(5);
        }
        if (action.title != null) {
            statement.bindString(6, action.title);
        } else {
            statement.bindNull(6);
        }
        if (action.description != null) {
            statement.bindString(7, action.description);
        } else {
            statement.bindNull(7);
        }
        if (action.confirmedDescription != null) {
            statement.bindString(8, action.confirmedDescription);
        } else {
            statement.bindNull(8);
        }
        if (action.rejectedDescription != null) {
            statement.bindString(9, action.rejectedDescription);
        } else {
            statement.bindNull(9);
        }
        // bindLong widens the int colour; the ContentValues path stores the same value as an
        // Integer.
        statement.bindLong(10, action.backgroundColor);
        if (action.iconUrl != null) {
            statement.bindString(11, action.iconUrl);
        } else {
            statement.bindNull(11);
        }
        // As in bindToContentValues, the linked rows are saved before their keys are bound.
        if (action.payload != null) {
            action.payload.save();
            if (action.payload.id != null) {
                statement.bindString(12, action.payload.id);
            } else {
                statement.bindNull(12);
            }
        } else {
            statement.bindNull(12);
        }
        if (action.userAccount != null) {
            action.userAccount.save();
            if (action.userAccount.clefId != null) {
                statement.bindString(13, action.userAccount.clefId);
            } else {
                statement.bindNull(13);
            }
        } else {
            statement.bindNull(13);
        }
        Object confirmable = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(action.confirmable);
        if (confirmable != null) {
            statement.bindLong(14, ((Integer) confirmable).intValue());
        } else {
            statement.bindNull(14);
        }
    }

    /**
     * Rows are identified by id alone, the table's primary key.
     */
    public final ConditionQueryBuilder<Action> getPrimaryModelWhere(Model model) {
        return idQuery((Action) model);
    }

    public final String getCreationQuery() {
        // Each %1s takes the next argument in turn, because the 1 is a minimum width and not an
        // index, so the first names Payload's table and the second UserAccount's. payload_id
        // points at Payload.id and clefID at UserAccount.clefID, with no action when the
        // referenced row is updated or deleted. IF NOT EXISTS keeps repeated runs from failing on
        // an existing table.
        return String.format("CREATE TABLE IF NOT EXISTS `Action`(`id` TEXT, `kind` TEXT, `createdAt` INTEGER, `deniedAt` INTEGER, `invalidatedAt` INTEGER, `title` TEXT, `description` TEXT, `confirmedDescription` TEXT, `deniedDescription` TEXT, `backgroundColor` INTEGER, `iconURL` TEXT,  `payload_id` TEXT,  `clefID` TEXT, `confirmable` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`payload_id`) REFERENCES `%1s` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`clefID`) REFERENCES `%1s` (`clefID`) ON UPDATE NO ACTION ON DELETE NO ACTION );", new Object[]{FlowManager.getTableName(Payload.class), FlowManager.getTableName(UserAccount.class)});
    }

    /**
     * SQLite matches identifiers case-insensitively, so these uppercase names reach the mixed-case
     * columns created in getCreationQuery().
     */
    protected final String getInsertStatementQuery() {
        // The fourteen placeholders are filled by bindToStatement in this column order.
        return "INSERT INTO `Action` (`ID`, `KIND`, `CREATEDAT`, `DENIEDAT`, `INVALIDATEDAT`, `TITLE`, `DESCRIPTION`, `CONFIRMEDDESCRIPTION`, `DENIEDDESCRIPTION`, `BACKGROUNDCOLOR`, `ICONURL`, `payload_id`, `clefID`, `CONFIRMABLE`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * Together with getCachingColumnName and getCachingId, this makes the id string the key for
     * cached models.
     */
    public final boolean hasCachingId() {
        return true;
    }

    public final boolean exists(Model model) {
        Action action = (Action) model;
        // hasData runs the query and reports whether any row with this id is stored.
        return new Select().from(Action.class).where(idQuery(action)).hasData();
    }

    public final String getCachingColumnName() {
        return "id";
    }

    /**
     * Shared by getPrimaryModelWhere and exists so both match on the same column.
     */
    private static ConditionQueryBuilder<Action> idQuery(Action action) {
        return new ConditionQueryBuilder<>(Action.class, Condition.column("id").is(action.id));
    }
}
