package com.qualevan.array;

import com.qualevan.VarHandling;
import com.qualevan.generic.Ref;

import java.util.Comparator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Comparator to sort map entries by value in PHP's natural order (natsort, natcasesort): runs of
 * digits compare as numbers, so "img2" goes before "img10".
 *
 * @param <T> the map entry type
 */
public class NaturalArraySortComparator<T extends Map.Entry<Object, Ref<?>>> implements Comparator<T> {

	protected static final Logger LOG = Logger.getLogger(NaturalArraySortComparator.class.getName());

	protected boolean caseSensitive;

	public NaturalArraySortComparator(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public int compare(T lhs, T rhs) {
		String str1 = VarHandling.strval(lhs.getValue().value);
		String str2 = VarHandling.strval(rhs.getValue().value);
		if (!caseSensitive) {
			str1 = str1.toLowerCase();
			str2 = str2.toLowerCase();
		}
		int i = 0, j = 0;
		while (i < str1.length() && j < str2.length()) {
			char c1 = str1.charAt(i), c2 = str2.charAt(j);
			if (Character.isDigit(c1) && Character.isDigit(c2)) {
				int end1 = i, end2 = j;
				while (end1 < str1.length() && Character.isDigit(str1.charAt(end1))) end1++;
				while (end2 < str2.length() && Character.isDigit(str2.charAt(end2))) end2++;
				// Numbers compare by length without leading zeros, then digit by digit.
				String num1 = str1.substring(i, end1).replaceFirst("^0+(?=.)", "");
				String num2 = str2.substring(j, end2).replaceFirst("^0+(?=.)", "");
				int res = num1.length() != num2.length() ? num1.length() - num2.length() : num1.compareTo(num2);
				if (res != 0) {
					return res;
				}
				i = end1;
				j = end2;
			} else {
				if (c1 != c2) {
					return c1 - c2;
				}
				i++;
				j++;
			}
		}
		return (str1.length() - i) - (str2.length() - j);
	}
}
