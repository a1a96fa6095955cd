/*
 * Wraps PHP pack and unpack from Quercus's MiscModule for Java callers. pack converts the Java
 * arguments with QUtils.toQValueArray and passes the packed value's text through Misc's byte
 * helpers. unpack wraps the data as a StringValue and converts an array result into an nTile
 * Array. Null format, arguments or data become empty, and each call uses its own Env with no time
 * limit.
 */
package com.qualevan.ntile.til.libraries.php.quercus;

import com.caucho.quercus.Quercus;
import com.caucho.quercus.env.ArrayValue;
import com.caucho.quercus.env.Env;
import com.caucho.quercus.env.Value;
import com.caucho.quercus.lib.MiscModule;
import com.qualevan.Misc;
import com.qualevan.array.Array;

import com.caucho.quercus.env.StringValue;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

/**
 * nTile PHP-like methods implementation - Quercus version.
 */
public class QMisc {
	@SuppressWarnings("hiding")
	protected static final Logger LOG = Logger.getLogger(QMisc.class.getName());

	@SuppressWarnings("hiding")
	protected static final String CVS_IDENT = "$Id: QMisc.java,v 1.3 2008-09-03 13:51:14 devel Exp $";

	protected final static MiscModule miscModule = new MiscModule();

	public static String pack(String format, Object... args) {
		if (format == null) {
			format = "";
		}

		if (args == null) {
			args = new Object[] {};
		}

		Quercus quercus = null;
		Env env = null;

		try {
			try {
				quercus = QUtils.getQuercus();
				env = new Env(quercus);
				env.setTimeLimit(0L);

				Value[] valueArgs = QUtils.toQValueArray(env, args);

				Value val = miscModule.pack(env, format, valueArgs);

				return Misc.getStringFromBytes(Misc.getAsByteArray(val.toString()));
			} finally {
				if (env != null) {
					env.close();
				}
			}
		} catch (Exception ex) {
			LOG.warn(format + " " + ArrayUtils.toString(args), ex);

			// On any failure the format string itself is returned rather than null, so callers
			// cannot tell an error from a result by null.
			return format;
		}
	}

	public static Array unpack(String format, String data) {
		if (format == null) {
			format = "";
		}

		if (data == null) {
			data = "";
		}

		Quercus quercus = null;
		Env env = null;

		// Unlike pack, this method catches nothing; exceptions from Quercus reach the caller, and
		// the Env is still closed.
		try {
			quercus = QUtils.getQuercus();
			env = new Env(quercus);
			env.setTimeLimit(0L);

			// Each char of data is one byte of the string unpacked.
			Value unpacked = miscModule.unpack(env, format, (StringValue)StringValue.create(data));
			// A non-array result, such as PHP's false for bad input, gives an empty Array.
			return unpacked instanceof ArrayValue ? QUtils.toNArray(env, (ArrayValue)unpacked) : new Array();
		} finally {
			if (env != null) {
				env.close();
			}
		}
	}
}
