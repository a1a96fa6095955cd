package com.qualevan.string;

import com.Ostermiller.util.CGIParser;
import com.Ostermiller.util.NameValuePair;
import com.qualevan.Misc;
import com.qualevan.PhpCommonConstants;
import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;
import com.qualevan.output.OutputControl;
import com.qualevan.phpcaller.PhpCaller;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableInt;
import org.apache.log4j.Logger;

public class Strings implements PhpCommonConstants {

	protected final static Logger LOG = Logger.getLogger(Strings.class.getName());

	protected static final String CVS_IDENT =
		"$Id: Strings.java,v 1.26 2008-10-13 15:24:07 devuser Exp $";

	public final static int CRYPT_SALT_LENGTH = 12;
	public final static int CRYPT_STD_DES = 1;
	public final static int CRYPT_EXT_DES = 0;
	public final static int CRYPT_MD5 = 1;
	public final static int CRYPT_BLOWFISH = 0;

	public final static int HTML_SPECIALCHARS = 0;
	public final static int HTML_ENTITIES = 1;
	public final static int ENT_COMPAT = 2;
	public final static int ENT_QUOTES = 3;
	public final static int ENT_NOQUOTES = 0;

	public final static int CHAR_MAX = 127;
	public final static int LC_CTYPE = 2;
	public final static int LC_NUMERIC = 4;
	public final static int LC_TIME = 5;
	public final static int LC_COLLATE = 1;
	public final static int LC_MONETARY = 3;
	public final static int LC_ALL = 0;
	public final static int LC_MESSAGES = 0;

	public final static int STR_PAD_LEFT = 0;
	public final static int STR_PAD_RIGHT = 1;
	public final static int STR_PAD_BOTH = 2;


	protected static final String CHARSET_ISO_8859_1 = "ISO-8859-1";

	public static final String DEFAULT_TRIM_CHARS = " \t\n\r\0\u000B";
	protected static final char DEFAULT_DEC_POINT = '.';
	protected static final String DEFAULT_DEC_POINT_STR = DEFAULT_DEC_POINT + "";
	protected static final char DEFAULT_THOUSANDS_SEP = ',';
	protected static final String DEFAULT_THOUSANDS_SEP_STR = DEFAULT_THOUSANDS_SEP + "";
	protected static final DecimalFormatSymbols DEFAULT_DECIMAL_FORMAT_SYMBOLS =
		new DecimalFormatSymbols();
	static {
		DEFAULT_DECIMAL_FORMAT_SYMBOLS.setDecimalSeparator(DEFAULT_DEC_POINT);
		DEFAULT_DECIMAL_FORMAT_SYMBOLS.setGroupingSeparator(DEFAULT_THOUSANDS_SEP);
		DEFAULT_DECIMAL_FORMAT_SYMBOLS.setZeroDigit('0');
	}


	// <editor-fold defaultstate="collapsed" desc="specific functions"> 
	/**
	 * Returns all of a string from the first occurrence of a given substring
	 * to the end of the string. This function is case-sensitive.
	 *
	 * @param string  String to check
	 * @param value   Value to find
	 *
	 * @return The substring, or FALSE if value is not found.
	 */
	public static String strstr ( String string, String value ) {
		if ( value == null || value == "" ) {
			return STRING_FALSE;
		}
		if ( string == null || string == "" ) {
			return STRING_FALSE;
		}
		int index = string.indexOf ( value );
		if ( index == -1 ) {
			return STRING_FALSE;
		} else {
			return string.substring ( index );
		}
	}

	/**
	 * Returns all of a string from the first occurrence of a given ASCII code
	 * value to the end of the string. This function is case-sensitive.
	 *
	 * @param string  String to check
	 * @param value   Value that represents ascii code to find
	 *
	 * @return The substring, or FALSE if ascii code is not found.
	 */
	public static String strstr ( String string, int value ) {
		if ( string == null || string == "" ) {
			return STRING_FALSE;
		}
		char charValue = ( char ) value;
		int index = string.indexOf ( charValue );
		if ( index == -1 ) {
			return STRING_FALSE;
		} else {
			return string.substring ( index );
		}
	}

	/**
	 * Returns all of a string from the first occurrence of a given substring
	 * to the end of the string. This function is case-insensitive.
	 *
	 * @param string  String to check
	 * @param value   Value to find
	 *
	 * @return The substring, or an empty string if value is not found.
	 */
	public static String stristr ( String string, String value ) {
		if ( value == null || value == "" ) {
			return "";
		}
		if ( string == null || string == "" ) {
			return "";
		}
		int index = string.toLowerCase().indexOf ( value.toLowerCase() );
		if ( index == -1 ) {
			return "";
		}
		return string.substring ( index );
	}

	/**
	 * Returns all of a string from the first occurrence of a given ascii code
	 * value to the end of the string. This function is case-insensitive.
	 *
	 * @param string  String to check
	 * @param value   Value that represents ascii code to find
	 *
	 * @return The substring, or an empty string if value is not found.
	 */
	public static String stristr ( String string, int value ) {
		if ( string == null || string == "" ) {
			return "";
		}
		char charValue = ( char ) value;
		int index = string.toLowerCase().indexOf ( Character.toLowerCase ( charValue ) );
		if ( index == -1 ) {
			return "";
		}
		return string.substring ( index );
	}

	/**
	 * Alias of {@link #strstr}
	 */
	public static String strchr ( String string, String value ) {
		return strstr ( string, value );
	}

	/**
	 * Alias of {@link #strstr}
	 */
	public static String strchr ( String string, int value ) {
		return strstr ( string, value );
	}

	/**
	 * Get string length
	 * @param string  String to get length for
	 * @return The length of the string on success, and 0 if the string is null
	 */
	public static int strlen ( String string ) {
		if ( string == null ) {
			return 0;
		}
		return string.length();
	}

	/**
	 * Output a formatted string
	 *
	 * @param phpWebEnv
	 * @param format
	 * @param args
	 * @return The length of the outputted string, or 0 on failure
	 */
	public static int printf ( PhpWebEnvironment phpWebEnv, String format, Object... args ) {
		OutputStream out = OutputControl.getCurrentOutputStream ( phpWebEnv );
		try {
			String outputtedStr = sprintf ( format, args );
			out.write ( outputtedStr.getBytes() );
			return outputtedStr.length();
		} catch ( Exception err ) {
			LOG.warn ( format + " " + ArrayUtils.toString ( args ), err );
		}
		return 0;
	}

	/**
	 * Return a formatted string; the formatting is done by a PHP call
	 * @param format
	 * @param args
	 * @return The formatted string, or format itself on failure
	 */
	public static String sprintf ( String format, Object... args ) {
		if ( format == null ) {
			return "";
		}
		if ( args == null ) {
			args = new Object[0];
		}
		String phpExpression = "printf" + "(\"" + Misc.getPhpString ( format ) + "\"";
		// Parse args
		for ( int i = 0; i < args.length; i++ ) {
			if ( args[i] == null ) {
				args[i] = "";
			}
			if ( args[i] instanceof String ) phpExpression = phpExpression + ",\""
				                                                  + Misc.getPhpString ( args[i].toString () )
				                                                  + "\"";
			else phpExpression = phpExpression + "," + args[i];
		}
		phpExpression = phpExpression + ");";
		try {
			// Call PHP expression
			return PhpCaller.callPhp ( phpExpression );
		} catch ( IOException err ) {
			LOG.warn ( format + " " + ArrayUtils.toString ( args ), err );
			return format;
		}
	}

	/**
	 * Get a specific character
	 *
	 * @param character  integer code point value (values above 255 are taken modulo 256)
	 * @return A one-character string containing the character specified by ascii
	 */
	public static String chr ( int character ) {
		if ( character > 255 ) {
			character %= 256;
		}
		return ( char ) character + "";
	}

	/**
	 * Split a string by string
	 *
	 * @param delimiter The boundary string
	 * @param string    The input string
	 *
	 * @return Returns an array of strings created by splitting the string parameter on boundnaries 
	 *  formed by the delimiter.<br>
	 *  If delimiter is not contained in string, an Array holding string is returned.<br>
	 *  If delimiter or string is empty, an Array holding an empty String is returned.
	 */
	public static Array<String> explode ( String delimiter, String string ) {
		if ( StringUtils.isEmpty ( delimiter ) || StringUtils.isEmpty ( string ) ) {
			return new Array<String> ( "" );
		}
		if ( string.indexOf ( delimiter ) == -1 ) {
			return new Array<String> ( string );
		}
		Array<String> res = new Array<String>();
		int index;
		while ( true ) {
			index = string.indexOf ( delimiter );
			if ( index == -1 ) break;
			res.putValue ( string.substring ( 0, index ) );
			string = string.substring ( index + delimiter.length() );
		}
		res.putValue ( string );
		return res;
	}

	/**
	 * Split a string by string
	 *
	 * @param delimiter The boundary string
	 * @param string    The input string
	 * @param limit     If limit is set, the returned array will contain a maximum of limit elements<br>
	 *                  with the last element containing the rest of string.<br> If the limit parameter is negative,
	 *                  all components except the last -limit are returned.<br> If the limit parameter is zero,
	 *                  then this is treated as 1.
	 *
	 * @return Returns an array of strings created by splitting the string parameter on boundnaries
	 *  formed by the delimiter.<br> If limit is negative, returns all components except the last limit.<br>
	 *  If limit is zero or one, returns Array with the whole string.<br>
	 *  If limit is positive, returns maximum limit components.<br>
	 *  If a negative limit removes all components, an empty Array will be returned.
	 */
	public static Array<String> explode ( String delimiter, String string, int limit ) {
		if ( limit == 0 || limit == 1 ) {
			return new Array<String> ( string );
		} else if ( limit > 1 ) {
			Array<String> tmpRes = explode ( delimiter, string );
			if ( limit >= tmpRes.getMap().size() ) {
				return tmpRes;
			}
			Array<String> res = new Array<String>();
			for ( int i = 0; i < limit - 1; i++ ) {
				res.putValue ( i, tmpRes.getValueAt ( i ) );
			}
			// the rest starts after the first limit - 1 pieces and their delimiters
			int index = 0;
			for ( int i = 0; i < limit - 1; i++ ) {
				index += res.getValueAt ( i ).length() + delimiter.length();
			}
			res.putValue ( limit - 1, string.substring ( index ) );
			return res;
		} else {
			Array<String> tmpRes = explode ( delimiter, string );
			if ( tmpRes.getMap().size() <= -limit ) {
				return new Array<String>();
			}
			Array<String> res = new Array<String>();
			for ( int i = 0; i < tmpRes.getMap().size() + limit; i++ ) {
				res.putValue ( i, tmpRes.getValueAt ( i ) );
			}
			return res;
		}
	}

	/**
	 * Join array elements with a string
	 *
	 * @param delimiter Defaults to an empty string.
	 * @param pieces    The array of strings to implode.
	 *
	 * @return Returns a string containing a string representation of all the array elements 
	 *  in the same order, with the glue string between each element.<br> 
	 *  Returns and empty String for empty pieces
	 */
	public static String implode ( String delimiter, Array<? > pieces ) {
		if ( pieces == null || pieces.getMap().size() == 0 ) {
			return "";
		}
		StringBuilder res = new StringBuilder ( 2 * Array.count ( pieces ) );
		for ( int i = 0; i < pieces.getMap().size(); i++ ) {
			if ( i > 0 ) res.append ( delimiter );
			res.append ( VarHandling.strval ( pieces.getValueAt ( i ) ) );
		}
		return res.toString();
	}

	/**
	 * Join array elements with a string
	 *
	 * @param pieces    The array of strings to implode.
	 * @param delimiter Defaults to an empty string.
	 *
	 * @return Returns a string containing a string representation of all the array elements 
	 *  in the same order, with the glue string between each element.<br> 
	 *  Returns and empty String for empty pieces
	 */
	public static String implode ( Array<? > pieces, String delimiter ) {
		return implode ( delimiter, pieces );
	}

	public static String join ( String delimiter, Array<? > pieces ) {
		return implode ( delimiter, pieces );
	}

	public static String join ( Array pieces, String delimiter ) {
		return implode ( pieces, delimiter );
	}

	/**
	 * Join array elements with an empty string
	 * @see #implode(String, com.qualevan.array.Array)
	 */
	public static String implode ( Array pieces ) {
		return implode ( "", pieces );
	}

	public static String join ( Array pieces ) {
		return implode ( pieces );
	}

	/**
	 * Strip the default characters from the beginning of a String
	 *
	 * @param string  The string input
	 *
	 * @return Returns the processed String
	 *
	 * @see #ltrim(java.lang.String, java.lang.String)
	 */
	public static String ltrim ( String string ) {
		return ltrim ( string, DEFAULT_TRIM_CHARS );
	}

	/**
	 * Strip characters from the beginning of a string
	 *
	 * @param string     The string input
	 * @param charList   Range of significant chars in string
	 * @return Returns the processed String
	 */
	public static String ltrim ( String string, String charList ) {
		return trim ( string, charList, true, false );
	}

	/**
	 * Strip the default characters from the end of a String
	 *
	 * @param string  The string input
	 * @return Returns the processed String
	 *
	 * @see #rtrim(java.lang.String, java.lang.String)
	 */
	public static String rtrim ( String string ) {
		return rtrim ( string, DEFAULT_TRIM_CHARS );
	}

	/**
	 * Strip characters from the end of a String
	 *
	 * @param string     The string input
	 * @param charList   Range of significant chars in string
	 * @return Returns the processed String
	 */
	public static String rtrim ( String string, String charList ) {
		return trim ( string, charList, false, true );
	}

	/**
	 * Alias of rtrim ()
	 *
	 * @param string  The string input
	 * @return Returns the processed String
	 *
	 * @see #rtrim(java.lang.String, java.lang.String)
	 */
	public static String chop ( String string ) {
		return chop ( string, DEFAULT_TRIM_CHARS );
	}

	/**
	 * Alias of rtrim ()
	 *
	 * @param string     The string input
	 * @param charList   Range of significant chars in string
	 * @return Returns the processed String
	 *
	 * @see #rtrim(java.lang.String, java.lang.String)
	 */
	public static String chop ( String string, String charList ) {
		return trim ( string, charList, false, true );
	}

	/**
	 * Strip the default characters from the beginning and end of a String
	 *
	 * @param string  The string input
	 * @return Returns the processed String
	 *
	 * @see #trim(java.lang.String, java.lang.String)
	 */
	public static String trim ( String string ) {
		return trim ( string, DEFAULT_TRIM_CHARS );
	}

	/**
	 * Strip characters from the beginning and end of a string
	 *
	 * @param string    The string input
	 * @param charList  Range of significant chars in string
	 * @return Returns the processed String
	 */
	public static String trim ( String string, String charList ) {
		return trim ( string, charList, true, true );
	}

	/**
	 * Common engine for xTrim functions
	 *
	 * @param string     The string input
	 * @param charList   Range of significant chars in string
	 * @param leftTrim		whether to trim the leading characters
	 * @param rightTrim   whether to trim the trailing characters
	 *
	 * @return Returns the processed String
	 */
	protected static String trim ( String string, String charList,
	                                                boolean leftTrim,
	                                                boolean rightTrim ) {
		// ~ Check parameters
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( StringUtils.isEmpty ( string ) ) {
			return "";
		}
		if ( StringUtils.isEmpty ( charList ) ) {
			return string;
		}

		// ~ Get all chars to be removed
		// -------------------------------------------------------------------------------------------------------------------------------------
		char charListTokens[] = charList.toCharArray();
		Set<Character> charListSet = new HashSet<Character> ( charListTokens.length );
		for ( int i = 0; i < charListTokens.length; i++ ) {
			if ( i > 0 && i + 2 < charListTokens.length && charListTokens[i] == '.' && charListTokens[i + 1] == '.' ) {
				// Charlist range
				char rangeStart = charListTokens[i - 1];
				char rangeEnd = charListTokens[i + 2];
				if ( rangeStart <= rangeEnd ) {
					for ( int j = rangeStart; j <= rangeEnd; j++ ) {
						charListSet.add ( ( char ) j );
					}
				} else {
					charListSet.add ( rangeEnd );
					LOG.warn ( "trim(): Invalid '..'-range, '..'-range needs to be incrementing", new Throwable ( "StackTrace" ) );
				}
				i += 2;
			} else {
				charListSet.add ( charListTokens[i] );
			}
		}
		String rangeStr = new String ( ArrayUtils.toPrimitive ( charListSet.toArray ( new Character[0] ) ) );

		// ~ Trim and return
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( leftTrim && rightTrim ) {
			return StringUtils.strip ( string, rangeStr );
		} else if ( leftTrim ) {
			return StringUtils.stripStart ( string, rangeStr );
		} else {						 // rightTrim
			return StringUtils.stripEnd ( string, rangeStr );
		}
	}

	/**
	 * Get the ascii value of a character
	 *
	 * @param chr
	 * @return The value of the character as an integer
	 * @see #ord(java.lang.String)
	 */
	public static int ord ( char chr ) {
		return ord ( Character.toString ( chr ) );
	}

	/**
	 * Get the ascii value of a character
	 *
	 * @param string
	 * @return The ASCII value as an integer
	 */
	public static int ord ( String string ) {
		if ( StringUtils.isEmpty ( string ) ) {
			return 0;
		}
		return string.charAt ( 0 );
	}

	/**
	 * Case-sensitive replacement of search strings by other strings.
	 * Limitations: count parameter is not supported.
	 *
	 * Explanation:
	 * Create tokens from search array and run replace for every String
	 * in search array with the corresponding Object in replace array.
	 * (The corresponding Object in replace array will be the String
	 * representation of the Object searched for, if the Object is available.)
	 * Use the toString () method of all Objects passed if possible.
	 *
	 * @param search   Array with search strings.
	 * @param replace  Array with replace objects.
	 * @param subject  Search for replace strings in this String.
	 *
	 * @return The new String with replaced objects.
	 */
	public static String str_replace ( String search, String replace, String subject ) {
		MutableInt count = new MutableInt ();
		Array<String> res = StringsReplaceHelper.str_replace ( true, new Array<String> ( search ), new Array<String> ( replace ), new Array<String> ( subject ), count, false );
		return res.getValueAt ( 0 );
	}

	/**
	 * Case-sensitive replacement of search strings by other strings.
	 * Limitations: count parameter is not supported.
	 *
	 * Explanation:
	 * Create tokens from search array and run replace for every String
	 * in search array with the corresponding Object in replace array.
	 * (The corresponding Object in replace array will be the String
	 * representation of the Object searched for, if the Object is available.)
	 * Use the toString () method of all Objects passed if possible.
	 *
	 * @param search   Array with search strings.
	 * @param replace  Array with replace objects.
	 * @param subject  Search for replace strings in this String.
	 *
	 * @return The new String with replaced objects.
	 */
	public static String str_replace ( Array search, String replace, String subject ) {
		MutableInt count = new MutableInt ();
		Array res = StringsReplaceHelper.str_replace ( true, search, new Array<String> ( replace ), new Array<String> ( subject ), count, false );
		return ( String ) res.getValueAt ( 0 );
	}

	/**
	 * Case-sensitive replacement of search strings by other strings.
	 * Limitations: count parameter is not supported.
	 *
	 * Explanation:
	 * Create tokens from search array and run replace for every String
	 * in search array with the corresponding Object in replace array.
	 * (The corresponding Object in replace array will be the String
	 * representation of the Object searched for, if the Object is available.)
	 * Use the toString () method of all Objects passed if possible.
	 *
	 * @param search   Array with search strings.
	 * @param replace  Array with replace objects.
	 * @param subject  Search for replace strings in this String.
	 *
	 * @return The new String with replaced objects.
	 */
	public static String str_replace ( String search, Array replace, String subject ) {
		Array res;
		MutableInt count = new MutableInt ();
		res = StringsReplaceHelper.str_replace ( true, new Array<String> ( search ), replace, new Array<String> ( subject ), count, true );
		return ( String ) res.getValueAt ( 0 );
	}

	/**
	 * Case-sensitive replacement of search strings by other strings.
	 * Limitations: count parameter is not supported.
	 *
	 * Explanation:
	 * Create tokens from search array and run replace for every String
	 * in search array with the corresponding Object in replace array.
	 * (The corresponding Object in replace array will be the String
	 * representation of the Object searched for, if the Object is available.)
	 * Use the toString () method of all Objects passed if possible.
	 *
	 * @param search   Array with search strings.
	 * @param replace  Array with replace objects.
	 * @param subject  Search for replace strings in this String.
	 *
	 * @return The new String with replaced objects.
	 */
	public static Array<String> str_replace ( String search, String replace, Array subject ) {
		Array<String> res;
		MutableInt count = new MutableInt ();
		res = StringsReplaceHelper.str_replace ( true, new Array<String> ( search ), new Array<String> ( replace ), subject, count, false );
		return res;
	}

	/**
	 * Case-sensitive replacement of search strings by other strings.
	 * Limitations: count parameter is not supported.
	 *
	 * Explanation:
	 * Create tokens from search array and run replace for every String
	 * in search array with the corresponding Object in replace array.
	 * (The corresponding Object in replace array will be the String
	 * representation of the Object searched for, if the Object is available.)
	 * Use the toString () method of all Objects passed if possible.
	 *
	 * @param search   Array with search strings.
	 * @param replace  Array with replace objects.
	 * @param subject  Search for replace strings in this String.
	 *
	 * @return The new String with replaced objects.
	 */
	public static String str_replace ( Array search, Array replace, String subject ) {
		Array res;
		MutableInt count = new MutableInt ();
		res = StringsReplaceHelper.str_replace ( true, search, replace, new Array<String> ( subject ), count, true );
		return ( String ) res.getValueAt ( 0 );
	}

	/**
	 * Case-sensitive replacement of search strings by other strings.
	 * Limitations: count parameter is not supported.
	 *
	 * Explanation:
	 * Create tokens from search array and run replace for every String
	 * in search array with the corresponding Object in replace array.
	 * (The corresponding Object in replace array will be the String
	 * representation of the Object searched for, if the Object is available.)
	 * Use the toString () method of all Objects passed if possible.
	 *
	 * @param search   Array with search strings.
	 * @param replace  Array with replace objects.
	 * @param subject  Search for replace strings in this String.
	 *
	 * @return The new String with replaced objects.
	 */
	public static Array<String> str_replace ( Array search, String replace, Array subject ) {
		MutableInt count = new MutableInt ();
		return StringsReplaceHelper.str_replace ( true, search, new Array<String> ( replace ), subject, count, false );
	}

	/**
	 * Case-sensitive replacement of search strings by other strings.
	 * Limitations: count parameter is not supported.
	 *
	 * Explanation:
	 * Create tokens from search array and run replace for every String
	 * in search array with the corresponding Object in replace array.
	 * (The corresponding Object in replace array will be the String
	 * representation of the Object searched for, if the Object is available.)
	 * Use the toString () method of all Objects passed if possible.
	 *
	 * @param search   Array with search strings.
	 * @param replace  Array with replace objects.
	 * @param subject  Search for replace strings in this String.
	 *
	 * @return The new String with replaced objects.
	 */
	public static Array<String> str_replace ( String search, Array replace, Array subject ) {
		MutableInt count = new MutableInt ();
		return StringsReplaceHelper.str_replace ( true, new Array<String> ( search ), replace, subject, count, true );
	}

	public static Array<String> str_replace ( Array<?> search, Array<?> replace, Array<?> subject ) {
		MutableInt count = new MutableInt ();
		return StringsReplaceHelper.str_replace ( true, search, replace, subject, count, true );
	}

	/**
	 *
	 * Limitations: none.
	 *
	 * @param search   Array with search strings.
	 * @param replace  Array with replace objects.
	 * @param subject  Search for replace strings in this String.
	 * @param count    If passed, set with nr of replacements.
	 *
	 * @return The new String with replaced objects.
	 */
	public static String str_replace ( String search, String replace,
	                                   String subject, Ref<Integer> count ) {
		Array<String> res;
		MutableInt c = new MutableInt ();
		res = StringsReplaceHelper.str_replace ( true, new Array<String> ( search ), new Array<String> ( replace ), new Array<String> ( subject ), c, false );
		count.value = c.intValue ();
		return res.getValueAt ( 0 );
	}

	public static String str_replace ( Array<?> search, String replace,
	                                   String subject, Ref<Integer> count ) {
		Array<String> res;
		MutableInt c = new MutableInt ();
		res = StringsReplaceHelper.str_replace ( true, search, new Array<String> ( replace ), new Array<String> ( subject ), c, false );
		count.value = c.intValue ();
		return res.getValueAt ( 0 );
	}

	public static String str_replace ( String search, Array<?> replace,
	                                   String subject, Ref<Integer> count ) {
		Array<String> res;
		MutableInt c = new MutableInt ();
		res = StringsReplaceHelper.str_replace ( true, new Array<String> ( search ), replace, new Array<String> ( subject ), c, true );
		count.value = c.intValue ();
		return res.getValueAt ( 0 );
	}

	public static Array<String> str_replace ( String search, String replace,
	                                          Array<?> subject, Ref<Integer> count ) {
		Array<String> res;
		MutableInt c = new MutableInt ();
		res = StringsReplaceHelper.str_replace ( true, new Array<String> ( search ), new Array<String> ( replace ), subject, c, false );
		count.value = c.intValue ();
		return res;
	}

	public static String str_replace ( Array<?> search, Array<?> replace,
	                                   String subject, Ref<Integer> count ) {
		Array<String> res;
		MutableInt c = new MutableInt ();
		res = StringsReplaceHelper.str_replace ( true, search, replace, new Array<String> ( subject ), c, true );
		count.value = c.intValue ();
		return res.getValueAt ( 0 );
	}

	public static Array<String> str_replace ( Array<?> search, String replace,
	                                          Array<?> subject, Ref<Integer> count ) {
		Array<String> res;
		MutableInt c = new MutableInt ();
		res = StringsReplaceHelper.str_replace ( true, search, new Array<String> ( replace ), subject, c, false );
		count.value = c.intValue ();
		return res;
	}

	public static Array<String> str_replace ( String search, Array<?> replace,
	                                          Array<?> subject, Ref<Integer> count ) {
		Array<String> res;
		MutableInt c = new MutableInt ();
		res = StringsReplaceHelper.str_replace ( true, new Array<String> ( search ), replace, subject, c, true );
		if ( count != null ) {
			count.value = c.intValue ();
		}
		return res;
	}

	public static Array<String> str_replace ( Array<?> search, Array<?> replace,
	                                          Array<?> subject, Ref<Integer> count ) {
		Array<String> res;
		MutableInt c = new MutableInt ();
		res = StringsReplaceHelper.str_replace ( true, search, replace, subject, c, true );
		if ( count != null ) {
			count.value = c.intValue ();
		}
		return res;
	}

	/**
	 * Binary safe string comparison
	 *
	 * @param string1   Compared Strings
	 * @param string2   Compared Strings
	 *
	 * @return  Returns < 0 if string1 is less than string2;
	 * > 0 if string1 is greater than string2, and 0 if they are equal.
	 */
	public static int strcmp ( String string1, String string2 ) {
		if ( string1 == null ) {
			string1 = "";
		}
		if ( string2 == null ) {
			string2 = "";
		}
		return string1.compareTo ( string2 ); // CORE: Comparison of strings is done using the byte–wise difference. This is different from strcoll ().
	}

	/**
	 * Case insensitive string comparison
	 *
	 * @param string1   Compared Strings
	 * @param string2   Compared Strings
	 *
	 * @return  Returns < 0 if string1 is less than string2;
	 * > 0 if string1 is greater than string2, and 0 if they are equal.
	 */
	public static int strcasecmp ( String string1, String string2 ) {
		if ( string1 == null ) {
			string1 = "";
		}
		if ( string2 == null ) {
			string2 = "";
		}
		return string1.compareToIgnoreCase ( string2 ); // CORE: Comparison is done in a case–insensitive manner. This basically means that upper and lowercase letters are considered as the same.
	}

	/**
	 * Binary safe string comparison of the first n characters
	 *
	 * @param string1   Compared Strings
	 * @param string2   Compared Strings
	 * @param length	Chars to compare
	 *
	 * @return  Returns < 0 if string1 is less than string2;
	 * > 0 if string1 is greater than string2, and 0 if they are equal.
	 */
	public static int strncmp ( String string1, String string2, int length ) {
		if ( length < 0 ) {
			return 0; // CORE
		}
		if ( string1 == null ) {
			string1 = "";
		}
		if ( string2 == null ) {
			string2 = "";
		}
		if ( string1.length() > length ) {
			string1 = string1.substring ( 0, length );
		}
		if ( string2.length() > length ) {
			string2 = string2.substring ( 0, length );
		}
		return string1.compareTo ( string2 ); // CORE: Comparison of strings is done using the byte–wise difference. This is different from strcoll ().
	}

	/**
	 * Binary safe case-insensitive string comparison of the first n characters
	 *
	 * @param string1   Compared Strings
	 * @param string2   Compared Strings
	 * @param length	Chars to compare
	 *
	 * @return  Returns < 0 if string1 is less than string2;
	 * > 0 if string1 is greater than string2, and 0 if they are equal.
	 */
	public static int strncasecmp ( String string1, String string2, int length ) {
		if ( length < 0 ) {
			return 0; // CORE
		}
		if ( string1 == null ) {
			string1 = "";
		}
		if ( string2 == null ) {
			string2 = "";
		}
		if ( string1.length() > length ) {
			string1 = string1.substring ( 0, length );
		}
		if ( string2.length() > length ) {
			string2 = string2.substring ( 0, length );
		}
		return string1.compareToIgnoreCase ( string2 ); // CORE: Comparison is done in a case–insensitive manner. This basically means that upper and lowercase letters are considered as the same.
	}

	/**
	 * Return part of a string
	 *
	 * @param string  Returns the portion of string specified by the start and length parameters.<br>
	 *  Returns false if array is null, is empty or if start is greater that array length<br>
	 *  Returns a string representation of the array element specified by entry.
	 * @param start   If start is non-negative, the returned string will start at the start'th position
	 *  in string, counting from zero. For instance, in the string 'abcdef',
	 *  the character at position 0 is 'a', the character at position 2 is 'c', and so forth.<br>
	 *  If start is negative, the returned string will start at the start'th character from the end of string.<br>
	 *  If string is less than start characters long, false will be returned.<br>
	 *  If start is greater that array length, false will be returned.
	 *
	 * @return  Returns the extracted part of array;
	 * or FALSE on failure or an empty string.
	 */
	public static String substr ( String string, int start ) {
		return substr ( string, start, string.length() );
	}

	/**
	 * Return part of a string
	 *
	 * @param string  Returns the portion of string specified by the start and length parameters.<br>
	 * Returns false if array is null, is empty or if start is greater than string length<br>
	 * Returns a string representation of the array element specified by entry.
	 * @param start   If start is non-negative, the returned string will start at the start'th position
	 * in string, counting from zero. For instance, in the string 'abcdef',
	 * the character at position 0 is 'a', the character at position 2 is 'c', and so forth.<br>
	 * If start is negative, the returned string will start at the start'th character from the end of string.<br>
	 * If string is less than start characters long, false will be returned.<br>
	 * If start is greater that array length, false will be returned.
	 * @param length  If length is given and is positive, the returned string will contain at most length<br>
	 * characters beginning from start (depending on the length of string).<br>
	 * If length is given and is negative, then that many characters will be omitted from the end of string<br>
	 * (after the start position has been calculated when a start is negative).<br>
	 * If start denotes the position of this truncation or beyond, an empty string will be returned.<br>
	 * If length is 0, an empty string will be returned.
	 * @return  Returns the extracted part of array;
	 * or FALSE on failure or an empty string.
	 */
	public static String substr ( String string, int start, int length ) {
		if ( StringUtils.isEmpty ( string ) || string.length() <= start ) {
			return STRING_FALSE;
		}
		int tmpStart;
		if ( start >= 0 ) {
			tmpStart = start;
		} else {
			tmpStart = Math.max ( string.length() + start, 0 );
		}
		int tmpEnd;
		if ( length >= 0 ) {
			tmpEnd = Math.min ( tmpStart + length, string.length() );
		} else {
			tmpEnd = string.length() + length;
		}
		if ( tmpStart >= tmpEnd ) {
			return "";
		}
		return string.substring ( Math.max ( tmpStart, 0 ), Math.min ( tmpEnd, string.length() ) );
	}

	/**
	 * Count the number of substring occurrences
	 *
	 * @param haystack    The string to search in.
	 * @param needle      The substring to search for.
	 *
	 * @return  This function returns a integer
	 * representing the number of times needle occurs in haystack.
	 * Please note that needle is case sensitive.
	 */
	public static int substr_count ( String haystack, String needle ) {
		return substr_count ( haystack, needle, 0, haystack.length() );
	}

	/**
	 * Count the number of substring occurrences
	 *
	 * @param haystack  The string to search in.
	 * @param needle    The substring to search for.
	 * @param offset    An offset from the beginning of string to start counting.
	 *
	 * @return  Returns the number of times the needle substring occurs in the haystack string.
	 * Please note that needle is case sensitive.
	 */
	public static int substr_count ( String haystack, String needle, int offset ) {
		return substr_count ( haystack, needle, offset, haystack.length() - offset );
	}

	/**
	 * Count the number of substring occurrences
	 *
	 * @param haystack  The string to search in.
	 * @param needle    The substring to search for.
	 * @param offset    The offset in the haystack string to start counting.
	 * @param length    Maximum length after the specified offset in which occurrences must lie.
	 *
	 * @return  Returns an integer about of counted substrings.
	 */
	public static int substr_count ( String haystack, String needle, int offset, int length ) {
		// ~ Initialize string indexes and SubstrCount
		// -------------------------------------------------------------------------------------------------------------------------------------
		int substrCount = 0, crtOffset = offset, foundIdx;

		// ~ Count
		// -------------------------------------------------------------------------------------------------------------------------------------
		while ( crtOffset < offset + length ) {
			foundIdx = haystack.indexOf ( needle, crtOffset );
			if ( foundIdx == -1 || foundIdx + needle.length() > offset + length ) {
				break;
			}
			substrCount++;
			crtOffset = foundIdx + Math.max ( needle.length(), 1 );
		}

		return substrCount;
	}

	/**
	 * Find position of first occurrence of a string
	 *
	 * @param string  String to search in this string
	 * @param token   String to be found
	 * @return Returns the position as an integer<br>
	 *  If needle is not found, strpos () will return -1.<br>
	 *  If needle or all is empty String or null, strpos () will return -1.
	 */
	public static int strpos ( String string, String token ) {
		return strpos ( string, token, 0 );
	}

	/**
	 * Find position of first occurrence of a character
	 *
	 * @param string  String to search in this string
	 * @param token   (unicode value; ascii value)<br> Character to be found
	 *
	 * @return Returns the position as an integer<br>
	 *  If needle is not found, strpos () will return -1.<br>
	 *  If needle or all is null, strpos () will return -1.
	 */
	public static int strpos ( String string, int token ) {
		return strpos ( string, "" + ( char ) ( token % 256 ) );
	}

	/**
	 * Find position of first occurrence of a string
	 *
	 * @param string    String to search in this string
	 * @param token     String to be found
	 * @param start     If specified, search will start this number of characters counted<br>
	 * from the beginning or end of all string and will continue until the end<br>
	 * of all string, or until all string satisfy the offset restrictions if specified (see below).<br>
	 * The position returned is still relative to the beginning of all,
	 * regardless of whether
	 *
	 * @return Returns the position as an integer<br>
	 * If needle is not found, strpos () will return -1.<br>
	 * If needle or all is null, strpos () will return -1.
	 */
	public static int strpos ( String string, int token, int start ) {
		return strpos ( string, "" + ( char ) ( token % 256 ), start );
	}

	/**
	 * Find position of first occurrence of a string
	 *
	 * @param haystack  String to search in this string
	 * @param needle    String to be found
	 * @param start     If specified, search will start this number of characters counted<br>
	 * from the beginning or end of haystack and will continue until the end<br>
	 * of haystack, or until haystack satisfy the offset restrictions if specified (see below).<br>
	 * The position returned is still relative to the beginning of haystack,
	 * regardless of whether
	 *                  
	 * @return Returns the position as an integer<br>
	 * If needle is not found, strpos () will return -1.<br>
	 * If needle or haystack is empty String or null, strpos () will return -1.
	 */
	public static int strpos ( String haystack, String needle, int start ) {
		// ~ Check params
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( StringUtils.isEmpty ( haystack ) || StringUtils.isEmpty ( needle ) || start >= haystack.length() ) {
			return -1;
		}

		// ~ Search
		// -------------------------------------------------------------------------------------------------------------------------------------
		int index;
		if ( start > 0 ) {
			if ( start < haystack.length() ) {
				index = haystack.indexOf ( needle, start );
			} else {
				index = -1;
			}
		} else {
			if ( haystack.length() + start < 0 ) {
				index = -1; // CORE bug
			} else {
				haystack = haystack.substring ( 0, haystack.length() + start );
				index = haystack.indexOf ( needle );
			}
		}
		if ( index == -1 ) {
			return -1;
		}
		return index;
	}

	/**
	 * Set a character from a string to a specified value
	 *
	 * @param string  String ot modify
	 * @param pos     Position of character to modify. 0-based
	 * @param c		   Character to write
	 */
	public static void setCharAt ( StringBuilder string, int pos, String c ) {
		if ( c == null || pos < 0 ) { // CORE
			return;
		}
		setCharAt ( string, pos, c.charAt ( 0 ) );
	}

	/**
	 * Set a character from a string to a specified value
	 *
	 * @param string  String ot modify
	 * @param pos     Position of character to modify. 0-based
	 * @param c		    Number whose string form's first character is written
	 */
	public static void setCharAt ( StringBuilder string, int pos, int c ) {
		if ( pos < 0 ) {
			return; // CORE
		}
		setCharAt ( string, pos, ( new StringBuilder () ).append ( c ).toString ().charAt ( 0 ) );
	}

	/**
	 * Set a character from a string to a specified value
	 *
	 * @param string  String ot modify
	 * @param pos     Position of character to modify. 0-based
	 * @param c		   Character to write
	 */
	public static void setCharAt ( StringBuilder string, int pos, char c ) {
		if ( pos >= string.length() ) {
			for ( int i = string.length(); i <= pos; i++ ) {
				string.append ( ' ' ); // pad with spaces up to pos
			}
		}
		string.setCharAt ( pos, c );
	}

	/**
	 * Set a character from a string to a specified value
	 *
	 * @param string  String ot modify
	 * @param pos     Position of character to modify. 0-based
	 * @param c		   Character to write
	 *
	 * @return Returns the string string, nothing will happen upon bad inputs, no return can be used for that
	 */
	public static String setCharAt ( String string, int pos, String c ) {
		if ( c == null || pos < 0 ) { // CORE
			return string;
		}
		return setCharAt ( string, pos, c.charAt ( 0 ) );
	}

	/**
	 * Set a character from a string to a specified value
	 *
	 * @param string  String ot modify
	 * @param pos     Position of character to modify. 0-based
	 * @param c		    Number whose string form's first character is written
	 *
	 * @return Returns the string string, nothing will happen upon bad inputs, no return can be used for that
	 */
	public static String setCharAt ( String string, int pos, int c ) {
		if ( pos < 0 ) {
			return string; // CORE
		}
		return setCharAt ( string, pos, ( new StringBuilder () ).append ( c ).toString ().charAt ( 0 ) );
	}

	/**
	 * Set a character from a string to a specified value
	 *
	 * @param string  String ot modify
	 * @param pos     Position of character to modify. 0-based
	 * @param c		   Character to write
	 * @return Returns the modified string
	 */
	public static String setCharAt ( String string, int pos, char c ) {
		StringBuilder res = new StringBuilder ( string );
		if ( pos >= string.length() ) {
			for ( int i = string.length(); i <= pos; i++ ) {
				res.append ( ' ' ); // pad with spaces up to pos
			}
		}
		res.setCharAt ( pos, c );
		return res.toString();
	}

	/**
	 * Get a character from a string
	 *
	 * @param string  String get a character from
	 * @param pos     Position of character to return. 0-based
	 * @return Returns a string that contains the character or empty String for an out of bound parameter
	 */
	public static String getCharAt ( String string, int pos ) {
		if ( string == null || pos >= string.length() || pos < 0 ) {
			return "";
		}
		return Character.toString ( string.charAt ( pos ) );
	}

	/**
	 * Un-quotes a quoted string
	 *
	 * <ul>
	 * <li>CORE: Returns a string with backslashes stripped off. (\' becomes ' and so on.)</li>
	 * <li>Double backslashes (\\) are made into a single backslash (\).</li>
	 * <li>If magic_quotes_sybase is on, a single quote is written as ''.</li>
	 * </ul>
	 * @param phpWebEnv
	 * @param string
	 * @return Returns the string with backslashes stripped off.
	 */
	public static String stripslashes ( PhpWebEnvironment phpWebEnv, String string ) {
		if ( string == null ) {
			return "";
		}
		if ( ( Integer ) Misc.phpIniGet ( phpWebEnv, "magic_quotes_sybase" ) == 1 ) {
			string = StringUtils.replace ( string, "''", "'" ); //  if magic_quotes_sybase is on, a single quote is written as ''.
			return string;
		}
		StringBuilder out = new StringBuilder ( string.length() );
		int strlen = string.length();
		for ( int i = 0; i < strlen; i++ ) {
			char crtChar = string.charAt ( i );
			if ( crtChar == '\\' ) {
				if ( i + 1 < strlen && string.charAt ( i + 1 ) == '\\' ) {
					out.append ( crtChar );
					++i;
				}
			} else {
				out.append ( crtChar );
			}
		}
		string = out.toString();
		return string;
	}

	/**
	 * Quote string with slashes
	 *
	 * @param phpWebEnv
	 * @param string
	 * @return Returns a string with backslashes before characters that need to be quoted in database queries etc...
	 * These characters are single quote ('), double quote (") and backslash (\).
	 */
	public static String addslashes ( PhpWebEnvironment phpWebEnv, String string ) {
		if ( string == null ) {
			return "";
		}
		if ( VarHandling.intval ( Misc.phpIniGet ( phpWebEnv, "magic_quotes_sybase" ) ) == 1 ) { // if magic_quotes_sybase is on, single quote is quoted by a single quote
			string = StringUtils.replace ( string, "'", "''" );
		} else {
			// if magic_quotes_syabese is on there are no backslashes to be added, so do this only if it's off
			string = StringUtils.replace ( string, "\\", "\\\\" );
			string = StringUtils.replace ( string, "\"", "\\\"" );
			string = StringUtils.replace ( string, "'", "\\'" );
		}
		string = StringUtils.replace ( string, "\0", "\\0" );
		return string;
	}

	/**
	 * Convert special characters to HTML entities
	 *
	 * @param string    The string to be parsed.
	 *
	 * @return  String  The converted string
	 *
	 * @see #htmlspecialchars(java.lang.String, int, java.lang.String) 
	 */
	public static String htmlspecialchars ( String string ) {
		return htmlspecialchars ( string, ENT_COMPAT, CHARSET_ISO_8859_1 ); // CORE: Default quote_style is ENT_COMPAT
	}

	/**
	 * Convert special characters to HTML entities
	 *
	 * @param string       The string to be parsed.
	 * @param quote_style	  Like the $quote_style parameter. If you want to leave double-quotes unencoded,
	 *                     set it to ENT_NOQUOTES (0) or ENT_COMPAT (2) to transform double-quotes and leave single-quotes alone; set it to ENT_QUOTES to encode both.
	 *                     If you want to leave both quotes alone, set it to ENT_NOQUOTES (0).
	 *
	 * @return  String  The converted string
	 *
	 * @see #htmlspecialchars(java.lang.String, int, java.lang.String)
	 */
	public static String htmlspecialchars ( String string, int quote_style ) {
		return htmlspecialchars ( string, quote_style, CHARSET_ISO_8859_1 );
	}

	/**
	 * Convert special characters to HTML entities.
	 * <pre>
	 * The translations performed are:
	 * " (double quote) becomes &amp;quot;, when ENT_NOQUOTES is not set.
	 * ' (single quote) becomes &amp;#039; only when ENT_QUOTES is set.
	 * &lt; (less than) becomes &amp;lt;
	 * &gt; (greater than) becomes &amp;gt;
	 * &amp; (ampersand) becomes &amp;amp;
	 * </pre>
	 *
	 * @param string       The string to be parsed.
	 * @param quoteStyle	  Like the $quote_style parameter. If you want to leave double-quotes unencoded,
	 *                     set it to ENT_NOQUOTES (0) or ENT_COMPAT (2) to transform double-quotes and leave single-quotes alone; set it to ENT_QUOTES to encode both.
	 *                     If you want to leave both quotes alone, set it to ENT_NOQUOTES (0).
	 * @param charset      Defines character set used in conversion.<br>
	 *                     The replaced characters are ASCII, so any charset gives the same result.
	 * @return  String  The converted string
	 */
	public static String htmlspecialchars ( String string, int quoteStyle, String charset ) {
		return htmlEntitiesOrSpecialChars ( StringsHtmlHelper.HTML_SPECIALCHARS_CHAR_ARRAY, string, quoteStyle, CHARSET_ISO_8859_1 );
	}

	/**
	 * Convert special characters to HTML entities
	 *
	 * @param string    The string to be parsed.
	 *
	 * @return  String  The converted string
	 *
	 * @see #htmlentities(java.lang.String, int, java.lang.String)
	 */
	public static String htmlentities ( String string ) {
		return htmlentities ( string, ENT_COMPAT, CHARSET_ISO_8859_1 ); // CORE: Default quote_style is ENT_COMPAT
	}

	/**
	 * Convert special characters to HTML entities
	 *
	 * <b>Limitation</b>: only charset "ISO-8859-1" is supported.
	 * Passing other values as <b>charset</b> will return an empty String.
	 *
	 * @param string       The string to be parsed.
	 * @param quote_style	  Like the $quote_style parameter. If you want to leave double-quotes unencoded,
	 *                     set it to ENT_NOQUOTES (0) or ENT_COMPAT (2) to transform double-quotes and leave single-quotes alone; set it to ENT_QUOTES to encode both.
	 *                     If you want to leave both quotes alone, set it to ENT_NOQUOTES (0).
	 *
	 * @return  String  The converted string
	 *
	 * @see #htmlentities(java.lang.String, int, java.lang.String)
	 */
	public static String htmlentities ( String string, int quote_style ) {
		return htmlentities ( string, quote_style, CHARSET_ISO_8859_1 );
	}

	/**
	 * Convert all possible characters to HTML entities
	 *
	 * <b>Limitation</b>: only charset "ISO-8859-1" is supported.
	 * Passing other values as <b>charset</b> will return an empty String.
	 *
	 * @param string       The string to be parsed.
	 * @param quoteStyle	  Like the $quote_style parameter. If you want to leave double-quotes unencoded,
	 *                     set it to ENT_NOQUOTES (0) or ENT_COMPAT (2) to transform double-quotes and leave single-quotes alone; set it to ENT_QUOTES to encode both.
	 *                     If you want to leave both quotes alone, set it to ENT_NOQUOTES (0).
	 * @param charset      Defines character set used in conversion.<br>
	 *                     Only ISO-8859-1 is supported.
	 *
	 * @return  String  The converted string
	 */
	public static String htmlentities ( String string, int quoteStyle, String charset ) {
		return htmlEntitiesOrSpecialChars ( StringsHtmlHelper.HTML_ENTITIES_CHAR_ARRAY, string, quoteStyle, charset );
	}

	/**
	 * Common engine for htmlentities () and htmlspecialchars ()
	 *
	 * <b>Limitation</b>: only charset "ISO-8859-1" is supported.
	 * Passing other values as <b>charset</b> will return an empty String.
	 *
	 * @param entities   Table mapping characters to their entities
	 * @param string
	 * @param quoteStyle
	 * @param charset
	 * @return The converted string
	 */
	protected static String htmlEntitiesOrSpecialChars ( Array<String> entities, String string, int quoteStyle, String charset ) {
		// ~ Check charset
		//-------------------------------------------------------------------------------------------------------------------------------------
		if ( !CHARSET_ISO_8859_1.equals ( charset ) ) {
			LOG.warn ( "Unsupported charset: " + charset );
			return "";
		}

		// ~ Go through each char in a string
		//-------------------------------------------------------------------------------------------------------------------------------------
		if ( string == null ) {
			return "";
		}
		StringBuilder output = new StringBuilder ( string.length() );
		for ( char crtChar : string.toCharArray() ) {
			String replacement = entities.getValue ( crtChar );
			if ( replacement != null ) {
				output.append ( replacement );
			} else if ( quoteStyle != ENT_NOQUOTES && crtChar == '"' ) {
				output.append ( "&quot;" );
			} else if ( quoteStyle == ENT_QUOTES && crtChar == '\'' ) {
				output.append ( "&#039;" );
			} else {
				output.append ( crtChar );
			}
		}

		return output.toString();
	}

	/**
	 * Convert all alphabetic characters in a string to lower case
	 *
	 * @param string The input string.
	 *
	 * @return Returns the lowercased string
	 */
	public static String strtolower ( String string ) {
		if ( string == null ) {
			return "";
		}
		return string.toLowerCase();
	}

	/**
	 * Make a string uppercase
	 *
	 * @param string The string being converted to uppercase.
	 *
	 * @return Returns the uppercased string
	 */
	public static String strtoupper ( String string ) {
		if ( string == null ) {
			return "";
		}
		return string.toUpperCase();
	}

	/**
	 * Calculate the digest of a string
	 *
	 * @param string    The string
	 *
	 * @return The digest as a lowercase hex string
	 */
	public static String md5 ( String string ) {
		return md5 ( string, false );
	}

	/**
	 * Calculate the digest of a string
	 *
	 * @param string    The string
	 * @param raw_output  If set to TRUE, the digest is returned in raw binary format instead of hex.
	 *
	 * @return The digest, or an empty string if the algorithm is not available
	 */
	public static String md5 ( String string, boolean raw_output ) {
		if ( string == null ) {
			string = "";
		}
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance ( "MD5" );
			md5.update ( Misc.getAsByteArray ( string ) );
			byte[] digest = md5.digest();
			if ( !raw_output ) {
				StringBuilder sb = new StringBuilder ( digest.length );
				for ( int i = 0; i < digest.length; i++ ) {
					int d1 = ( digest[i] >> 4 ) & 0xF;
					int d2 = ( digest[i] ) & 0xF;
					sb.append ( toHexChar ( d1 ) );
					sb.append ( toHexChar ( d2 ) );
				}
				return sb.toString();
			} else {
				return Misc.getStringFromBytes ( digest );
			}
		} catch ( NoSuchAlgorithmException ex ) {
			LOG.warn ( "Digest algorithm not available, raw output: " + raw_output, ex );
			return "";
		}
	}

	/**
	 * useful for md5 function.
	 *
	 * @param val
	 * @return The lowercase hex digit of the lowest 4 bits of val
	 */
	protected static char toHexChar ( int val ) {
		val &= 0xf;
		if ( val < 10 ) {
			return ( char ) ( val + '0' );
		} else {
			return ( char ) ( val - 10 + 'a' );
		}
	}

	/**
	 * Translate characters in a string
	 *
	 * @param string    String that is translated
	 * @param from      Characters to be replaced
	 * @param to        Replacement characters, at the same positions as in from
	 * @return The translated string
	 */
	public static String strtr ( String string, String from, String to ) {
		// ~ Check params
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( string == null || string.length() == 0 ) {
			return "";
		}
		if ( from == null || from.length() == 0 || to == null || to.length() == 0 ) {
			return string;
		}

		// ~ Translate
		// -------------------------------------------------------------------------------------------------------------------------------------
		int length = Math.min ( from.length(), to.length() );
		return StringUtils.replaceChars ( string, from.substring ( 0, length ), to.substring ( 0, length ) );
	}

	/**
	 * Translate substrings in a string
	 *
	 * @param string
	 * @param pairs     Array whose keys are the substrings to be found and whose values are their replacements
	 * @return String into which the found substrings are replaced
	 */
	public static String strtr ( String string, Array pairs ) {
		// ~ Check params
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( string == null || string.length() == 0 || pairs == null || pairs.getMap().size() == 0 ) {
			return string;
		}

		// ~ Replace in one pass, the longest key first at each position
		// -------------------------------------------------------------------------------------------------------------------------------------
		Object[] keys = pairs.getMap().keySet().toArray();
		Arrays.sort ( keys, ( a, b ) -> b.toString().length() - a.toString().length() );
		String[] from = new String[keys.length];
		String[] to = new String[keys.length];
		for ( int i = 0; i < keys.length; i++ ) {
			from[i] = keys[i].toString();
			to[i] = VarHandling.strval ( ( ( Ref ) pairs.getMap().get ( keys[i] ) ).value );
		}
		return StringUtils.replaceEach ( string, from, to );
	}

	/**
	 * Find position of last occurrence of a character
	 *
	 * @param string  String to search in this string
	 * @param token	   Character to be found
	 * @return Returns the position as an integer<br>
	 *         If needle is not found, strrpos () will return -1.<br>
	 *         If needle or all is empty String or null, strrpos () will return -1.
	 */
	public static int strrpos ( String string, String token ) {
		return strrpos ( string, token, 0 );
	}

	/**
	 * Find position of last occurrence of a character
	 *
	 * @param string  String to search in this string
	 * @param token   (unicode value; ascii value)<br> Character to be found
	 *
	 * @return Returns the position as an integer<br>
	 *  If needle is not found, strrpos () will return -1.<br>
	 *  If needle or all is null, strrpos () will return -1.
	 */
	public static int strrpos ( String string, int token ) {
		return strrpos ( string, "" + ( char ) ( token % 256 ) );
	}

	/**
	 * Find position of last occurrence of a character
	 *
	 * @param string  String to search in this string
	 * @param token   (unicode value; ascii value)<br> Character to be found
	 * @param start	  specifies from which position it begins to search the string for the character
	 * @return Returns the position as an integer<br>
	 *            If needle is not found, strrpos () will return -1.<br>
	 *            If needle or all is null, strrpos () will return -1.
	 */
	public static int strrpos ( String string, int token, int start ) {
		return strrpos ( string, "" + ( char ) ( token % 256 ), start );
	}

	/**
	 * Find position of last occurrence of a string
	 *
	 * @param string    String to search in this string
	 * @param token     String to find in search in
	 *
	 * @param start     If specified, search will start this number of characters counted<br>
	 * from the beginning or end of all string and will continue until the end<br>
	 * of all string, or until all string satisfy the offset restrictions if specified (see below).<br>
	 * The position returned is still relative to the beginning of all,
	 * regardless of whether
	 * @return Returns the position as an integer<br>
	 * If needle is not found, strrpos () will return -1.<br>
	 * If needle or all is empty String or null, strrpos () will return -1.
	 */
	public static int strrpos ( String string, String token, int start ) {
		// ~ Check params
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( StringUtils.isEmpty ( string ) || StringUtils.isEmpty ( token ) || start >= string.length() ) {
			return -1;
		}

		// ~ Search
		// -------------------------------------------------------------------------------------------------------------------------------------
		int index;
		if ( start >= 0 ) {
			if ( start < string.length() ) {
				string = string.substring ( start );
				index = string.lastIndexOf ( token );
				if ( index != -1 ) {
					index += start;
				}
			} else {
				index = -1;
			}
		} else {
			if ( string.length() + start < 0 ) {
				index = -1; // CORE bug
			} else {
				string = string.substring ( 0, string.length() + start );
				index = string.lastIndexOf ( token );
			}
		}
		if ( index == -1 ) {
			return -1;
		}
		return index;
	}



	/**
	 * Strip HTML and PHP tags from a string
	 *
	 * @param string            String to search in this string
	 *
	 * @return Returns the stripped string
	 */
	public static String strip_tags ( String string ) {
		return strip_tags ( string, null );
	}

	/**
	 * Strip HTML tags from a string
	 *
	 * @param string            String to search in this string
	 * @param allowed_tags      Not supported; if not null, the string is returned unchanged
	 *
	 * @return Returns the stripped string
	 */
	public static String strip_tags ( String string,
	                                                String allowed_tags ) {
		// ~ Check params
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( string == null ) {
			string = "";
		}
		if ( allowed_tags != null ) {
			LOG.warn ( "'allowedTags' argument is not supported: " + allowed_tags );
			return string;
		}

		// ~ Remove tags
		// -------------------------------------------------------------------------------------------------------------------------------------
		StringBuilder result = new StringBuilder ( string.length() );
		char[] chars = string.toCharArray();
		int len = string.length();
		for ( int i = 0; i < len; i++ ) {
			char ch = chars[i];
			// Remove tag; a '<' followed by a blank starts none
			if ( ch == '<' && !( i + 1 < len && Character.isWhitespace ( chars[i + 1] ) ) ) {
				i++;
				while ( i < len ) {
					ch = chars[i];
					if ( ch == '>' ) {
						break;
					}
					i++;
				}
			} else {
				result.append ( ch );
			}
		}
		return result.toString();
	}

	/**
	 * Split a string into smaller chunks
	 *
	 * @param string String being split.
	 *
	 * @return Returns the chunked string, split every 76 chars with "\r\n".
	 */
	public static String chunk_split ( String string ) {
		return chunk_split ( string, 76, "\r\n" );
	}

	/**
	 * Split a string into smaller chunks
	 *
	 * @param string String being split.
	 * @param length		 The maximum chunk length.
	 *
	 * @return Returns the chunked string, using "\r\n" as separator.
	 */
	public static String chunk_split ( String string, int length ) {
		return chunk_split ( string, length, "\r\n" );
	}

	/**
	 * Split a string into smaller chunks
	 *
	 * @param string String being split.
	 * @param length		 The maximum chunk length.
	 * @param end       String to insert every chunk. A carrige-return and line-feed (\r\n) is default.
	 * @return Returns the chunked string.
	 */
	public static String chunk_split ( String string, int length, String end ) {
		// ~ Check params
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( string == null || length <= 0 ) {
			return "";
		}
		if ( end == null || end.length() == 0 ) {
			return string;
		}

		// ~ Split
		// -------------------------------------------------------------------------------------------------------------------------------------
		StringBuilder res = new StringBuilder ( 2 * string.length() ); // do not forget the "end"s
		for ( int i = 0; i < string.length(); i++ ) {
			if ( i > 0 && i % length == 0 ) {
				res.append ( end );
			}
			res.append ( string.charAt ( i ) );
		}
		return res.append ( end ).toString();
	}

	/**
	 * Make a string's first character uppercase
	 *
	 * @param string   The input string.
	 *
	 * @return Returns the resulting string.
	 */
	public static String ucfirst ( String string ) {
		if ( string == null || string.length() == 0 ) {
			return "";
		}
		return Character.toUpperCase ( string.charAt ( 0 ) ) + string.substring ( 1 );
	}

	/**
	 * Uppercase the first character of every word in a string
	 * @param string The input string.
	 *
	 * @return Returns the modified string.
	 */
	public static String ucwords ( String string ) {
		if ( string == null || string.length() == 0 ) {
			return "";
		}
		StringTokenizer tok = new StringTokenizer ( string, " \f\n\r\t", true );
		StringBuilder str = new StringBuilder ( string.length() );
		while ( tok.hasMoreTokens() ) {
			String s = tok.nextToken();
			// separators are copied unchanged
			if ( s.equals ( " " ) || s.equals ( "\f" ) || s.equals ( "\n" ) || s.equals ( "\r" )
			                                  || s.equals ( "\t" ) || s.equals ( "" ) ) {
				str.append ( s );
			} else {
				str.append ( Character.toUpperCase ( s.charAt ( 0 ) ) ).append ( s.substring ( 1 ) );
			}
		}
		return str.toString();
	}

	/**
	 * Returns the translation table used by htmlspecialchars () and htmlentities ()
	 *
	 * @return Returns the translation table as an array mapping individual character to their respective html entity
	 */
	public static Array<String> get_html_translation_table () {
		return get_html_translation_table ( HTML_SPECIALCHARS, ENT_COMPAT ); // CORE: Default table is HTML_SPECIALCHARS and default quote style is ENT_COMPAT	
	}

	/**
	 * Returns the translation table used by htmlspecialchars () and htmlentities ()
	 *
	 * @param table     Which table to use
	 *
	 * @return Returns the translation table as an array mapping individual character to their respective html entity
	 */
	public static Array<String>  get_html_translation_table ( int table ) {
		return get_html_translation_table ( table, ENT_COMPAT ); // CORE: Default quote style is ENT_COMPAT
	}

	/**
	 * Returns the translation table used by htmlspecialchars () and htmlentities ()
	 *
	 * @param table			Which table to use
	 * @param quote_style		Which quotes to use
	 * @return Returns the translation table as an array mapping individual character to their respective html entity
	 */
	public static Array<String>  get_html_translation_table ( int table, int quote_style ) {
		// ~ Get translation array
		// -------------------------------------------------------------------------------------------------------------------------------------
		Array<String> result;
		if ( table == HTML_ENTITIES ) {
			result = Array.arrayAppend ( StringsHtmlHelper.HTML_ENTITIES_ARRAY ); // copy array because user can modify it
		} else {
			result = Array.arrayAppend ( StringsHtmlHelper.HTML_SPECIALCHARS_ARRAY );
		}

		// ~ Parse qoutes
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( quote_style != ENT_NOQUOTES ) {
			result.putValue ( "\"", "&quot;" );
		}
		if ( quote_style == ENT_QUOTES ) {
			result.putValue ( "'", "&apos;" );
		}

		return result;
	}

	/**
	 * Format a number with grouped thousands
	 *
	 * @param number     The number being formatted.
	 * @return Returns the formatted number, using default values for alternate format
	 * (0 decimals, dot separator, comma for thousands)
	 */
	public static String number_format ( double number ) {
		return number_format ( number, 0, DEFAULT_DEC_POINT_STR, DEFAULT_THOUSANDS_SEP_STR ); // CORE: By default, number will be formatted without decimals, a dot (.) will be used as the decimal point, 
		// and a comma (,) will be used between the thousands
	}

	/**
	 * Format a number with grouped thousands
	 *
	 * @param number     The number being formatted.
	 * @param decimals	  Sets the number of decimal points.
	 *
	 * @return Returns the formatted number, using default values for other 2 parameters
	 * (dot separator, comma for thousands)
	 */
	public static String number_format ( double number, int decimals ) {
		return number_format ( number, decimals, DEFAULT_DEC_POINT_STR, DEFAULT_THOUSANDS_SEP_STR ); // CORE: By default, number will be formatted without decimals, a dot (.) will be used as the decimal point,
		// and a comma (,) will be used between the thousands
	}

	/**
	 * Format a number with grouped thousands. Format can be specified.
	 *
	 * @param number     The number being formatted.
	 * @param decimals	  Sets the number of decimal points.
	 * @param dec_point  Decimal separator; only its first character is used, an empty one removes the point.
	 * @param thousands_sep		 Thousands separator; only its first character is used, an empty one disables grouping.
	 *
	 * @return Returns the formatted number
	 */
	public static String number_format ( double number, int decimals, String dec_point, String thousands_sep ) {
		// ~ Parse point
		// -------------------------------------------------------------------------------------------------------------------------------------
		char point = DEFAULT_DEC_POINT;
		if ( dec_point != null ) {
			String pointString = dec_point.toString ();
			point = pointString.length () == 0 ? '\0' : pointString.charAt ( 0 );
		}

		// ~ Parse group
		// -------------------------------------------------------------------------------------------------------------------------------------
		char group = DEFAULT_THOUSANDS_SEP;
		if ( thousands_sep != null ) {
			String groupString = thousands_sep.toString ();
			group = groupString.length () == 0 ? '\0' : groupString.charAt ( 0 );
		}

		// ~ Create pattern
		// -------------------------------------------------------------------------------------------------------------------------------------
		String pattern;
		if ( decimals > 0 ) {
			StringBuilder patternBuilder = new StringBuilder ( 6 + decimals );
			patternBuilder.append ( group == '\0' ? "###0." : "#,##0." );
			for ( int i = 0; i < decimals; i++ ) {
				patternBuilder.append ( '0' );
			}
			pattern = patternBuilder.toString ();
		} else {
			pattern = group == '\0' ? "###0" : "#,##0";
		}

		// ~ Create formatter
		// -------------------------------------------------------------------------------------------------------------------------------------
		DecimalFormatSymbols decimalFormatSymbols;
		if ( point == DEFAULT_DEC_POINT && group == DEFAULT_THOUSANDS_SEP ) {
			decimalFormatSymbols = DEFAULT_DECIMAL_FORMAT_SYMBOLS;
		} else {
			decimalFormatSymbols = new DecimalFormatSymbols ();
			decimalFormatSymbols.setDecimalSeparator ( point );
			decimalFormatSymbols.setGroupingSeparator ( group );
			decimalFormatSymbols.setZeroDigit ( '0' );
		}
		DecimalFormat format = new DecimalFormat ( pattern, decimalFormatSymbols );
		format.setRoundingMode ( java.math.RoundingMode.HALF_UP );
		
		// ~ Format and return
		// -------------------------------------------------------------------------------------------------------------------------------------
		String result = format.format ( Double.isFinite ( number ) ? java.math.BigDecimal.valueOf ( number ) : number ); // rounds the shortest decimal form, as PHP does
		if ( point == '\0' && decimals > 0 ) {
			// Strip decimal point
			int i = result.lastIndexOf ( point );
			return result.substring ( 0, i ) + result.substring ( i + 1, result.length () );
		}
		return result;
	}

	/**
	 * Quote meta characters
	 *
	 * <ul>
	 * <li><b>CORE bugs</b>: Note that all potentially significant characters are
	 * quoted, rather than just the ones that strictly need to be quoted.</li>
	 * </ul>
	 *
	 * @param str  The input string.
	 *
	 * @return Returns the String with meta characters quoted
	 */
	public static String quotemeta ( String str ) {
		if ( str == null || str.length() == 0 ) {
			return "";
		}
		StringBuilder result = new StringBuilder ( str.length() );
		for ( char crtChar : str.toCharArray() ) {
			switch ( crtChar ) {
				case '.':
				case '\\':
				case '+':
				case '*':
				case '?':
				case '[':
				case '^':
				case ']':
				case '$':
				case '(':
				case ')':
					result.append ( "\\" );
					break;
			}
			result.append ( crtChar );
		}
		return result.toString();
	}

	/**
	* Calculates the crc32 polynomial of a string
	 *
	 * @param  str	 The input string
	 *
	 * @return Returns the crc32 checksum of str
	 */
	public static int crc32 ( String str ) {
		if ( str == null || str.length() == 0 ) {
			return 0;
		}
		CRC32 crc32 = new CRC32();
		for ( byte crtByte : Misc.getAsByteArray ( str ) ) {
			crc32.update ( crtByte );
		}
		return ( int ) crc32.getValue();
	}

	/**
	* Replace character of a string at a given position with another string
	 *
	 * @param string User's string
	 * @param pos   Position of character to replace
	 * @param ch    Replacement string whose first character replaces the character of string at given position<br>
	 *              Empty string bug: if ch is empty, string (or an empty string for null) is returned, no
	 *              matter of what the pos value is
	 * @return new string / unmodified string
	 */
	public static String strReplaceAt ( String string, int pos, String ch ) {
		if ( ch == null || ch.length() == 0 ) {
			return string == null || string.equals ( "" ) ? "" : string; // Empty string bug
		}
		return strReplaceAt ( string, pos, ch.charAt ( 0 ) );
	}

	/**
	* Replace character of a string at a given position with another string
	 *
	 * @param string User's string
	 * @param pos   Position of character to replace
	 * @param ch    Character that replaces the character of string at given position<br>
	 *              If pos is out of range, string is returned unchanged
	 * @return new string / unmodified string
	 */
	public static String strReplaceAt ( String string, int pos, char ch ) {
		if ( string == null ) {
			return ""; // Empty string bug
		}
		if ( pos < 0 || pos > string.length() - 1 ) {
			return string;
		}
		StringBuffer sb = new StringBuffer ( string );
		sb.setCharAt ( pos, ch );
		return sb.toString();
	}

	/**
	 * Repeat a string
	 *
	 * @param str String to be repeated.
	 *
	 * @param multiplier	 Number of time the input string should be repeated.
	 *              multiplier has to be greater than or equal to 0. If the multiplier is set to 0,
	 *              the function will return an empty string.
	 * @return Returns the repeated string.
	 */
	public static String str_repeat ( String str, int multiplier ) {
		// ~ Check parameters
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( str == null ) {
			str = "";
		}
		if ( multiplier < 0 ) {
			LOG.warn ( "invalid multiplier: " + multiplier ); // CORE
			return "";
		}
		if ( multiplier == 0 ) {
			return "";
		}

		// ~ Repeat
		// -------------------------------------------------------------------------------------------------------------------------------------
		StringBuffer sb = new StringBuffer ( str.length() * multiplier );
		for ( int i = 0; i < multiplier; i++ ) {
			sb.append ( str );
		}
		return sb.toString();
	}

	/**
	 * Add slashes to characters of a string
	 *
	 * @param string     The string
	 * @param charlist	  List of significant chars to be matched; "a..b" denotes a range
	 * @return Returns a string with backslashes before characters that
	 *         are listed in charlist parameter.<br>
	 *         Control and non-ASCII characters below 256 are written in octal notation.<br>
	 *         If string is empty or null, an empty String is returned.
	 */
	public static String addcslashes ( String string, String charList ) {
		// ~ Check params
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( StringUtils.isEmpty ( string ) ) {
			return "";
		}
		if ( StringUtils.isEmpty ( charList ) ) {
			return string;
		}

		// ~ Get all chars to be escaped
		// -------------------------------------------------------------------------------------------------------------------------------------
		char charListTokens[] = charList.toCharArray();
		Set<Character > charListSet = new HashSet<Character>( charListTokens.length );
		for ( int i = 0; i < charListTokens.length; i++ ) {
			if ( i > 0 && i + 2 < charListTokens.length && charListTokens[i] == '.' && charListTokens[i + 1] == '.' ) {
				// Charlist range
				char rangeStart = charListTokens[i - 1];
				char rangeEnd = charListTokens[i + 2];
				if ( rangeStart <= rangeEnd ) {
					for ( int j = rangeStart; j <= rangeEnd; j++ ) {
						charListSet.add ( ( char ) j );
					}
				} else {
					charListSet.add ( '.' );
					charListSet.add ( rangeEnd );
				}
				i += 2;
			} else {
				charListSet.add ( charListTokens[i] );
			}
		}
		
		// ~ Add slashes
		// -------------------------------------------------------------------------------------------------------------------------------------
		char chars[] = string.toCharArray();
		int i, length = string.length();
		StringBuilder sb = new StringBuilder ( 2 * length );
		for ( i = 0; i < length; i++ ) {
			char ch = chars[i];
			if ( ch < 256 && charListSet.contains ( ch ) ) {
				switch ( ch ) {
					case 0x07:
						sb.append ( "\\a" );
						break;
					case 0x08:
						sb.append ( "\\b" );
						break;
					case 0x09:
						sb.append ( "\\t" );
						break;
					case 0x0a:
						sb.append ( "\\n" );
						break;
					case 0x0b:
						sb.append ( "\\v" );
						break;
					case 0x0c:
						sb.append ( "\\f" );
						break;
					case 0x0d:
						sb.append ( "\\r" );
						break;
					default:
						if ( ch < ' ' || ch >= 127 ) {
							sb.append ( "\\" ).append ( ( char ) ( '0' + ( ( ch >> 6 ) & 7 ) ) ).append ( ( char ) ( '0' + ( ( ch >> 3 ) & 7 ) ) ).append ( ( char ) ( '0' + ( ch & 7 ) ) );
						} else {
							sb.append ( "\\" ).append ( ch );
						}
						break;
				}
			} else {
				sb.append ( ch );
			}
		}
		return sb.toString();
	}

	/**
	 * Add slashes to characters of a string via a PHP-CLI call to PHP addcslashes ()
	 *
	 * @param string     The string
	 * @param charlist   List of significant chars to be matched
	 * @return The mutated String, or string itself if the call fails.<br>
	 * Using ".." in charlist forces php to create ASCII backslashed representations
	 * of all characters between the low and high points specified,<br> even if some are
	 * normally backslashed by php itself (for example \r, \n).
	 */
	protected static String addcslashesCli ( String string, String charList ) {
		// ~ Create PHP expression
		// -------------------------------------------------------------------------------------------------------------------------------------
		String phpExpression = "echo addcslashes(" + "\"" + Misc.getPhpString ( string ).toString() + "\"" + ", " + "\"" + Misc.getPhpString ( charList ).toString() + "\"" + ");";
		LOG.debug ( "PHP Expression: " + phpExpression );

		// ~ Run
		// -------------------------------------------------------------------------------------------------------------------------------------
		try {
			// Call PHP expression
			return PhpCaller.callPhp ( phpExpression );
		} catch ( IOException err ) {
			LOG.warn ( string + " " + charList, err );
			return string;
		}
	}

	/**
	 * Un-quote string quoted with addcslashes
	 *
	 * @param string The string to be unescaped.
	 * @return Returns the mutated String, where all the backslashed sequences are 
	 * replaced by their real equivalents<br>
	 * All chars that are backslashed, but not defined as above, are freed of 
	 * the backslash and simply output as themselves.<br>
	 * Octal (up to 3 digits) and hexadecimal (\x, up to 2 digits) sequences are decoded.
	 */
	public static String stripcslashes ( String string ) {
		if ( StringUtils.isEmpty ( string ) ) {
			return "";
		}

		StringBuilder result = new StringBuilder ( string.length() );
		char chars[] = string.toCharArray();
		int c;
		int length = string.length();

		for ( int i = 0; i < length; i++ ) {
			c = chars[i];
			if ( c == '\\' ) {
				if ( ++i == length ) {
					c = '\\';
				} else {
					c = string.charAt ( i );
					switch ( c ) {
						case 'a':
							c = 7;
							break;
						case 'b':
							c = 8;
							break;
						case 't':
							c = 9;
							break;
						case 'n':
							c = 10;
							break;
						case 'v':
							c = 11;
							break;
						case 'f':
							c = 12;
							break;
						case 'r':
							c = 13;
							break;
						case 'x':
							// HEX
							if ( i + 1 == length ) {
								break;
							}
							int d = hexToDec ( string.charAt ( i + 1 ) );
							if ( d < 0 ) {
								break;
							}
							c = d;
							i++;
							if ( i + 1 == length ) {
								break;
							}
							d = hexToDec ( string.charAt ( i + 1 ) );
							if ( d < 0 ) {
								break;
							}
							c = ( c << 4 ) | d;
							i++;
							break;
						default:
							// OCT
							d = octToDec ( ( char ) c );
							if ( d < 0 ) {
								break;
							}
							c = d;
							if ( i + 1 == length ) {
								break;
							}
							d = octToDec ( string.charAt ( i + 1 ) );
							if ( d < 0 ) {
								break;
							}
							c = ( c << 3 ) | d;
							i++;
							if ( i + 1 == length ) {
								break;
							}
							d = octToDec ( string.charAt ( i + 1 ) );
							if ( d < 0 ) {
								break;
							}
							c = ( c << 3 ) | d;
							i++;
							break;
					}
				}
			}
			result.append ( ( char ) c );
		}
		return result.toString();
	}

	/**
	 * Converts a char representing an hexadecimal number digit into an integer.
	 *
	 * @param ch
	 * @return -1 if the char is not a hexa digit, otherwise it returns the hexa digit.
	 */
	protected static int hexToDec ( char ch ) {
		if ( '0' <= ch && ch <= '9' ) {
			return ch - '0';
		} else if ( 'a' <= ch && ch <= 'f' ) {
			return ch - 'a' + 10;
		} else if ( 'A' <= ch && ch <= 'F' ) {
			return ch - 'A' + 10;
		}
		return -1;
	}

	/**
	 * Converts a char representing an octal number digit into an integer.
	 *
	 * @param ch
	 * @return -1 if the char is not an octal digit, otherwise it returns the octal digit.
	 */
	protected static int octToDec ( char ch ) {
		if ( '0' <= ch && ch <= '7' ) {
			return ch - '0';
		}
		return -1;
	}

	/**
	 * Replaces each newline in a string.
	 *
	 * @param string The string to process.
	 * @return The mutated String, or an empty String for empty input.
	 */
	public static String nl2br ( String string ) {
		if ( StringUtils.isEmpty ( string ) ) {
			return "";
		}
		return string.replaceAll ( "(\r\n|\n\r|\n|\r)", "<br />$1" );
	}

	/**
	 * Wraps a string to a given number of characters using "\n" as break.
	 *
	 * @param str  The input string.
	 * @return See {@link #wordwrap ( String, int, String, boolean)}
	 */
	public static String wordwrap ( String str ) {
		return wordwrap ( str, 75, "\n", false );
	}

	/**
	 * Wraps a string to a given number of characters using "\n" as break.
	 *
	 * @param str  The input string.
	 * @param width  The column width.
	 * @return See {@link #wordwrap ( String, int, String, boolean)}
	 */
	public static String wordwrap ( String str, int width ) {
		return wordwrap ( str, width, "\n", false );
	}

	/**
	 * Wraps a string to a given number of characters using the given break.
	 *
	 * @param str  The input string.
	 * @param width  The column width.
	 * @param br  The line is broken using the optional break parameter.
	 * @return See {@link #wordwrap ( String, int, String, boolean)}
	 */
	public static String wordwrap ( String str, int width,
	                                                String br ) {
		return wordwrap ( str, width, br, false );
	}

	/**
	 * Wraps a string to a given number of characters using the given break.
	 *
	 * @param str  The input string.
	 * @param width  The column width.
	 * @param br  The line is broken using the optional break parameter.
	 * @param cut  If the cut is set to true, the string is always wrapped at or before 
	 * the specified width. So if you have a word that is larger
	 * than the given width, it is broken apart.
	 * When false the function breaks at the last whitespace before width,
	 * or cuts at width if there is none.
	 * @return Returns the given string wrapped at the specified column.
	 */
	public static String wordwrap ( String str, int width,
	                                                String br, boolean cut ) {
		if ( str == null ) {
			str = "";
		}
		if ( br == null ) {
			br = "";
		}
		int len = str.length();
		int start = 0;
		StringBuilder sb = new StringBuilder();
		while ( start + width < len ) {
			int end = start + width;
			while ( start < end && !Character.isWhitespace ( str.charAt ( end ) ) ) {
				end--;
			}
			if ( start == end ) {
				end = start + width; // automatically cut
			}
			if ( sb.length() > 0 ) {
				sb.append ( br );
			}
			sb.append ( str.substring ( start, end ) );
			start = end;
			if ( start < len && Character.isWhitespace ( str.charAt ( start ) ) ) {
				start += 1; // skip word separator
			}
		}
		if ( start < len ) {
			if ( sb.length() > 0 ) {
				sb.append ( br );
			}
			sb.append ( str.substring ( start ) );
		}
		return sb.toString();
	}

	/**
	 * Converts binary data into its hexadecimal representation.
	 *
	 * @param str    String of bytes, one char per byte
	 * @return
	 * Returns two lowercase hex digits for each byte of str.
	 */
	public static String bin2hex ( String str ) {
		if ( StringUtils.isEmpty ( str ) ) {
			return "";
		}
		return new String ( org.apache.commons.codec.binary.Hex.encodeHex ( Misc.getAsByteArray ( str ) ) );
	}

	/**
	 * Convert all HTML entities to their applicable characters
	 *
	 * @param string       The string to be parsed.
	 *
	 * @return  String  The converted string
	 *
	 * @see #html_entity_decode(java.lang.String, int, java.lang.String)
	 */
	public static String html_entity_decode ( String string ) {
		return html_entity_decode ( string, ENT_COMPAT, CHARSET_ISO_8859_1 ); // CORE: Default quote_style is ENT_COMPAT
	}

	/**
	 * Convert all HTML entities to their applicable characters
	 *
	 * @param string       The string to be parsed.
	 * @param quote_style	  Like the $quote_style parameter. If you want to leave double-quotes unencoded,
	 *                     set it to ENT_NOQUOTES (0) or ENT_COMPAT (2) to transform double-quotes and leave single-quotes alone; set it to ENT_QUOTES to encode both.
	 *                     If you want to leave both quotes alone, set it to ENT_NOQUOTES (0).
	 *
	 * @return  String  The converted string
	 *
	 * @see #html_entity_decode(java.lang.String, int, java.lang.String)
	 */
	public static String html_entity_decode ( String string, int quote_style ) {
		return html_entity_decode ( string, quote_style, CHARSET_ISO_8859_1 );
	}

	/**
	 * Convert all HTML entities to their applicable characters
	 *
	 * <b>Limitation</b>: only charset "ISO-8859-1" is supported.
	 * Passing other values as <b>charset</b> will return an empty String.
	 *
	 * @param string       The string to be parsed.
	 * @param quote_style	  Like the $quote_style parameter. If you want to leave double-quotes unencoded,
	 *                     set it to ENT_NOQUOTES (0) or ENT_COMPAT (2) to transform double-quotes and leave single-quotes alone; set it to ENT_QUOTES to encode both.
	 *                     If you want to leave both quotes alone, set it to ENT_NOQUOTES (0).
	 *
	 * @return String The converted string
	 */
	public static String html_entity_decode ( String string,
	                                          int quote_style, String charset ) {
		// ~ Check charset
		//-------------------------------------------------------------------------------------------------------------------------------------
		if ( !CHARSET_ISO_8859_1.equals ( charset ) ) {
			LOG.warn ( "Unsupported charset: " + charset );
			return "";
		}

		// ~ Check params
		//-------------------------------------------------------------------------------------------------------------------------------------
		if ( string == null ) {
			return "";
		}

		// ~ Decode HTML enitites
		//-------------------------------------------------------------------------------------------------------------------------------------
		for ( Map.Entry<Object, Ref<String>> entry : StringsHtmlHelper.HTML_ENTITIES_CHAR_ARRAY.getMap().entrySet() ) {
			String key = entry.getKey().toString();
			String value = entry.getValue().value;
			if ( !"&".equals ( key ) ) {
				string = StringUtils.replace ( string, value, key );
			}
		}
		if ( quote_style != ENT_NOQUOTES ) {
			string = StringUtils.replace ( string, "&quot;", "\"" );
		}
		if ( quote_style == ENT_QUOTES ) {
			string = StringUtils.replace ( string, "&#039;", "'" );
		}

		// ~ Decode numeric entities and &amp; last, in one pass, so that nothing is decoded twice
		//-------------------------------------------------------------------------------------------------------------------------------------
		Matcher matcher = Pattern.compile ( "&(amp|#(\\d{1,3}));" ).matcher ( string );
		StringBuffer decoded = new StringBuffer ( string.length() );
		while ( matcher.find() ) {
			int code = matcher.group ( 2 ) == null ? '&' : Integer.parseInt ( matcher.group ( 2 ) );
			boolean kept = code > 255 || ( code == '"' && quote_style == ENT_NOQUOTES ) || ( code == '\'' && quote_style != ENT_QUOTES );
			matcher.appendReplacement ( decoded, Matcher.quoteReplacement ( kept ? matcher.group() : String.valueOf ( ( char ) code ) ) );
		}
		return matcher.appendTail ( decoded ).toString();
	}

	/**
	 * Convert a quoted-printable string to an 8 bit string
	 *
	 * "=XX" hex sequences become the byte XX, an "=" at the end of a line is a soft line break
	 * and is removed with that line break; everything else is kept.
	 *
	 * @param str		  The string to convert
	 * @return An empty string for an empty input, otherwise the converted string.
	 */
	public static String quoted_printable_decode ( String str ) {
		// ~ Decode data
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( StringUtils.isEmpty ( str ) ) {
			return "";
		}
		Matcher matcher = Pattern.compile ( "=([0-9A-Fa-f]{2})|=[ \t]*(\r\n|\r|\n|\\z)" ).matcher ( str );
		StringBuffer sb = new StringBuffer ( str.length() );
		while ( matcher.find() ) {
			String decoded = matcher.group ( 1 ) == null ? "" : String.valueOf ( ( char ) Integer.parseInt ( matcher.group ( 1 ), 16 ) );
			matcher.appendReplacement ( sb, Matcher.quoteReplacement ( decoded ) );
		}
		return matcher.appendTail ( sb ).toString();
	}

	/**
	 * Find position of first occurrence of a case-insensitive string
	 *
	* @param string         String to search in this string
	 * @param token          String to be found
	 * @return Returns the position as an integer<br>
	 *         If needle is not found, stripos () will return -1.<br>
	 *         If needle or all is empty String, stripos () will return -1.
	 */
	public static int stripos ( String string, String token ) {
		return stripos ( string, token, 0 );
	}

	/**
	 * Find position of first occurrence of a case-insensitive character
	 *
	 * @param string      String to search in this string
	 * @param token       (unicode value; ascii value)<br> Character to be found
	 *
	 * @return Returns the position as an integer<br>
	 *  If needle is not found, stripos () will return -1.
	 */
	public static int stripos ( String string, int token ) {
		return stripos ( string, "" + ( char ) ( token % 256 ) );
	}

	/**
	 * Find position of first occurrence of a case-insensitive character
	 *
	 * @param string    String to search in this string
	 * @param token     (unicode value; ascii value)<br> Character to be found
	 * @param start     If specified, search will start this number of characters counted<br>
	 * from the beginning or end of all string and will continue until the end<br>
	 * of all string, or until all string satisfy the offset restrictions if specified (see below).<br>
	 * The position returned is still relative to the beginning of all,
	 * regardless of whether
	 *
	 * @return Returns the position as an integer<br>
	 * If needle is not found, stripos () will return -1.
	 */
	public static int stripos ( String string, int token, int start ) {
		return stripos ( string, "" + ( char ) ( token % 256 ), start );
	}

	/**
	 * Find position of first occurrence of a case-insensitive string
	 *
	 * @param haystack      String to search in this string
	 * @param needle	 String to be found
	 * @param offset        If specified, search will start this number of characters counted
	 * from the beginning or end of haystack and will continue until the end
	 * of haystack, or until haystack satisfy the offset restrictions if specified (see below).
	 * The position returned is still relative to the beginning of haystack,
	 * regardless of whether
	 *
	 * @return Returns the position as an integer<br>
	 * If needle is not found, stripos () will return -1.<br>
	 * If needle or haystack is empty String, stripos () will return -1.
	 */
	public static int stripos ( String haystack, String needle, int offset ) {
		return strpos ( haystack.toLowerCase(), needle.toLowerCase(), offset );
	}

	/**
	 * Find the last occurrence of a character in a string
	 *
	 * Only the first character of value is searched for.
	 *
	 * @param string    String to search in this string
	 * @param value	  Character to be found
	 * @return Returns portion of string from the last occurrence on.<br>
	 * Returns an empty string if value is empty or not found.
	 */
	public static String strrchr ( String string, String value ) {
		if ( value == null || value.length() == 0 ) {
			return "";
		}
		return strrchr ( string, value.charAt ( 0 ) );
	}

	/**
		 * Find the last occurrence of a character in a string
		 *
		 * @param string    String to search in this string
		 * @param value	 (unicode value; ascii value) <br> Character to be found
		 * @return Returns portion of string from the last occurrence on.<br>
		 * Returns an empty string for an empty string or if value is not found.
		 *
		 * For the find-first-of version, see {@link #strchr ( String, int)} and its aliases.
		 */
	public static String strrchr ( String string, int value ) {
		if ( string == null || string.length() == 0 ) {
			return "";
		}
		char charValue = ( char ) value;
		int index = string.lastIndexOf ( charValue );
		if ( index == -1 ) {
			return "";
		}
		return string.substring ( index );
	}

	/**
	 * Return formatted string
	 *
	 * @param format        The format string
	 * @param args          Arguments to be fed into the format string
	 *
	 * @return The formatted string
	 */
	public static String vsprintf ( String format, Array args ) {
		if ( args == null ) {
			args = new Array();
		}
		Object[] argsArray = new Object[Array.count ( args )];
		for ( int i = 0; i < argsArray.length; i++ ) {
			argsArray[i] = args.getValueAt ( i );
		}
		return sprintf ( format, argsArray );
	}

	/**
	 * Hashes a string with PHP's crypt (), evaluated by a PHP call
	 *
	 * @param password		The string to be encrypted.
	 *
	 * @return Returns the hashed string.
	 *
	 * @see #crypt(java.lang.String, java.lang.String)
	 */
	public static String crypt ( String password ) {
		return crypt ( password, null );
	}

	/**
	 * Hashes a string with PHP's crypt (), evaluated by a PHP call
	 *
	 * @param password           The string to be encrypted.
	 * @param salt	(optional) Salt passed to crypt (); omitted when null.
	 * @return Returns the hashed string, or PHP's failure string "*0" ("*1" for a salt starting with "*0") if the call fails.
	 */
	public static String crypt ( String password, String salt ) {
		// ~ Create PHP expression
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( password == null ) {
			password = "";
		}
		String phpExpression = "echo crypt(\"" + Misc.getPhpString ( password ) + "\"";
		if ( salt != null ) {
			phpExpression += (",\"" + Misc.getPhpString ( salt ) + '"');
		}
		phpExpression += ");";

		// ~ Run
		// -------------------------------------------------------------------------------------------------------------------------------------
		try {
			// Call PHP expression
			return Misc.getStringFromBytes ( PhpCaller.callPhpRetBytes ( phpExpression ) );
		} catch ( IOException err ) {
			LOG.warn ( "crypt() call failed", err );
			return salt != null && salt.startsWith ( "*0" ) ? "*1" : "*0";
		}
	}

	/**
	 * Compare strings using a "natural order" algorithm
	 *
	 * @param str1       First string
	 * @param str2       Second string
	 *
	 * @return Returns a negative, zero, or positive integer
	 * strnatcasecmp () returns &lt;0, depending on whether g1 goes before g2;
	 * strnatcasecmp () returns 0 if both are equal;<br>
	 * strnatcasecmp () returns &gt;0 if g1 goes after g2.
	 *
	 * Null strings are treated as empty strings.
	 */
	public static int strnatcasecmp ( String str1, String str2 ) {
		// ~ Check params
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( str1 == null ) {
			str1 = "";
		}
		if ( str2 == null ) {
			str2 = "";
		}

		// ~ Natural string compare
		// -------------------------------------------------------------------------------------------------------------------------------------
		int str1Char, str2Char;
		try {
			StringReader str1In = new StringReader ( str1 );
			StringReader str2In = new StringReader ( str2 );
			str1Char = str1In.read();
			str2Char = str2In.read();
			if ( str1Char == -1 && str2Char >= 0 ) {
				return -1;
			}
			if ( str1Char >= 0 && str2Char == -1 ) {
				return 1;
			}
			while ( true ) {
				// Skip white spaces
				while ( Character.isWhitespace ( str1Char ) ) {
					str1Char = str1In.read();
				}
				while ( Character.isWhitespace ( str2Char ) ) {
					str2Char = str2In.read();
				}
				// Check end of string
				if ( str1Char == -1 && str2Char == -1 ) {
					return 0;
				}
				// Check leading zeros
				if ( str1Char == '0' && str2Char == '0' ) {
					do {
						str1Char = str1In.read();
						str2Char = str2In.read();
					} while ( str1Char == '0' && str2Char == '0' );
					if ( str1Char == '0' ) {
						// is "str1Char" less than "str2Char"?
						return ( '1' <= str2Char && str2Char <= '9' ) ? -1 : 1; // CORE bug in leading zero wound: "9" < "01" 
					} else if ( str2Char == 0 ) {
						break;
					}
				} // Check numbers
				else if ( '0' < str1Char && str1Char <= '9' && '0' < str2Char && str2Char <= '9' ) {
					int aInteger = readInt ( str1In, str1Char );
					int bInteger = readInt ( str2In, str2Char );
					if ( aInteger > bInteger ) {
						return 1;
					}
					if ( aInteger < bInteger ) {
						return -1;
					}
					str1Char = str1In.read();
					str2Char = str2In.read();
				}
				// Check char case
				str1Char = Character.toUpperCase ( str1Char );
				str2Char = Character.toUpperCase ( str2Char );
				if ( str1Char > str2Char ) {
					// is "str1Char" greater than "str2Char"?
					return 1;
				}
				if ( str1Char < str2Char ) {
					// is "str1Char" less than "str2Char"?
					return -1;
				}
				// Read next chars
				str1Char = str1In.read();
				str2Char = str2In.read();
				if ( str1Char >= 0 && str2Char == -1 ) {
					return 1;
				}
				if ( str1Char == -1 && str2Char >= 0 ) {
					return -1;
				}
			}
		} catch ( java.io.IOException err ) {
			LOG.warn ( str1 + ", " + str2, err );
			return 1; // CORE: For an exception, a positive integer is returned

		}
		return '1' <= str1Char && str1Char <= '9' ? 1 : -1;
	}

	/**
	 * Starts from an initial character and adds the digit characters that follow it in the reader.
	 *
	 * @param in             The reader, left on the first character after the number
	 * @param currChar			A char with the most significant digit and parsing will begin from it
	 *
	 * @return A positive integer represented by a part of the input
	 */
	protected static int readInt ( StringReader in, int currChar ) throws java.io.IOException {
		int number = currChar - '0';
		in.mark ( 1 );
		while ( '0' <= ( currChar = in.read() ) && currChar <= '9' ) {
			number = number * 10 + ( currChar - '0' );
			in.mark ( 1 );
		}
		in.reset();
		return number;
	}

	/**
	 * Parses input from a string according to a format, evaluated by a PHP call
	 *
	 * @param str           The input string
	 * @param format			The format
	 * @return The parsed values, or null on failure
	 */
	public static Array sscanf ( String str, String format ) {
		return sscanfInternal ( str, format );
	}

	/**
	 * Parses input from a string according to a format, evaluated by a PHP call
	 *
	 * @param str           The input string
	 * @param format			The format
	 * @param vars   variable number of args for the format string, set with the parsed values
	 * @return The number of parsed values, or 0 on failure
	 */
	public static int sscanf ( String str, String format,
	                                       Ref... vars ) {
		Array res = sscanfInternal ( str, format );
		if ( res != null ) {
			for ( int i = 0; i < Array.count ( res ); i++ ) {
				Object value = res.getValueAt ( i );
				vars[i].value = value;
			}
			return Array.count ( res );
		} else {
			return 0;
		}
	}

	/**
	 * Parses input from a string according to a format, evaluated by a PHP call
	 *
	 * @param string        The input string
	 * @param format			The format
	 * @return The parsed values, or null on failure
	 */
	protected static Array sscanfInternal ( String string, String format ) {
		// ~ Check params
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( string == null ) {
			string = "";
		}
		if ( format == null ) {
			format = "";
		}

		// ~ Parse params
		// -------------------------------------------------------------------------------------------------------------------------------------
		String phpExpression = "var_export(sscanf(\"" + Misc.getPhpString ( string ) + "\",\"" + Misc.getPhpString ( format ) + "\"))";
		
		// ~ Run
		// -------------------------------------------------------------------------------------------------------------------------------------
		try {
			// Call PHP expression
			return Misc.parseArray ( PhpCaller.callPhp ( phpExpression ) );
		} catch ( Exception err ) {
			LOG.warn ( string + ", " + format, err );
			return null;
		}
	}

		/**
		 * Pad a string to a certain length with spaces on the right
		 *
		 * @param input 	The input string.
		 * @param padLength   If the value of pad_length is negative or less than the length of the
		 *             input string, no padding takes place.
		 *
		 * @return Returns the input string padded on the right to the specified padding length.
		 */
	public static String str_pad ( String input, int padLength ) {
		return str_pad ( input, padLength, " ", STR_PAD_RIGHT );
	}

		/**
		 * Pad a string to a certain length with another string on the right
		 *
		 * @param input       The input string.
		 * @param padLength     If the value of pad_length is negative or less than the length of the
		 *                  input string, no padding takes place.
		 * @param padString		The pad_string may be truncated if the required number of padding
		 *                  characters can't be evenly divided by the pad_string's length.
		 *
		 * @return Returns the input string padded on the right to the specified padding length.
		 */
	public static String str_pad ( String input, int padLength, String padString ) {
		return str_pad ( input, padLength, padString, STR_PAD_RIGHT );
	}

	/**
	 * Pad a string to a certain length with another string
	 *
	 * @param input       The input string.
	 * @param padLength     If the value of pad_length is negative or less than the length of the
	 *                  input string, no padding takes place.
	 * @param padString		The pad_string may be truncated if the required number of padding
	 *                  characters can't be evenly divided by the pad_string's length.
	 * @param padType       pad_type can be STR_PAD_RIGHT, STR_PAD_LEFT, or STR_PAD_BOTH.
	 *                  Any other value adds no padding.
	 *
	 * @return Returns the input string padded on the left, right or both sides to the specified padding length.
	 */
	public static String str_pad ( String input,
	                               int padLength, String padString, int padType ) {
		// ~ Parse params
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( input == null ) {
			input = "";
		}
		if ( padString == null ) {
			padString = " "; // default
		}
		if ( padLength < 0 || padLength < input.length() ) {
			return input;
		}
		int strLen = input.length();
		int padLen = padLength - strLen;

		// ~ Compute details
		// -------------------------------------------------------------------------------------------------------------------------------------
		int leftPad = 0;
		int rightPad = 0;
		switch ( padType ) {
			case STR_PAD_LEFT:
				leftPad = padLen;
				break;
			case STR_PAD_RIGHT:
				rightPad = padLen;
				break;
			case STR_PAD_BOTH:
				leftPad = padLen / 2;
				rightPad = padLen - leftPad;
				break;
			default:
				break;
		}
		
		// ~ Pad string
		// -------------------------------------------------------------------------------------------------------------------------------------
		int padStringLen = padString.length();
		StringBuilder sb = new StringBuilder ( strLen + padLen );
		for ( int i = 0; i < leftPad; i++ ) {
			sb.append ( padString.charAt ( i % padStringLen ) );
		}
		sb.append ( input );
		for ( int i = 0; i < rightPad; i++ ) {
			sb.append ( padString.charAt ( i % padStringLen ) );
		}
		return sb.toString();
	}

	/**
	 * Reverse a string
	 *
	 * @param string    The string to be reversed.
	 *
	 * @return Returns the reversed string
	 */
	public static String strrev ( String string ) {
		if ( string == null || string.length() == 0 ) {
			return "";
		}
		StringBuffer sb = new StringBuffer ( string.length() );
		char[] chars = string.toCharArray();
		for ( int i = chars.length - 1; i >= 0; i-- ) {
			sb.append ( chars[i] );
		}
		return sb.toString();
	}

	/**
	 * Parses the string into variables
	 *
	 * @param query   The query
	 * @param query_vars	 Array cleared and then filled with the names and values of the query
	 */
	public static void parse_str ( String query,
	                               Array<Object> query_vars ) {
		// ~ Check and initializa parametters
		// -------------------------------------------------------------------------------------------------------------------------------------
		if ( query_vars == null ) {
			LOG.warn ( "Null query_vars" );
			return;
		}
		query_vars.clear();

		// ~ Parse input
		// -------------------------------------------------------------------------------------------------------------------------------------
		try {
			CGIParser queryStringParser = new CGIParser ( query, "UTF-8" );
			NameValuePair[] parameters = queryStringParser.getParameters();
			for ( NameValuePair crtPair : parameters ) {
				query_vars.putValue ( crtPair.getName(), crtPair.getValue() );
			}
		} catch ( UnsupportedEncodingException ex ) {
			LOG.warn ( ex, ex );
		}
	}

//</editor-fold>
}
