package net.calviza.contact.sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Values grouped under keys that a KeySort computes from each value (e.g. friends under the
 * first letter of their name). Keys keep the order they were first seen in until
 * sortKeyComparator sorts them; groups are addressed by the index of their key.
 */
public class HashList<K, V> {
    private final KeySort<K, V> mKeySort;
    private final List<K> mKeys = new ArrayList<K>();
    private final HashMap<K, List<V>> mMap = new HashMap<K, List<V>>();

    public HashList(KeySort<K, V> keySort) {
        mKeySort = keySort;
    }

    public boolean add(V value) {
        K key = mKeySort.getKey(value);
        List<V> list = mMap.get(key);
        if (list == null) {
            list = new ArrayList<V>();
            mMap.put(key, list);
            mKeys.add(key);
        }
        return list.add(value);
    }

    public void sortKeyComparator(Comparator<K> comparator) {
        Collections.sort(mKeys, comparator);
    }

    public K getKeyIndex(int index) {
        return mKeys.get(index);
    }

    public List<V> getValueListIndex(int index) {
        return mMap.get(mKeys.get(index));
    }

    public V getValueIndex(int keyIndex, int valueIndex) {
        return getValueListIndex(keyIndex).get(valueIndex);
    }

    public int indexOfKey(K key) {
        return mKeys.indexOf(key);
    }

    public int size() {
        return mKeys.size();
    }

    public void clear() {
        mKeys.clear();
        mMap.clear();
    }

    /**
     * The keys, in their current order.
     */
    public <T> T[] toArray(T[] array) {
        return mKeys.toArray(array);
    }
}
