/*
 * Sorts an nTile Array by case-insensitive natural order through the Quercus PHP runtime. The
 * Array is converted to a Quercus ArrayValue, sorted in place by ArrayModule.natcasesort, and
 * converted back into the caller's Ref, with a fresh Env opened and closed for each call.
 */
package com.qualevan.ntile.til.libraries.php.quercus;

import com.caucho.quercus.Quercus;
import com.caucho.quercus.env.ArrayValue;
import com.caucho.quercus.env.Env;
import com.caucho.quercus.env.Value;
import com.caucho.quercus.lib.ArrayModule;
import com.qualevan.array.Array;
import com.qualevan.generic.Ref;

import org.apache.log4j.Logger;

/**
 * nTile PHP-like methods implementation - Quercus version.
 */
public class QArray {
	@SuppressWarnings("hiding")
	protected static final Logger LOG = Logger.getLogger(QArray.class.getName());

	@SuppressWarnings("hiding")
	protected static final String CVS_IDENT = "$Id: QArray.java,v 1.1 2008-09-03 13:51:14 devel Exp $";

	public static boolean natcasesort(Ref<Array<Object>> keys) {
		Quercus quercus = null;
		Env env = null;

		quercus = QUtils.getQuercus();
		env = new Env(quercus);

		try {
			// If the converted value is not an ArrayValue, the cast throws before keys.value is
			// assigned, so the caller's Array stays as it was.
			ArrayValue arrayValue = (ArrayValue)QUtils.toQValue(env, keys.value);

			Value result = ArrayModule.natcasesort(env, arrayValue);

			// natcasesort reorders arrayValue itself, so the sorted entries are read back from it;
			// result only carries the success flag.
			keys.value = QUtils.toNArray(env, arrayValue);

			return result.toBoolean();
		} finally {
			env.close();
		}
	}
}
