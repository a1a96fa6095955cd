package com.qualevan.ntile.utils;

/**
 * Holds one value, null included, so that a map can tell a stored null from a missing entry.
 */
public class ValueContainer<T>
{
    public T value;

    public ValueContainer(T value) {
        this.value = value;
    }
}
