/*
 * Gives PHP-style file functions as static methods, each taking the web environment and a file
 * name. Most only log a warning and return a fixed value, such as false, 0 or their own argument.
 * mkdir maps the path through FileSystemOrSocket.processLocalFileName and then uses java.io.File.
 * touch and fileatime go through the environment's VFS manager and work in whole seconds. The
 * shorter overloads pass -1 to mean that no context or atime was given.
 */
package com.qualevan.java;

import com.qualevan.file.FileSystemOrSocket;
import com.qualevan.generic.PhpWebEnvironment;

import java.io.File;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.log4j.Logger;

/**
 * Dummy port of file/FileSystemOrSocket.
 * Please refer to documentation of PHP module this class is ported from
 * in order to use one of these methods.
 *
 */
public class JFileSystemOrSocket {
	/**
	 * Shared by every method here, and each stub logs a warning through it on every call.
	 */
	protected static final Logger LOG = Logger.getLogger(JFileSystemOrSocket.class.getName());
	protected static final String CVS_IDENT = "$Id: JFileSystemOrSocket.java,v 1.9 2008-10-13 15:24:07 devuser Exp $";

	public static boolean is_link(PhpWebEnvironment phpWebEnv, String fileName)
	{
		LOG.warn("Usage of dummy implementation for is_link on: " + fileName);
		return false;
	}

	public static boolean is_executable(PhpWebEnvironment phpWebEnv, String fileName)
	{
		LOG.warn("Usage of dummy implementation for is_executable on: " + fileName);
		return false;
	}

	public static boolean unlink(PhpWebEnvironment phpWebEnv, String fileName)
	{
		// -1 means that no context was given, and it is the only value the full overload accepts
		// without a warning.
		return unlink(phpWebEnv, fileName, -1);
	}

	public static boolean unlink(PhpWebEnvironment phpWebEnv, String fileName, int context)
	{
		if (context != -1) {
			LOG.warn("contexts not supported yet, ignoring: " + context);
		}
		LOG.warn("Usage of dummy implementation for unlink on: " + fileName);
		return false;
	}

	public static boolean chmod(PhpWebEnvironment phpWebEnv, String fileName, int mode)
	{
		// A null or empty name returns false without logging, and any other name also returns
		// false but only after a warning.
		if (fileName == null || fileName.length() == 0) {
			return false;
		}
		LOG.warn("Usage of dummy implementation for chmod on: " + fileName);
		return false;
	}

	public static boolean mkdir(PhpWebEnvironment phpWebEnv, String path)
	{
		// 777 is the only mode that passes without a warning, and the mode is never handed to the
		// file system.
		return mkdir(phpWebEnv, path, 777, false, -1);
	}

	public static boolean mkdir(PhpWebEnvironment phpWebEnv, String path, int mode)
	{
		return mkdir(phpWebEnv, path, mode, false, -1);
	}

	public static boolean mkdir(PhpWebEnvironment phpWebEnv, String path, int mode, boolean recursive)
	{
		return mkdir(phpWebEnv, path, mode, recursive, -1);
	}

	public static boolean mkdir(PhpWebEnvironment phpWebEnv, String path, int mode, boolean recursive, int context)
	{
		if (context != -1) {
			LOG.warn("contexts not supported yet, ignoring: " + context);
		}
		if (path == null) {
			path = "";
		}
		if (mode != 777) {
			LOG.warn("Unsupported mode: " + mode + ", using platform default instead");
		}
		try {
			// A null path has already been turned into "" by this point, and a FileSystemException
			// from the mapping makes the method return false.
			path = FileSystemOrSocket.processLocalFileName(phpWebEnv, path);
			File pathFile = new File(path);
			if (recursive) {
				// mkdirs also creates any missing parent directories, while mkdir fails if the
				// parent is missing or the directory already exists.
				return pathFile.mkdirs();
			}
			return pathFile.mkdir();
		} catch (FileSystemException ex) {
			LOG.warn(path + " " + mode + " " + recursive, ex);
			return false;
		}
	}

	public static boolean touch(PhpWebEnvironment phpWebEnv, String fileName)
	{
		// Seconds since the epoch, truncated to an int.
		return touch(phpWebEnv, fileName, (int)(System.currentTimeMillis() / 1000));
	}

	public static boolean touch(PhpWebEnvironment phpWebEnv, String fileName, int time)
	{
		return touch(phpWebEnv, fileName, time, -1);
	}

	public static boolean touch(PhpWebEnvironment phpWebEnv, String fileName, int time, int atime)
	{
		if (fileName == null) {
			fileName = "";
		}
		if (atime != -1) {
			LOG.warn("atime parameter is not supported: " + atime);
		}
		try {
			// Resolved through the VFS manager rather than java.io.File, so the name is not mapped
			// the way mkdir maps its path.
			FileObject file = phpWebEnv.getVFSManager().resolveFile(fileName);
			if (!file.exists()) {
				file.createFile();
			}
			// The time is widened to long before it is multiplied, so 100 seconds becomes 100000
			// ms without int overflow.
			file.getContent().setLastModifiedTime(((long)time) * 1000);
			return true;
		} catch (FileSystemException ex) {
			// A failure is logged only at debug level, and the method reports it by returning
			// false.
			LOG.debug(fileName + " " + time + " " + atime);
			return false;
		}
	}

	public static int umask()
	{
		return umask(-1);
	}

	public static int umask(int umask)
	{
		LOG.warn("Usage of dummy implementation for umask with argument: " + umask);
		// The argument is echoed back unchanged, so umask() yields -1.
		return umask;
	}

	public static int fileatime(PhpWebEnvironment phpWebEnv, String fileName)
	{
		LOG.warn("Usage of inaccurate implementation for fileatime on: " + fileName);
		try {
			FileObject file = phpWebEnv.getVFSManager().resolveFile(fileName);
			// The last-modified time stands in for the access time, and it is converted from
			// milliseconds to seconds below.
			long lastModifiedTime = file.getContent().getLastModifiedTime();
			/*
			 * In PHP, time is returned in seconds
			 */
			return (int)(lastModifiedTime / 1000);
		} catch (FileSystemException ex) {
			LOG.warn(ex, ex);
			// A VFS failure yields 0.
			return 0;
		}
	}

	public static int filectime(PhpWebEnvironment phpWebEnv, String fileName)
	{
		LOG.warn("Usage of inaccurate implementation for filectime on: " + fileName);
		// Reports the same last-modified seconds as fileatime, so each call logs two warnings.
		return fileatime(phpWebEnv, fileName);
	}

	public static int filegroup(PhpWebEnvironment phpWebEnv, String fileName)
	{
		LOG.warn("Usage of inaccurate implementation for filegroup on: " + fileName);
		// Returns 0 for every name, as fileowner and fileperms below also do.
		return 0;
	}

	public static int fileowner(PhpWebEnvironment phpWebEnv, String fileName)
	{
		LOG.warn("Usage of inaccurate implementation for fileowner on: " + fileName);
		return 0;
	}

	public static int fileperms(PhpWebEnvironment phpWebEnv, String fileName)
	{
		LOG.warn("Usage of inaccurate implementation for fileperms on: " + fileName);
		return 0;
	}
}
