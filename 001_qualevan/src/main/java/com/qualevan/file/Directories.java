package com.qualevan.file;

import com.qualevan.PhpCommonConstants;
import com.qualevan.generic.PhpWebEnvironment;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * <p>Implements directory related functions.</p>
 */
public class Directories implements PhpCommonConstants {
  protected static final Logger LOG = Logger.getLogger(Directories.class.getName());

  protected static final String
      CVS_IDENT = "$Id: Directories.java,v 1.14 2008-10-13 15:24:07 devuser Exp $"; //NOI18N

  /**
   * OS dependant.
   */
  public static final String DIRECTORY_SEPARATOR = File.separator;

  /**
   * OS dependant.
   */
  public static final String PATH_SEPARATOR = File.pathSeparator;

  /**
   * Open a directory handle.
   *
   */
  public static int opendir(PhpWebEnvironment phpWebEnv, String path) {
    // -1 stands for no context.
    return opendir(phpWebEnv, path, -1);
  }

  /**
   * Open directory handle.
   *
   */
  public static int opendir(PhpWebEnvironment phpWebEnv, String path, int context) {
    // Any other context is only logged and otherwise ignored.
    if (context != -1) {
      LOG.warn("contexts not supported yet, ignoring: " + context);
    }

    // A null or empty path returns 0 without reporting an error; 0 is also what DirUtils.open
    // returns on failure.
    if ((path == null) || (path.length() == 0)) {
      return 0;
    }

    return DirUtils.open(phpWebEnv, path);
  }

  /**
   * Read entry from directory handle.
   *
   */
  public static String readdir(PhpWebEnvironment phpWebEnv, int handler) {
    return DirUtils.read(phpWebEnv, handler);
  }

  /**
   * Rewind directory handle.
   *
   */
  public static void rewinddir(PhpWebEnvironment phpWebEnv, int handler) {
    DirUtils.rewind(phpWebEnv, handler);
  }

  /**
   * Close directory handle.
   *
   */
  public static void closedir(PhpWebEnvironment phpWebEnv, int handler) {
    DirUtils.close(phpWebEnv, handler);
  }

  /**
   * Closes all directory handles opened by the current request.
   *
   */
  public static void closeAll(PhpWebEnvironment phpWebEnv) {
    // Handles are kept per request in a static map until this runs, so it belongs at the end of
    // each request.
    DirUtils.closeAll(phpWebEnv);
  }

  /**
   * Return an instance of the directory class in order
   * to read contents with {@link Directory#read()}.
   *
   */
  public static Directory dir(PhpWebEnvironment phpWebEnv, String path) {
    // A Directory is returned even when opening fails; its handle is then 0.
    return DirUtils.dir(phpWebEnv, path);
  }

  /**
   * Change directory.
   */
  public static boolean chdir(PhpWebEnvironment phpWebEnv, String directory) {
    // Only changes the override path of the VFS manager and returns its result.
    return DirUtils.chdir(phpWebEnv, directory);
  }

  /**
   * Get current working directory.
   */
  public static String getcwd(PhpWebEnvironment phpWebEnv) {
    return DirUtils.getcwd(phpWebEnv);
  }
}
