/*
 * Keeps two public values and compares pairs field by field, nulls included, with hashCode built
 * from the same fields.
 */
package com.qualevan.ntile.utils;

/**
 * Two values kept together.
 */
public class Pair<F, S>
{
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) obj;
        return equal(first, other.first) && equal(second, other.second);
    }

    public int hashCode() {
        // Null counts as 0: new Pair(null, 2) hashes to 0 * 31 + 2 = 2.
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    protected static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
