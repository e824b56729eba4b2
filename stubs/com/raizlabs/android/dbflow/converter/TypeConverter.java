// Stand-in for DBFlow (com.raizlabs.android.dbflow.converter): turns a field value into a column value and back.
package com.raizlabs.android.dbflow.converter;

public abstract class TypeConverter<DataClass, ModelClass> {

    /** The value stored in the column for a field value. */
    public abstract DataClass getDBValue(ModelClass model);

    /** The field value for a value read from the column. */
    public abstract ModelClass getModelValue(DataClass data);
}
