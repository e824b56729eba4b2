// Stand-in for DBFlow (com.raizlabs.android.dbflow.config): opens the app's one SQLite database and finds each
// table's committed X$Adapter by name, creating the table from the adapter's creation query on first use.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FlowManager {
    public static final String DATABASE_NAME = "AppDatabase.db";

    private static final Map<Class<?>, ModelAdapter> ADAPTERS = new HashMap<>();
    private static final Set<Class<?>> CREATED_TABLES = new HashSet<>();
    private static final Map<Class<?>, TypeConverter> TYPE_CONVERTERS = new HashMap<>();

    static {
        TYPE_CONVERTERS.put(Date.class, new DateConverter());
        TYPE_CONVERTERS.put(Boolean.class, new BooleanConverter());
    }

    private static SQLiteDatabase database;

    private FlowManager() {
    }

    /** Opens (or reopens, for a new application context) the database. */
    public static synchronized void init(Context context) {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = context.getApplicationContext().openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        CREATED_TABLES.clear();
    }

    /** The table name of a model class. */
    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    /** The converter that stores values of the given class; null for none. */
    public static TypeConverter getTypeConverterForClass(Class<?> cls) {
        return TYPE_CONVERTERS.get(cls);
    }

    /**
     * The adapter of a model class: the class named after it with "$Adapter" appended, or else that of
     * its nearest superclass that has one. Its table is created on first use after init.
     */
    public static synchronized ModelAdapter getModelAdapter(Class<?> table) {
        ModelAdapter adapter = ADAPTERS.get(table);
        if (adapter == null) {
            adapter = findAdapter(table);
            ADAPTERS.put(table, adapter);
        }
        Class<?> modelClass = adapter.getModelClass();
        if (CREATED_TABLES.add(modelClass)) {
            try {
                getWritableDatabase().execSQL(adapter.getCreationQuery());
            } catch (RuntimeException e) {
                CREATED_TABLES.remove(modelClass);
                throw e;
            }
        }
        return adapter;
    }

    /** The open database; init must have run. */
    public static synchronized SQLiteDatabase getWritableDatabase() {
        if (database == null) {
            throw new IllegalStateException("The database is not open: call FlowManager.init(Context) first");
        }
        return database;
    }

    private static ModelAdapter findAdapter(Class<?> table) {
        for (Class<?> cls = table; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            try {
                Class<?> adapterClass = Class.forName(cls.getName() + "$Adapter", true, cls.getClassLoader());
                return (ModelAdapter) adapterClass.getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // try the superclass
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not create the adapter of " + cls.getName(), e);
            }
        }
        throw new IllegalArgumentException("No table adapter found for " + table.getName());
    }
}
