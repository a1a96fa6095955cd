package com.qualevan;

import com.qualevan.array.Array;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.phpcaller.PhpCaller;

import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
* The Multibyte class corresponds to ext/mbstring of Php.
* The conversions are delegated to Php through {@link PhpCaller}.
*/
public class Multibyte
    implements PhpCommonConstants
{		
    protected static final Logger LOG = Logger.getLogger(Multibyte.class.getName());
    protected static final String CVS_IDENT="$Id: Multibyte.java,v 1.7 2008-10-10 19:39:13 devuser Exp $";
    /**
     * Entries are keyed by request, so each request sees only the encoding set for it; closeAll
     * must run at the end of a request or its entry stays in the map.
     */
    protected static Map<HttpServletRequest, String> encodings = new Hashtable<HttpServletRequest, String>();

	/**
	 * This function has three different capabilities:
	 * Convert character encoding of string from one encoding from_encoding to another encoding to_encoding.
	 * Convert hex entities into UTF-8 characters (Emoji). To do this, use string "HTML-ENTITIES" as to_encoding parameter. 
	 * Convert UTF-8 characters into hex entities. To do this, use string "HTML-ENTITIES" as from_encoding parameter. 
	 * The function encodes the string represented by the first argument from from a known encoding to a specified encoding. 
	 * Non-ASCII characters in string are translated to their entities, and characters not defined in destination character encoding are also translated to entities.
	 *
	 * @param string the string being encoded 
	 * @param to the type of encoding that string is being converted to 
	 * 
	 * @b see mb_convert_encoding(String string, String to, Array<String> from) for from explanation
	 */
	public static String mb_convert_encoding(String string, String to) {
		// The cast selects the String overload, so a null source encoding leaves the third Php
		// argument out.
		return mb_convert_encoding(string, to, (String)null);
	}		
	 /**
	 * This function has three different capabilities:
	 * Convert character encoding of string from one encoding from_encoding to another encoding to_encoding.
	 * Convert hex entities into UTF-8 characters (Emoji). To do this, use string "HTML-ENTITIES" as to_encoding parameter. 
	 * Convert UTF-8 characters into hex entities. To do this, use string "HTML-ENTITIES" as from_encoding parameter. 
	 * The function encodes the string represented by the first argument from from a known encoding to a specified encoding. 
	 * Non-ASCII characters in string are translated to their entities, and characters not defined in destination character encoding are also translated to entities.
	 *
	 * @param string the string being encoded 
	 * @param to the type of encoding that string is being converted to 
	 * @param fromEncoding the source encodings, joined into a comma separated list for Php.
	 *      Encoding names are case insensitive.
	 */
	public static String mb_convert_encoding(String string, String to, Array<String> fromEncoding) {
		// An empty array still yields "", which is not null, so an empty source list is passed to
		// Php as "".
		String from="";
		// Names are joined in array order, e.g. {"UTF-8","ISO-8859-1"} becomes "UTF-8,ISO-8859-1".
		for(int i=0; i<Array.count(fromEncoding); i++) {
			if(i>0) from+=",";
			from+=fromEncoding.getValueAt(i);
		}		
		return mb_convert_encoding(string, to, from);			
	}	
	public static String mb_convert_encoding(String string, String to, String from) {
		// Null and empty input return "" without calling Php.
		if(StringUtils.isEmpty(string)) return "";
		
		// The conversion runs as Php source text, so every argument goes through Misc.getPhpString
		// before being placed inside double quotes.
		String command="echo mb_convert_encoding(\""+Misc.getPhpString(string)+"\",\""+Misc.getPhpString(to)+"\"";
		if(from!=null)
			command+=",\""+Misc.getPhpString(from)+"\"";
		command+=");";
		try {
		   return PhpCaller.callPhp(command);
		}
		catch(Exception err) {
			// On any failure the input comes back unchanged, so callers cannot tell a failed
			// conversion from a no-op.
			LOG.warn(string+", "+to+", "+from, err);
		   return string;
		}
	}
	/**
	 * @see mb_strcut(String string, int start, int length, String encoding)
	 */
	public static String mb_strcut(PhpWebEnvironment phpWebEnv, String str, int start) {
		// Integer.MAX_VALUE is the sentinel for "to the end" and makes the length argument be
		// omitted.
		return mb_strcut(phpWebEnv, str, start, Integer.MAX_VALUE, mb_internal_encoding(phpWebEnv));
	}
	/**
	 * @see mb_strcut(String string, int start, int length, String encoding)
	 */
	public static String mb_strcut(PhpWebEnvironment phpWebEnv, String str, int start, int length) {
		return mb_strcut(phpWebEnv, str, start, length, mb_internal_encoding(phpWebEnv));
	}
	/**
	 * Returns the portion of string specified by the start and length parameters.
	 *
	 * @param str is a string.
	 * @param start is the start position in string. 
	 * Positive number means the start position in left to right way. 
	 * Negative number means the start position in right to left way.
	 * @param length is the length of the string. Integer.MAX_VALUE means up to the end of the string.
	 * When length is negative, retrieves a string up to the position that defined length left from the end of the string.
	 * @param encoding the character encoding, not passed to Php when null.
	 */
	public static String mb_strcut(PhpWebEnvironment phpWebEnv, String str, int start, int length, String encoding) {
		// Null and empty input return "" without calling Php.
		if(StringUtils.isEmpty(str)) return "";
		
		String cmd="echo mb_strcut(\""+Misc.getPhpString(str)+"\","+start;
		// Only Integer.MAX_VALUE omits the length, so negative lengths are still passed on.
		if(length<Integer.MAX_VALUE)
			cmd+=","+length;
		// A null encoding is not passed, and then Php chooses the encoding.
		if(encoding!=null) 
			cmd+=",\""+Misc.getPhpString(encoding)+"\"";
		cmd+=");";
		try {
		   return PhpCaller.callPhp(cmd);
		}
		catch(Exception err) {
			LOG.warn(str+", "+start+", "+", "+length+", "+encoding, err);
		   // On failure the whole input comes back uncut.
		   return str;
		}
	}
	
	/**
	 * Returns the lowercased string obtained by converting all alphabets in string to lowercase; symbols and characters 
	 * other than alphabets would be left untouched.
	 */
	public static String mb_strtolower(PhpWebEnvironment phpWebEnv, String str) {
		return mb_strtolower(phpWebEnv, str, mb_internal_encoding(phpWebEnv));
	}
	public static String mb_strtolower(PhpWebEnvironment phpWebEnv, String str, String encoding) {
		// Null and empty input return "" without calling Php.
		if(StringUtils.isEmpty(str)) return "";

		String cmd="echo mb_strtolower(\""+Misc.getPhpString(str)+"\"";
		if(encoding!=null) 
			cmd+=",\""+Misc.getPhpString(encoding)+"\"";
		cmd+=");";
		try {
		   return PhpCaller.callPhp(cmd);
		}
		catch(Exception err) {
			LOG.warn(str+", "+encoding, err);
		   return str;
		}
	}

	/**
	 * Detect Character Encoding
	 */
	public static String mb_detect_encoding(String str) {
		return mb_detect_encoding(str, null, false);
	}
	/**
	 * Detect Character Encoding
	 * 
	 * @param str
	 * @param encodingList can be String (one encoding) or Array (several)
	 */
	public static String mb_detect_encoding(String str, Object encodingList) {
		return mb_detect_encoding(str, encodingList, false);
	}
	public static String mb_detect_encoding(String str, Object encodingList, boolean strict) {
		// Types other than String and Array leave the list empty, as null does.
		String encodings="";
		if(encodingList==null) encodings="";
		else if(encodingList instanceof String) 
			encodings=(String)encodingList;
		else if(encodingList instanceof Array<?>) {			
			for(int i=0; i<Array.count(encodingList); i++) {
				if(i>0) encodings+=(",");
				encodings+=(((Array) encodingList).getValueAt(i));
			}
		}
		// Unlike the other methods, empty or null input is not short-circuited here.
		String command="echo mb_detect_encoding(\""+Misc.getPhpString(str)+"\"";
		// An empty list passes Php's current detection order, so the strict flag stays in its own
		// position.
		if(encodings.length()>0) command+=",\""+Misc.getPhpString(encodings)+"\"";
		else command+=",mb_detect_order()";
		command+=","+(strict?"true":"false");
		command+=");";
		try {
		   return PhpCaller.callPhp(command);
		}
		catch(Exception err) {
			LOG.warn(str+", "+encodings+", "+strict, err);
		   // On failure an empty string comes back, as Php echoes for a failed detection.
		   return "";
		}
	}
	/**
	 * @see mb_substr(String string, int start, int length, String encoding)
	 */
	public static String mb_substr(PhpWebEnvironment phpWebEnv, String str, int start) {		
		// Passes Integer.MAX_VALUE so the length argument is omitted and the substring runs to the
		// end.
		return mb_substr(str, start, Integer.MAX_VALUE, mb_internal_encoding(phpWebEnv));
	}
	/**
	 * @see mb_substr(String string, int start, int length, String encoding)
	 */
	 public static String mb_substr(PhpWebEnvironment phpWebEnv, String str, int start, int length) {
		 return mb_substr(str, start, length, mb_internal_encoding(phpWebEnv));
	 }
	 /**
	  * Returns the portion of string specified by the start and length parameters.
	  * 
	  * @param str is a string.
	  * @param start is the start position in string. 
	  * Negative value means counting from the end of the string.
	  * @param length The length of the string. Integer.MAX_VALUE means up to the end of the string.
	  * @param encoding The optional encoding parameter specifies the character encoding. 
	  * If it is null, it is not passed to Php.
	  */
	 public static String mb_substr(String str, int start, int length, String encoding) {
		 // Null and empty input return "" without calling Php.
		 if(StringUtils.isEmpty(str)) return "";
		
		 String cmd="echo mb_substr(\""+Misc.getPhpString(str)+"\","+start;
		 // Only Integer.MAX_VALUE omits the length; any other value, negative included, is passed
		 // to Php.
		 if(length<Integer.MAX_VALUE)
			 cmd+=","+length;
		 if(encoding!=null) 
			 cmd+=",\""+Misc.getPhpString(encoding)+"\"";
		 cmd+=");";
		 try {
		   return PhpCaller.callPhp(cmd);
		 }
		 catch(Exception err) {
			LOG.warn(str+", "+start+", "+", "+length+", "+encoding, err);
		   return str;
		 }
	 }
	 
	 public static String mb_internal_encoding(PhpWebEnvironment phpWebEnv) {
		 // When nothing was set for this request, PHP's default: UTF-8, the default_charset of
		 // the Php pool's php.ini.
		 String encoding=encodings.get(phpWebEnv.getNonNullRequest());  
		 return encoding==null ? "UTF-8" : encoding;
	 }
	 /**
	  * @param phpWebEnv gives the current request the encoding is stored for
	  * @param encoding is the character encoding. If it is null or empty, nothing is set and false is returned.
	  */
	 public static boolean mb_internal_encoding(PhpWebEnvironment phpWebEnv, String encoding) {
		 // Rejecting null and empty keeps the lookup from ever returning "" as a set encoding.
		 if(encoding==null || encoding.equals("")) {		 
			 LOG.warn("invalid encoding, not set: "+encoding);
			 return false;
		 }
		 else {
			 encodings.put(phpWebEnv.getNonNullRequest(), encoding);			 
			 return true;
		 } 
	 }
	 
	 public static void closeAll(PhpWebEnvironment phpWebEnv) {
		 HttpServletRequest req=phpWebEnv.getNonNullRequest();
		 // Removing the entry releases the request object held as a map key.
		 if(req!=null)
			 encodings.remove(req);
	 }
	
}
