/*
 * Contract for deriving a grouping key of type K from a value of type V.
 */
package net.calviza.taldevel.sort;

public interface KeySort<K, V> {
	//获取首字母
	public K getKey(V v);
	
}
