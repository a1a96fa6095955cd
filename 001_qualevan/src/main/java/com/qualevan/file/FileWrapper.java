package com.qualevan.file;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.Selectors;
import org.apache.commons.vfs.util.FileObjectUtils;
import org.apache.log4j.Logger;

/**
 * Holds a open local file.
 */
public class FileWrapper
{
	protected static final Logger LOG = Logger.getLogger(FileWrapper.class.getName());
	protected static final String CVS_IDENT = "$Id: FileWrapper.java,v 1.10 2008-10-13 15:24:07 devuser Exp $";

	/**
	 * Open VFS file corresponding to this file wrapper.
	 */
	protected FileObject file;
	
	/**
	 * Mode for opening the file (like fopen).
	 */
	protected String mode;
	
	/**
	 * Flag that indicates if the file can be read.
	 */
	protected boolean canRead;
	
	/**
	 * Flag that indicates if the file can be written.
	 */
	public boolean canWrite;

	/**
	 * File content.
	 */
	protected RandomAccessFile content;

	/**
	 * The lock for this file's channel.
	 */
	protected FileLock fileLock;
	
	/**
	 * 
	 * @param file Open VFS file corresponding to this file wrapper.
	 * @param mode Mode for opening the file (like fopen).
	 * @param offset
	 * @param canRead Indicates that the file can be read from a PHP script.
	 * @param canWrite Indicates that the file can be written to from a PHP script.
	 * @throws Exception - if random access file for the given file and mode cannot be created.
	 */
	public FileWrapper(FileObject file, String mode, long offset,
		boolean canRead, boolean canWrite) throws Exception
	{
		this.file = file;
		this.mode = mode;
		this.canRead = canRead;
		this.canWrite = canWrite;
		// A local file is opened in place; any other (an http URL) through the local copy its VFS
		// file system replicates.
		this.content = new RandomAccessFile(file.getFileSystem().replicateFile(
			FileObjectUtils.getAbstractFileObject(file), Selectors.SELECT_SELF), getJavaMode(mode));
		// For append modes this is the size at open time, so writes start after existing data.
		this.content.seek(offset);
	}
	
	/**
	 * Get the random access file opening mode that corresponds to
	 * the mode provided.
	 * 
	 * @param mode fopen opening mode.
	 * @return random access file mode.
	 */
	protected String getJavaMode(String mode)
	{
		//see java.io rational for mode strings here:
		//java.io.RandomAccessFile.RandomAccessFile(String, String)
		String mode2 = "r";
		// Any write, create or append letter, or "+", needs "rw". Only "r"-style modes such as "r"
		// and "rb" stay read-only.
		if (mode.contains("w") || mode.contains("a") || mode.contains("x") || mode.contains("+"))
		{
			mode2 = "rw";
		}
		return mode2;
	}
	
	/**
	 * Finalizer.
	 */
	protected void finalize() throws Throwable
	{
		// Closing an already closed RandomAccessFile does nothing, so running after an explicit
		// close is harmless.
		close();
	}

	/**
	 * Closes this file wrapper.
	 * 
	 * @throws Exception
	 */
	public void close() throws Exception
	{
		// The content file is closed before the VFS object.
		content.close();
		file.close();
	}

	/**
	 * @return Returns the content.
	 */
	public RandomAccessFile getContent()
	{
		return content;
	}

	/**
	 * Checks if the file is opened in a mode that allows a read operation.
	 *  
	 * @return true if the mode allows a read, false otherwise.
	 */
	public boolean isOpenModeForRead()
	{
		return canRead;
	}

	/**
	 * Checks if the file is opened in a mode that allows a write operation.
	 *  
	 * @return true if the mode allows a write, false otherwise.
	 */
	public boolean isOpenModeForWrite()
	{
		return canWrite;
	}

	/**
	 * Gets the opening mode of this file.
	 *  
	 * @return opening mode of this file.
	 */
	public String getMode()
	{
	    return mode;
	}
	
	/**
	 * Locks this file.
	 * 
	 * @param shared The type of the lock (shared or exclusive).
	 * @param block Block or not.
	 * 
	 * @return true if the lock was acquired, false if it was not acquired
	 * (non-blocking call) or an error occurred.
	 */
	public boolean lock(boolean shared, boolean block)
	{
		try
		{
	    	if (content == null)
	    	{
	    		content = new RandomAccessFile(file.getName().getPath(), "rw");
	    		/*
	    		 * to accept for instance both r and r+ locks client must open in rw. 
	    		 */
	    	}
	    	
	    	FileChannel fileChannel = this.content.getChannel();
	    	
	    	// The range 0 to Long.MAX_VALUE covers bytes written after the lock. An exclusive lock
	    	// on an "r" handle throws NonWritableChannelException, and a lock overlapping one this
	    	// JVM already holds throws OverlappingFileLockException. Both become false below.
	    	if (block)
				fileLock = fileChannel.lock(0, Long.MAX_VALUE, shared); // behaves blocking
	    	else
				fileLock = fileChannel.tryLock(0, Long.MAX_VALUE, shared); // returns null if locking fails
	    	
	    	if (fileLock != null)
	    		return true;
	    	else
	    		return false;
	    }
		catch (Exception err)
			{
			LOG.warn(file.getName().getPath() + " " + shared + " " + block
			+ err);
		}	
		return false;
	}
	
	/**
	 * Unlocks this file if previously locked.
	 * 
	 * @return true if was successfully unlocked, false otherwise.
	 */
	public boolean unlock()
	{
		try
		{
			// The field is cleared before release, so a failing release leaves no lock recorded.
			// Unlocking with no lock held returns true.
			FileLock lock = fileLock;
			fileLock = null;
			if (lock == null)
				return true;
			
			lock.release();
			return true;
		}
		catch (Exception err)
		{
			LOG.warn(file.getName().getPath(), err);
		}
		return false;
	}
}
