/*
 * Exposes mbstring functions from Quercus: lowercasing, encoding conversion and cutting. Each
 * method wraps the Java String as a StringValue and calls MbstringModule in a fresh Env with no
 * time limit. It returns the result's toString() and closes the Env in a finally block. The Env is
 * created before the try, so a failure in getQuercus or the constructor leaves nothing to close.
 */
package com.qualevan.ntile.til.libraries.php.quercus;

import com.caucho.quercus.Quercus;
import com.caucho.quercus.env.Env;
import com.caucho.quercus.env.StringValue;
import com.caucho.quercus.lib.i18n.MbstringModule;
import com.qualevan.generic.PhpWebEnvironment;

import org.apache.log4j.Logger;

/** 
 * nTile PHP-like methods implementation - Quercus version.
 */
public class QMultibyte {
	@SuppressWarnings("hiding")
	protected static final Logger LOG = Logger.getLogger(QMultibyte.class.getName());

	@SuppressWarnings("hiding")
	protected static final String CVS_IDENT = "$Id: QMultibyte.java,v 1.3 2008-09-03 13:51:14 devel Exp $";

	public static String mb_strtolower(PhpWebEnvironment phpWebEnv, String string) {
		return mb_strtolower(phpWebEnv, string, "");
	}

	public static String mb_strtolower(PhpWebEnvironment phpWebEnv, String string, String fromEncoding) {
		Quercus quercus = null;
		Env env = null;

		quercus = QUtils.getQuercus();
		env = new Env(quercus);
		env.setTimeLimit(0L);

		try {
			return MbstringModule.mb_strtolower(env, (StringValue)StringValue.create(string), fromEncoding).toString();
		} finally {
			env.close();
		}
	}

	public static String mb_convert_encoding(String string, String to_encoding) {
		// mbstring treats a comma-separated list as candidates for detecting the source encoding.
		return mb_convert_encoding(string, to_encoding, "ASCII,JIS,UTF-8,EUC-JP,SJIS");
	}

	public static String mb_convert_encoding(String string, String to_encoding, String fromEncoding) {
		Quercus quercus = null;
		Env env = null;

		quercus = QUtils.getQuercus();
		env = new Env(quercus);
		env.setTimeLimit(0L);

		try {
			return MbstringModule.mb_convert_encoding(env, (StringValue)StringValue.create(string), to_encoding,
					StringValue.create(fromEncoding)).toString();
		} finally {
			env.close();
		}
	}

	/**
	 * string must be non-null, as its length is read directly; e.g. "abcdef" with start 2 becomes
	 * mb_strcut(..., 2, 6).
	 */
	public static String mb_strcut(PhpWebEnvironment phpWebEnv, String string, int start) {
		// The string's length as the last argument keeps everything from start onward.
		return mb_strcut(phpWebEnv, string, start, string.length());
	}

	/**
	 * The encoding passed to MbstringModule is fixed at UTF-8 for every call, whatever the input's
	 * origin.
	 */
	public static String mb_strcut(PhpWebEnvironment phpWebEnv, String string, int start, int end) {
		Quercus quercus = null;
		Env env = null;

		quercus = QUtils.getQuercus();
		env = new Env(quercus);
		env.setTimeLimit(0L);

		// Quercus decodes the string first, so start and end count characters, not bytes as in PHP.
		try {
			return MbstringModule.mb_strcut(env, (StringValue)StringValue.create(string), start, end, "UTF-8").toString();
		} finally {
			env.close();
		}
	}
}
