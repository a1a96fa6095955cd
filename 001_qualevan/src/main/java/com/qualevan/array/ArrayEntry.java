package com.qualevan.array;

import com.qualevan.generic.Ref;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Holds a key and a Ref to the value. Reading a value always goes through the Ref, so updates made
 * through a shared Ref show up here.
 */
public class ArrayEntry<T> implements Serializable {
    /**
     * Serialization UID
     */
    private static final long serialVersionUID = -30002067648251487L;

    /**
     * Logger access
     */
    protected static final Logger LOG = Logger.getLogger(ArrayEntry.class.getName());

    /**
     * Version control identifier
     */
    protected static final String CVS_IDENT = "$Id: ArrayEntry.java,v 1.11 2008-10-09 14:47:43 devuser Exp $";

    /**
     * Key for this entry
     */
    protected Object key;

    /**
     * Value of this entry
     */
    protected Ref<T> valueRef;

    /**
     * Construct a new ArrayEntry object
     * @param key the key of the new object
     * @param value the value of the new object
     */
    public ArrayEntry(Object key, T value) {
        // The value is wrapped first, then the key is set. The single-argument constructor leaves
        // the key null.
        this(value);
        this.key = key;
    }

    /**
     * Construct a new ArrayEntry object without a key
     * @param value the value of the new object
     */
    public ArrayEntry(T value) {
        if (value instanceof Ref) {
            // A Ref passed in is shared rather than wrapped again, so this entry and its source
            // alias the same storage.
            valueRef = (Ref) value;
        }
        else if (value == null) {
            // A null value is stored as a NullValue inside a new Ref, so valueRef itself is never
            // null.
            valueRef = new Ref<T>(new NullValue());
        }
        else {
            valueRef = new Ref<T>(value);
        }
    }

    /**
     * Access the key of this entry
     * @return the key of this entry
     */
    public Object getKey() {
        return key;
    }

    /**
     * Access the value of this entry
     * @return the value of this entry
     */
    public T getValue() {
        return valueRef.value;
    }

    /**
     * Access the value reference of this entry
     * @return the reference of this entry
     */
    public Ref<T> getRef() {
        return valueRef;
    }

}
