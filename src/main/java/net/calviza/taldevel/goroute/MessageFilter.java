package net.calviza.taldevel.goroute;

import java.util.ArrayList;

/**
 * A message type set plus a priority; a receiver takes a message only when its type is in the set.
 */
public class MessageFilter {
    /**
     * Used when no priority is set.
     */
    private int mPriority = 100;
    private ArrayList<Integer> mTypes = new ArrayList<Integer>();

    /**
     * add a message type that this filter matches
     * 
     * @param type
     *            the msg`s type.
     */
    public void addType(int type) {
        // Duplicates are kept; they do not change matching.
        mTypes.add(new Integer(type));
    }

    /**
     * set the filter`s priority
     * 
     * @param priority
     *            the priority
     */
    public void setPriority(int priority) {
        mPriority = priority;
    }

    /**
     * Not a public open API !
     * 
     * @return the filter`s priority
     */
    int getPriority() {
        return mPriority;
    }

    boolean match(int type) {
        return contains(type);
    }

    /**
     * Linear scan over the added types; no types means nothing matches.
     */
    private boolean contains(int type) {
        for (Integer tmp : mTypes) {
            if (tmp.intValue() == type) {
                return true;
            }
        }
        return false;
    }

}
