package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Keeps at most one active Transaction per getId() value. New items wait in incomingItems and only
 * become active during update.
 */
class ItemManager {
    public final int[] itemTypes;
    final TransactionManager manager;
    private final int itemTypeCount;
    boolean paused;

    SparseArray<Transaction> activeItems;
    ArrayList<Transaction> incomingItems;
    private ArrayList<Transaction> finishedItems;

    ItemManager(TransactionManager manager) {
        this.manager = manager;
        // Only isSupportedType reads this table. activatePending accepts an item of any id.
        itemTypes = new int[]{
        20,
        30,
        62,
        63};

        itemTypeCount = itemTypes.length;
        paused = false;
        activeItems = new SparseArray<Transaction>();
        incomingItems = new ArrayList<Transaction>();
        finishedItems = new ArrayList<Transaction>();
    }

    /**
     * Determine if there is a handler for the type passed
     *
     * @param type Item Type to test
     * @return Is item type handled
     */
    public boolean isSupportedType(int type) {
        // Linear scan over the four entries. Any id not listed returns false.
        boolean found = false;
        for (int index = 0; index < itemTypeCount; index++) {
            if (type == itemTypes[index]) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Ask the manager state whether there is an active item for a given type
     *
     * @param type Type to test
     * @return Does the type exist in the active list
     */
    public boolean isActive(int type) {
        // Locks on activeItems so this read cannot overlap an update pass. update already holds
        // this lock when activatePending calls in here, and Java monitors are reentrant.
        synchronized (activeItems) {
            return activeItems.get(type) != null;
        }
    }

    /**
     * Update active items
     *
     * @param step Time in Fixed Seconds
     */
    public void update(float step) {
        // While paused, nothing is activated or updated. Submissions keep piling up in
        // incomingItems until the next unpaused pass.
        if (!paused) {
            synchronized (activeItems) {
                // Order matters. Newcomers are activated before the update sweep, so they get
                // their first step in this same pass. Removal waits until after the sweep so the
                // SparseArray is not changed while valueAt is walking it.
                activatePending();
                collectFinished(step);
                // The state dump runs only when at least one item was removed in this pass.
                if (removeFinished() && manager.log.isTraceEnabled()) {
                    logState();
                }
            }
        }
    }

    /**
     * Move Pending Items to the Active Queue
     */
    public void activatePending() {
        // When reached from update, this runs with activeItems already locked. Items are activated
        // in submission order.
        synchronized (incomingItems) {
            int size = incomingItems.size();
            for (int index = 0; index < size; index++) {
                Transaction item = incomingItems.get(index);
                int type = item.getId();
                // For a duplicate id, the item already active normally wins. resolveDuplicate is
                // the only way a newcomer can replace it.
                if (isActive(type)) {
                    resolveDuplicate(type, item);
                    manager.log.warn("Discarding Duplicated item type: " + type);
                } else {
                    manager.log.trace("Activating item type: " + type);
                    activeItems.put(type, item);
                }
            }
            // The whole list is cleared after the loop, so every duplicate not taken by
            // resolveDuplicate is dropped.
            if (size > 0) {
                incomingItems.clear();
            }
        }
    }

    /**
     * There is already an active item of this type
     * so we have to figure out what to do (if anything).
     */
    private void resolveDuplicate(int type, Transaction newcomer) {
        // Only id 62 has a replacement rule. The cast requires the active item under 62 to be a
        // StorePurchaseTask.
        switch (type) {
        case 62:
            manager.log.warn("Fresh Purchase Request while previous request is pending");
            Transaction preExisting = activeItems.get(type);
            // The old request is replaced only when its progress is strictly above 5.0. At exactly
            // 5.0 the newcomer is the one discarded.
            if (((StorePurchaseTask)preExisting).getProgress() > 5.0F) {
                manager.log.warn("Discarding previous purchase request in favor of replacement request");
                // onResponseReceived(true) is the abort signal the transactions shown here use. It is sent
                // before finish so finish sees the item as aborted.
                preExisting.onResponseReceived(true);
                preExisting.finish();
                activeItems.put(type, newcomer);
            } else {
                manager.log.warn("Retaining previous purchase request as timeout has not elapsed");
            }
            break;
        }
    }

    /**
     * Update active items
     * place finished items in finished list
     *
     * @param step Time in Fixed Seconds
     */
    public void collectFinished(float step) {
        // Item update calls must not add or remove active entries. Removal is deferred to
        // removeFinished.
        int size = activeItems.size();
        for (int index = 0; index < size; index++) {
            Transaction item = activeItems.valueAt(index);
            if (item.update(step)) {
                finishedItems.add(item);
            }
        }
    }

    /**
     * Remove all finished items
     *
     * @return Whether any item was removed
     */
    public boolean removeFinished() {
        boolean result = false;
        int size = finishedItems.size();
        for (int index = 0; index < size; index++) {
            Transaction item = finishedItems.get(index);
            // The entry is removed before finish runs. A finish that resubmits an item with the
            // same id will therefore not hit the duplicate path when it is next activated.
            activeItems.remove(item.getId());
            item.finish();
        }
        if (size > 0) {
            finishedItems.clear();
            result = true;
        }
        return result;
    }

    /**
     * Trace-only dump. It locks incomingItems and then activeItems, and the ids are listed in each
     * container's own order.
     */
    final void logState() {
        if (manager.log.isTraceEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Highlander Info: \n");

            // ============================================
            // incoming items
            // ============================================
            synchronized (incomingItems) {
                int size = incomingItems.size();
                boolean firstItem = true;
                sb.append("Highlander Incoming:\n");
                sb.append("Highlander Incoming Count: " + size + "\n");
                sb.append("Highlander Incoming Ordered ID:{ ");
                for (int index = 0; index < size; index++) {
                    Transaction trans = incomingItems.get(index);
                    if (firstItem) {
                        sb.append(trans.getId());
                        firstItem = false;
                    }
                    else {
                        sb.append(", " + trans.getId());
                    }
                }
                sb.append(" }\n");
            }

            // ============================================
            // active items
            // ============================================
            synchronized (activeItems) {
                int size = activeItems.size();
                boolean firstItem = true;
                sb.append("Highlander Active Count: " + size + "\n");
                sb.append("Highlander Active Ordered ID:{ ");
                for (int index = 0; index < size; index++) {
                    Transaction trans = activeItems.valueAt(index);
                    if (firstItem) {
                        sb.append(trans.getId());
                        firstItem = false;
                    }
                    else {
                        sb.append(", " + trans.getId());
                    }
                }
                sb.append(" }\n");
            }
            manager.log.trace(sb.toString());
        }
    }
}
