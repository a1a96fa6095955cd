package com.qualevan.file;

import com.qualevan.generic.PhpWebEnvironment;

import org.apache.log4j.Logger;

/**
 * Directory functions (see: http://www.php.net/dir).<br>
 * It's used by the dir() function to provide native directory related access.
 */
public class Directory {
  protected static final Logger LOG = Logger.getLogger(Directory.class.getName());

  protected static final String
      CVS_IDENT = "$Id: Directory.java,v 1.6 2008-10-13 15:24:07 devuser Exp $"; //NOI18N

  protected PhpWebEnvironment webEnv;
  public int handle;
  public String path;

  /**
   * The path argument is not stored; DirUtils.dir sets path and handle after construction.
   */
  public Directory(PhpWebEnvironment webEnv, String path) {
    this.webEnv = webEnv;
  }

  /**
   * Read entry from directory handle.
   */
  public String read() {
    // Every call goes through the handle registered for the request of webEnv.
    return Directories.readdir(webEnv, handle);
  }

  /**
   * Rewind directory handle.
   */
  public void rewind() {
    Directories.rewinddir(webEnv, handle);
  }

  /**
   * Close directory handle.
   */
  public void close() {
    Directories.closedir(webEnv, handle);
  }
}
