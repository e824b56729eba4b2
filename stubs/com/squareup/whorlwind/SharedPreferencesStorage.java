// Stand-in for Whorlwind (com.squareup.whorlwind): its storage on a SharedPreferences file. Values
// are kept as text (the Whorlwind keeps only encrypted, Base64-encoded values in it).
package com.squareup.whorlwind;

import android.content.Context;
import android.content.SharedPreferences;

import okio.ByteString;

public final class SharedPreferencesStorage {
    private final SharedPreferences preferences;

    public SharedPreferencesStorage(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Removes the value stored under name. */
    public void remove(String name) {
        preferences.edit().remove(name).commit();
    }

    /** The value stored under name, or null. */
    public ByteString get(String name) {
        String value = preferences.getString(name, null);
        return value == null ? null : ByteString.encodeUtf8(value);
    }

    void put(String name, ByteString value) {
        preferences.edit().putString(name, value.utf8()).commit();
    }
}
