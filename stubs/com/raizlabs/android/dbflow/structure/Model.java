// Stand-in for DBFlow (com.raizlabs.android.dbflow.structure): a class stored as rows of a table.
package com.raizlabs.android.dbflow.structure;

public interface Model {
}
