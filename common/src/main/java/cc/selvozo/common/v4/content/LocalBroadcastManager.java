/*
 * A process-wide registry that keeps receivers and their filters in two lists paired by index.
 * registerReceiver appends to both under one lock, so entry i of each list belongs together.
 */
package cc.selvozo.common.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * In-process broadcast registry: receivers registered here for actions of this process.
 */
public class LocalBroadcastManager {

    private static LocalBroadcastManager instance;
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();

    /**
     * The context is neither stored nor used; every caller gets the same instance.
     */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager();
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registering the same receiver twice keeps two entries.
        receivers.add(receiver);
        filters.add(filter);
    }
}
