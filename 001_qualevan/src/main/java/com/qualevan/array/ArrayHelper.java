package com.qualevan.array;

import com.qualevan.ExitException;
import com.qualevan.VarHandling;
import com.qualevan.generic.Callback;
import com.qualevan.generic.Ref;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.mutable.MutableInt;
import org.apache.log4j.Logger;

/**
 * Array operations.
 */
public class ArrayHelper {

	protected static final Logger LOG = Logger.getLogger(ArrayHelper.class.getName());
    protected static final String CVS_IDENT = "$Id: ArrayHelper.java,v 1.28 2008-10-10 19:39:13 devuser Exp $";
	
	
	/**
	 * Returns a slice of the input array.
	 * 
	 * @param array
	 *            The input array.
	 * @param offset
	 *            If offset is non-negative, the sequence will start at that
	 *            offset in the array. If offset is negative, the sequence will
	 *            start that far from the end of the array.
	 * @param length
	 *            If length is positive, then the sequence will have up to that
	 *            many elements in it. If length is negative then the end of
	 *            the sequence will be that many elements from the end of the
	 *            array.
	 * @param preserveKeys
	 *            If preserve_keys is TRUE then array_slice() will preserve
	 *            the integer keys. String keys are always preserved; otherwise
	 *            the integer array indices are reset.
	 * 
	 * @return Returns the slice. If the offset is larger than the size of the
	 *         array, an empty array is returned.
	 */
	public static <T> Array<T> array_slice(Array<T> array, int offset, int length,
			boolean preserveKeys) {
		// Only a null input gives null. Every other bad case below gives an empty array.
		if (array == null) {
			return null;
		}
		// An empty input, or an offset at or past the size, gives an empty array.
		if (array.getMap().size() == 0 || offset >= array.getMap().size()) {
			return new Array<T>();
		}

		int tmpStart= offset;
		if (offset < 0) {
			// A negative offset counts back from the end: size 5 with offset -2 gives start 3. An
			// offset further back than the size starts at the first element.
			tmpStart = Math.max(array.getMap().size() + offset, 0);
		}
		// tmpEnd is exclusive: start 1 with length 2 takes positions 1 and 2, and length 0 takes
		// nothing.
		int tmpEnd = tmpStart + length;
		if (length < 0) {
			// A negative length stops that far from the end: size 5 with length -1 gives end 4,
			// which drops the last element.
			tmpEnd = array.getMap().size() + length;
		}

		Array<T> res = new Array<T>();
		int pos = 0;
		// Positions follow the map's iteration order, not the key values.
		Iterator it = array.getMap().keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			if (pos >= tmpStart && pos < tmpEnd) {
				// Numeric keys are renumbered by appending unless preserveKeys is set. String keys
				// always keep their names.
				if (preserveKeys || !Array.isNumeric(key)){
					res.putValue(key, array.getValue(key));
				} else {
					res.putValue(array.getValue(key));
				}
			}
			pos++;
		}

		return res;
	}

	/**
	 * This function removes the elements designated by offset and length and
	 * replaces them with the supplied replacement array.
	 * 
	 * @param array
	 *            The input array.
	 * @param offset
	 *            If offset is positive then the start of removed portion is at
	 *            that offset from the beginning of the input . If offset is
	 *            negative then it starts that far from the end of the input.
	 * @param length
	 *            If length is positive, then that many elements will be
	 *            removed. If length is negative then the end of the removed
	 *            portion will be that many elements from the end of the array.
	 *            Tip: to remove everything from offset to the end of the array
	 *            when replacement is also specified, use count($input) for
	 *            length.
	 * @param replacement
	 *            The elements inserted in place of the removed ones.
	 * 
	 * @return Returns the array consisting of the extracted elements.
	 */
	public static <T> Array<T> array_splice(Ref<Array<T>> array, int offset, int length,
			Array<T> replacement) {
		if (array == null && replacement == null) {
			return null;
		}
		// A null holder is replaced by a fresh empty one so the code below can run. The caller
		// then gets only the returned removed elements.
		if (array == null) {
			array = new Ref(new Array());
		}
		if (replacement == null) {
			replacement = new Array<T>();
		}

		int tmpStart = offset;
		if (offset < 0) {
			tmpStart = Math.max(array.value.getMap().size() + offset, 0);
		}
		// tmpEnd is inclusive and clamped to the last index. With size 5 and start 1, length 2
		// gives positions 1 to 2 and length 10 gives 1 to 4.
		int tmpEnd = Math.min(tmpStart + length - 1, Array.count(array) - 1);
		if (length < 0) {
			// A negative length ends that far before the end: size 5 with length -1 gives tmpEnd
			// 3, which keeps the last element. A result below tmpStart removes nothing.
			tmpEnd = array.value.getMap().size() + length - 1;
		}

		boolean removing = false;
		// Elements are removed only for a non-empty span inside the array. Length 0 makes tmpEnd
		// smaller than tmpStart, so nothing is removed and the replacement is inserted in front of
		// position tmpStart.
		if (tmpStart >= 0 && tmpStart < array.value.getMap().size()
				&& tmpEnd < array.value.getMap().size() && tmpStart <= tmpEnd) {
			removing = true;
		}

		Array<T> res = new Array<T>();
		Array<T> tmpArray = new Array<T>();
		int pos = 0;
		if (removing) {
			// The new content is built in tmpArray, not edited in place, because the live map is
			// being iterated.
			Iterator it = array.value.getMap().keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				if (pos < tmpStart) {
					// In every section numeric keys are renumbered by appending and string keys
					// keep their names. The removed elements in res follow the same rule.
					if (Array.isNumeric(key)){
						tmpArray.putValue(array.value.map.get(key));
					} else {
						tmpArray.putValue(key, array.value.map.get(key));
					}
				} else if (pos >= tmpStart && pos <= tmpEnd) {
					if (Array.isNumeric(key)){
						res.putValue(array.value.map.get(key));
					} else {
						res.putValue(key, array.value.map.get(key));
					}

					// The replacement is added once the last removed element has been read, so it
					// takes the place of the removed span. Only its values are appended; its keys
					// are dropped.
					if (pos == tmpEnd) {
						Iterator itr = replacement.getMap().keySet().iterator();
						while (itr.hasNext()) {
							tmpArray.putValue(replacement.getValue(itr.next()));
						}
					}
				} else {
					if (Array.isNumeric(key)){
						tmpArray.putValue(array.value.map.get(key));
					} else {
						tmpArray.putValue(key, array.value.map.get(key));
					}
				}
				pos++;
			}
		} else {
			Iterator it = array.value.getMap().keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				if (pos < tmpStart) {
					if (Array.isNumeric(key)){
						tmpArray.putValue(array.value.map.get(key));
					} else {
						tmpArray.putValue(key, array.value.map.get(key));
					}					
				} else {
					// the replacement goes in front of the element at the offset
					if (pos == tmpStart) {
						Iterator itr = replacement.getMap().keySet().iterator();
						while (itr.hasNext()) {
							tmpArray.putValue(replacement.getValue(itr.next()));
						}
					}
					if (Array.isNumeric(key)){
						tmpArray.putValue(array.value.map.get(key));
					} else {
						tmpArray.putValue(key, array.value.map.get(key));
					}									
				}
				pos++;
			}
			// An offset at or past the end appends the replacement.
			if (pos <= tmpStart) {
				Iterator itr = replacement.getMap().keySet().iterator();
				while (itr.hasNext()) {
					tmpArray.putValue(replacement.getValue(itr.next()));
				}
			}
		}
		// Copying back into the array the holder already points to keeps it the same object, so
		// other references to it see the splice.
		replaceContent(array, tmpArray);

		return res;
	}

	/**
	 * Empties array and refills it with newArray's entries in newArray's order. newArray must be a
	 * different object from array, because clear runs first.
	 */
	static <T> void replaceContent(Array<T> array, final Array<T> newArray) {
		array.clear();
		Iterator<Object> it = newArray.getMap().keySet().iterator();
		while (it.hasNext()) {
			Object tmpKey = it.next();
			array.putValue(tmpKey, newArray.getValue(tmpKey));
		}
	}

	/**
	 * Same as above for the array held by a Ref. The Ref keeps pointing at the same array.
	 */
	static <T> void replaceContent(Ref<Array<T>> array, final Array<T> newArray) {
		array.value.clear();
		Iterator<Object> it = newArray.getMap().keySet().iterator();
		while (it.hasNext()) {
			Object tmpKey = it.next();
			array.value.putValue(tmpKey, newArray.getValue(tmpKey));
		}
	}

	/**
	 * Returns an array with all string keys lowercased or uppercased.
	 * 
	 * @param input
	 *            The input array.
	 * @param toCase
	 *            Either 1 (upper case) or 0 (lower case, default)
	 * 
	 * @return Returns an array with its keys lower or uppercased, or an empty
	 *         array if the input is null or empty.
	 */
	public static <T> Array<T> array_change_key_case(final Array<T> input, int toCase) {
		if (input == null) {
			return new Array<T>();
		}
		if (input.getMap().size() == 0) {
			return new Array<T>();
		}
		// Any case code other than 0 or 1 is treated as 0, which means lower case.
		if (toCase != Array.CASE_LOWER && toCase != Array.CASE_UPPER) {
			toCase = Array.CASE_LOWER;
		}

		Array<T> res = new Array<T>();
		Iterator<Object> it = input.getMap().keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			// Only String keys change case. Other keys are copied as they are.
			if (key instanceof String) {
				res.putValue((toCase == Array.CASE_LOWER ? ((String) key)
						.toLowerCase() : ((String) key).toUpperCase()), input
						.getValue(key));
			} else {
				res.putValue(key, input.getValue(key));
			}
		}

		return res;
	}

	/**
	 * Return the keys, numeric indexes and/or the values of an array.
	 * 
	 * @param input
	 *            An array containing keys to return.
	 * @param value
	 *            If specified, then only keys containing these values are
	 *            returned.
	 * @param strict
	 *            Determines if strict comparison should be used during the
	 *            search.
	 * @return an array of all the keys in array.
	 */
	public static <T> Array<Object> array_keys(Array<T> input, T value,
			boolean strict) {
		if (input == null) {
			return new Array<Object>();
		}
		if (input.getMap().size() == 0) {
			return new Array<Object>();
		}

		Array<Object> res = new Array<Object>();
		Iterator<Object> it = input.getMap().keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			boolean convertKey = true;
			// Integer-like keys are turned into int before the lookup and are stored with no
			// further conversion. All other keys are stored with convertKey set.
			if (VarHandling.is_integer(key)) {
				convertKey = false;
				key = VarHandling.intval(key);
			}

			// A null value means there is no filter, so every key is returned.
			if (value != null) {
				boolean shouldInsert = false;
				if (value != null) {
					T inputValue = input.getValue(key);
					if (strict) {
						if (VarHandling.strictEqual(value, inputValue)) {
							shouldInsert = true;
						}
					} else {
						if (VarHandling.equal(value, inputValue)) {
							shouldInsert = true;
						}
					}
				}
				if (shouldInsert) {
					res.putValueConvert(key, convertKey);
				}
			} else {
				res.putValueConvert(key, convertKey);
			}
		}

		return res;
	}

	/**
	 * Return an array with elements in reverse order.
	 * 
	 * @param input
	 *            The input array.
	 * @param preserveKeys
	 *            If set to TRUE keys are preserved.
	 * @return the reversed array.
	 */
	public static <T> Array<T> array_reverse(Array<T> input, boolean preserveKeys) {
		if (input == null) {
			return new Array<T>();
		}
		if (input.getMap().size() == 0) {
			return new Array<T>();
		}

		Array<T> res = new Array<T>();

		// keys and valueRefs pair up by index because both come from the same map with no change
		// in between.
		Object[] keys = input.getMap().keySet().toArray();
		Ref[] valueRefs = input.getMap().values().toArray(new Ref[0]);

		if (preserveKeys) {
			for (int i = valueRefs.length - 1; i >= 0; i--) {
				res.putValue(keys[i], (T) valueRefs[i].value);
			}
		} else {
			for (int i = valueRefs.length - 1; i >= 0; i--) {
				// Without preserveKeys, numeric keys are renumbered in the reversed order. String
				// keys always keep their names.
				if (Array.isNumeric(keys[i])) {
					res.putValue((T) valueRefs[i].value);				
				} else {					
					res.putValue(keys[i], (T) valueRefs[i].value);
				}
			}
		}

		return res;
	}

	/**
	 * Searches the array for a given value and returns the corresponding key if
	 * successful.
	 * 
	 * @param value
	 *            The searched value.
	 * @param input
	 *            The input array.
	 * @param strict
	 *            If the third parameter strict is set to TRUE then the
	 *            array_search() function will also check the class of the
	 *            needle in the haystack.
	 * @return The key for needle if it is found in the array, null otherwise.
	 */
	public static <T> Object array_search(T value, Array<T> input, boolean strict) {
		if (input == null) {
			return null;
		}

		Iterator it = input.getMap().keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();

			// Integer-like keys are turned into int, so both the lookup and the returned key use
			// ints.
			if (VarHandling.is_integer(key)) {
				key = VarHandling.intval(key);
			}

			T inputValue = input.getValue(key);
			// Values match by string form, so Integer 1 matches "1". Strict mode also requires the
			// same class. The needle and every stored value must be non-null.
			if (inputValue.toString().equals(value.toString())) {
				if (strict) {
					if (inputValue.getClass().equals(value.getClass())) {
						return key;
					}
				} else {
					return key;
				}
			}
		}

		return null;
	}

	/**
	 * Counts all elements in an array, or something in an object.
	 * 
	 * @param var
	 *            The array or the countable object.
	 * @param mode
	 *            If the optional mode parameter is set to COUNT_RECURSIVE (or
	 *            1), count() will recursively count the array. This is
	 *            particularly useful for counting all the elements of a
	 *            multidimensional array. count() does not detect infinite
	 *            recursion. NOTE: count() 's behavior is undefined when there
	 *            are multiple references to the same array in a single array,
	 *            for example when two of the array's elements all refer to the
	 *            same array.
	 * @return the number of elements in var , which is typically an array.
	 */
	public static <T> int count(Object var, int mode) {
		if (var == null) {
			return 0;
		}
		// A Ref is unwrapped and counted by what it holds.
		if (var instanceof Ref) {
			return count(((Ref) var).value, mode);
		}

		// null counts as 0 and any value that is not an array counts as 1.
		if (!VarHandling.is_array(var)) {
			return 1;
		}

		Array<T> array = (Array) var;
		if (mode == Array.COUNT_NORMAL) {
			return array.getMap().size();
		}

		// recursiveCount also counts the outermost array, so the total starts at -1 to leave it
		// out. For [1, [2, 3]]: outer array 1, element 1, inner array 1, elements 2 and 3, which
		// makes 5, so the result is 4.
		MutableInt c = new MutableInt(-1);
		recursiveCount(var, c);
		return c.intValue();
	}

	/**
	 * Adds 1 for each non-null value and for each array itself, then descends into the array's
	 * elements. A nested array counts once as an element and its contents count as well. Null adds
	 * nothing.
	 */
	protected static <T> void recursiveCount(Object var, MutableInt count) {
		if (var == null) {
			return;
		}
		if (!VarHandling.is_array(var)) {
			count.add(1);
			return;
		}
		Array<T> array = (Array) ((var instanceof Ref) ? ((Ref) var).value
				: var);
		count.add(1);

		Iterator<Object> it = array.getMap().keySet().iterator();
		while (it.hasNext()) {
			recursiveCount(array.map.get(it.next()), count);
		}
	}

	/**
	 * Checks if haystack has needle .
	 * 
	 * @param var
	 *            The searched value.
	 * @param array
	 *            The array.
	 * @param strict
	 *            If the third parameter strict is set to TRUE then the
	 *            in_array() function will also check the types of the needle in
	 *            the haystack.
	 * @return Returns TRUE if needle is found in the array, FALSE otherwise.
	 */
	public static <T> boolean in_array(final T var, final Array<T> array,
			boolean strict) {
		// A null needle, a null array or an empty array never matches.
		if (var == null || array == null || array.getMap().size() == 0) {
			return false;
		}

		T value;
		Iterator<Object> it = array.getMap().keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			value = array.map.get(key).value;
			// Loose matching compares string forms, so Integer 1 matches "1"; strict matching needs
			// an equal value of the same type. Every stored value must be non-null.
			if (strict ? var.equals(value) : value.toString().equals(var.toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Create an array containing a range of elements.
	 * 
	 * @param start
	 *            First value of the sequence.
	 * @param end
	 *            The sequence is ended upon reaching the end value.
	 * @param step
	 *            If a step value is given, it will be used as the increment
	 *            between elements in the sequence.
	 * @return Range of the elements.
	 */
	public static <T> Array<T> range(int start, int end, int step) {
		Array<T> res = new Array<T>();
		// The bounds set the direction, and step is always a positive distance toward end. Step
		// must be above 0 or the loop never ends. end is included only when a step lands on it:
		// range(1, 7, 3) gives 1, 4, 7 and range(1, 6, 3) gives 1, 4.
		if (start < end) {
			for (int i = start; i <= end; i += step) {
				res.putValue(i);
			}
		} else {
			for (int i = start; i >= end; i -= step) {
				res.putValue(i);
			}
		}
		return res;
	}

	/**
	 * The loop counts in int and stores each value as a char: range('a', 'e', 2) gives a, c, e.
	 */
	public static <T> Array<T> range(char start, char end, int step) {
		Array<T> res = new Array<T>();
		if (start < end) {
			for (int i = start; i <= end; i += step) {
				res.putValue((char)i);
			}
		} else {
			for (int i = start; i >= end; i -= step) {
				res.putValue((char)i);
			}
		}
		return res;
	}

	/**
	 * This function sorts arrays in ascending/descending order according to
	 * “flags”. It maintains key association if keepKeys is true.
	 * 
	 * @param asc
	 *            true if should sort ascending, false descending
	 * @param array
	 *            The input array.
	 * @param sortFlags
	 *            You may modify the behavior of the sort using the optional
	 *            parameter sort_flags
	 * @param keepKeys
	 *            Keeps array keys if true.
	 * @param sortValues
	 *            Sorts array by values.
	 * @return Always TRUE; the array is sorted in place.
	 */
	protected static <T> boolean sort(boolean asc, Ref<Array<T>> array, int sortFlags,
			boolean keepKeys, boolean sortValues) {
		// A null holder or an array with fewer than two elements needs no sorting and still
		// returns true.
		if (array != null && array.value.getMap().size() >= 2) {

			// The entries are copied out before clear so the map can be refilled from the sorted
			// copy.
			Map.Entry<Object, Ref<?>>[] entries = array.value.getMap().entrySet()
					.toArray(new Map.Entry[0]);
			Arrays.sort(entries, 
					(Comparator<Map.Entry<Object, Ref<?>>>) new ArraySortComparator(
							asc, sortValues, sortFlags));

			array.value.clear();
			for (Map.Entry<Object, Ref<?>> entry : entries) {
				// keepKeys keeps each key with its value. Otherwise the values are renumbered in
				// sorted order.
				if (keepKeys) {
					array.value.putValue(entry.getKey(), (T) entry.getValue().value);
				} else {
					array.value.putValue((T) entry.getValue().value);
				}
			}

			return true;
		} else {
			return true;
		}
	}

	/**
	 * Sort an array by values using a user-defined comparison function.
	 * 
	 * @param array
	 *            The input array.
	 * @param callback
	 *            The callback function to use
	 * @return Returns TRUE on success or FALSE on failure.
	 */
	protected static <T> boolean usort(Ref<Array<T>> array, Callback callback) {
		if (array != null && array.value.getMap().size() >= 2) {
			Map.Entry<Object, Ref<?>>[] entries = array.value.getMap().entrySet()
					.toArray(new Map.Entry[0]);
			try {
				// Anything thrown while sorting is thrown before clear, so the array is left
				// untouched and false is returned. Keys are discarded afterwards.
				mergeSortValues(entries, callback);
				array.value.clear();
				for (Map.Entry<Object, Ref<?>> entry : entries) {
					array.value.putValue((T) entry.getValue().value);
				}

				return true;
			} catch (ExitException ex) {
				throw ex;
			} catch (Exception ex) {
				LOG.warn(ex, ex);
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * This function sorts an array such that array indices maintain their
	 * correlation with the array elements they are associated with.
	 * 
	 * @param array
	 *            The input array.
	 * @param callback
	 *            The callback function to use
	 * @return Returns TRUE on success or FALSE on failure.
	 */
	protected static <T> boolean uasort(Ref<Array<T>> array, Callback callback) {
		if (array != null && array.value.getMap().size() >= 2) {
			Map.Entry<Object, Ref<?>>[] entries = array.value.getMap()
					.entrySet().toArray(new Map.Entry[0]);
			try {
				// Same failure handling as usort, but each key stays with its value.
				mergeSortValues(entries, callback);
				array.value.clear();

				for (Map.Entry<Object, Ref<?>> entry : entries) {
					array.value.putValue(entry.getKey(), (T) entry.getValue().value);
				}

				return true;
			} catch (ExitException ex) {
				throw ex;
			} catch (Exception ex) {
				LOG.warn(ex, ex);
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Sort array using callback on set values.
	 * 
	 * @param entries
	 *            The entries to sort in place.
	 * @param callback
	 *            The comparison callback.
	 */
	@SuppressWarnings({ "unchecked" })
	protected static void mergeSortValues(
			final Map.Entry<Object, Ref<?>>[] entries, Callback callback)
			throws InstantiationException, IllegalAccessException,
			SecurityException, NoSuchMethodException {

		// Uses the callback's own instance if it has one. Otherwise a new instance is made through
		// the class's no-argument constructor.
		Object instance = (callback.getClassInstance() != null) ? (callback
				.getClassInstance())
				: (callback.getClazz().newInstance());
		// The callback method must take two Object parameters.
		final Method method = callback.resolveMethod(Object.class, Object.class);
		Comparator<Map.Entry<Object, Ref<?>>> valueComparator = (Comparator<Map.Entry<Object, Ref<?>>>) new Comparator() {

			public int compare(Object o1, Object o2) {
				try {
					// The callback's result goes through intval, and its sign sets the order.
					return VarHandling.intval(
							method.invoke(instance, ((Map.Entry<Object, Ref<?>>) o1).getValue().value,
									((Map.Entry<Object, Ref<?>>) o2).getValue().value));
				} catch (Exception ex) {
					if (ex.getCause() instanceof ExitException) {
						throw (ExitException) ex.getCause();
					}
					// A failing call makes the pair compare equal, so one bad call does not stop
					// the sort.
					LOG.warn("Error while invoking comparator callback. Considering items equal.", ex);
					return 0;
				}
			}
		};
		
		mergeSort(entries, valueComparator);
	}
	
	/**
	 * Sort array using callback on set keys.
	 * 	 
	 * @param entries
	 *            The entries to sort in place.
	 * @param callback
	 *            The comparison callback.
	 */
	@SuppressWarnings({ "unchecked" })
	protected static void mergeSortKeys(
			final Map.Entry<Object, Ref<?>>[] entries, Callback callback)
			throws InstantiationException, IllegalAccessException,
			SecurityException, NoSuchMethodException {
		
		// Same as mergeSortValues, but the callback receives the two keys instead of the values.
		Object instance = (callback.getClassInstance() != null) ? (callback
				.getClassInstance())
				: (callback.getClazz().newInstance());
		final Method method = callback.resolveMethod(Object.class, Object.class);
		Comparator<Map.Entry<Object, Ref<?>>> valueComparator = (Comparator<Map.Entry<Object, Ref<?>>>) new Comparator() {
			public int compare(Object o1, Object o2) {
				try {
					return VarHandling.intval(method.invoke(instance, ((Map.Entry) o1).getKey(), ((Map.Entry) o2).getKey()));
				} catch (Exception ex) {
					if (ex.getCause() instanceof ExitException) {
						throw (ExitException) ex.getCause();
					}
					LOG.warn("Error while invoking comparator callback. Considering items equal.", ex);
					return 0;
				}
			}
		};
		mergeSort(entries, valueComparator);
	}
	
	protected static void mergeSort(Map.Entry<Object, Ref<?>>[] entries, Comparator<Map.Entry<Object, Ref<?>>> comparator)
			throws InstantiationException, IllegalAccessException, SecurityException, NoSuchMethodException {
	  
		// Arrays.sort on objects is stable, so entries the comparator reports as equal keep their
		// original order.
		Arrays.sort(entries, comparator);
	}

	/**
	 * Sort an array by keys using a user-defined comparison function.
	 * 
	 * @param array
	 *            The input array.
	 * @param callback
	 *            The callback function to use
	 * @return Returns TRUE on success or FALSE on failure.
	 */
	protected static <T> boolean uksort(Ref<Array<T>> array, Callback callback) {
		if (array != null && array.value.getMap().size() >= 2) {
			Map.Entry<Object, Ref<?>>[] entries = array.value.getMap().entrySet()
					.toArray(new Map.Entry[0]);
			try {
				// Keys are compared through the callback and each key stays with its value. A
				// failure leaves the array untouched and returns false.
				mergeSortKeys(entries, callback);
				array.value.clear();
				
				for (Map.Entry<Object, Ref<?>> entry : entries) {
					array.value.putValue(entry.getKey(), (T) entry.getValue().value);
				}

				return true;
			} catch (ExitException ex) {
				throw ex;
			} catch (Exception ex) {
				LOG.warn(ex, ex);
			}
		} else {
			return true;
		}
		return false;
	}
}
