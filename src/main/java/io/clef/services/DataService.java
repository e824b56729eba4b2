package io.clef.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import timber.log.Timber;

/**
 * Holds the unlocked DataManager while it runs (intent action "io.clef.GET_DATA"). Screens start
 * it and bind to it; stopping it is how the app locks, since the unlocked manager goes with it.
 */
public class DataService extends Service {

    private final DataBinder binder = new DataBinder();

    /**
     * The store unlocked or created during this service's lifetime; null while locked.
     */
    DataManager manager;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service would be locked anyway, so there is nothing to restart for.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Timber.d("DataService stopped; the store is locked.");
        manager = null;
        super.onDestroy();
    }

    /**
     * The local binder; callers cast it to IDataService.
     */
    public class DataBinder extends Binder implements IDataService {

        @Override
        public DataManager unlock(String secret, Context context) {
            synchronized (DataService.this) {
                // The same secret again keeps the one manager, so every screen shares its state.
                if (manager != null && manager.secret != null && manager.secret.equals(secret)) {
                    return manager;
                }
                DataManager unlocked = DataManager.open(context, secret);
                if (unlocked != null) {
                    manager = unlocked;
                }
                return unlocked;
            }
        }

        @Override
        public DataManager initialize(String secret, String[] keys, Context context) {
            synchronized (DataService.this) {
                DataManager created = DataManager.create(context, secret);
                created.storeSecureValue(keys[0], "publicKey");
                created.storeSecureValue(keys[1], "privateKey");
                manager = created;
                return created;
            }
        }

        @Override
        public DataManager getManager() {
            synchronized (DataService.this) {
                return manager;
            }
        }
    }
}
