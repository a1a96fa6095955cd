package com.qualevan.java;

import org.apache.log4j.Logger;

public class JMultibyte {
	protected static final Logger LOG = Logger.getLogger(JMultibyte.class.getName());
	protected static final String CVS_IDENT = "$Id: JMultibyte.java,v 1.3 2008-10-13 15:24:07 devuser Exp $";
	
	/*
	 * This is just a dummy implementation. Returns
	 * the first found encoding from the list. When encodingList contains
	 * only one byte char encodings and you're running in a single-byte
	 * environment everything should work fine.
	 */
	public static String mb_detect_encoding(String string, String encodingList)
	{
        LOG.warn("Usage of dummy implementation for mb_detect_encoding on string: '"
                + string + "', encodingList: '" + encodingList + "'");
		// The list is neither trimmed nor checked. "ASCII, UTF-8" gives "ASCII", a list without
		// commas is returned whole, and a null list throws NullPointerException.
		int commaIdx = encodingList.indexOf(',');
		if (commaIdx == -1) {
			return encodingList;
		}
		return encodingList.substring(0, commaIdx);
	}

}
