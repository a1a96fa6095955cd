package com.qualevan.array;

import com.qualevan.ExitException;
import com.qualevan.FunctionHandling;
import com.qualevan.Misc;
import com.qualevan.generic.Callback;
import com.qualevan.generic.Ref;
import com.qualevan.generic.StdClass;
import com.qualevan.ntile.utils.StringOperationUtils;
import com.qualevan.phpcaller.PhpCaller;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import static com.qualevan.VarHandling.booleanval;
import static com.qualevan.VarHandling.equal;
import static com.qualevan.VarHandling.floatval;
import static com.qualevan.VarHandling.intval;
import static com.qualevan.VarHandling.is_array;
import static com.qualevan.VarHandling.is_float;
import static com.qualevan.VarHandling.is_integer;
import static com.qualevan.VarHandling.is_null;
import static com.qualevan.VarHandling.is_numeric;
import static com.qualevan.VarHandling.is_scalar;
import static com.qualevan.VarHandling.isset;
import static com.qualevan.VarHandling.strval;
import static com.qualevan.VarHandling.var_export_internal;

/**
 * Induce and array implementation that enables key values element access both
 * by index and by key.
 *
 */
public class Array<T> implements Serializable {
    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -6772041681696612519L;

    /** Class logger.          */
    protected static final Logger LOG = Logger.getLogger(Array.class.getName());

    /** Class identifier.      */
    protected static final String CVS_IDENT =
            "$Id: Array.java,v 1.80 2008-10-13 19:19:47 devuser Exp $";

    /** Internal storage structure. */
    protected LinkedHashMap<Object, Ref<T>> map =
            new LinkedHashMap<Object, Ref<T>>();

    /** CONSTANT array_change_key_case CASE_LOWER */
    public static final int CASE_LOWER = 0;

    /** CONSTANT array_change_key_case CASE_UPPER */
    public static final int CASE_UPPER = 1;

    /** CONSTANT sort sort without converting. */
    public static final int SORT_REGULAR = 0;

    /** CONSTANT sort sort values as numbers. */
    public static final int SORT_NUMERIC = 1;

    /** CONSTANT sort sort values as strings. */
    public static final int SORT_STRING = 2;

    /** CONSTANT sort sort values in descending order. */
    public static final int SORT_DESC = 3;

    /** CONSTANT sort sort values in ascending order. */
    public static final int SORT_ASC = 4;

    /** CONSTANT sort sort values as strings based on the current locale. */
    public static final int SORT_LOCALE_STRING = 5;

    /** CONSTANT count normal */
    public static final int COUNT_NORMAL = 0;

    /** CONSTANT count recursive */
    public static final int COUNT_RECURSIVE = 1;

    /** Extract flag: overwrite
    * @see Array#extractVar(Array, String, Object, int)
    **/
    public static final int EXTR_OVERWRITE = 0;

    /** Extract flag: skip
    * @see Array#extractVar(Array, String, Object, int)
    **/
    public static final int EXTR_SKIP = 1;

    /** Extract flag: prefix same
    * @see Array#extractVar(Array, String, Object, int)
    **/
    public static final int EXTR_PREFIX_SAME = 2;

    /** Extract flag: prefix all
    * @see Array#extractVar(Array, String, Object, int)
    **/
    public static final int EXTR_PREFIX_ALL = 3;

    /** Extract flag: prefix invalid
    * @see Array#extractVar(Array, String, Object, int)
    **/
    public static final int EXTR_PREFIX_INVALID = 4;

    /** Extract flag: prefix if exists
    * @see Array#extractVar(Array, String, Object, int)
    **/
    public static final int EXTR_PREFIX_IF_EXISTS = 5;

    /** Extract flag: if exists
    * @see Array#extractVar(Array, String, Object, int)
    **/
    public static final int EXTR_IF_EXISTS = 6;

    /**
    * Set it with previous EXTR_* constants to extract variables as references.
    * @see Array#extractVar(Array, String, Object, int)
    */
    public static final int EXTR_REFS = 256;

    /** The last defined key value.  */
    protected int keyCounter = -1;

    /** The current position used by current, next, prev, end etc. */
    protected int currentPos = 0;

    public Array() {
    }

    public Array(StdClass stdClass) {
        this((Array<T>) stdClass.fields);
    }

    /**
     * Keys go through putValue, so numeric keys set keyCounter as in the source. Each value gets a
     * new Ref, and a nested array is the same object, not a copy. getKeyAt and getValueAt each
     * walk from the first entry, so copying n entries takes on the order of n² steps.
     */
    public Array(Array<T> a) {
        for (int i = 0; i < a.map.size(); i++) {
            putValue(a.getKeyAt(i), a.getValueAt(i));
        }
    }

    /**
     * Returns the currentPos.
     * @return the currentPos.
     */
    int getCurrentPos() {
        return currentPos;
    }

    /**
     * Return the list of keys and values.
     * @return The internal storage data.
     */
    public Map<Object, Ref<T>> getMap() {
        // This is the live map. Writes through it bypass putValue, so neither keyCounter nor the
        // NullValue rule is applied.
        return map;
    }

    /**
     * Return the entries that <b>would</b> be returned by this class if it had
     * implemented a java.util.Map interface. Because it doesn't support all
     * functions from the java.util.Map interface, we will only implement the
     * entrySet() method from the java.util.Map interface.
     * Since Refs are the values from the internal map and we don't really
     * want to change the content of this map from the outside, we'll put
     * ArrayMapEntry objects in the result set.
     * @return The entries of this array, with nested arrays copied.
     */
    public Set<java.util.Map.Entry<Object, Ref<T>>> entrySet() {
        // The set keeps the map's insertion order. Each entry holds the stored value, or a copy
        // for nested arrays, so changing such a copy leaves this array unchanged.
        Set<java.util.Map.Entry<Object, Ref<T>>> processedEntries =
                new LinkedHashSet<Map.Entry<Object, Ref<T>>>(map.size());
        for (Map.Entry<Object, Ref<T>> crtEntry : map.entrySet()) {
            ArrayMapEntry<Object, Ref<T>> newEntry = new ArrayMapEntry<Object, Ref<T>>(crtEntry
                    .getKey(), new Ref<T>(getCopyOfValue(crtEntry)));
            processedEntries.add(newEntry);
        }
        return processedEntries;
    }

    /**
     * Get a copy of the value of the current entry, so that the original array
     * cannot be modified through it.
     * @param crtEntry the entry whose value is copied.
     * @return The value, or a copy of it if it is an array.
     */
    @SuppressWarnings("unchecked")
    protected Object getCopyOfValue(Map.Entry<Object, Ref<T>> crtEntry) {
        // Only nested arrays are copied; other values are returned as they are, shared with this
        // array.
        Object value = crtEntry.getValue().value;
        if (value instanceof Array) {
            return arrayCopy((Array) value);
        } else {
            return value;
        }
    }

    /**
     * Sets the current index to a specified position.
     * @param pos
     *          the position to be set.
     */
    void setCurrentPos(int pos) {
        this.currentPos = pos;
    }

    /**
     * Clears this array's contents and resets the internal pointers.
     */
    public void clear() {
        // Resetting keyCounter makes the next appended value get key 0 again; reset() moves the
        // position back to the first entry.
        map.clear();
        resetKey();
        reset(this);
    }

    /**
     * Resets the last defined key value.
     */
    void resetKey() {
        this.keyCounter = -1;
    }

    /**
     * Check if the given item is numeric.
     * @param item The item object to test.
     * @return True if the item is numeric, false otherwise.
     */
    static boolean isNumeric(Object item) {
        // Only strings that Integer.parseInt accepts count: an optional sign, decimal digits, and
        // the int range. "-12" is numeric; "1.5", "", " 1" and "2147483648" are not. This differs
        // from VarHandling.is_numeric, which other methods use.
        boolean isNumeric = false;
        if (is_null(item)) {
            return isNumeric;
        }

        try {
            Integer.parseInt(item.toString());
            isNumeric = true;
        } catch (NumberFormatException e) {
        }

        return isNumeric;
    }

    /**
     * Constructs a new instance of the array and sets its value of value is
     * defined.
     * @param value
     *          the first element of this array.
     */
    public Array(T value) {
        this();
        // A null value leaves the array empty.
        if (is_null(value)) {
            return;
        }

        // The entries' Ref objects are shared with the given array, so a write through either
        // array's Ref is seen by both. putAll leaves keyCounter untouched.
        if (value instanceof Array) {
            map.putAll(((Array) value).getMap());
        } else if (value instanceof Ref) {
            // The Ref is stored as it is, under key "0".
            map.put(strval(nextKey()), (Ref<T>) value);
        } else {
            map.put(strval(nextKey()), new Ref<T>(value));
        }
    }

    /**
     * Constructs a new instance of this class and sets the given key with the
     * current value. If only a string literal is added, then next available
     * integer key is used to store this value.
     * @param entry
     * <p>
     * An ArrayEntry that allows to create an unique set of simple entries.
     * For example:
     * <pre>
     * ArrayEntry ea = new ArrayEntry("no-cookie", "true");
     * Array a = new Array(ea);
     * </pre>
     * This guarantees you more flexibility than using an array directly.
     * </p>
     */
    public Array(ArrayEntry<T> entry) {
        this(new ArrayEntry[]{entry});
    }

    /**
     * Constructs a new instance of this class and sets the given key with the
     * current value. If only a string literal is added, then next available
     * integer key is used to store this value.
     * @param entries
     * <p>
     * An ArrayEntry array that allows to create an unique set of simple entries.
     * For example:
     * <pre>
     * ArrayEntry[] ea = new ArrayEntry[]{new ArrayEntry("no-cookie", "true")};
     * Array a = new Array(ea);
     * </pre>
     * This guarantees you more flexibility than using an array directly.
     * </p>
     */
    public Array(ArrayEntry<T>... entries) {
        this();
        for (int i = 0; i < entries.length; i++) {
            // Holds for any non-null element. A null element fails it when assertions are enabled,
            // and otherwise throws NullPointerException at getRef.
            assert (entries[i] instanceof ArrayEntry);

            ArrayEntry<T> entry = entries[i];
            Ref<T> entryRef = entry.getRef();

            Object key;
            // Entries without a key take the next integer key. For example, keys 5 then null give
            // "5" and "6", because the explicit 5 has already raised keyCounter.
            if (entry.getKey() == null) {
                key = strval(nextKey());
            } else {
                key = entry.getKey();
            }
            // The Ref returned by getRef() is stored as it is.
            putValue(key, entryRef);
        }
    }

    /**
     * PHP <code>unset()</code> static implementation.
     * @param key
     *          the key to be unset.
     */
    public void arrayUnset(Object key) {
        if (key == null) {
            return;
        }

        // Keys are stored as strings, so 1 and "1" remove the same entry. keyCounter is not
        // lowered: after unsetting key 2 of keys 0..2, the next appended value still gets key 3.
        map.remove(strval(key));
    }

    /**
     * Sets the provided value for the provided key key and converts the generated key
     * to a string value.
     * @param key the key to be set.
     * @param value
     *          the value to be set.
     * @return The added value.
     */
    public Object putValue(Object key, Object value) {
        return putValueConvert(key, value, true);
    }

    /**
     * Sets the value for the specified key and computes the keyCounter.
     * @param key the key to be set.
     * @param value
     *          the value to be set.
     * @param convertKey whether the key is converted to a string.
     * @return The added value.
     */
    private Object putValueConvert(Object key, Object value, boolean convertKey) {
        // A null key appends under the next integer key.
        if (is_null(key)) {
            return putValue(value);
        }
        // keyCounter only rises here. Key 7 on an empty array makes the next append use 8, while a
        // negative key such as -3 leaves it at -1.
        if (key instanceof Integer) {
            int keyAsInt = ((Integer) key).intValue();
            if (keyAsInt > keyCounter) {
                keyCounter = keyAsInt;
            }
        } else {
            // Integer.MIN_VALUE marks a key that is not a decimal integer string. A key that
            // parses to that very value is treated the same, which changes nothing, because that
            // value can never exceed keyCounter.
            int keyAsInt =
                    StringOperationUtils.decimalToInt(key.toString(), Integer.MIN_VALUE);
            if (keyAsInt != Integer.MIN_VALUE) {
                if (keyAsInt > keyCounter) {
                    keyCounter = keyAsInt;
                }
            }
        }
        // With convertKey false the key keeps its own type, for example an Integer. Lookups in
        // this class convert keys with strval first.
        if (convertKey) {
            key = strval(key);
        }

        // A Ref holding null is changed in place to hold a NullValue, so the caller's Ref is
        // altered too. The Ref itself is stored and stays shared with the caller.
        if (value instanceof Ref) {
            if (((Ref<T>) value).value == null) {
                ((Ref<T>) value).value = (T) new NullValue();
            }
            map.put(key, (Ref<T>) value);
        } else if (value == null) {
            // The stored value is never Java null. A null is kept as a NullValue, so a stored null
            // stays distinct from a missing key, which getValue reports as Java null.
            map.put(key, new Ref<T>((T) new NullValue()));
        } else {
            // A nested Array value is stored as the same object, not a copy.
            map.put(key, new Ref<T>((T) value));
        }
        // Returns the argument as passed, not the Ref that was stored.
        return value;
    }

    /**
     * Returns the array element at the specified entry by first creating a new
     * array element if there is none.
     * @param key the key of the array to be got.
     * @return The array element.
     */
    public Array getArrayValue(Object key) {
        // A null key stands for the empty-string key.
        if (key == null) {
            key = "";
        }
        Ref<T> valueRef = map.get(strval(key));
        Object value = null;
        if (valueRef != null) {
            value = valueRef.value;
        }

        // A missing key gets a new empty array stored under it. The array returned is the stored
        // one, not a copy (unlike getValue), so callers can fill nested arrays in place.
        if (value == null) {
            value = new Array<Object>();
            putValue(key, value);
        } else {
            if (!(value instanceof Array)) {
                throw new RuntimeException(new StringBuilder().append(
                        "Warning: Cannot use a scalar value (").append(value).append(
                        ") as an array for key '").append(key).append("'").toString());
            }
        }
        return (Array<T>) value;
    }

    /**
     * Returns the element value at the specified key in this array.
     * @param key
     *          the key of the element to be got.
     * @return Returns a local array copy.
     */
    @SuppressWarnings("unchecked")
    public T getValue(Object key) {
        // Lookup goes through strval, so 3 and "3" find the same entry.
        Ref<T> valueRef = map.get(strval(key));
        // Java null means the key is missing. A stored null comes back as the NullValue that
        // putValue put there.
        if (is_null(valueRef)) {
            return null;
        }

        // Nested arrays come back as copies, so edits to the result never reach this array. Use
        // getArrayValue or getRef to change them in place.
        if (valueRef.value instanceof Array) {
            // return a copy of the array
            return (T) arrayCopy((Array) valueRef.value);
        } else {
            return valueRef.value;
        }
    }

    /**
     * Returns the key at the specified position when iterating the map.
     * @return The key located at specified position when iterating this map.
     */
    public Object getKeyAt(int pos) {
        // Walks the keys in insertion order, so the cost grows with pos. A pos at or past the size
        // gives null.
        if (map.keySet().size() > pos) {
            Iterator<?> it = map.keySet().iterator();
            for (int i = 0; i < pos; i++) {
                it.next();
            }
            return it.next();
        }
        return null;
    }

    /**
     * Get by reference the value located at the specified key.
     * @param key the key value
     */
    public Ref<T> getRef(Object key) {
        // Reading a missing key inserts it with a NullValue, so the map grows. The insert bypasses
        // putValue, so keyCounter does not move, even for a numeric key.
        Ref<T> res = map.get(strval(key));
        if (res == null) {
            res = new Ref(new NullValue());
            map.put(strval(key), res);
        }

        return res;
    }

    /**
     * Get by reference the value located at the specified position when
     * iterating this map.
     * @param pos
     *  The iteration absolute position on the internal map.
     * @return
     *  The value at the specified position.
     */
    public Ref<T> getRefAt(int pos) {
        // Both bounds are checked; an out-of-range position gives null.
        if (map.values().size() > pos && pos >= 0) {
            Iterator<?> it = map.values().iterator();
            for (int i = 0; i < pos; i++) {
                it.next();
            }
            return ((Ref<T>) it.next());
        }
        return null;
    }

    /**
     * Returns the value found at the specified position when iterating this array.
     * @param pos The absolute position from where the value will be returned.
     * @return The value found at the specified position.
     */
    public T getValueAt(int pos) {
        Ref<T> ref = getRefAt(pos);
        if (ref != null) {
            return ref.value;
        }
        return null;
    }

    /**
     * Appends a new value as the last element and computes the new keyCounter.
     * @param value
     *          the value to be appended.
     * @return The added value.
     */
    public Object putValue(Object value) {
        // The key is one past the highest integer key seen. After keys "0" and "5", the next
        // appended value gets key "6".
        return putValueConvert(value, true);
    }

    protected Object putValueConvert(Object value, boolean convertKey) {
        return putValueConvert(strval(nextKey()), value, convertKey);
    }

    /**
     * Convert the current key value to an unique key.
     * @return the unique key.
     */
    protected int nextKey() {
        // Pre-increment, so a fresh array hands out 0 first. After Integer.MAX_VALUE the int wraps
        // to Integer.MIN_VALUE.
        keyCounter++;
        return keyCounter;
    }

    // ---------------------- PHP STATIC ARRAY FUNCTIONS --------------------

    /**
     * PHP <code>array_change_key_case()</code> static implementation. Accepts
     * by default only the CASE_LOWER option of the input.
     * @param input
     *          the input array.
     * @return An array with its keys changed the specified case.
     */
    public static <T> Array<T> array_change_key_case(Array<T> input) {
        // Defaults to CASE_LOWER.
        return ArrayHelper.array_change_key_case(input, CASE_LOWER);
    }

    /**
     * PHP <code>array_change_key_case()</code> static implementation.
     * @param input
     *  The input array.
     * @param toCase
     *  a case to apply to the keys.
     * @return An array with its keys changed the specified case.
     */
    public static <T> Array<T> array_change_key_case(Array<T> input, int toCase) {
        return ArrayHelper.array_change_key_case(input, toCase);
    }

    /**
     * PHP <code>array_diff()</code> static implementation.
     * @param arrays
     *          the arrays to diff.
     * @return The diff array.
     */
    public static Array array_diff(Array... arrays) {
        // No arrays give a new empty array; a single array is returned itself, not a copy.
        if (arrays == null || arrays.length == 0) {
            return new Array<Object>();
        }

        if (arrays.length == 1) {
            return arrays[0];
        }

        boolean valueFound = false;
        Object sourceValue;
        Object sourceKey;
        Object destValue;

        Array res = new Array<Object>();
        // An entry is kept when its value equals, under equal(), no value in any later array; keys
        // are not compared. Each getValue call copies nested arrays, and the nested loops cost
        // about the product of the sizes.
        for (Iterator<?> it = arrays[0].map.keySet().iterator(); it.hasNext();) {
            sourceKey = it.next();
            sourceValue = arrays[0].getValue(sourceKey);
            valueFound = false;
            for (int j = 1; j < arrays.length; j++) {
                for (Iterator<?> it1 = arrays[j].map.keySet().iterator(); it1.hasNext();) {
                    destValue = arrays[j].getValue(it1.next());
                    if (equal(destValue, sourceValue)) {
                        valueFound = true;
                        break;
                    }
                }
                if (valueFound) {
                    break;
                }
            }
            if (!valueFound) {
                // Kept entries keep their key from the first array.
                res.putValue(sourceKey, sourceValue);
            }
        }
        return res;
    }

    /**
     * PHP <code>array_flip()</code> static implementation.
     * @param input
     *          the input array.
     * @return The input array flipped.
     */
    public static <T> Array<T> array_flip(Array<T> input) {
        if (input == null) {
            return new Array<T>();
        }
        if (input.map.size() == 0) {
            return new Array<T>();
        }

        Array<T> res = new Array<T>();
        Object key;
        T value;

        // Later duplicates overwrite earlier ones but keep the position of the first, since
        // LinkedHashMap keeps insertion order on re-insert.
        for (Iterator<Object> it = input.map.keySet().iterator(); it.hasNext();) {
            key = it.next();
            value = input.getValue(key);

            // Null values are skipped.
            if (is_null(value)) {
                continue;
            }

            // Values that are neither String nor Integer cannot serve as keys, so they are copied
            // across unflipped under their old key.
            if (!(value instanceof String) && !(value instanceof Integer)) {
                res.putValue(key, value);
                continue;
            }
            // For integer keys, the old value becomes the key, converted to a string like other
            // keys, and the old key becomes an int value.
            if (is_integer(key)) {
                res.putValueConvert(value, intval(key), true);
            } else {
                res.putValue(value, key);
            }
        }
        return res;
    }

    /**
     * PHP <code>array_key_exists()</code> static implementation.
     * @param key
     *          the key to be searched.
     * @param array
     *          the array to search in.
     * @return True if the key key exists in the array array.
     */
    public static <T> boolean array_key_exists(Object key, Array<T> array) {
        if (array == null || array.map.size() == 0) {
            return false;
        } else {
            // strval lets 1 and "1" find the same entry, and null the empty-string one.
            return (array.map.containsKey(strval(key)));
        }
    }

    /**
     * PHP <code>array_keys()</code> static implementation.
     * @param input
     *          the input array.
     * @return The keys of the <code>input</code>.
     */
    public static <T> Array<Object> array_keys(Array<T> input) {
        return ArrayHelper.array_keys(input, null, false);
    }

    /**
     * PHP <code>array_keys()</code> static implementation.
     * @param input
     *          the input array.
     * @param value
     *          the key values to be returned.
     * @return The keys of the <code>input</code>.
     */
    public static <T> Array<Object> array_keys(Array<T> input, T value) {
        return ArrayHelper.array_keys(input, value, false);
    }

    /**
     * PHP <code>array_keys()</code> static implementation.
     * @param input
     *          the input array.
     * @param value
     *          the key values to be returned.
     * @param strict
     *          use strict comparison.
     * @return The keys of the <code>input</code>.
     */
    public static <T> Array<Object> array_keys(Array<T> input, T value, boolean strict) {
        return ArrayHelper.array_keys(input, value, strict);
    }

    /**
     * PHP <code>array_pop()</code> static implementation.
     * @param input
     *          the input array.
     * @return The last value.
     */
    public static <T> T array_pop(Array<T> input) {
        return array_pop(new Ref<Array<T>>(input));
    }

    /**
     * Pop implementation for our class.
     * @param input the input array.
     */
    public static <T> T array_pop(Ref<Array<T>> input) {
        if (input == null || input.value == null || input.value.map.size() == 0) {
            return null;
        }

        // Walks to the last key, so the cost grows with the size. keyCounter and the position are
        // left unchanged.
        Iterator<?> it = input.value.map.keySet().iterator();

        Object key = null;
        while (it.hasNext()) {
            key = it.next();
        }
        Ref<T> valueRef = input.value.map.get(key);
        input.value.map.remove(key);

        // Returns the stored value, so a stored null comes back as a NullValue.
        return valueRef.value;
    }

    /**
     * PHP <code>array_push()</code> static implementation.
     * @param input
     *          the input array.
     * @param elements
     *          the elements to be added.
     * @return The new number of elements in the input array.
     */
    public static int array_push(Array<?> input, Object... elements) {
        // A null input is replaced by a new local array, so the count returned is elements.length.
        if (input == null) {
            input = new Array<Object>();
        }
        for (int i = 0; i < elements.length; i++) {
            // Each element is appended under the next integer key; a Ref element is stored as it
            // is.
            input.putValue(elements[i]);
        }
        return input.map.size();
    }

    /**
     * PHP <code>array_reverse()</code> static implementation.
     * @param input
     *          the input array.
     * @return The inverted array.
     */
    public static <T> Array<T> array_reverse(Array<T> input) {
        return ArrayHelper.array_reverse(input, false);
    }

    /**
     * PHP <code>array_reverse()</code> static implementation.
     * @param input
     *          the input array.
     * @param preserveKeys
     * @return The inverted array.
     */
    public static <T> Array<T> array_reverse(Array<T> input, boolean preserveKeys) {
        return ArrayHelper.array_reverse(input, preserveKeys);
    }

    /**
     * PHP <code>array_search()</code> static implementation.
     * @param value
     *  The value to be searched in the array.
     * @param input
     *  The input array.
     * @return The key of the input array where the value was found, or null if
     * the value was not found.
     */
    public static <T> Object array_search(T value, Array<T> input) {
        return ArrayHelper.array_search(value, input, false);
    }

    /**
     * PHP <code>array_search()</code> static implementation.
     * @param value
     *  The value to be searched in the array.
     * @param input
     *  The input array.
     * @param strict
     *  Use the strict comparison.
     * @return The key of the input array where the value was found, or null if
     * the value was not found.
     */
    public static <T> Object array_search(T value, Array<T> input, boolean strict) {
        return ArrayHelper.array_search(value, input, strict);
    }

    /**
     * PHP <code>array_shift()</code> static implementation.
     * @param array
     *  the input array.
     * @return The shifted value or null if no values remained in the array.
     */
    public static <T> T array_shift(Array<T> array) {
        return array_shift(new Ref<Array<T>>(array));
    }

    /**
     * PHP <code>array_shift()</code> static implementation.
     * @param array
     *  the input array.
     * @return The shifted value or null if no values remained in the array.
     */
    public static <T> T array_shift(Ref<Array<T>> array) {
        if (array == null || array.value == null || array.value.map.size() == 0) {
            return null;
        }

        // Read the first value before its key is removed.
        T res = array.value.getValueAt(0);

        array.value.map.remove(array.value.getKeyAt(0));
        // Numbering restarts at 0 for the rebuilt entries.
        array.value.resetKey();

        Iterator<?> it = array.value.map.keySet().iterator();
        Array<T> newArray = new Array<T>();
        while (it.hasNext()) {
            Object tmpKey = it.next();
            // Values are taken out of their Refs, so the rebuilt entries get new Refs.
            T tmpValue = array.value.map.get(tmpKey).value;
            // Keys that Integer.parseInt accepts are renumbered from 0; other keys stay. For
            // example, {"3"=>a, "x"=>b, "7"=>c} returns a and leaves {"x"=>b, "0"=>c}.
            if (isNumeric(tmpKey)) {
                newArray.putValue(tmpValue);
            } else {
                newArray.putValue(tmpKey, tmpValue);
            }
        }

        ArrayHelper.replaceContent(array, newArray);

        return res;
    }

    /**
     * PHP <code>array_merge()</code> static implementation.
     * @param arrays
     *  The arrays to be merged.
     * @return The merged array.
     */
    public static Array array_merge(Array<?>... arrays) {
        return array_merge(true, arrays);
    }

    /**
     * PHP <code>array_merge()</code> static implementation.
     * @param reindex
     *   Reindex the new created array or not.
     * @param arrays
     *  The arrays to be merged.
     * @return The merged array.
     */
    public static Array array_merge(boolean reindex, Array<?>... arrays) {
        if (arrays == null) {
            return new Array<Object>();
        }
        if (arrays.length == 0) {
            return new Array<Object>();
        }

        Array res = new Array<Object>();
        for (int i = 0; i < arrays.length; i++) {
            if (arrays[i] == null || arrays[i].map.size() == 0) {
                continue;
            }
            // getRef hands over the source's own Ref, so the merged array shares its entries with
            // the inputs.
            for (Iterator<Object> it = arrays[i].map.keySet().iterator(); it.hasNext();) {
                Object key = it.next();
                // Numeric here means Integer.parseInt accepts the key.
                if (isNumeric(key)) {
                    // A numeric key already used in the result is appended under a new key instead
                    // of overwriting. For example, merging {"a"=>1, "0"=>2} with {"a"=>3, "0"=>4}
                    // gives {"a"=>3, "0"=>2, "1"=>4}.
                    if (res.map.containsKey(strval(key))) {
                        res.putValue(arrays[i].getRef(key));
                    } else {
                        // Without reindex, a numeric key not yet used is kept, and it raises
                        // keyCounter.
                        if (reindex) {
                            res.putValue(arrays[i].getRef(key));
                        } else {
                            res.putValue(key, arrays[i].getRef(key));
                        }
                    }
                } else {
                    // For string keys the later array wins, but the key keeps the position where
                    // it first appeared.
                    res.putValue(key, arrays[i].getRef(key));
                }
            }
        }
        return res;
    }

    /**
     * Copy an array. Nested arrays are copied as well; other values are
     * shared through their references.
     * @param inputArray
     *          The array whose contents
     *          will be copied to another one.
     * @return The copy of the array.
     */
    public static <T> Array<T> arrayCopy(Array<T> inputArray) {
        // Nested arrays are copied recursively. Other values share their Ref with the source, so a
        // write through that Ref shows in both arrays. Nested arrays must not contain themselves,
        // or the recursion never ends.
        return arrayAppend(inputArray);
    }

    /**
     * Replaces the content of the targetArray with the one of the sourceArray without making a deep copy.
     * @param targetArray the array to be updated.
     * @param sourceArray the array to provide the new set of values.
     */
    public static <T> void arrayReplace(Array<T> targetArray, Array<T> sourceArray) {
        // Clearing first resets keyCounter and the position. putAll copies the Refs themselves and
        // bypasses putValue, so keyCounter is not recomputed from the new keys.
        targetArray.clear();
        targetArray.getMap().putAll(sourceArray.getMap());
    }

    /**
     * Appends all the elements from the given arrays to a new array. Keys
     * already present are not overwritten.
     * @param arrays
     *          The set of arrays to merge.
     * @return The resulting array.
     */
    @SuppressWarnings({"unchecked"})
    public static <T> Array<T> arrayAppend(Array<T>... arrays) {
        Array<T> res = new Array<T>();

        for (int i = 0; i < arrays.length; i++) {
            if (arrays[i] == null || arrays[i].map.size() == 0) {
                continue;
            }

            for (Iterator<Object> it = arrays[i].map.keySet().iterator(); it.hasNext();) {
                Object key = it.next();
                // The first array that has a key wins; later arrays never overwrite it.
                if (!res.map.containsKey(key)) {
                    Ref<T> valueRef = arrays[i].getRef(key);
                    // Nested arrays are copied, so the result can be changed without touching the
                    // input.
                    if (valueRef.value instanceof Array) {
                        res
                                .putValue(key, arrayCopy(
                                        (Array<T>) valueRef.value));
                    } else {
                        // The Ref itself is stored and stays shared with the source.
                        res.putValue(key, valueRef);
                    }
                }
            }
        }
        return res;
    }

    /**
     * PHP <code>array_slice()</code> static implementation.
     * @param array
     *  the input array.
     * @param offset
     *  the offset where the slice starts from.
     * @return The resulting array.
     */
    public static <T> Array<T> array_slice(Array<T> array, int offset) {
        if (array == null) {
            return null;
        }

        // The length defaults to the size, which covers everything from offset on.
        return array_slice(array, offset, array.map.size());
    }

    /**
     * PHP <code>array_slice()</code> static implementation.
     * @param array
     *  the input array.
     * @param offset
     *  the offset where the slice starts from. If offset is negative, then
     *  the slice will start from the end of the array.
     * @param length
     *  maximum number of elements in the slice. If length is negative, then
     *  this specifyes the number of offset elements at the end of the array to
     *  be omitted from the slice.
     * @return The resulting array.
     */
    public static <T> Array<T> array_slice(Array<T> array, int offset, int length) {
        if (array == null) {
            return null;
        }

        return array_slice(array, offset, length, false);
    }

    /**
     * PHP <code>array_slice()</code> static implementation.
     * @param array
     *  the input array.
     * @param offset
     *  the offset where the slice starts from. If offset is negative, then
     *  the slice will start from the end of the array.
     * @param length
     *  maximum number of elements in the slice. If length is negative, then
     *  this specifyes the number of offset elements at the end of the array to
     *  be omitted from the slice.
     * @param preserveKeys
     *  Preserve the keys in array. By default array_slice() will reorder and
     *  reset the array indices.
     * @return The resulting array.
     */
    public static <T> Array<T> array_slice(Array<T> array, int offset, int length,
            boolean preserveKeys) {
        return ArrayHelper.array_slice(array, offset, length, preserveKeys);
    }

    /**
     * PHP <code>array_splice()</code> static implementation.
     * @param array
     *  the input array.
     * @param offset
     *  if offset is positive then the start of removed portion is at that
     *  offset from the beginning of the array.
     *  if offset is negative then it starts that far from the end of the
     *  array.
     * @return The truncated array.
     */
    public static <T> Array<T> array_splice(Ref<Array<T>> array, int offset) {
        if (array == null) {
            return null;
        }

        // array.value must not be null; its size is read here.
        return array_splice(array, offset, array.value.map.size());
    }

    /**
     * PHP <code>array_splice()</code> static implementation.
     * @param array
     *  the input array.
     * @param offset
     *  if offset is positive then the start of removed portion is at that
     *  offset from the beginning of the array.
     *  if offset is negative then it starts that far from the end of the
     *  array.
     * @param length
     *  if length is omitted, removes everything from offset to the end of
     *  the array.
     *  If length is specified and is positive, then that many elements will
     *  be removed. If length is specified and is negative then the end of the
     *  removed portion will be that many elements from the end of the array.
     * @return The truncated array.
     */
    public static <T> Array<T> array_splice(Array<T> array, int offset, int length) {
        return array_splice(new Ref<Array<T>>(array), offset, length);
    }

    /**
     * PHP <code>array_splice()</code> static implementation.
     * @param array
     *  the input array.
     * @param offset
     *  if offset is positive then the start of removed portion is at that
     *  offset from the beginning of the array.
     *  if offset is negative then it starts that far from the end of the
     *  array.
     * @param length
     *  if length is omitted, removes everything from offset to the end of
     *  the array.
     *  If length is specified and is positive, then that many elements will
     *  be removed. If length is specified and is negative then the end of the
     *  removed portion will be that many elements from the end of the array.
     * @return The truncated array.
     */
    public static <T> Array<T> array_splice(Ref<Array<T>> array, int offset, int length) {
        if (array == null) {
            return null;
        }

        return array_splice(array, offset, length, new Array<T>());
    }

    /**
     * PHP <code>array_splice()</code> static implementation.
     * @param array
     *  the input array.
     * @param offset
     *  if offset is positive then the start of removed portion is at that
     *  offset from the beginning of the array.
     *  if offset is negative then it starts that far from the end of the
     *  array.
     * @param value
     *  the value to be inserted in the input array.
     * @return The truncated array.
     */
    public static <T> Array<T> array_splice(Ref<Array<T>> array, int offset, T value) {
        if (array == null) {
            return null;
        }

        // A value that is itself an Array spreads its entries into the replacement through the
        // Array(T) constructor.
        return array_splice(array, offset, array.value.map.size(),
                new Array<T>(value));
    }

    /**
     * PHP <code>array_splice()</code> static implementation.
     * @param array
     *  the input array.
     * @param offset
     *  if offset is positive then the start of removed portion is at that
     *  offset from the beginning of the array.
     *  if offset is negative then it starts that far from the end of the
     *  array.
     * @param replacement
     *  the replacement array to be inserted instead of the sliced values.
     * @return The truncated array.
     */
    public static <T> Array<T> array_splice(Ref<Array<T>> array, int offset, Array<T> replacement) {
        if (array == null) {
            return null;
        }

        return array_splice(array, offset, array.value.map.size(), replacement);
    }

    /**
     * PHP <code>array_splice()</code> static implementation.
     * @param array
     *  the input array.
     * @param offset
     *  if offset is positive then the start of removed portion is at that
     *  offset from the beginning of the array.
     *  if offset is negative then it starts that far from the end of the
     *  array.
     * @param length
     *  if length is omitted, removes everything from offset to the end of
     *  the array.
     *  If length is specified and is positive, then that many elements will
     *  be removed. If length is specified and is negative then the end of the
     *  removed portion will be that many elements from the end of the array.
     * @param value
     *  the value to be inserted in the input array.
     * @return The truncated array.
     */
    public static <T> Array<T> array_splice(Array<T> array, int offset, int length, T value) {
        return array_splice(new Ref<Array<T>>(array), offset, length, value);
    }

    /**
     * PHP <code>array_splice()</code> static implementation.
     * @param array
     *  the input array.
     * @param offset
     *  if offset is positive then the start of removed portion is at that
     *  offset from the beginning of the array.
     *  if offset is negative then it starts that far from the end of the
     *  array.
     * @param length
     *  if length is omitted, removes everything from offset to the end of
     *  the array.
     *  If length is specified and is positive, then that many elements will
     *  be removed. If length is specified and is negative then the end of the
     *  removed portion will be that many elements from the end of the array.
     * @param value
     *  the value to be inserted in the input array.
     * @return The truncated array.
     */
    public static <T> Array<T> array_splice(Ref<Array<T>> array, int offset, int length, T value) {
        if (array == null) {
            return null;
        }

        return array_splice(array, offset, length, new Array<T>(value));
    }

    /**
     * PHP <code>array_splice()</code> static implementation.
     * @param array
     *  the input array.
     * @param offset
     *  if offset is positive then the start of removed portion is at that
     *  offset from the beginning of the array.
     *  if offset is negative then it starts that far from the end of the
     *  array.
     * @param length
     *  if length is omitted, removes everything from offset to the end of
     *  the array.
     *  If length is specified and is positive, then that many elements will
     *  be removed. If length is specified and is negative then the end of the
     *  removed portion will be that many elements from the end of the array.
     * @param replacement
     *  the replacement array to be inserted instead of the sliced values.
     * @return The truncated array.
     */
    public static <T> Array<T> array_splice(Ref<Array<T>> array, int offset, int length,
            Array<T> replacement) {
        return ArrayHelper.array_splice(array, offset, length, replacement);
    }

    /**
     * PHP <code>array_unshift()</code> static implementation.
     * @param array
     *  the input array.
     * @param values
     *  the values to be inserted in the beginging of the array.
     * @return The new number of elements in the array.
     */
    public static int array_unshift(Array array, Object... values) {
        // Returns 0 only when there is neither an array nor values. With an array given, values
        // must not be null.
        if (array == null && (values == null || values.length == 0)) {
            return 0;
        }
        if (array == null) {
            array = new Array<Object>();
        }

        // New values take keys 0, 1, ... in argument order. Existing numeric keys are renumbered
        // after them, and string keys stay. For example, unshifting x onto {"5"=>a, "k"=>b} gives
        // {"0"=>x, "1"=>a, "k"=>b}.
        Array tmpArray = new Array<Object>();
        for (int i = 0; i < values.length; i++) {
            tmpArray.putValue(values[i]);
        }
        Iterator<Object> it = array.map.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            if (isNumeric(key)) {
                // map.get returns the entry's Ref, which is stored as it is, so existing entries
                // keep their Ref.
                tmpArray.putValue(array.map.get(key));
            } else {
                tmpArray.putValue(key, array.map.get(key));
            }
        }

        ArrayHelper.replaceContent(array, tmpArray);

        return array.map.size();
    }

    /**
     * PHP <code>array_values()</code> static implementation.
     * @param array
     *  the input array.
     * @return The values of the input array.
     */
    public static <T> Array<T> array_values(Array<T> array) {
        if (array == null || array.map.size() == 0) {
            return new Array<T>();
        }

        Array<T> res = new Array<T>();
        for (Iterator<?> it = array.map.keySet().iterator(); it.hasNext();) {
            // getValue copies nested arrays, so the result shares none with the input. Keys become
            // 0..n-1.
            res.putValue(array.getValue(it.next()));
        }
        return res;
    }

    /**
     * PHP <code>count()</code> static implementation.
     * @param var
     *          the input variable to be counted.
     * @return the count of elements.
     */
    public static int count(Object var) {
        return count(var, COUNT_NORMAL);
    }

    /**
     * PHP <code>count()</code> static implementation.
     * @param var
     *          the input variable.
     * @param mode
     * @return The count of elements.
     */
    public static int count(Object var, int mode) {
        return ArrayHelper.count(var, mode);
    }

    /**
     * PHP <code>sizeof()</code> - alias of function count().
     * @param var
     *          the input variable to be counted.
     * @return The count of elements.
     */
    public static int sizeof(Object var) {
        return count(var);
    }

    /**
     * PHP <code>sizeof()</code> - alias of function count().
     * @param var
     *          the input variable
     * @param mode
     * @return The count of elements.
     */
    public static int sizeof(Object var, int mode) {
        return count(var, mode);
    }

    /**
     * PHP <code>current()</code> static implementation.
     * @param array the Array instance for which we search the current() value.
     * @return The value at the current position.
     */
    public static <T> T current(Array<T> array) {
        return current(new Ref<Array<T>>(array));
    }

    /**
     * PHP <code>current()</code> static implementation.
     * @param array the input array.
     * @return The value at the current position.
     */
    public static <T> T current(Ref<Array<T>> array) {
        if (array == null) {
            return null;
        }

        // Out-of-range positions give null through getValueAt.
        return array.value.getValueAt(array.value.getCurrentPos());
    }

    /**
     * PHP <code>reset()</code> static implementation.
     * @param array the Array instance for which we search the reset() value.
     * @return The value of the first element in the array.
     */
    public static <T> T reset(Array<T> array) {
        return reset(new Ref<Array<T>>(array));
    }

    /**
     * PHP <code>reset()</code> static implementation.
     * @param array the input array.
     * @return The value of the first element in the array.
     */
    public static <T> T reset(Ref<Array<T>> array) {
        if (array == null) {
            return null;
        }

        array.value.setCurrentPos(0);

        return current(array);
    }

    /**
     * PHP <code>end()</code> static implementation.
     * @param array the Array instance for which we search the end() value.
     * @return The value of the last element in the array.
     */
    public static <T> T end(Array<T> array) {
        return end(new Ref<Array<T>>(array));
    }

    /**
     * PHP <code>end()</code> static implementation.
     * @param array the input array.
     * @return The value of the last element in the array.
     */
    public static <T> T end(Ref<Array<T>> array) {
        if (array == null) {
            return null;
        }

        // On an empty array this sets the position to -1, and current returns null.
        array.value.setCurrentPos(array.value.map.size() - 1);

        return current(array);
    }

    /**
     * PHP <code>next()</code> static implementation.
     * @param array the Array instance for which we search the next() value.
     * @return The next array value.
     */
    public static <T> T next(Array<T> array) {
        return next(new Ref<Array<T>>(array));
    }

    /**
     * PHP <code>next()</code> static implementation.
     * @param array the input array.
     * @return The next array value.
     */
    public static <T> T next(Ref<Array<T>> array) {
        if (array == null) {
            return null;
        }

        // Once the position is outside the array, it stays put and null is returned. From the last
        // entry the position moves to the size, and null comes back.
        if (array.value.getCurrentPos() >= array.value.map.size()
                || array.value.getCurrentPos() < 0) {
            return null;
        }
        array.value.setCurrentPos(array.value.getCurrentPos() + 1);

        return current(array);
    }

    /**
     * @return The value of the previous element in the array or null if the
     * array pointer is outside the array.
     */
    public static <T> T prev(Ref<Array<T>> array) {
        if (array == null) {
            return null;
        }

        // From the first entry the position moves to -1 and null is returned. After that, neither
        // next nor prev moves it until reset or end.
        if (array.value.getCurrentPos() >= array.value.map.size()
                || array.value.getCurrentPos() < 0) {
            return null;
        }

        array.value.setCurrentPos(array.value.getCurrentPos() - 1);

        return current(array);
    }

    /**
     * PHP <code>each()</code> static implementation.
     * @param array the Array instance for which we search the each() value.
     * @return The current key and value.
     */
    public static <T> Array<Object> each(Array<T> array) {
        return each(new Ref<Array<T>>(array));
    }

    /**
     * PHP <code>each()</code> static implementation.
     * @param array refers to our array object for which we search current data.
     * @return The current key and value.
     */
    @SuppressWarnings("rawtypes")
    public static <T> Array each(Ref<Array<T>> array) {
        if (array == null || array.value.map.size() == 0) {
            return null;
        }

        // Key and value are read at the current position before it moves.
        int pos = array.value.getCurrentPos();
        Ref<T> value = array.value.getRefAt(pos);
        Object key = array.value.getKeyAt(pos);
        // Keys are stored as strings; integer ones are returned as int.
        if (is_integer(key)) {
            key = intval(key);
        }

        // The pointer advances only when the current value is not Java null.
        if (current(array) != null) {
            next(array);
            // Result layout: 0 and "key" hold the key, 1 and "value" hold the entry's Ref.
            return new Array<Object>(new ArrayEntry(0, key), new ArrayEntry(
                    "key", key), new ArrayEntry("value", value), new ArrayEntry(1,
                    value));
        } else {
            return null;
        }
    }

    /**
     * PHP <code>in_array()</code> static implementation.
     * @param var
     *  The variable to be searched.
     * @param array
     *  the input array.
     * @return True if the variable exists, false otherwise.
     */
    public static <T> boolean in_array(T var, Array<T> array) {
        return in_array(var, array, false);
    }

    /**
     * PHP <code>in_array()</code> static implementation.
     * @param var
     *  The variable to be searched.
     * @param array
     *  the input array.
     * @param strict
     *  The third parameter strict. If this parameter is set to TRUE then the
     *  in_array() function will also check the types of the needle in the
     *  haystack.
     * @return True if the variable exists, false otherwise.
     */
    public static <T> boolean in_array(T var, Array<T> array, boolean strict) {
        return ArrayHelper.in_array(var, array, strict);
    }

    /**
     * PHP <code>key()</code> static implementation.
     * @param array
     *  the input array.
     * @return The key of the current element in the array.
     */
    public static <T> Object key(Array<T> array) {
        return key(new Ref<Array<T>>(array));
    }

    /**
     * PHP <code>key()</code> static implementation.
     * @param array
     *  the input array.
     * @return The key of the current element in the array.
     */
    public static <T> Object key(Ref<Array<T>> array) {
        if (array == null || array.value.map.size() == 0) {
            return null;
        }

        int pos = array.value.getCurrentPos();

        if (pos < 0 || pos >= array.value.map.size()) {
            return null;
        }
        Object key = array.value.getKeyAt(pos);
        // Keys are stored as strings; integer ones are returned as int.
        if (is_integer(key)) {
            return intval(key);
        } else {
            return key;
        }
    }

    /**
     * PHP <code>pos()</code> static implementation.
     * @param array
     *  the input array.
     * @return The value at the current position.
     */
    public static <T> T pos(Ref<Array<T>> array) {
        return current(array);
    }

    /**
     * PHP <code>shuffle()</code> static implementation.
     * @param array
     *  the input array.
     * @return False on failure, true otherwise.
     */
    public static <T> boolean shuffle(Ref<Array<T>> array) {
        // Fewer than two entries leave the array as it is, keys included.
        if (array == null || array.value.map.size() < 2) {
            return true;
        }

        ArrayList<T> tmp = new ArrayList<T>();
        T crt;
        int pos;

        for (Iterator<?> it = array.value.map.values().iterator(); it.hasNext();) {
            // The items are the Ref objects from the map, so each value keeps its Ref when
            // reinserted.
            crt = (T) it.next();
            pos = (int) (Math.random() * (tmp.size() + 1));
            tmp.add(pos, crt);
        }

        // clear() resets keyCounter, so the values come back under keys 0..n-1.
        array.value.clear();
        for (Iterator<?> it = tmp.iterator(); it.hasNext();) {
            array.value.putValue(it.next());
        }

        return true;
    }

    /**
     * Create an array containing a range of elements.
     * @param start
     *  First value of the sequence.
     * @param end
     *  The sequence is ended upon reaching the end value.
     * @return A numerically indexed array.
     */
    public static <T> Array<T> range(int start, int end) {
        return range(start, end, 1);
    }

    /**
     * Create an array containing a range of elements.
     * @param start
     *  First value of the sequence.
     * @param end
     *  The sequence is ended upon reaching the end value.
     * @param step
     *  If a step value is given, it will be used as the increment between
     *  elements in the sequence. step should be given as a positive number. If
     *  not specified, step will default to 1.
     * @return A numerically indexed array.
     */
    public static <T> Array<T> range(int start, int end, int step) {
        return ArrayHelper.range(start, end, step);
    }

    /**
     * Create an array containing a range of elements.
     * @param start
     *  First value of the sequence.
     * @param end
     *  The sequence is ended upon reaching the end value.
     * @return A numerically indexed array.
     */
    public static <T> Array<T> range(char start, char end) {
        return range(start, end, 1);
    }

    /**
     * Create an array containing a range of elements.
     * @param start
     *  First value of the sequence.
     * @param end
     *  The sequence is ended upon reaching the end value.
     * @param step
     *  If a step value is given, it will be used as the increment between
     *  elements in the sequence. step should be given as a positive number. If
     *  not specified, step will default to 1.
     * @return A numerically indexed array.
     */
    public static <T> Array<T> range(char start, char end, int step) {
        return ArrayHelper.range(start, end, step);
    }

    /**
     * Create an array containing a range of elements.
     * @param start
     *  First value of the sequence.
     * @param end
     *  The sequence is ended upon reaching the end value.
     * @return A numerically indexed array.
     */
    public static <T> Array<T> range(String start, String end) {
        return range(start, end, 1);
    }

    /**
     * Create an array containing a range of elements.
     * @param start
     *  First value of the sequence.
     * @param end
     *  The sequence is ended upon reaching the end value.
     * @param step
     *  If a step value is given, it will be used as the increment between
     *  elements in the sequence. step should be given as a positive number. If
     *  not specified, step will default to 1.
     * @return A numerically indexed array.
     */
    public static <T> Array<T> range(String start, String end, int step) {
        // Only the first character of each bound counts: "abc" to "e" works like 'a' to 'e'. A
        // null or empty bound gives an empty array.
        if (start == null || end == null || start.length() == 0
                || end.length() == 0) {
            return new Array<T>();
        }

        return range(start.charAt(0), end.charAt(0), step);
    }

    /**
     * PHP <code>sort()</code> static implementation.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the sort function to the original
     *   array.
     * @return false on failure, or true on success.
     */
    public static <T> boolean sort(Ref<Array<T>> array) {
        return sort(array, SORT_REGULAR);
    }

    /**
     * PHP <code>sort()</code> static implementation.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the sort function to the original
     *   array.
     * @param sortFlags
     *   The optional second parameter sort_flags may be used to modify the
     *   sorting behavior using these values:
     *   <ul>
     *     <li>Sorting type flags:</li>
     *     <li>SORT_REGULAR - compare items normally</li>
     *     <li>SORT_NUMERIC - compare items numerically</li>
     *     <li>SORT_STRING - compare items as strings</li>
     *   </ul>
     * @return false on failure, or true on success.
     */
    public static <T> boolean sort(Ref<Array<T>> array, int sortFlags) {
        // The sort forms differ only in the booleans passed. The first is true for sort, asort and
        // ksort, and false for their reverse forms. The fourth is true for asort, arsort, ksort
        // and krsort, the forms that keep keys. The fifth is false only for ksort and krsort.
        return ArrayHelper.sort(true, array, sortFlags, false, true);
    }

    /**
     * PHP <code>rsort()</code> static implementation.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the rsort function to the original
     *   array.
     * @return false on failure, or true on success.
     */
    public static <T> boolean rsort(Ref<Array<T>> array) {
        return rsort(array, SORT_REGULAR);
    }

    /**
     * PHP <code>rsort()</code> static implementation.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the rsort function to the original
     *   array.
     * @param sortFlags
     *   The optional second parameter sort_flags may be used to modify the
     *   sorting behavior using these values:
     *   <ul>
     *     <li>Sorting type flags:</li>
     *     <li>SORT_REGULAR - compare items normally</li>
     *     <li>SORT_NUMERIC - compare items numerically</li>
     *     <li>SORT_STRING - compare items as strings</li>
     *   </ul>
     * @return false on failure, or true on success.
     */
    public static <T> boolean rsort(Ref<Array<T>> array, int sortFlags) {
        return ArrayHelper.sort(false, array, sortFlags, false, true);
    }

    /**
     * PHP <code>asort()</code> static implementation.
     * This function sorts an array such that array indices maintain their
     * correlation with the array elements they are associated with.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the asort function to the original
     *   array.
     * @return false on failure, or true on success.
     */
    public static <T> boolean asort(Ref<Array<T>> array) {
        return asort(array, SORT_REGULAR);
    }

    /**
     * PHP <code>asort()</code> static implementation.
     * This function sorts an array such that array indices maintain their
     * correlation with the array elements they are associated with.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the asort function to the original
     *   array.
     * @param sortFlags
     *   The optional second parameter sort_flags may be used to modify the
     *   sorting behavior using these values:
     *   <ul>
     *     <li>Sorting type flags:</li>
     *     <li>SORT_REGULAR - compare items normally</li>
     *     <li>SORT_NUMERIC - compare items numerically</li>
     *     <li>SORT_STRING - compare items as strings</li>
     *   </ul>
     * @return false on failure, or true on success.
     */
    public static <T> boolean asort(Ref<Array<T>> array, int sortFlags) {
        return ArrayHelper.sort(true, array, sortFlags, true, true);
    }

    /**
     * PHP <code>arsort()</code> static implementation.
     * This function sorts an array such that array indices maintain their
     * correlation with the array elements they are associated with.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the arsort function to the original
     *   array.
     * @return false on failure, or true on success.
     */
    public static <T> boolean arsort(Ref<Array<T>> array) {
        return arsort(array, SORT_REGULAR);
    }

    /**
     * PHP <code>arsort()</code> static implementation.
     * This function sorts an array such that array indices maintain their
     * correlation with the array elements they are associated with.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the arsort function to the original
     *   array.
     * @param sortFlags
     *   The optional second parameter sort_flags may be used to modify the
     *   sorting behavior using these values:
     *   <ul>
     *     <li>Sorting type flags:</li>
     *     <li>SORT_REGULAR - compare items normally</li>
     *     <li>SORT_NUMERIC - compare items numerically</li>
     *     <li>SORT_STRING - compare items as strings</li>
     *   </ul>
     * @return false on failure, or true on success.
     */
    public static <T> boolean arsort(Ref<Array<T>> array, int sortFlags) {
        return ArrayHelper.sort(false, array, sortFlags, true, true);
    }

    /**
     * PHP <code>krsort()</code> static implementation.
     * This primarily useful for constructing translation tables and the
     * like.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the krsort function to the original
     *   array.
     * @return false on failure, or true on success.
     */
    public static <T> boolean krsort(Ref<Array<T>> array) {
        return krsort(array, SORT_REGULAR);
    }

    /**
     * PHP <code>krsort()</code> static implementation.
     * This primarily useful for constructing translation tables and the
     * like.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the krsort function to the original
     *   array.
     * @param sortFlags
     *   The optional second parameter sort_flags may be used to modify the
     *   sorting behavior using these values:
     *   <ul>
     *     <li>Sorting type flags:</li>
     *     <li>SORT_REGULAR - compare items normally</li>
     *     <li>SORT_NUMERIC - compare items numerically</li>
     *     <li>SORT_STRING - compare items as strings</li>
     *   </ul>
     * @return false on failure, or true on success.
     */
    public static <T> boolean krsort(Ref<Array<T>> array, int sortFlags) {
        return ArrayHelper.sort(false, array, sortFlags, true, false);
    }

    /**
     * PHP <code>usort()</code> static implementation.
     * This function will sort an array by its values using a user-defined
     * comparison function.
     * @param array
     *  The input array.
     * @param callback
     *  The comparison function must return an integer less than, equal to,
     *  or greater than zero if the first argument is considered to be
     *  respectively less than, equal to, or greater than the second.
     * @return False on failure, true otherwise.
     */
    public static <T> boolean usort(Ref<Array<T>> array, Callback callback) {
        return ArrayHelper.usort(array, callback);
    }

    /**
     * PHP <code>ksort()</code> static implementation.
     * This function sorts arrays by key in ascending order.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the ksort function to the original
     *   array.
     * @return false on failure, or true on success.
     */
    public static <T> boolean ksort(Array<T> array) {
        return ksort(new Ref<Array<T>>(array), SORT_REGULAR);
    }

    /**
     * PHP <code>ksort()</code> static implementation.
     * This function sorts arrays by key in ascending order.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the ksort function to the original
     *   array.
     * @param sortFlags
     *   The optional second parameter sort_flags may be used to modify the
     *   sorting behavior using these values:
     *   <ul>
     *     <li>Sorting type flags:</li>
     *     <li>SORT_REGULAR - compare items normally</li>
     *     <li>SORT_NUMERIC - compare items numerically</li>
     *     <li>SORT_STRING - compare items as strings</li>
     *   </ul>
     * @return false on failure, or true on success.
     */
    public static <T> boolean ksort(Array<T> array, int sortFlags) {
        return ArrayHelper.sort(true, new Ref<Array<T>>(array), sortFlags,
                true, false);
    }

    /**
     * PHP <code>sort()</code> static implementation.
     * This function sorts an array. Elements will be arranged from lowest to
     * highest when this function has completed.
     * Note:
     * This function assigns new keys to the elements in array. It will remove
     * any existing keys that may have been assigned, rather than just
     * reordering the keys.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the sort function to the original
     *   array.
     * @return false on failure, or true on success.
     */
    public static <T> boolean sort(Array<T> array) {
        return sort(array, SORT_REGULAR);
    }

    /**
     * PHP <code>sort()</code> static implementation.
     * This function sorts an array. Elements will be arranged from lowest to
     * highest when this function has completed.
     * Note:
     * This function assigns new keys to the elements in array. It will remove
     * any existing keys that may have been assigned, rather than just
     * reordering the keys.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the sort function to the original
     *   array.
     * @param sortFlags
     *   The optional second parameter sort_flags may be used to modify the
     *   sorting behavior using these values:
     *   <ul>
     *     <li>Sorting type flags:</li>
     *     <li>SORT_REGULAR - compare items normally</li>
     *     <li>SORT_NUMERIC - compare items numerically</li>
     *     <li>SORT_STRING - compare items as strings</li>
     *   </ul>
     * @return false on failure, or true on success.
     */
    public static <T> boolean sort(Array<T> array, int sortFlags) {
        return ArrayHelper.sort(true, new Ref<Array<T>>(array), sortFlags,
                false, true);
    }

    /**
     * PHP <code>rsort()</code> static implementation.
     * This function sorts an array. Elements will be arranged from highest to
     * lowest when this function has completed.
     * Note:
     * This function assigns new keys to the elements in array. It will remove
     * any existing keys that may have been assigned, rather than just
     * reordering the keys.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the rsort function to the original
     *   array.
     * @return false on failure, or true on success.
     */
    public static <T> boolean rsort(Array<T> array) {
        return rsort(new Ref<Array<T>>(array), SORT_REGULAR);
    }

    /**
     * PHP <code>rsort()</code> static implementation.
     * This function sorts an array. Elements will be arranged from highest to
     * lowest when this function has completed.
     * Note:
     * This function assigns new keys to the elements in array. It will remove
     * any existing keys that may have been assigned, rather than just
     * reordering the keys.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the rsort function to the original
     *   array.
     * @param sortFlags
     *   The optional second parameter sort_flags may be used to modify the
     *   sorting behavior using these values:
     *   <ul>
     *     <li>Sorting type flags:</li>
     *     <li>SORT_REGULAR - compare items normally</li>
     *     <li>SORT_NUMERIC - compare items numerically</li>
     *     <li>SORT_STRING - compare items as strings</li>
     *   </ul>
     * @return false on failure, or true on success.
     */
    public static <T> boolean rsort(Array<T> array, int sortFlags) {
        return ArrayHelper.sort(false, new Ref<Array<T>>(array), sortFlags,
                false, true);
    }

    /**
     * PHP <code>asort()</code> static implementation.
     * This function sorts an array such that array indices maintain their
     * correlation with the array elements they are associated with.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the asort function to the original
     *   array.
     * @return false on failure, or true on success.
     */
    public static <T> boolean asort(Array<T> array) {
        return asort(new Ref<Array<T>>(array), SORT_REGULAR);
    }

    /**
     * PHP <code>asort()</code> static implementation.
     * This function sorts an array such that array indices maintain their
     * correlation with the array elements they are associated with.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the asort function to the original
     *   array.
     * @param sortFlags
     *   The optional second parameter sort_flags may be used to modify the
     *   sorting behavior using these values:
     *   <ul>
     *     <li>Sorting type flags:</li>
     *     <li>SORT_REGULAR - compare items normally</li>
     *     <li>SORT_NUMERIC - compare items numerically</li>
     *     <li>SORT_STRING - compare items as strings</li>
     *   </ul>
     * @return false on failure, or true on success.
     */
    public static <T> boolean asort(Array<T> array, int sortFlags) {
        return ArrayHelper.sort(true, new Ref<Array<T>>(array), sortFlags,
                true, true);
    }

    /**
     * PHP <code>arsort()</code> static implementation.
     * This function sorts an array such that array indices maintain their
     * correlation with the array elements they are associated with.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the arsort function to the original
     *   array.
     * @return false on failure, or true on success.
     */
    public static <T> boolean arsort(Array<T> array) {
        return arsort(new Ref<Array<T>>(array), SORT_REGULAR);
    }

    /**
     * PHP <code>arsort()</code> static implementation.
     * This function sorts an array such that array indices maintain their
     * correlation with the array elements they are associated with.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the arsort function to the original
     *   array.
     * @param sortFlags
     *   The optional second parameter sort_flags may be used to modify the
     *   sorting behavior using these values:
     *   <ul>
     *     <li>Sorting type flags:</li>
     *     <li>SORT_REGULAR - compare items normally</li>
     *     <li>SORT_NUMERIC - compare items numerically</li>
     *     <li>SORT_STRING - compare items as strings</li>
     *   </ul>
     * @return false on failure, or true on success.
     */
    public static <T> boolean arsort(Array<T> array, int sortFlags) {
        return ArrayHelper.sort(false, new Ref<Array<T>>(array), sortFlags,
                true, true);
    }

    /**
     * PHP <code>ksort()</code> static implementation.
     * This function sorts arrays by key in ascending order.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the ksort function to the original
     *   array.
     * @return false on failure, or true on success.
     */
    public static <T> boolean ksort(Ref<Array<T>> array) {
        return ksort(array, SORT_REGULAR);
    }

    /**
     * PHP <code>ksort()</code> static implementation.
     * This function sorts arrays by key in ascending order.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the ksort function to the original
     *   array.
     * @param sortFlags
     *   The optional second parameter sort_flags may be used to modify the
     *   sorting behavior using these values:
     *   <ul>
     *     <li>Sorting type flags:</li>
     *     <li>SORT_REGULAR - compare items normally</li>
     *     <li>SORT_NUMERIC - compare items numerically</li>
     *     <li>SORT_STRING - compare items as strings</li>
     *   </ul>
     * @return false on failure, or true on success.
     */
    public static <T> boolean ksort(Ref<Array<T>> array, int sortFlags) {
        return ArrayHelper.sort(true, array, sortFlags, true, false);
    }

    /**
     * PHP <code>krsort()</code> static implementation.
     * This function sorts arrays by key in descending order.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the krsort function to the original
     *   array.
     * @return false on failure, or true on success.
     */
    public static <T> boolean krsort(Array<T> array) {
        return krsort(new Ref<Array<T>>(array), SORT_REGULAR);
    }

    /**
     * PHP <code>krsort()</code> static implementation.
     * This function sorts arrays by key in descending order.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the krsort function to the original
     *   array.
     * @param sortFlags
     *   The optional second parameter sort_flags may be used to modify the
     *   sorting behavior using these values:
     *   <ul>
     *     <li>Sorting type flags:</li>
     *     <li>SORT_REGULAR - compare items normally</li>
     *     <li>SORT_NUMERIC - compare items numerically</li>
     *     <li>SORT_STRING - compare items as strings</li>
     *   </ul>
     * @return false on failure, or true on success.
     */
    public static <T> boolean krsort(Array<T> array, int sortFlags) {
        return ArrayHelper.sort(false, new Ref<Array<T>>(array), sortFlags,
                true, false);
    }

    /**
     * PHP <code>usort()</code> static implementation.
     * This function will sort an array by its values using a user-defined
     * comparison function.
     * @param array
     *   The input array. The array will be modified by the function. This means
     *   you can't assign the return value of the usort function to the original
     *   array.
     * @param callback
     *   The comparison function must return an integer less than, equal to,
     *   or greater than zero if the first argument is considered to be
     *   respectively less than, equal to, or greater than the second.
     * @return false on failure, or true on success.
     */
    public static <T> boolean usort(Array<T> array, Callback callback) {
        return ArrayHelper.usort(new Ref<Array<T>>(array), callback);
    }

    /**
     * PHP <code>array_filter()</code> static implementation.
     * Iterates over each value in the array passing them to the callback function.
     * If the callback function returns true, the current value from array is
     * returned into the result array. Array keys are preserved.
     * @param array
     *  The input array.
     * @return The filtered array.
     */
    public static <T> Array<T> array_filter(Array<T> array) {
        return array_filter(array, null);
    }

    /**
     * PHP <code>array_filter()</code> static implementation.
     * Iterates over each value in the array passing them to the callback function.
     * If the callback function returns true, the current value from array is
     * returned into the result array. Array keys are preserved.
     * @param array
     *  The input array.
     * @param callback
     *  The callback function to use
     * If no callback is supplied, all entries of array equal to FALSE (see
     * converting to boolean) will be removed.
     * @return The filtered array.
     */
    public static <T> Array<T> array_filter(Array<T> array, Callback callback) {

        Object instance = null;
        Method method = null;
        Array<T> res = new Array<T>();

        try {
            // The callback is resolved once, as a method taking a single Object.
            if (callback != null) {
                instance = callback.getClassInstance();
                method = callback.resolveMethod(Object.class);
            }

            for (Object entry : array.getMap().entrySet()) {
                Object key = ((Map.Entry) entry).getKey();
                Object value = ((Ref) ((Map.Entry) entry).getValue()).value;
                if (callback != null) {
                    // The callback must return a Boolean. Another type raises ClassCastException
                    // and null raises NullPointerException; either ends the loop.
                    Boolean include = (Boolean) method.invoke(instance, value);
                    if (include) {
                        // Keys are kept. Values are unwrapped, so the result's entries have new
                        // Refs.
                        res.putValue(key, value);
                    }
                } else {
                    // Without a callback, booleanval decides which values stay.
                    if (booleanval(value)) {
                        res.putValue(key, value);
                    }
                }
            }
        } catch (Exception err) {
            if (err.getCause() instanceof ExitException) {
                throw (ExitException) err.getCause();
            }
            // On any other failure, the entries accepted so far are returned and a warning is logged.
            LOG.warn(var_export_internal(array) + " " + callback, err);
        }

        return res;
    }

    /**
     * PHP <code>array_map()</code> static implementation.
     * Returns an array containing results of applying the callback function to
     * the corresponding value of array used as arguments.
     * Warning :
     * When more than one array is given, the keys of the input arrays are not
     * kept; the results are appended with new keys.
     * @param callback
     *   Callback function to run for each element in each array.
     * @param arrays
     *  One or more arrays to iterate over.
     * @return The map of the callback on the arrays.
     */
    public static Array array_map(Callback callback, final Array... arrays) {
        Array res = new Array<Object>();

        if (arrays == null || arrays.length == 0) {
            LOG.warn("invalid number of arrays");
            return res;
        }

        // The same Ref<Method> goes to every call, so whatever one call stores in it is seen by
        // the next.
        Ref<Method> resolvedMethod = new Ref<Method>();
        try {
            if (arrays.length == 1) {
                // only 1 array
                Object key = null;
                Object value = null;
                for (Object entry : arrays[0].getMap().entrySet()) {
                    key = ((Map.Entry) entry).getKey();
                    value = ((Ref) ((Map.Entry) entry).getValue()).value;

                    // With one array the keys are kept, and each value is passed as a one-element
                    // argument list.
                    res.putValue(key, FunctionHandling
                            .call_user_func_arrayInternal(callback, new Array<Object>(
                                    new ArrayEntry(value)), resolvedMethod));
                }
            } else {
                int max = 0;
                for (int i = 0; i < arrays.length; i++) {
                    // With several arrays, the number of calls equals the longest array's count.
                    max = java.lang.Math.max(max, count(arrays[i]));
                }

                Object[] values = null;
                for (int i = 0; i < max; i++) {
                    values = new Object[arrays.length];
                    for (int j = 0; j < arrays.length; j++) {
                        // Values are taken by position, not by key. A missing or Java null value
                        // becomes "". For example, arrays [1,2,3] and [10] lead to calls (1,10),
                        // (2,"") and (3,"").
                        values[j] =
                                (arrays[j] != null) ? arrays[j].getValueAt(i) : null;
                        values[j] = (values[j] != null) ? values[j] : "";
                    }

                    Array<Object> tmpArray = new Array<Object>();
                    tmpArray.putAllValues(values);
                    // Results are appended under keys 0, 1, ...
                    res
                            .putValue(FunctionHandling
                                    .call_user_func_arrayInternal(callback, tmpArray,
                                            resolvedMethod));
                }
            }

        } catch (ExitException ex) {
            throw ex;
        } catch (Exception err) {
            // On failure the results gathered so far are returned.
            LOG.warn(var_export_internal(arrays[0]) + " " + callback, err);
            return res;
        }

        return res;
    }

    /**
     * PHP <code>array_reduce()</code> static implementation.
     * Iteratively reduce the array to a single value using a callback function.
     * @param array
     *   The input array
     * @param callback
     *   The callback function
     * @return The resulting value.
     */
    public static Object array_reduce(Array array, Callback callback) {
        // initial defaults to 0.
        return array_reduce(array, callback, 0);
    }

    /**
     * PHP <code>array_reduce()</code> static implementation.
     * Iteratively reduce the array to a single value using a callback function.
     * @param array
     *   The input array
     * @param callback
     *   The callback function
     * @param initial
     * @return The resulting value.
     */
    public static Object array_reduce(Array array, Callback callback,
            int initial) {
        if (array == null || count(array) == 0) {
            return initial;
        }

        if (callback == null) {
            LOG.warn("empty callback");
            return initial;
        }

        // The accumulator is an int, and each callback result is converted with intval.
        int acc = initial;
        try {
            Method method = null;
            Object instance = callback.getClassInstance();

            for (Object entry : array.getMap().entrySet()) {
                Object value = ((Ref) ((Map.Entry) entry).getValue()).value;
                try {
                    // The callback is looked up for each element: first as (int, the value's
                    // class), then as (int, Object). A null value uses Object.
                    method = callback.resolveMethod(int.class,
                            value != null ? value.getClass() : Object.class);
                } catch (NoSuchMethodException ex) {
                    method = callback.resolveMethod(int.class, Object.class);
                }
                // For example, a summing callback over 1, 2, 3 with initial 0 gives 6.
                acc = intval(method.invoke(instance, acc, value));
            }
        } catch (Exception err) {
            if (err.getCause() instanceof ExitException) {
                throw (ExitException) err.getCause();
            }
            LOG.warn(var_export_internal(array) + " " + callback, err);
            // On failure the accumulator reached so far is returned.
            return acc;
        }

        return acc;
    }

    /**
     * PHP <code>array_unique()</code> static implementation.
     * The returned array will preserve the key of the first occurrence of the
     * value that you pass.
     * @param array
     *  the input array.
     * @return The results array.
     */
    @SuppressWarnings({"unchecked"})
    public static <T> Array<T> array_unique(Array<T> array) {
        Array<T> res = new Array<T>();

        if (array == null || count(array) == 0) {
            return res;
        }

        // Sorting a copy leaves the input untouched.
        Array<T> tmp = arrayCopy(array);
        // The comparison is tmp's stringsort method, named here as a string. Renaming or hiding
        // that method breaks this call.
        uasort(tmp, new Callback("stringsort", tmp));

        Object key, value;
        java.util.Map.Entry<Object, Ref<T>> entry;
        for (Iterator<?> it = array.getMap().entrySet().iterator(); it.hasNext();) {
            entry = (java.util.Map.Entry<Object, Ref<T>>) it.next();
            key = entry.getKey();
            value = entry.getValue().value;

            // A value is dropped when its string form matches one already kept, so 1 and "1" count
            // as the same. Each check scans the result built so far.
            if (containsValue(res, res.getMap(), value)) {
                continue;
            } else {
                res.putValue(key, value);
            }
        }

        return res;
    }

    /**
     * Finds if the array contained in the map contains the specified value.
     * @param instance
     *  The instance whose string comparison is used.
     * @param map
     *  The values/keys map where we search the value.
     * @param value
     *  the value to be searched.
     * @return true if the value was found in the array, otherwise false.
     */
    @SuppressWarnings("rawtypes")
    protected static <T> boolean containsValue(Array<T> instance, Map<Object, Ref<T>> map,
            Object value) {
        Map.Entry<Object, Ref<T>> entry;
        Object val;
        for (Iterator<?> it = map.entrySet().iterator(); it.hasNext();) {
            entry = (Map.Entry<Object, Ref<T>>) it.next();
            val = entry.getValue().value;

            // Only string forms are compared; instance just supplies stringsort.
            if (instance.stringsort(val, value) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * String sort implementation for the comparison of two objects.
     * @param a
     * @param b
     * @return the comparison of the string forms of the two objects.
     */
    public int stringsort(Object a, Object b) {
        // Compares the toString forms by UTF-16 code units, so "10" sorts before "9" and case
        // matters. Neither argument may be null.
        return a.toString().compareTo(b.toString());
    }

    /**
     * PHP <code>uasort()</code> static implementation.
     * This function sorts an array such that array indices maintain their
     * correlation with the array elements they are associated with, using a
     * user-defined comparison function.
     * @param array
     *  The input array.
     * @param callback
     *  The comparison function must return an integer less than, equal to, or
     *  greater than zero if the first argument is considered to be respectively
     *  less than, equal to, or greater than the second.
     * @return
     *  True on success or false on failure.
     */
    public static <T> boolean uasort(Array<T> array, Callback callback) {
        return ArrayHelper.uasort(new Ref<Array<T>>(array), callback);
    }

    /**
     * PHP <code>uasort()</code> static implementation.
     * This function sorts an array such that array indices maintain their
     * correlation with the array elements they are associated with, using a
     * user-defined comparison function.
     * @param array
     *  The input array.
     * @param callback
     *  The comparison function must return an integer less than, equal to, or
     *  greater than zero if the first argument is considered to be respectively
     *  less than, equal to, or greater than the second.
     * @return
     *  True on success or false on failure.
     */
    public static <T> boolean uasort(Ref<Array<T>> array, Callback callback) {
        return ArrayHelper.uasort(array, callback);
    }

    /**
     * PHP <code>uksort()</code> static implementation.
     * This function sorts an array by its keys using a user-defined
     * comparison function.
     * @param array
     *  The input array.
     * @param callback
     *  The keys' comparison function.
     * The comparison function must return an integer less than, equal to, or
     * greater than zero if the first argument is considered to be respectively
     * less than, equal to, or greater than the second.
     * @return
     *  True on success or false on failure.
     */
    public static <T> boolean uksort(Array<T> array, Callback callback) {
        return ArrayHelper.uksort(new Ref<Array<T>>(array), callback);
    }

    /**
     * PHP <code>uksort()</code> static implementation.
     * This function sorts an array by its keys using a user-defined
     * comparison function.
     * @param array
     *  The input array.
     * @param callback
     *  The keys' comparison function.
     * The comparison function must return an integer less than, equal to, or
     * greater than zero if the first argument is considered to be respectively
     * less than, equal to, or greater than the second.
     * @return
     *  True on success or false on failure.
     */
    public static <T> boolean uksort(Ref<Array<T>> array, Callback callback) {
        return ArrayHelper.uksort(array, callback);
    }

    /**
     * PHP <code>natcasesort()</code> implementation.
     * This function implements a sort algorithm that orders alphanumeric
     * strings in the natural ordering but it doesn't consider the case of the characters.
     * Note that keys are maintained
     * @param array
     *  The input array, which will keep the keys.
     * @return
     *  False on failure, true otherwise.
     */
    public static <T> boolean natcasesort(Array<T> array) {
        return natcasesort(new Ref(array));
    }

    /**
     * PHP <code>natcasesort()</code> implementation.
     * This function implements a sort algorithm that orders alphanumeric
     * strings in the natural ordering but it doesn't consider the case of the
     * characters.
     * Note that keys are maintained
     * @param array
     *  The input array, which will keep the keys.
     * @return
     *  False on failure, true otherwise.
     */
    @SuppressWarnings({"unchecked"})
    public static <T> boolean natcasesort(Ref<Array<T>> array) {
        // Fewer than two entries need no sort.
        if (array == null || array.value.getMap().size() < 2) {
            return true;
        }

        // The entries are copied out before clear() empties the map.
        Map.Entry[] entries = array.value.getMap().entrySet().toArray(new Map.Entry[0]);
        Arrays.sort(entries, new NaturalArraySortComparator(false)); //case insensitive

        // clear() resets keyCounter, and putValue raises it again for numeric keys, so later
        // appends continue past the highest numeric key.
        array.value.clear();
        Map.Entry<Object, Ref<?>>[] entrys = entries;
        int length = entries.length;
        for (int i = 0; i < length; i++) {
            Map.Entry<Object, Ref<?>> entry = entrys[i];
            // Keys are kept. Values are unwrapped, so each entry gets a new Ref.
            array.value.putValue(entry.getKey(), entry.getValue().value);
        }

        return true;
    }

    /**
     * PHP <code>array_multisort()</code> static implementation.
     * This function lets you easily sort multiple arrays at once. It works just
     * like SQL's ORDER BY clause. The first array is the main one, the arrays
     * that follow represent its labels and it can be organised by different
     * flags.
     * For every argument that is added, the position of the first passed
     * argument has to match the following flags.
     * Flags:
     *   SORT_STRING is as default
     *   SORT_REGULAR
     *   SORT_NUMERIC
     *   SORT_ASC is as default
     *   SORT_DESC
     * If the input arrays are more than one, the result will be that more than one
     * array are sorted.
     *
     * The sorting itself is delegated to the native PHP function through the
     * PHP caller.
     * @param args var args: firstly an Array of the first reference, the flags
     *  then quite as many arrays as wanted and field definitions.<br>
     *  Example:<br/>
     *  <code>
     *    $array1 = array(10, 11, -1, 2, 4); <br/>
     *    $array2 = array('f', 'b', 'a', 'c', 'z')<br/>
     *    array_multisort($array1, SORT_DESC, SORT_NUMERIC, $array2, SORT_DESC)<br>
     *    will output:<br/>
     *    $array1 = (11, 10, 4, 2, -1)<br/>
     *    $array2 = ('b', 'f', 'c', 'a', 'z')<br/>
     *  </code>
     * @return true on success or false on failure.
     */
    public static boolean array_multisort(Object... args) {
        // args[0] must be an Array.
        if (args == null || !(args[0] instanceof Array)) {
            LOG.warn("first argument must be an array");
            return false;
        }

        String phpExpression = "";
        int i = 0;
        // Each Array argument becomes a script variable named after its index. For example, args
        // ($a, SORT_DESC, $b) give $arr0 and $arr2 and the call array_multisort($arr0,3,$arr2). A
        // null argument is replaced by an empty array in the args array itself.
        for (i = 0; i < args.length; i++) {
            if (args[i] == null) {
                args[i] = new Array<Object>();
            }

            if (args[i] instanceof Array) {
                phpExpression +=
                        "$arr" + i + "=" + var_export_internal((Array) args[i], true)
                                + ";\n";
            } else if (!(args[i] instanceof Integer)) {
                LOG.warn("invalid argument type: " + args[i]);
                return false;
            }
        }
        phpExpression += "echo array_multisort(";
        for (i = 0; i < args.length; i++) {
            if (i > 0) {
                phpExpression += ",";
            }

            if (args[i] instanceof Array) {
                phpExpression += "$arr" + i;
            } else if (args[i] instanceof Integer) {
                // Integer arguments are written into the script as bare numbers, so the SORT_*
                // constants here must keep the same values as PHP's constants of the same names.
                phpExpression += args[i];
            }
        }
        phpExpression += ");\n";
        // The script's output is the call's result, then each Array argument exported by
        // var_export, each piece followed by a NUL character. The pieces are read back in the same
        // order as the Array arguments.
        phpExpression += "echo \"\0\";\n";
        for (i = 0; i < args.length; i++) {
            if (args[i] instanceof Array) {
                phpExpression += "var_export($arr" + i + ");\n";
                phpExpression += "echo \"\0\";\n";
            }
        }

        LOG.debug(phpExpression);

        String result = "";
        try {
            String res = PhpCaller.callPhp(phpExpression);
            // The output is split on NUL only; tokens are then taken in the order the script
            // echoed them.
            StringTokenizer tok = new StringTokenizer(res, "\0");

            // MUST ALWAYS exist, the result
            result = tok.nextToken();
            boolean r = booleanval(result);

            if (r) {
                for (i = 0; i < args.length; i++) {
                    if (args[i] instanceof Array) {
                        result = tok.nextToken();
                        // Parsing happens before the clear, so a parse failure leaves this array
                        // unchanged. Arrays earlier in args already hold their new contents, and
                        // the method then returns false.
                        Array arr = Misc.parseArray(result);
                        ((Array) args[i]).clear();
                        // The array is refilled in place, so the caller's Array object sees the
                        // new order; each entry gets a new Ref.
                        for (Object entry : arr.getMap().entrySet()) {
                            Object key = ((Map.Entry) entry).getKey();
                            Object value = ((Ref) ((Map.Entry) entry).getValue()).value;
                            ((Array) args[i]).putValue(key, value);
                        }
                    }
                }
            }
            return r;
        } catch (Exception err) {
            LOG.warn(phpExpression, err);
            return false;
        }
    }

    /**
     * PHP <code>array_fill()</code> static implementation.
     * Fill an array with values, specifying keys.
     * @param startIndex
     *  The first index of the array.
     * @param num
     *  Number of elements to insert.
     * @param value
     *  Value to use for filling.
     * @return The filled array.
     */
    public static Array<Object> array_fill(int startIndex, int num, Object value) {
        Array res = new Array<Object>();
        // A negative start, or a count of 0 or less, gives an empty array with a warning.
        if (startIndex < 0) {
            LOG.warn("invalid start index: " + startIndex);
            return res;
        }

        if (num <= 0) {
            LOG.warn("invalid num: " + num);
            return res;
        }

        // A null value fills the slots with "".
        if (value == null) {
            value = "";
        }

        // A Ref is unwrapped, so the filled slots do not share it.
        if (value instanceof Ref) {
            value = ((Ref) value).value;
        }

        Array copy = null;
        if (value instanceof Array) {
            // Each slot gets its own copy of an array value, so slots can be changed
            // independently. Keys run from startIndex to startIndex + num - 1; for example, 5 and
            // 3 give keys 5, 6, 7.
            for (int i = startIndex; i < startIndex + num; i++) {
                copy = arrayCopy((Array) value);
                res.putValue(i, copy);
            }

        } else if (is_scalar(value)) {
            for (int i = startIndex; i < startIndex + num; i++) {
                res.putValue(i, value);
            }
        } else {
            // Values that are neither arrays nor scalars give an empty array.
            LOG.warn("invalid value type:" + value);
        }

        return res;
    }

    /**
     * PHP <code>array_intersect()</code> static implementation.
     * Get a computed array comprising of common data found in the passed arrays.
     * The elements of the passed arrays that comprise the returned array are the
     * values from the first passed array.
     * @param first
     *   The first array
     * @param second
     *   The second array
     * @param others
     *   The other arrays
     * @return The intersection array.
     */
    public static Array<Object> array_intersect(Array first, Array second, Array... others) {
        Array res = new Array<Object>();

        // Three or more arrays fold from the right: (a, b, c, d) becomes intersect(a, intersect(b,
        // intersect(c, d))).
        if (others.length > 0) {
            // recurse for all other input arrays
            Array[] tmpArray = new Array[others.length - 1];
            System.arraycopy(others, 1, tmpArray, 0, tmpArray.length);
            return array_intersect(first, array_intersect(second, others[0],
                    tmpArray));
        }

        Object firstKey;
        for (Iterator<?> fit = first.map.entrySet().iterator(); fit
                .hasNext();) {
            Map.Entry<Object, Ref<Object>> firstEntry = (Map.Entry<Object, Ref<Object>>) fit
                    .next();
            firstKey = firstEntry.getKey();
            Object firstValue = firstEntry.getValue().value;

            for (Iterator<?> sit = second.map.entrySet().iterator(); sit
                    .hasNext();) {
                Map.Entry<Object, Ref<Object>> secondEntry = (Map.Entry<Object, Ref<Object>>) sit
                        .next();
                Object secondValue = secondEntry.getValue().value;

                // Values match by their strval forms, so 1 and "1" are equal. Keys and values come
                // from first; a value matching several entries of second is simply put again under
                // the same key.
                if (equal(strval(firstValue), strval(secondValue))) {
                    res.putValue(firstKey, firstValue);
                }
            }
        }
        return res;
    }

    /**
     * PHP <code>array_merge_recursive()</code> static implementation.
     * Get an array comprised of a recursive merge of all passed arrays.
     * @param arrays
     *   The input arrays.
     * @return The merged array
     */
    public static Array<Object> array_merge_recursive(Array... arrays) {
        Array res = new Array<Object>();

        if (arrays == null || arrays.length == 0) {
            return res;
        }

        for (Array crtArray : arrays) {
            // res starts empty, so the first array is copied into it by the same rules.
            array_merge_recursive_single(res, crtArray);
        }

        return res;
    }

    /**
     * Recursively merges the contents of the second array into the first one.
     * @param first The first array to be merged (it will have the resulting array contents)
     * @param second The second array to be merged (it will be traversed as source)
     */
    protected static void array_merge_recursive_single(Array first, Array second) {
        for (Iterator<Object> it = second.map.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Object, Ref<Object>> entry =
                    (Map.Entry<Object, Ref<Object>>) it.next();
            Object key = entry.getKey();
            Object secondValue = entry.getValue().value;

            // Numeric keys, as judged by is_numeric, are kept when first has nothing there per
            // is_null, and appended under a new key otherwise.
            if (is_numeric(key)) {
                if (is_null(first.getValue(key))) {
                    first.putValue(key, secondValue);
                } else {
                    first.putValue(secondValue);
                }
                continue;
            }

            // getValue returns a copy of a nested array, so firstValue serves only for the type
            // tests below; changes go through getArrayValue.
            Object firstValue = first.getValue(key);
            if (is_null(firstValue)) {
                // The value from second is stored as the same object, so a nested array is shared,
                // not copied.
                first.putValue(key, secondValue);
                continue;
            }

            if (is_array(firstValue) && is_array(secondValue)) {
                // Both values are arrays: merge into first's live nested array. firstValue came
                // from getValue and is only a copy.
                array_merge_recursive_single(first.getArrayValue(key),
                        (Array) secondValue);
                continue;
            }

            if (is_array(firstValue)) {
                // Array in first, scalar in second: the scalar is appended to that array.
                first.getArrayValue(key).putValue(secondValue);
                continue;
            }

            if (is_array(secondValue)) {
                // Scalar in first, array in second: a new array holds the scalar, then second's
                // entries, with numeric keys renumbered and string keys kept.
                Array arrayCopy = new Array<Object>();
                arrayCopy.putValue(firstValue);
                for (Iterator<Object> tmpIt =
                        ((Array) secondValue).map.entrySet().iterator(); tmpIt.hasNext();) {
                    Map.Entry<Object, Ref<Object>> tmpEntry =
                            (Map.Entry<Object, Ref<Object>>) tmpIt.next();
                    Object tmpKey = tmpEntry.getKey();
                    Object tmpValue = tmpEntry.getValue().value;
                    if (is_numeric(tmpKey)) {
                        arrayCopy.putValue(tmpValue);
                    } else {
                        arrayCopy.putValue(tmpKey, tmpValue);
                    }
                }

                first.putValue(key, arrayCopy);
                continue;
            }

            // Two scalars become a list. For example, {"a"=>1} and {"a"=>2} give {"a"=>[1, 2]}.
            Array newArrayEntry = new Array<Object>();
            newArrayEntry.putValue(firstValue);
            newArrayEntry.putValue(secondValue);
            first.putValue(key, newArrayEntry);
        }
    }

    /**
     * PHP <code>array_rand()</code> static implementation.
     * Get one random entry out of an array
     * @param array
     *  The input array.
     * @return
     *  The key of the random entry that can be later used to access the
     *  value.
     */
    public static Object array_rand(Array array) {
        // A null or empty array gives null.
        if (array == null || count(array) == 0) {
            return null;
        }

        int rand = com.qualevan.Math.rand(0, count(array) - 1);

        return array.getKeyAt(rand);
    }

    /**
     * PHP <code>array_rand()</code> static implementation.
     * Get one or more number of random entries out of an array
     * @param array
     *  The input array.
     * @param numReq
     *  numReq indicates how many numbers you want to pick, for more than just one.
     * @return
     *  The keys of the random entries that can be later used to access the
     *  values.
     */
    public static Array array_rand(Array array, int numReq) {
        // A null or empty array gives null, while numReq of 0 or less gives an empty array.
        if (array == null || count(array) == 0) {
            return null;
        }

        Array res = new Array<Object>();
        if (numReq <= 0) {
            LOG.warn("invalid numReq: " + numReq);
            return res;
        }

        int rand;
        // Each pick is independent, so the same key may appear more than once, and numReq may
        // exceed the count.
        for (int i = 0; i < numReq; i++) {
            rand = com.qualevan.Math.rand(0, count(array) - 1);
            res.putValue(array.getKeyAt(rand));
        }

        return res;
    }

    /**
     * PHP <code>array_walk()</code> static implementation.
     * Apply a user function to every member of an array.
     * Simply calls {@code array_walk()} without the <i>param</i> parameter.
     * @param array
     *  The array.
     * @param callback
     *  Callback function, the parameters should be declared copying themselves
     *  into a new array and modifying it to set the expected results.
     * @return
     *  False on failure, true otherwise, as prescribed by PHP documentation.
     */
    public static boolean array_walk(Array array, Callback callback) {
        return array_walk(new Ref<Array>(array), callback);
    }

    /**
     * PHP <code>array_walk()</code> static implementation.
     * Apply a user function to every member of an array.
     * Simply calls {@code array_walk()} without the <i>param</i> parameter.
     * @param array
     *  The array.
     * @param callback
     *  Callback function, the parameters should be declared copying themselves
     *  into a new array and modifying it to set the expected results.
     * @return
     *  False on failure, true otherwise, as prescribed by PHP documentation.
     */
    public static boolean array_walk(Ref<Array> array, Callback callback) {
        return array_walk(array, callback, null);
    }

    /**
     * PHP <code>array_walk()</code> static implementation.
     * Apply a user function to every member of an array
     * @param array
     *  The array.
     * @param callback
     *  Callback function, the parameters should be declared copying themselves
     *  into a new array and modifying it to set the expected results.
     * @param userData
     *  If the optional userData is supplied, it will be passed as the third
     *  parameter to the callback function.
     * @return
     *  False on failure, true otherwise, as prescribed by PHP documentation.
     */
    public static boolean array_walk(Ref<Array> array, Callback callback, Object userData) {
        if (array == null) {
            LOG.warn("null array for callback " + callback);
            return false;
        }

        try {
            // Without an instance, the callback's class is instantiated through its no-argument
            // constructor each time array_walk runs.
            Object instance = (callback.getClassInstance() != null) ?
                    callback.getClassInstance() :
                    callback.getClazz().newInstance();
            Method method = null;
            boolean hasRefParam = false;

            // A null userData counts as absent, so an explicit null takes the forms without a data
            // parameter.
            if (userData == null) {
                // Forms are tried in order: (value, key), (Ref, key), (value), (Ref). A Ref form
                // lets the callback write into the array.
                try {
                    method = callback.resolveMethod(Object.class, Object.class);
                } catch (Exception err) {
                    try {
                        method = callback.resolveMethod(Ref.class, Object.class);
                        hasRefParam = true;
                    } catch (Exception err2) {
                        try {
                            method = callback.resolveMethod(Object.class);
                        } catch (Exception err3) {
                            method = callback.resolveMethod(Ref.class);
                            hasRefParam = true;
                        }
                    }
                }
            } else {
                try {
                    // With userData, the forms are (value, key, data), then (Ref, key, data).
                    method = callback.resolveMethod(Object.class, Object.class,
                            Object.class);
                } catch (Exception err) {
                    method =
                            callback.resolveMethod(Ref.class, Object.class, Object.class);
                    hasRefParam = true;
                }
            }

            // The entries are copied to an array first, so the callback may change the map without
            // breaking the loop. Keys it adds are not visited.
            Object[] entries = array.value.getMap().entrySet().toArray();
            for (int i = 0; i < entries.length; i++) {
                Map.Entry entry = (Map.Entry) entries[i];
                // For a Ref form the stored Ref is passed, so assignments through it change the
                // array.
                Object item = hasRefParam ? entry.getValue() :
                        ((Ref<Object>) entry.getValue()).value;
                if (userData == null) {
                    // The two-parameter forms also receive the key.
                    if (method.getParameterTypes().length == 2) {
                        method.invoke(instance, item, entry.getKey());
                    } else {
                        method.invoke(instance, item);
                    }
                } else {
                    method.invoke(instance, item, entry.getKey(), userData);
                }

            }
        } catch (Exception err) {
            if (err.getCause() instanceof ExitException) {
                throw (ExitException) err.getCause();
            }
            // Any other failure, including one thrown by the callback, returns false. Entries before it
            // have already been visited.
            LOG.warn(var_export_internal(array.value) + "," + " " + callback, err);
            return false;
        }

        return true;
    }

    /**
     * PHP <code>compact()</code> static implementation.
     * Create array containing variables and their values
     * @param entries
     * @return The array built from the entries.
     */
    public static Array compact(ArrayEntry... entries) {
        if (entries == null) {
            return new Array<Object>();
        }

        return new Array<Object>(entries);
    }

    /**
     * PHP <code>extract()</code> static implementation.
     * Import variables into the current symbol table from an array
     * @param varArray
     * @param key
     * @param var
     * @param flag
     *   EXTR_OVERWRITE: overwrite
     *   EXTR_SKIP :skip
     *   EXTR_PREFIX_ALL: prefix all
     *   EXTR_PREFIX_SAME: prefix same
     *   EXTR_IF_EXISTS: if exists
     *   EXTR_PREFIX_IF_EXISTS: prefix if exists
     *   EXTR_REFS: reference
     * @return The value added if any.
     */
    public static Object extractVar(Array<Object> varArray, String key, Object var,
            int flag) {
        // A missing key leaves var as it is.
        Object value = varArray.getValue(key);
        if (value == null) {
            return var;
        }

        // EXTR_SKIP keeps a var that is already set.
        if ((flag == EXTR_SKIP) && isset(var)) {
            return var;
        }

        if (is_null(value)) {
            return null;
        }

        return value;
    }

    /**
     * Puts all the values as entries for this array.
     * @param values
     *  The values to be added.
     */
    public void putAllValues(Object[] values) {
        if (values == null) {
            return;
        }

        // Each value is appended under the next integer key.
        for (Object crtValue : values) {
            putValue(crtValue);
        }
    }

    /**
     * Puts all the values as entries for this array.
     * @param values
     *  The values to be added.
     */
    public void putAllValues(List<?> values) {
        if (values == null) {
            return;
        }

        for (Object crtValue : values) {
            putValue(crtValue);
        }
    }

    /**
     * Puts all the values as entries for this array. The values will be added
     * with their real entry keys.
     * @param valuesMap
     *  The values to be added. For each valuesMap entry, a new entry with the
     *  same key and the same value is added to this array. If the value is a
     *  Ref, that same Ref is stored.
     */
    public void putAllValues(Map<?, ?> valuesMap) {
        if (valuesMap == null) {
            return;
        }

        for (Map.Entry<?, ?> crtEntry : valuesMap.entrySet()) {
            // Keys go through putValue, so they become strings and numeric ones raise keyCounter.
            // A Ref value is stored as the same Ref.
            putValue(crtEntry.getKey(), crtEntry.getValue());
        }
    }

    /**
     * Converts an Array object to a stdClass whose <b>fields</b> hold a copy of
     * the array.
     * @param array The Array object from where we create the new stdClass.
     * @return a new stdclass object filled with the values of the array.
     */
    public static StdClass toStdClass(Array array) {
        StdClass stdClass = new StdClass();
        // arrayAppend copies nested arrays but shares the other Refs with array.
        stdClass.fields = Array.arrayAppend(array);
        return stdClass;
    }

    /**
     * Increment a numeric first-level value found in the array given the key of the entry.
     * By increment, we refer to adding 1 to the existing value found at the specified key.
     * If the key is not present in the array, the specified key will be added with the initial value of 1.
     * @param key
     *  the key of the first-level value that must be incremented.
     * @throws
     *  RuntimeException if the value found at the specified key is not numeric.
     */
    public void incValue(Object key) {
        adjustNumericValue(key, 1);
    }

    /**
     * Decrement a numeric first-level value found in the array given the key of the entry.
     * By decrement, we refer to subtracting 1 from the existing value found at the specified key.
     * @param key
     *  the key of the first-level value that must be decremented.
     * @throws
     *  RuntimeException if an inexistent key is given.
     * @throws
     *  RuntimeException if the value found at the specified key is not numeric.
     */
    public void decValue(Object key) {
        adjustNumericValue(key, -1);
    }

    /**
     * Adjust a numeric first-level value found in the array given the key of the entry, while preserving the original value type.
     * By adjustment, we refer to adding a value to the existing value found at the specified key.
     * @param key
     *  the key of the first-level value that must be adjusted.
     * @param increment
     *  The additive step
     * @throws
     *  RuntimeException if an inexistent key is given, without a positive step.
     * @throws
     *  RuntimeException if the value found at the specified key is not numeric.
     */
    protected void adjustNumericValue(Object key, int increment) {
        Object value = getValue(key);
        // A missing key with a positive step is created holding the step, so incValue on a missing
        // key gives 1. A decrement on a missing key, or any stored NullValue, goes on to the
        // numeric check.
        if (value == null && increment > 0) {
            putValue(key, increment);
            return;
        }

        if (!is_numeric(value)) {
            throw new RuntimeException("Trying to adjust with " +
                    increment + " a non-numeric array entry: [" + key + "," + value + "]");
        }

        // Floats stay floats, for example 1.5 becomes 2.5. Anything else is stored as an int, for
        // example "7" becomes 8. int overflow wraps, so Integer.MAX_VALUE + 1 gives
        // Integer.MIN_VALUE.
        if (is_float(value)) {
            putValue(key, floatval(value) + increment);
        } else {
            putValue(key, intval(value) + increment);
        }
    }
}
