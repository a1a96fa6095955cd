package com.qualevan.file;

import com.qualevan.PhpCommonConstants;
import com.qualevan.error.ErrorHandler;
import com.qualevan.generic.IdGenerator;
import com.qualevan.generic.PhpWebEnvironment;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;
import org.apache.log4j.Logger;

/**
 * <p>The class implements the stuff required by the Directories class.</p>
 *
 * <p>Directory entries are indexed with integer handlers. For every open directory
 * there's one DirWrapper containing the entries from said directory.<br>
 * The open() method adds a new entry to the files map for every directory that is opened,
 * using getNextId(), and returns the directory id.</p>
 *
 * <p>Directory related calls from PHP request the entries in the given directory with the
 * directory id, and the DirUtils/DirWrapper class/objects provide the
 * static(DirUtils)/non-static(DirWrapper) access to the directory entries.</p>
 */
class DirUtils extends IdGenerator implements PhpCommonConstants {
  protected static final Logger LOG = Logger.getLogger(DirUtils.class.getName());

  protected static final String
      CVS_IDENT = "$Id: DirUtils.java,v 1.23 2008-10-13 15:24:07 devuser Exp $"; //NOI18N

  //open directories per request, so they can be closed at the end of the request
  protected static Map<HttpServletRequest, RequestDirWrapper>
      files = new Hashtable<HttpServletRequest, RequestDirWrapper>();

  /**
   * Closes every directory of this request. A failing close is reported with level 8 and does not
   * stop the others. The request entry is then removed so the static map does not keep it.
   */
  protected static void closeAll(PhpWebEnvironment phpWebEnv) {
    HttpServletRequest request = phpWebEnv.getNonNullRequest();
    com.qualevan.file.RequestDirWrapper wrapper = files.get(request);

    if (wrapper != null) {
      for (Iterator<DirWrapper> it = wrapper.files.values().iterator(); it.hasNext();) {
        DirWrapper value = it.next();

        try {
          value.close();
        } catch (Exception err) {
          //propably file is closed yet
          LOG.debug(err, err);
          ErrorHandler.processError(phpWebEnv, err, E_NOTICE);
        }
      }

      wrapper.files.clear();
      files.remove(request);
    }
  }


  protected static int open(PhpWebEnvironment phpWebEnv, String path) {
    HttpServletRequest request = phpWebEnv.getNonNullRequest();

    try {
      FileObject file = phpWebEnv.getVFSManager().resolveFile(path);

      // A missing path or non-folder is reported here and yields 0; a failure while listing entries
      // lands in the catch below and yields 0.
      if (!file.exists() || !file.getType().equals(FileType.FOLDER)) {
        ErrorHandler.processError(phpWebEnv, "directory does not exist: " + path,
            E_WARNING);
        return 0;
      }

      // The per-request container is created on the first open of the request.
      if (!files.containsKey(request)) {
        files.put(request, new RequestDirWrapper());
      }

      RequestDirWrapper wrapper = files.get(request);
      int id = getNextId();
      wrapper.files.put(new Integer(id), new DirWrapper(file));

      return id;
    } catch (Exception err) {
      LOG.warn(err, err);
      ErrorHandler.processError(phpWebEnv, err, E_WARNING);

      return 0;
    }
  }

  /**
   * Returns STRING_FALSE at the end of the listing or on a read error. An unknown handler throws
   * from getDirWrapper instead.
   */
  protected static String read(PhpWebEnvironment phpWebEnv, int handler) {
    DirWrapper file = getDirWrapper(phpWebEnv, handler);

    try {
      return file.nextChild();
    } catch (Exception err) {
      LOG.warn(err, err);
      ErrorHandler.processError(phpWebEnv, err, E_WARNING);

      return STRING_FALSE;
    }
  }

  /**
   * Throws when the request has no open directories, for example after closeAll, or when the
   * handler is unknown.
   */
  protected static DirWrapper getDirWrapper(PhpWebEnvironment phpWebEnv, int handler) {
    HttpServletRequest request = phpWebEnv.getNonNullRequest();
    com.qualevan.file.RequestDirWrapper wrapper = files.get(request);

    if (wrapper == null) {
      throw new RuntimeException("no handlers found for this request");
    }

    DirWrapper file = wrapper.files.get(new Integer(handler));

    if (file == null) {
      throw new RuntimeException("invalid handler id: " + handler);
    }

    return file;
  }

  /**
   * The handler stays registered until closeAll; the cached listing is still held by the wrapper.
   */
  protected static void close(PhpWebEnvironment phpWebEnv, int handler) {
    DirWrapper file = getDirWrapper(phpWebEnv, handler);

    try {
      file.close();
    } catch (Exception err) {
      LOG.warn(err, err);
      ErrorHandler.processError(phpWebEnv, err, E_WARNING);
    }
  }

  protected static void rewind(PhpWebEnvironment phpWebEnv, int handler) {
    DirWrapper file = getDirWrapper(phpWebEnv, handler);
    file.rewind();
  }

  /**
   * A null path becomes "". Unlike Directories.opendir, the empty path is passed to open instead
   * of returning 0.
   */
  protected static Directory dir(PhpWebEnvironment phpWebEnv, String path) {
    if (path == null) {
      path = "";
    }

    Directory directory = new Directory(phpWebEnv, path);
    directory.path = path;
    directory.handle = open(phpWebEnv, path);

    return directory;
  }

  public static boolean chdir(PhpWebEnvironment phpWebEnv, String directory) {
    return phpWebEnv.setManagerOverridePath(directory);
  }

  /**
   * Returns "" when the base file cannot be resolved.
   */
  public static String getcwd(PhpWebEnvironment phpWebEnv) {
    try {
      return FileUtils.getLocalPath(phpWebEnv.getVFSManager().getBaseFile());
    } catch (FileSystemException ex) {
      LOG.warn(ex, ex);
      return "";
    }
  }
}
