package com.qualevan.array;

/**
 * Convenience class that capable to take build objects such as Array.
 *
 */
public class ArrayBuilder<V> {
    protected Array<V> map = new Array<V>();

    /**
     * Add a new value to the current array.
     * @param key the key value
     * @param value the value that is added
     * @return the current builder
     */
    public ArrayBuilder<V> put(Object key, V value) {
        // The builder returns itself, so calls can be chained.
        map.putValue(key, value);
        return this;
    }

    /**
     * Add a new value to the current array. The key automatically created
     * @param value the value that is added
     * @return the current builder
     */
    public ArrayBuilder<V> put(V value) {
        map.putValue(value);
        return this;
    }

    /**
     * Access the currently constructed array
     * @return the currently constructed array
     */
    public Array<V> getArray() {
        // This is the builder's own array, not a copy, so later put calls still change it.
        return map;
    }
}
