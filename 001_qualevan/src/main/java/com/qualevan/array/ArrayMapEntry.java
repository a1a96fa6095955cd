/*
 * Holds one key and one value of an Array's map as a plain pair. Its equals and hashCode follow
 * the Map.Entry contract, so it compares equal to any Map.Entry with equal key and value,
 * including entries of other map classes.
 */
package com.qualevan.array;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * An entry of an Array's map, detached from the map: setValue changes this entry only.
 */
public class ArrayMapEntry<K, V> implements Map.Entry<K, V> {

	protected static final Logger LOG = Logger.getLogger(ArrayMapEntry.class.getName());

	protected K key;

	protected V value;

	public ArrayMapEntry(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}

	/**
	 * Returns the replaced value, as Map.Entry requires.
	 */
	public V setValue(V value) {
		V oldValue = this.value;
		this.value = value;
		return oldValue;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Map.Entry)) {
			return false;
		}
		Map.Entry<?, ?> other = (Map.Entry<?, ?>) obj;
		return (key == null ? other.getKey() == null : key.equals(other.getKey()))
			&& (value == null ? other.getValue() == null : value.equals(other.getValue()));
	}

	/**
	 * Null key or value counts as 0; the result is their hashes XOR-ed, as the Map.Entry contract
	 * specifies.
	 */
	public int hashCode() {
		return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
	}
}
