/*
 * Orders the entries of an Array by key or by value for ArrayHelper.sort, which builds one from
 * its direction, by-value choice and sort flags and hands it to Arrays.sort. Descending order
 * swaps the two operands rather than negating the result, so every flag reverses the same way.
 */
package com.qualevan.array;

import com.qualevan.VarHandling;
import com.qualevan.generic.Ref;

import java.util.Comparator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Comparator implementation to sort map entries by key or by value,
 * according to the sort flags and direction.
 * 
 * @param <T> the map entry type
 */
public class ArraySortComparator<T extends Map.Entry<Object, Ref<?>>> implements Comparator<T> {

	protected static final Logger LOG = Logger.getLogger(ArraySortComparator.class.getName());
    protected static final String CVS_IDENT = "$Id: ArraySortComparator.java,v 1.9 2008-10-10 09:57:04 devuser Exp $";
	
    public static final int SORT_REGULAR = 0;
   
	public static final int SORT_NUMERIC = 1;

	public static final int SORT_STRING = 2;

	public static final int SORT_LOCALE_STRING = 5;
    
    /**
     * One of the SORT_ constants.
     */
    protected int flags;
    
    protected boolean sortByValue;
    
    protected boolean sortAsc;
    
    
    public ArraySortComparator(boolean sortAsc, boolean sortValues, int flags) {
    	this.flags = flags;
		this.sortAsc = sortAsc;
		this.sortByValue = sortValues; 
	}
    
    
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(T lhs, T rhs) {
		Object val1 = null, val2 = null;
		
		if (sortByValue) {
			// Swapping lhs and rhs here is what makes a descending sort.
			if (sortAsc) {
				val1 = lhs.getValue().value;
				val2 = rhs.getValue().value;
			} else {
				val1 = rhs.getValue().value;
				val2 = lhs.getValue().value;
			}
		} else {
			if (sortAsc) {
				val1 = lhs.getKey();
				val2 = rhs.getKey();
			} else {
				val1 = rhs.getKey();
				val2 = lhs.getKey();
			}
			// Integer-like keys pass through intval before being compared.
			if (VarHandling.is_integer(val1)) {
				val1 = VarHandling.intval(val1);
			}
			if (VarHandling.is_integer(val2)) {
				val2 = VarHandling.intval(val2);
			}
		}
		
		// The locale flag compares like SORT_STRING, by String.compareTo, so "10" sorts before
		// "9".
		if (flags == SORT_STRING || flags == SORT_LOCALE_STRING) {
			return val1.toString().compareTo(val2.toString());
		} else if (flags == SORT_NUMERIC) {			
			return Double.compare(VarHandling.doubleval(val1), VarHandling.doubleval(val2));
		} else if (flags == SORT_REGULAR) {			 
			// Numbers and numeric strings compare as numbers.
			if (VarHandling.is_numeric(val1) && VarHandling.is_numeric(val2)) {
				return Double.compare(VarHandling.doubleval(val1), VarHandling.doubleval(val2));
			}
			// Reached when a value is not numeric; the casts succeed only if both are Integer,
			// otherwise an Integer sorts after any other value, e.g. compare(5, "abc") gives 1,
			// and two non-Integers compare by string form.
			try {
				Integer i1 = (Integer)val1;
				Integer i2 = (Integer)val2;
				return i1.compareTo(i2);
			} catch (ClassCastException err) {
				if (val1 instanceof Integer) {
					return 1;
				} else if (val2 instanceof Integer) {
					return -1;
				} else {
					return val1.toString().compareTo(val2.toString());
				}				
			}
		}
		
		// Any unknown flag gives -1 for every pair.
		return -1;
	}
}
