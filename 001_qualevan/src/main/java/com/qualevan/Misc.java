package com.qualevan;

import com.qualevan.array.Array;
import com.qualevan.array.parser.ArrayParser;
import com.qualevan.array.parser.ArrayParserException;
import com.qualevan.array.parser.ArrayScanner;
import com.qualevan.array.parser.ArrayScannerException;
import com.qualevan.curl.Curl;
import com.qualevan.db.MySQL;
import com.qualevan.error.ErrorHandler;
import com.qualevan.error.ErrorHandling;
import com.qualevan.file.Directories;
import com.qualevan.file.FileSystemOrSocket;
import com.qualevan.ftp.FTP;
import com.qualevan.generic.PhpWeb;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.gzip.GZIP;
import com.qualevan.image.Image;
import com.qualevan.output.OutputControl;
import com.qualevan.phpcaller.PhpCaller;
import com.qualevan.xml.XMLParser;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * Assorted PHP runtime functions and helpers shared by the other modules.
 */
public class Misc implements PhpCommonConstants {

	/**
	 * Request attributes named with this prefix override ini values for one request only.
	 */
	protected static final String QUALEVAN_INI_VAR_PREFIX = "QualevanIniVar_";
	protected static final Logger LOG = Logger.getLogger(Misc.class.getName());
	protected static final String CVS_IDENT = "$Id: Misc.java,v 1.53 2008-10-13 19:19:47 maintainer Exp $";
	
	protected static String pageExtension = ".php";
	/**
	 * This must stay equal to pageExtension without its leading dot. setPageExtension updates
	 * both.
	 */
	protected static String shortPageExtension = ".php".substring(1);
	
	/**
	 * A public __clone method is preferred, then a public clone. If neither works, the error is
	 * logged and null returned.
	 */
	public static Object cloneObject(Object obj) {
		Object copy = null;
		try {
			Method clone = obj.getClass().getMethod("__clone");
			copy = clone.invoke(obj);
		} catch (NoSuchMethodException err) {
			try {
				Method clone = obj.getClass().getMethod("clone");
				copy = clone.invoke(obj);
			} catch (Exception e) {
				LOG.warn(obj, err);
			}
		} catch (Exception err) {
			LOG.warn(obj, err);
		}
		
		return copy;
	}
	
	/**
	 * Ends the page as exit(message) does, which prints a string message and takes an int as the
	 * exit status; it never returns.
	 */
	public static boolean die(PhpWebEnvironment phpWebEnv, Object message) {
		if (message instanceof Integer) {
			System.exit((Integer) message);
		}
		System.exit(message.toString());
		return true;
	}
	
	public static String uniqid() {
		return uniqid("", false);
	}
	
	public static String uniqid(String prefix) {
		return uniqid(prefix, false);
	}
	
	/**
	 * A null prefix counts as none. The id is 13 lowercase letters, plus 10 more when moreEntropy
	 * is set.
	 */
	public static String uniqid(String prefix, boolean moreEntropy) {
		Random random = new Random();
		StringBuilder result = new StringBuilder();
		if (prefix != null) {
			result.append(prefix);
		}
		appendRandomValue(result, random, false);
		if (moreEntropy) {
			appendRandomValue(result, random, true);
		}
		return result.toString();
	}
	
	private static void appendRandomValue(StringBuilder sb, Random random, boolean moreEntropy) {
		long value = random.nextLong();
		if (value < 0) {
			value = -value;
		}
		// Letters are base-26 digits, least significant first. A value of 27 with 13 letters gives
		// "bbaaaaaaaaaaa".
		for (int limit = moreEntropy ? 10 : 13; limit > 0; --limit) {
			long digit = value % 26;
			value /= 26;
			sb.append((char)('a' + digit));
		}
	}
	
	/**
	 * Parses var_export-style text into an Array. Scanner and parser errors propagate to the
	 * caller.
	 */
	public static Array parseArray(String varDump) throws ArrayScannerException, ArrayParserException {
		ArrayScanner scanner = new ArrayScanner(varDump);
		ArrayParser parser = new ArrayParser(scanner);
		return parser.parseArray();
	}
	
	/**
	 * Lookup order: the request override (returned as a string), then the global ini table, then
	 * "".
	 */
	public static Object phpIniGet(PhpWebEnvironment phpWebEnv, String key) {
		if (phpWebEnv != null) {
			Object obj = phpWebEnv.getNonNullRequest().getAttribute(QUALEVAN_INI_VAR_PREFIX + key); //getAttribute returns null if the object doesn't exist 
			if (obj != null) {
				return obj.toString();
			}
		}
		if (PhpIni.getTable().containsKey(key)) {
			return PhpIni.getTable().get(key);
		}
		return "";
	}
	
	/**
	 * This writes only the global table, so a request override for the same key still wins in
	 * phpIniGet.
	 */
	public static void phpIniSet(String key, Object value) {
		PhpIni.getTable().put(key, value);
	}
	
	/**
	 * Runs PHP's pack. String arguments are sent as escaped bytes, other arguments by toString.
	 */
	public static String pack(String format, Object... args) {
		if (format == null) {
			format = "";
		}
		if (args == null) {
			args = new Object[0];
		}
		String phpExpression = "echo pack(\"";
		phpExpression += Misc.getPhpString(format);
		phpExpression += "\"";
		for (int i = 0; i < args.length; i++) {
			phpExpression += ",";
			if (args[i] instanceof String) { 
				phpExpression += "\"";
				phpExpression += PhpCaller.getEscapedPhpBytes(((String)args[i]));
				phpExpression += "\"";
			} else {
				phpExpression += args[i].toString();
			}
		}
		phpExpression += ");";
		try{
			// Each returned byte becomes one char.
			return getStringFromBytes(PhpCaller.callPhpRetBytes(phpExpression));
		} catch (IOException err) {
			LOG.warn(phpExpression, err);
			return "";
		}
	}
	
	/**
	 * Releases every per-request resource each module holds for this environment.
	 */
	public static void closeResources(PhpWebEnvironment phpWebEnv) {
		OutputControl.closeAll(phpWebEnv);
		MySQL.closeAll(phpWebEnv);
		Directories.closeAll(phpWebEnv);
		FileSystemOrSocket.closeAll(phpWebEnv);
		ScriptExecutionUtils.closeAll(phpWebEnv);
		ErrorHandler.closeAll(phpWebEnv);
		PhpWeb.closeAll(phpWebEnv);
		ErrorHandling.closeAll(phpWebEnv);
		FTP.closeAll(phpWebEnv);
		GZIP.closeAll(phpWebEnv);
		Curl.closeAll(phpWebEnv);
		XMLParser.closeAll(phpWebEnv);
		Image.closeAll(phpWebEnv);
		Multibyte.closeAll(phpWebEnv);
	}
	
	/**
	 * Converts a String to a byte array, keeping the low byte of each char.
	 * 
	 * @param	str
	 * @return	A byte array which contains the wanted byte sequence
	 */
	public static byte[] getAsByteArray(String str) {
		return getAsByteArray(str, 0, str.length());
	}
	
	/**
	 * Gets a String, cuts it at offset and length and returns the cut part as bytes
	 * 
	 * @param	str
	 * @param	offset
	 * @param	length
	 * @return	A byte array which contains the wanted byte sequence
	 */
	public static byte[] getAsByteArray(String str, int offset, int length) {
		// An offset past the end gives no bytes. Length is clipped to the string's end, so
		// ("abcdef", 4, 10) gives "ef".
		if (offset > str.length()) {
			return new byte[0];
		}
		int l = (offset + length) > str.length() ? str.length() : offset + length;
		length = l - offset;
		
		//
		// create an array of chars
		//
		char[] chars = new char[length];
		//
		// extract as many chars as needed
		//
		str.getChars(offset, offset + length, chars, 0);
		//
		// convert the chars to an array of byte
		//
		byte[] imgBytes = new byte[length];
		for (int i = 0; i < length; i++) {
			// Only the low 8 bits are kept: char 321 becomes byte 65.
			imgBytes[i] = (byte)(chars[i] % 256);
		}
		return imgBytes;
	}
	
	public static String getStringFromBytes(byte[] ret) {
		return getStringFromBytes(ret, ret.length);
	}
	
	/**
	 * Only the first readBytes bytes are converted, so readBytes must not exceed ret.length.
	 */
	public static String getStringFromBytes(byte[] ret, int readBytes) {
		StringBuilder strBuilder = new StringBuilder(readBytes);
		getStringFromBytes(strBuilder, ret, readBytes);
		return strBuilder.toString();
	}
	
	public static void getStringFromBytes(StringBuilder builder, byte[] ret, int readBytes) {
		for (int i = 0; i < readBytes; i++) {
			// One char 0-255 per byte, as getAsByteArray writes them: byte 0xFF becomes char 0xFF.
			builder.append((char)(ret[i] & 0xFF));
		}
	}
	
	public static String getPageExtension() {
		return pageExtension;
	}
	
	public static String getShortPageExtension() {
		return shortPageExtension;
	}

	/**
	 * ".html" and "html" both give "html" as the short form.
	 */
	public static void setPageExtension(String pageExtension) {
		Misc.pageExtension = pageExtension;
		if (pageExtension.startsWith(".")) {
			shortPageExtension = pageExtension.substring(1);
		} else {
			shortPageExtension = pageExtension;
		}
	}
	
	/**
	 * A negative value gives false with a warning. An interrupt ends the sleep early but still
	 * returns true.
	 */
	public static boolean sleep(int seconds) {
		if (seconds < 0) {
			LOG.warn("negative argument: " + seconds);
			return false;
		}
		try {
			Thread.sleep(seconds * 1000);
		} catch (InterruptedException e) {
			//ignore this
		}
		return true;
	}
	
	/**
	 * This implementation depends on PHP to perform the function.
	 */
	public static Array unpack(String format, String data) {
		if (format == null) {
			format = "";
		}
		if (data == null) {
			data = "";
		}
		String phpExpression = "var_export(unpack(\"";
		phpExpression += Misc.getPhpString(format);
		phpExpression += "\",\"";
		phpExpression += PhpCaller.getEscapedPhpBytes(data);
		phpExpression += "\"));";
		try{
			return parseArray(getStringFromBytes(PhpCaller.callPhpRetBytes(phpExpression)));
		} catch (Exception err) {
			LOG.warn(phpExpression, err);
			return new Array();
		}
	}
	
	/**
	 * There is no way to check if conection was aborted
	 */
	public static int ignore_user_abort(boolean on) {
		return 0;
	}
	
	/**
	 * Escapes text for a PHP double-quoted string. '$' is escaped so PHP does not interpolate it.
	 * Other control characters become \x plus hex, so 0x1B becomes "\x1b" and 0x01 "\x01".
	 */
	public static String getPhpString(String str) {
		char[] chars = str.toCharArray();
		int charsLength = chars.length;
		StringBuilder res = new StringBuilder(charsLength);
		for (int i = 0; i < charsLength; i++) {
			char crtChar = chars[i];
			if (crtChar == '$') {
				res.append("\\$");
			} else if (crtChar == '\n') {
				res.append("\\n");
			} else if (crtChar == '\r') {
				res.append("\\r");
			} else if (crtChar == '\t') {
				res.append("\\t");
			} else if (crtChar == '\\') {
				res.append("\\\\");
			} else if (crtChar == '"') {
				res.append("\\\"");
			} else if (crtChar > 255 || crtChar < 32) {
				res.append(crtChar < 16 ? "\\x0" : "\\x").append(Integer.toString(crtChar, 16));
			} else {
				res.append(crtChar);
			}
		}
		return res.toString();
	}
	
	/**
	 * Any shared bit counts, so hasFlag(0b0101, 0b0011) is true.
	 */
	public static boolean hasFlag(int flags, int flagToCheck) {
		if ((flags & flagToCheck) != 0) {
			return true;
		} else {
			return false;
		}
	}
}
