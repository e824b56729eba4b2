// Stand-in for the Android support library (android.support.v4.content.LocalBroadcastManager):
// broadcasts within the app. One instance per app; a broadcast goes to the receivers whose filter
// matches it when it is sent, delivered on the main thread (later, or at once for the synchronous
// send).
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LocalBroadcastManager {
    private static final Object LOCK = new Object();
    private static LocalBroadcastManager instance;

    private static final class ReceiverRecord {
        final IntentFilter filter;
        final BroadcastReceiver receiver;
        boolean dead;

        ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }

    private static final class BroadcastRecord {
        final Intent intent;
        final List<ReceiverRecord> receivers;

        BroadcastRecord(Intent intent, List<ReceiverRecord> receivers) {
            this.intent = intent;
            this.receivers = receivers;
        }
    }

    private final Context appContext;
    private final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receivers = new HashMap<>();
    private final HashMap<String, ArrayList<ReceiverRecord>> actions = new HashMap<>();
    private final ArrayList<BroadcastRecord> pending = new ArrayList<>();
    private final Handler handler;

    private LocalBroadcastManager(Context context) {
        appContext = context;
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                executePendingBroadcasts();
            }
        };
    }

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new LocalBroadcastManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            ReceiverRecord record = new ReceiverRecord(filter, receiver);
            ArrayList<ReceiverRecord> filters = receivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList<>(1);
                receivers.put(receiver, filters);
            }
            filters.add(record);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> entries = actions.get(action);
                if (entries == null) {
                    entries = new ArrayList<>(1);
                    actions.put(action, entries);
                }
                entries.add(record);
            }
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            ArrayList<ReceiverRecord> filters = receivers.remove(receiver);
            if (filters == null) {
                return;
            }
            for (ReceiverRecord record : filters) {
                record.dead = true;
                for (int i = 0; i < record.filter.countActions(); i++) {
                    String action = record.filter.getAction(i);
                    ArrayList<ReceiverRecord> entries = actions.get(action);
                    if (entries != null) {
                        entries.remove(record);
                        if (entries.isEmpty()) {
                            actions.remove(action);
                        }
                    }
                }
            }
        }
    }

    /** Queues the intent for the receivers that match it now; answers whether any did. */
    public boolean sendBroadcast(Intent intent) {
        synchronized (receivers) {
            String type = intent.resolveTypeIfNeeded(appContext.getContentResolver());
            ArrayList<ReceiverRecord> entries = actions.get(intent.getAction());
            if (entries == null) {
                return false;
            }
            ArrayList<ReceiverRecord> matching = new ArrayList<>();
            for (ReceiverRecord record : entries) {
                if (record.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    matching.add(record);
                }
            }
            if (matching.isEmpty()) {
                return false;
            }
            pending.add(new BroadcastRecord(intent, matching));
            if (!handler.hasMessages(1)) {
                handler.sendEmptyMessage(1);
            }
            return true;
        }
    }

    /** Like {@link #sendBroadcast(Intent)}, but delivers before returning. */
    public void sendBroadcastSync(Intent intent) {
        if (sendBroadcast(intent)) {
            executePendingBroadcasts();
        }
    }

    private void executePendingBroadcasts() {
        while (true) {
            BroadcastRecord[] broadcasts;
            synchronized (receivers) {
                if (pending.isEmpty()) {
                    return;
                }
                broadcasts = pending.toArray(new BroadcastRecord[0]);
                pending.clear();
            }
            for (BroadcastRecord broadcast : broadcasts) {
                for (ReceiverRecord record : broadcast.receivers) {
                    if (!record.dead) {
                        record.receiver.onReceive(appContext, broadcast.intent);
                    }
                }
            }
        }
    }
}
