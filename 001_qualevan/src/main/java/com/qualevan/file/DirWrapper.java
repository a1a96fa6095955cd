package com.qualevan.file;

import com.qualevan.PhpCommonConstants;

import org.apache.commons.vfs.FileObject;
import org.apache.log4j.Logger;

/**
 * <p>DirWrappers are stored in a Map (see DirUtils) and indexed with integer handler.
 * The basic purpose of this class is to load the given directory's file listing, and
 * allow a one-by-one access through the entries.</p>
 *
 * <p>It keeps the current position in the file listing, which can be reset with rewind().</p>
 */
class DirWrapper {
  protected static final Logger LOG = Logger.getLogger(DirWrapper.class.getName());
  protected static final String
      CVS_IDENT = "$Id: DirWrapper.java,v 1.9 2008-10-13 15:24:07 devuser Exp $"; //NOI18N
  protected FileObject file;
  protected String[] children;
  protected int currentChildIndex;

  /**
   * The listing is read once here; later changes to the directory are not seen. A root, which has
   * no parent, gets no . and .. entries. With 3 children and a parent, the array has 5 slots.
   */
  protected DirWrapper(FileObject file) throws Exception {
    this.file = file;

    FileObject[] tmpChildren = file.getChildren();
    int index = 0;

    //directories with a parent list . and .. first
    if (file.getParent() != null) {
      children = new String[tmpChildren.length + 2];
      children[0] = ".";
      children[1] = "..";
      index = 2;
    } else {
      children = new String[tmpChildren.length];
    }

    for (int i = index; i < children.length; i++) {
      // The index offset shifts children past . and ..: slot 2 takes tmpChildren[0].
      children[ i ] = tmpChildren[ i - index ].getName().getBaseName();
    }

    currentChildIndex = 0;
  }

  protected void finalize() throws Throwable {
    close();
  }

  protected void close() throws Exception {
    file.close();
  }

  protected FileObject getFile() {
    return file;
  }

  /**
   * Returns the next child in the directory listing, or STRING_FALSE if there's no more entries.
   */
  protected String nextChild() {
    // After the last entry every call returns STRING_FALSE until rewind.
    String child = PhpCommonConstants.STRING_FALSE;

    if (currentChildIndex < children.length) {
      child = children[ currentChildIndex ];
      currentChildIndex++;
    }

    return child;
  }

  protected void rewind() {
    currentChildIndex = 0;
  }
}
