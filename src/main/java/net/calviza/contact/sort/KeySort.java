/*
 * Maps a value to the key that HashList files it under.
 */
package net.calviza.contact.sort;

/**
 *	将关键字加入到集合HashList中 
 */
public interface KeySort<K, V> {
	public K getKey(V value);
}
