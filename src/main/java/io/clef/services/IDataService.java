package io.clef.services;

import android.content.Context;

/**
 * What a bound DataService offers: the IBinder handed to onServiceConnected implements this, so
 * callers cast it. Every method runs in the caller's process and thread.
 */
public interface IDataService {
    /**
     * Opens the existing store with the secret. A wrong secret gives null; a missing store or an
     * empty secret throws IllegalArgumentException.
     */
    DataManager unlock(String secret, Context context);

    /**
     * Creates a new store protected by the secret, replacing any earlier one, and keeps keys[0]
     * as "publicKey" and keys[1] as "privateKey".
     */
    DataManager initialize(String secret, String[] keys, Context context);

    /**
     * The manager unlocked or initialized while this service has been running, or null.
     */
    DataManager getManager();
}
