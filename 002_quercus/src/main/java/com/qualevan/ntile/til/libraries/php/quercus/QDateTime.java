/*
 * Parses date and time text into a Unix timestamp with Quercus's DateModule, relative to the
 * current time or to a given base time in seconds. The static DateModule instance is shared, while
 * each call opens and closes its own Env.
 */
package com.qualevan.ntile.til.libraries.php.quercus;

import com.caucho.quercus.env.Env;
import com.caucho.quercus.lib.date.DateModule;

import org.apache.log4j.Logger;

/**
 * nTile PHP-like methods implementation - Quercus version.
 */
public class QDateTime {
	@SuppressWarnings("hiding")
	protected static final Logger LOG = Logger.getLogger(QDateTime.class.getName());

	@SuppressWarnings("hiding")
	protected static final String CVS_IDENT = "$Id: QDateTime.java,v 1.2 2008-09-03 13:51:14 devel Exp $";

	protected static DateModule dateModule = new DateModule();

	public static int strtotime(String time) {
		// Milliseconds become whole seconds, e.g. 1700000000123 ms gives 1700000000, then narrowed
		// to int, which holds up to 2147483647.
		return strtotime(time, (int)(System.currentTimeMillis() / 1000L));
	}
	
	public static int strtotime(String time, int now) {
		Env env = new Env(QUtils.getQuercus());
		try {
			return dateModule.strtotime(env, time, now).toInt();
		} finally {
			env.close();
		}
	}

}
