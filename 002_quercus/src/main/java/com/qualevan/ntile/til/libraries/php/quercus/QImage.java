/*
 * Calls Quercus's ImageModule.getimagesize on a file and returns, as an nTile Array, the entries
 * it writes into the info array passed as its third argument. The overloads all reach the Ref
 * version: with no holder, or with a new Ref wrapping a supplied Array. The name is resolved to a
 * local path when possible, and the collected entries are converted with QUtils.fillNArray and,
 * when a holder is given, stored in it. Any exception is logged with the file name and gives an
 * empty Array.
 */
package com.qualevan.ntile.til.libraries.php.quercus;

import com.caucho.quercus.Quercus;
import com.caucho.quercus.env.ArrayValue;
import com.caucho.quercus.env.ArrayValueImpl;
import com.caucho.quercus.env.Env;
import com.caucho.quercus.lib.image.ImageModule;
import com.caucho.vfs.FilePath;
import com.qualevan.array.Array;
import com.qualevan.file.FileSystemOrSocket;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;

import org.apache.commons.vfs.FileSystemException;
import org.apache.log4j.Logger;

/**
 * nTile PHP-like methods implementation - Quercus version.
 */
public class QImage {
	@SuppressWarnings("hiding")
	protected static final Logger LOG = Logger.getLogger(QImage.class.getName());

	@SuppressWarnings("hiding")
	protected static final String CVS_IDENT = "$Id: QImage.java,v 1.3 2008-10-03 18:10:06 devel Exp $";

	protected final static ImageModule imageModule = new ImageModule();

	public static Array getimagesize(PhpWebEnvironment phpWebEnv, String filename) {
		// The cast selects the Ref overload, since a bare null would fit both the Array and the
		// Ref parameter.
		return getimagesize(phpWebEnv, filename, (Ref<Array>)null);
	}
	
	public static Array getimagesize(PhpWebEnvironment phpWebEnv, String filename, Array imageInfo) {
		// Only the new Ref's value is replaced later, so the passed Array object itself is not
		// filled.
		return getimagesize(phpWebEnv, filename, new Ref<Array>(imageInfo));
	}
	
	public static Array getimagesize(PhpWebEnvironment phpWebEnv, String filename, Ref<Array> imageInfo) {
		try {
			filename = FileSystemOrSocket.processLocalFileName(phpWebEnv, filename);
		} catch (FileSystemException e1) {
			// the unprocessed file name is used instead
		}

		Quercus quercus = null;
		Env env = null;

		try {
			try {
				quercus = QUtils.getQuercus();
				env = new Env(quercus);
				env.setTimeLimit(0L);

				ArrayValue imageInfoArray = new ArrayValueImpl();
				// The return value of getimagesize is not used; only what it writes into
				// imageInfoArray is read back.
				imageModule.getimagesize(env, new FilePath(filename), imageInfoArray);

				Array internalImageInfo = new Array();
				QUtils.fillNArray(env, internalImageInfo, imageInfoArray);

				if (imageInfo != null) {
					imageInfo.value = Array.array_merge(false, internalImageInfo);
				}

				return internalImageInfo;
			} finally {
				// env is still null if getQuercus or the Env constructor threw, so there is
				// nothing to close.
				if (env != null) {
					env.close();
				}
			}
		} catch (Exception ex) {
			LOG.warn(filename, ex);

			return new Array();
		}
	}
}
