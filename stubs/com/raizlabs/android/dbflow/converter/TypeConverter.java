// Stand-in for DBFlow (com.raizlabs.android.dbflow.converter): turns a field value into a column value and back.
package com.raizlabs.android.dbflow.converter;

public abstract class TypeConverter<DataClass, ModelClass> {

    /** The value stored in the column for a field value (getDBValue). */
    public abstract DataClass b(ModelClass model);

    /** The field value for a value read from the column (getModelValue). */
    public abstract ModelClass a(DataClass data);
}
