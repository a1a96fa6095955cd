package com.qualevan.string;

import com.qualevan.VarHandling;
import com.qualevan.array.Array;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableInt;
import org.apache.log4j.Logger;

/**
 *
 * This is a helper class implementing str_replace.
 *
 */
public class StringsReplaceHelper {

	/**
	 * Logger for this class
	 */
	protected static final Logger LOG = Logger.getLogger(StringsReplaceHelper.class.getName());
	protected static final String CVS_IDENT = "$Id: StringsReplaceHelper.java,v 1.6 2008-10-13 15:24:07 robert Exp $";

	/**
	 * This function returns an <code>Array</code>
	 * with all occurrences of <code>search</code> in <code>subject</code>
	 * replaced with the given <code>replace</code> value.
	 *
	 * @param caseSensitivity Case-sensitive search; otherwise subject and search are lower-cased
	 * @param search values to search for
	 * @param replace Replace value(s)
	 * @param subject Search and replace on subject; updated in place
	 * @param count receives the number of replacements performed
	 * @param replaceIsArray whether each search value has its own replacement
	 * @return Array
	 */
	public static Array<String> str_replace(boolean caseSensitivity, Array search, Array replace, Array subject, MutableInt count, boolean replaceIsArray) {
		// Reset first so that every early return reports 0 replacements.
		count.setValue(0);
		// A null or empty subject yields a new empty Array, not the argument itself.
		if (subject == null || subject.getMap().size() == 0) {
			return new Array<String>();
		}
		// With no search or replace values, subject is returned untouched and count stays 0.
		if (search == null || search.getMap().size() == 0 || replace == null || replace.getMap().size() == 0) {
			return subject;
		}
		// build one replacement per search value
		Array<String> tmpReplace = new Array<String>();
		// Search values beyond the length of replace get an empty string. For example, 3 searches
		// with 2 replacements turn the third match into "".
		if (replaceIsArray) {
			for (int i = 0; i < search.getMap().size(); i++) {
				tmpReplace.putValue(i, "");
			}
			for (int i = 0; i < Math.min(replace.getMap().size(), tmpReplace.getMap().size()); i++) {
				tmpReplace.putValue(i, replace.getValueAt(i));
			}
		} else {
			for (int i = 0; i < search.getMap().size(); i++) {
				// Scalar mode: every search value is replaced by the first replace value.
				tmpReplace.putValue(i, replace.getValueAt(0));
			}
		}
		// foreach subject
		for (int i = 0; i < subject.getMap().size(); i++) {
			// Empty subjects are skipped and left as they are.
			if (!StringUtils.isEmpty(VarHandling.strval(subject.getValueAt(i)))) {
				// for each search item
				for (int j = 0; j < search.getMap().size(); j++) {
					// caseSensitivity verification
					String tmpSubject;
					String tmpSearch;
					if (caseSensitivity) {
						tmpSubject = VarHandling.strval(subject.getValueAt(i));
						tmpSearch = VarHandling.strval(search.getValueAt(j));
					} else {
						// Lower-cased copies are only used for matching; the stored text keeps
						// the original case of the parts that did not match.
						tmpSubject = VarHandling.strval(subject.getValueAt(i)).toLowerCase();
						tmpSearch = VarHandling.strval(search.getValueAt(j)).toLowerCase();
					}
					// Searches run in order on the updated subject, so later searches see the
					// results of earlier ones; count adds up the matches from each pass. An empty
					// search neither counts nor replaces anything.
					count.setValue(count.intValue() + StringUtils.countMatches(tmpSubject, tmpSearch));
					// attach results to array
					if (caseSensitivity) {
						subject.putValue(i, StringUtils.replace(tmpSubject, tmpSearch, VarHandling.strval(tmpReplace.getValueAt(j))));
					} else {
						subject.putValue(i, replaceIgnoreCase(VarHandling.strval(subject.getValueAt(i)), tmpSearch, VarHandling.strval(tmpReplace.getValueAt(j))));
					}
				}
			}
		}
		return subject;
	}

	private static String replaceIgnoreCase(String text, String search, String replacement) {
		if (StringUtils.isEmpty(text) || StringUtils.isEmpty(search)) {
			return text;
		}
		StringBuilder buf = new StringBuilder();
		int start = 0;
		int i = 0;
		while (i <= text.length() - search.length()) {
			if (text.regionMatches(true, i, search, 0, search.length())) {
				buf.append(text, start, i).append(replacement);
				i += search.length();
				start = i;
			} else {
				i++;
			}
		}
		buf.append(text.substring(start));
		return buf.toString();
	}
}
