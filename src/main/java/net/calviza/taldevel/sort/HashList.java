package net.calviza.taldevel.sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Values grouped under the key a KeySort computes for each (e.g. friends under the first letter
 * of their name). Groups are addressed by the index of their key; keys keep the order they were
 * first seen in until sortKeyComparator sorts them. Follows B's net.calviza.contact.sort.HashList,
 * on this package's KeySort.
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

    /**
     * The keys, in their current order.
     */
    public <T> T[] toArray(T[] array) {
        return mKeys.toArray(array);
    }
}
