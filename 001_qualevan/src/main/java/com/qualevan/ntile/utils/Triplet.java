package com.qualevan.ntile.utils;

/**
 * Three values kept together; equal triplets give the same hash, so a triplet can be a map key.
 */
public class Triplet<F, S, T> extends Pair<F, S>
{
    public T third;

    public Triplet(F first, S second, T third) {
        super(first, second);
        this.third = third;
    }

    public boolean equals(Object obj) {
        return obj instanceof Triplet && super.equals(obj) && equal(third, ((Triplet<?, ?, ?>) obj).third);
    }

    public int hashCode() {
        return super.hashCode() * 31 + (third == null ? 0 : third.hashCode());
    }
}
