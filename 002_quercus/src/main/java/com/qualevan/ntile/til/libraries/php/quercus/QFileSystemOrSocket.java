/*
 * Returns PHP stat() information for a local file as an nTile Array. The name is first resolved
 * against the web environment by FileSystemOrSocket.processLocalFileName. It is then passed to
 * Quercus's FileModule.stat in a per-call Env with no time limit, and an array result is converted
 * with QUtils.toNArray. A name that cannot be resolved is logged and, like a missing file, yields
 * an empty Array.
 */
package com.qualevan.ntile.til.libraries.php.quercus;

import com.caucho.quercus.Quercus;
import com.caucho.quercus.env.ArrayValue;
import com.caucho.quercus.env.Env;
import com.caucho.quercus.env.StringValue;
import com.caucho.quercus.env.Value;
import com.caucho.quercus.lib.file.FileModule;
import com.qualevan.array.Array;
import com.qualevan.file.FileSystemOrSocket;
import com.qualevan.generic.PhpWebEnvironment;

import org.apache.commons.vfs.FileSystemException;
import org.apache.log4j.Logger;

/**
 * nTile PHP-like methods implementation - Quercus version.
 */
public class QFileSystemOrSocket {
	@SuppressWarnings("hiding")
	protected static final Logger LOG = Logger.getLogger(QFileSystemOrSocket.class.getName());

	@SuppressWarnings("hiding")
	protected static final String CVS_IDENT = "$Id: QFileSystemOrSocket.java,v 1.2 2008-09-03 13:51:14 devel Exp $";

	public static Array stat(PhpWebEnvironment phpWebEnv, String filename) {
		try {
			filename = FileSystemOrSocket.processLocalFileName(phpWebEnv, filename);

			Quercus quercus = null;
			Env env = null;

			quercus = QUtils.getQuercus();
			env = new Env(quercus);
			try {
				// As with PHP's set_time_limit, 0 removes the execution time limit for this Env.
				env.setTimeLimit(0L);

				// A missing file gives false, which is answered with the empty Array.
				Value stat = FileModule.stat(env, (StringValue)StringValue.create(filename));
				return stat instanceof ArrayValue ? QUtils.toNArray(env, (ArrayValue)stat) : new Array();
			} finally {
				env.close();
			}
		} catch (FileSystemException ex) {
			// Only FileSystemException from resolving the name is caught here; runtime exceptions
			// from Quercus reach the caller.
			LOG.warn(ex, ex);

			return new Array();
		}
	}
}
