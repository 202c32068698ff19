/*
 * Pairs a broadcast receiver with its intent filter and a mutable registered flag; toString prints
 * both parts.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

class ReceiverEntry {
    final IntentFilter filter;
    final BroadcastReceiver receiver;
    /**
     * Starts false because the constructor never sets it.
     */
    boolean registered;

    ReceiverEntry(IntentFilter filter, BroadcastReceiver receiver) {
        this.filter = filter;
        this.receiver = receiver;
    }

    @Override
    public String toString() {
        return new StringBuilder(128)
                .append("Receiver")
                .append('{')
                .append(receiver)
                .append(" filter=")
                .append(filter)
                .append('}')
                .toString();
    }

}
