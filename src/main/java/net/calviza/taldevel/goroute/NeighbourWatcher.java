package net.calviza.taldevel.goroute;

import java.lang.ref.WeakReference;
import java.util.Vector;

import net.calviza.core.gosocket.NeighbourInfo;

/**
 * Receives neighbour online and offline events with the current neighbour list.
 */
public abstract class NeighbourWatcher {
    private MessageFilter mFilter = null;
    private String mId = null;
    private WeakReference<NeighbourWatcher> mRef = null;

    public NeighbourWatcher() {
        super();
        // Uses the same id prefix as MessageReceiver, so ids alone do not tell watchers from
        // receivers.
        mId = "MessageReceiver-" + System.currentTimeMillis() + "-" + System.nanoTime();
        // The weak self-reference lets others hold this watcher without keeping it alive.
        mRef = new WeakReference<NeighbourWatcher>(this);
    }

    String getId() {
        return mId;
    }

    WeakReference<NeighbourWatcher> getRef() {
        return mRef;
    }

    /**
     * when a new neighbour being online
     * 
     * @param neighbours
     *            other neighbours
     * @param newBee
     *            the new neighbour
     */
    public abstract void onNeighbourOnline(Vector<NeighbourInfo> neighbours, NeighbourInfo newBee);

    /**
     * when a neighbour being offline
     * 
     * @param neighbours
     *            other neighbour
     * @param offlineNeighbour
     *            the offline neighbour
     */
    public abstract void onNeighbourOffline(Vector<NeighbourInfo> neighbours,
            NeighbourInfo offlineNeighbour);

}
