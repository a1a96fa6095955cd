package com.qualevan;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Converts between character sets.
 */
public class Iconv {
	
	//////////////////////////////////////////////////////////////////////////////
	// CONST

    /** Logging */
	protected static final Logger    LOG = Logger.getLogger (Iconv.class.getName ());

    /** CVS info */
	protected static final String CVS_IDENT = "$Id: Iconv.java,v 1.2 2008-10-10 12:59:34 jdoe Exp $";

	/** translit modifier */
	protected static final String TRANSLIT = "//TRANSLIT";

	/////////////////////////////////////////////////////////////////////////////////
	// METHODS

	/** Convert string to requested character encoding
	* @param inCharset Original encoding as a string.
	* @param outCharset Target character set encoding as a string. A trailing //TRANSLIT is not supported and is ignored.
	* @param str The string to be converted. 
	* @return Returns the converted string or an empty string on failure.*/
	public static String iconv(final String inCharset, String outCharset, final String str) {
		// A null outCharset throws NullPointerException. The suffix is stripped, so
		// "ASCII//TRANSLIT" becomes "ASCII".
		if (outCharset.endsWith(TRANSLIT)) {
            LOG.warn("iconv TRANSLIT option not supported, ignoring it: "+ outCharset + 
                ", "+ str);
			final int length = outCharset.length() - TRANSLIT.length();
			outCharset = outCharset.substring(0, length);
		}
		try {
			// The bytes of str (one char per byte) are decoded as inCharset and the text is
			// encoded as outCharset.
			final String text = new String(Misc.getAsByteArray(str), inCharset);
			return Misc.getStringFromBytes(text.getBytes(outCharset));
		} catch (IOException err) {
			LOG.warn("Could not convert string " + str + " from "
					+ inCharset + " to " + outCharset, err);
			return "";
		}
	}
}
