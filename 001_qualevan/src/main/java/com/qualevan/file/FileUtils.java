package com.qualevan.file;

import com.qualevan.Misc;
import com.qualevan.PhpCommonConstants;
import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.error.ErrorHandler;
import com.qualevan.generic.IdGenerator;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.impl.DecoratedFileObject;
import org.apache.commons.vfs.provider.local.LocalFile;
import org.apache.commons.vfs.provider.local.LocalFileName;
import org.apache.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.InvalidIniFormatException;

/**
 * Contains methods that deal with files.
 */
public class FileUtils extends IdGenerator
	implements PhpCommonConstants
{
	protected static final Logger LOG = Logger.getLogger(FileUtils.class.getName());
	protected static final String CVS_IDENT = "$Id: FileUtils.java,v 1.36 2008-10-13 15:24:07 devuser Exp $";

	/**
	 * Temporary files directory.
	 */
	public static String tempDir = SystemUtils.getJavaIoTmpDir().getAbsolutePath();

	/**
	 * Holds all files opened by a request.
	 */
	protected static Map<HttpServletRequest, RequestFileWrapper> files =
		new Hashtable<HttpServletRequest, RequestFileWrapper>();

	/**
	 * Holds all temp files created by a request.
	 */
	protected static Map<HttpServletRequest, List<FileObject>> tempFiles =
		new Hashtable<HttpServletRequest, List<FileObject>>();

	/**
	 * Creates a temporary file in the temp directory.
	 * 
	 * @param prefix A prefix for the file name - allows the user to more easily identify the file purpose.
	 * @param suffix A suffix for the file name.
	 * 
	 * @return The file object.
	 * @throws IOException
	 */
	public static final File createTempFile(String prefix, String suffix) throws IOException
	{
		// File.createTempFile rejects prefixes shorter than three characters and uses ".tmp" when
		// suffix is null. The file is not registered in tempFiles, so closeAll never deletes it.
		return File.createTempFile(prefix, suffix, new File(tempDir));
	}

	/**
	 * Opens the specified file name.
	 *
	 * @param phpWebEnv
	 * @param fileName The path and file name for the file to be opened.
	 * @param mode The mode in which the file must be opened. Acceptable values are:
	 *        r,r+,w,x,w+,a,a+. Valid only fo local files.
	 * @param useIncludePath
	 * @return The file handler number.
	 */
	protected static int open(PhpWebEnvironment phpWebEnv, String fileName, String mode,
		boolean useIncludePath)
	{
		// Handles are kept per request, so an id from one request cannot be used in another. 0
		// means failure to every caller.
		HttpServletRequest request = phpWebEnv.getNonNullRequest();
		try
		{
			FileObject file = phpWebEnv.getVFSManager().resolveFile(fileName);

			// The check runs before any creation, so an "x" open of an existing file fails here
			// and never reaches createFile.
			if (!canOpenFile(file, mode))
			{
				String message = "file cannot be open: " + fileName + "; mode = " + mode
					+ "; file exists: " + file.exists();
				ErrorHandler.processError(phpWebEnv, message, PhpCommonConstants.E_WARNING);
				return 0;
			}
			if (mustCreateFile(file, mode))
			{
				file.createFile();
			}

			// Checked again after creation so an unresolvable or non-creatable name fails with a
			// warning before a wrapper is built.
			if (!file.exists())
			{
				String message = "file cannot be created: " + fileName + "; mode = " + mode;
				ErrorHandler.processError(phpWebEnv, message, PhpCommonConstants.E_WARNING);
				return 0;
			}

			// The per-request table is created on the first open and removed by closeAll.
			if (!files.containsKey(request))
			{
				files.put(request, new RequestFileWrapper());
			}

			RequestFileWrapper wrapper = files.get(request);

			int id = getNextId();
			// Taken before truncation. Only "a" modes read the size, and they never truncate, so
			// the order does not change the value.
			long offset = calculateCurrentOffset(file, mode);

			// Truncation is delete plus create, and it must happen before FileWrapper opens the
			// RandomAccessFile so the handle sees the empty file.
			if (mustTruncateFile(mode))
			{
				try
				{
					file.delete();
					file.createFile();
				}
				catch (Exception err)
				{
					String message =
						"file cannot be truncated: " + fileName + "; mode = " + mode;
					LOG.warn(message, err);
					ErrorHandler.processError(phpWebEnv, message, PhpCommonConstants.E_WARNING);
					return 0;
				}
			}

			// The FileWrapper constructor can throw. The id is then never stored, and the outer
			// catch returns 0.
			wrapper.files.put(new Integer(id),
				new FileWrapper(file, mode, offset, canRead(mode), canWrite(mode)));

			return id;
		}
		catch (Exception err)
		{
			LOG.warn(fileName + " " + mode + " " + useIncludePath, err);
			ErrorHandler.processError(phpWebEnv, err, PhpCommonConstants.E_WARNING);
			return 0;
		}
	}
	
	/**
	 * Check if the file can be read.
	 * 
	 * @param mode - opening mode as provided by the fopen function.
	 * 
	 * @return
	 */
	protected static boolean canRead(String mode)
	{
		// "+" must follow the first letter directly: "w+b" is readable, "wb+" is not. "r", "rb"
		// and "r+" always count as readable.
		if (mode.startsWith("r") || mode.startsWith("w+") || mode.startsWith("a+") || mode.startsWith("x+"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Check if the file can be written to.
	 * 
	 * @param mode - opening mode as provided by the fopen function.
	 * 
	 * @return
	 */
	protected static boolean canWrite(String mode)
	{
		// Every mode except plain "r" and variants like "rb" is writable.
		if (mode.startsWith("r+") || mode.startsWith("w") || mode.startsWith("a") || mode.startsWith("x"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Calculate the initial offset for the open file.	
	 * 
	 * @param file
	 * @param mode - opening mode as provided by the fopen function.
	 * 
	 * @return
	 * @throws FileSystemException
	 */
	protected static long calculateCurrentOffset(FileObject file, String mode) throws FileSystemException
	{
		// Only append modes start past existing data: a 120-byte file opened with "a" starts at
		// offset 120.
		if (mode.startsWith("a"))
		{
			return file.getContent().getSize();
		}
		return 0;
	}

	/**
	 * Check if the file specified by the fopen mode must be truncated.
	 * 
	 * @param mode - opening mode as provided by the fopen function.
	 * 
	 * @return true if the file must be truncated, false otherwise.
	 * @throws FileSystemException
	 */
	protected static boolean mustTruncateFile(String mode) throws FileSystemException
	{
		// Every "w" mode truncates, including "w+".
		return mode.startsWith("w");
	}

	/**
	 * Check if the file is ready for the fopen mode specified.
	 * 
	 * @param file
	 * @param mode - opening mode as provided by the fopen function.
	 * 
	 * @return true if the file is valid according to the opening mode, false otherwise.
	 * @throws FileSystemException
	 */
	protected static boolean canOpenFile(FileObject file, String mode) throws FileSystemException
	{
		// Read modes need an existing readable file. With "+" it must also be writable.
		if (mode.startsWith("r"))
		{
			boolean canRead = file.isReadable();
			boolean canWrite = true;

			if (mode.indexOf("+") > -1)
			{
				canWrite = file.isWriteable();
			}
			if (file.exists() && canRead && canWrite)
				return true;
			return false;
		}
		else if (mode.startsWith("x"))
		{
			// Exclusive create only needs the name to be free. mustCreateFile then always creates
			// it.
			return !file.exists();
		}
		else if ((mode.startsWith("w") || mode.startsWith("a")) && file.exists())
		{
			boolean canRead = true;
			boolean canWrite = file.isWriteable();

			if (mode.indexOf("+") > -1)
			{
				canRead = file.isReadable();
			}
			if (canRead && canWrite)
				return true;
			return false;
		}
		else
		{
			// Unrecognized modes are accepted here. FileWrapper then opens them read-only unless
			// they contain "+".
			return true;
		}
	}

	/**
	 * Check if the file specified must be created on open.	
	 * 
	 * @param file
	 * @param mode - opening mode as provided by the fopen function.
	 * 
	 * @return true if the file must be created, false otherwise.
	 * @throws FileSystemException
	 */
	protected static boolean mustCreateFile(FileObject file, String mode) throws FileSystemException
	{
		if ((mode.startsWith("w") || mode.startsWith("a")) && !file.exists())
			return true;
		if (mode.startsWith("x"))
			return true;
		return false;
	}

	/**
	 * Reads a specified number of bytes.
	 * <p><b>No $ is interpreted in the text that is read.</b></p>
	 * 
	 * @param phpWebEnv
	 * @param handler The handler of the file to read from.
	 * @param length Number of bytes(chars) to read.
	 * 
	 * @return The read string.
	 */
	public static String read(PhpWebEnvironment phpWebEnv, int handler, int length)
	{
		// An unknown handle throws RuntimeException from getFileWrapper, which this method does
		// not catch.
		FileWrapper file = getFileWrapper(phpWebEnv, handler);
		if (!file.isOpenModeForRead())
		{
			String message =
				"open mode does not allow reading; mode: " + file.getMode();
			LOG.warn(message + " " + file.file.getName());
			ErrorHandler.processError(phpWebEnv, message, PhpCommonConstants.E_WARNING);
			return "";
		}
		// A negative length throws NegativeArraySizeException outside the try. A zero length
		// returns an empty string.
		byte[] b = new byte[length];
		try
		{
			if (!file.file.isReadable())
			{
				String message =
					"file is not readable on " + "filejava.lang.System";
				LOG.warn(message + " " + file.file.getName());
				ErrorHandler.processError(phpWebEnv, message, PhpCommonConstants.E_WARNING);
				return "";
			}

			// Near the end of the file only the bytes left are read, so b holds no padding.
			long left = file.getContent().length() - file.getContent().getFilePointer();
			b = new byte[(int) Math.min(length, Math.max(0, left))];
			file.getContent().readFully(b);
		}
		catch (EOFException e)
		{
			//do nothing; buffer b contains all data
		}
		catch (Exception err)
		{
			LOG.warn(file.file.getName(), err);
			ErrorHandler.processError(phpWebEnv, err, PhpCommonConstants.E_WARNING);
			return "";
		}
		return buildString(b);
	}

	/**
	 * Retrieves request file wrapper specific for the given handler.
	 * Throws a RuntimeException if no wrapper is found.
	 * 
	 * @param phpWebEnv
	 * @param handler
	 * 
	 * @return Found file wrapper.
	 */
	public static FileWrapper getFileWrapper(PhpWebEnvironment phpWebEnv, int handler)
	{
		HttpServletRequest request = phpWebEnv.getNonNullRequest();
		RequestFileWrapper wrapper = files.get(request);
		if (wrapper == null)
			 throw new RuntimeException("no handlers found for this request");
		FileWrapper file = wrapper.files.get(new Integer(handler));
		if (file == null)
			throw new RuntimeException ("invalid handler id: " + handler);
		return file;
	}

	/**
	 * Writes the specified string to the specified file.
	 * <p><b>No $ is interpreted in the text that is written.</b></p>
	 * 
	 * @param phpWebEnv
	 * @param handler
	 * @param string
	 * @param length
	 * @return The number of written characters.
	 */
	public static int write(PhpWebEnvironment phpWebEnv, int handler, String string, int length)
	{
		FileWrapper file = getFileWrapper(phpWebEnv, handler);
		if (!file.isOpenModeForWrite())
		{
			String message =
				"open mode does not allow writing; mode: " + file.getMode();
			LOG.warn(message + " " + file.file.getName());
			ErrorHandler.processError(phpWebEnv, message, PhpCommonConstants.E_WARNING);
			return 0;
		}
		
		// Example: writing "hello" with length 3 writes 3 bytes. A length larger than the string
		// is capped at its length.
		int len = Math.min(string.length(), length);
		try
		{
			if (!file.file.isWriteable())
			{
				String message =
					"file is not writable on " + "filejava.lang.System";
				LOG.warn(message + " " + file.file.getName());
				ErrorHandler.processError(phpWebEnv, message, PhpCommonConstants.E_WARNING);
				return 0;
			}

			// Bytes go at the current file pointer. For "a" modes that is the end as it was at
			// open time.
			file.getContent().write(Misc.getAsByteArray(string), 0, len);
			return len;
		}
		catch (Exception err)
		{
			LOG.warn(file.file.getName(), err);
			ErrorHandler.processError(phpWebEnv, err, PhpCommonConstants.E_WARNING);
			return 0;
		}
	}

	/**
	 * Transforms array of char numbers to string, one char 0-255 per byte; NUL bytes are kept.
	 * 
	 * @param b Char bytes to transform.
	 * 
	 * @return Transformed string.
	 */
	protected static String buildString(byte[] b)
	{
		return Misc.getStringFromBytes(b);
	}

	/**
	 * Closes an existing file.
	 * 
	 * @param phpWebEnv
	 * @param handler - The handler of the file to close.
	 * 
	 * @return boolean value indicating if the operation was successful.
	 */
	public static boolean close(PhpWebEnvironment phpWebEnv, int handler)
	{
		// Unlock first, because the lock belongs to the channel of the content file that close()
		// shuts.
		FileWrapper file = getFileWrapper(phpWebEnv, handler);
		try
		{
			if (!lock(phpWebEnv, handler, FileSystemOrSocket.LOCK_UN, new Ref<Integer>(0)))
			{
				LOG.warn("could not unlock file when closing: "
					+ file.file.getName());
			}
			file.close();
			return true;
		}
		catch (Exception err)
		{
			LOG.warn(file.file.getName(), err);
			ErrorHandler.processError(phpWebEnv, err, PhpCommonConstants.E_WARNING);
			return false;
		}
	}

	/**
	 * @param phpWebEnv
	 * @param handler File handler ID.
	 * 
	 * @return TRUE if the file pointer is at the end of the file, FALSE otherwise or on error.
	 */
	public static boolean feof(PhpWebEnvironment phpWebEnv, int handler)
	{
		FileWrapper file = getFileWrapper(phpWebEnv, handler);
		try
		{
			// Only an exact match counts as end of file.
			if (file.getContent().getFilePointer() == file.getContent().length())
				return true;
			return false;
		}
		catch (Exception err)
		{
			LOG.warn(file.file.getName(), err);
			ErrorHandler.processError(phpWebEnv, err, PhpCommonConstants.E_WARNING);
			return false;
		}
	}

	/**
	 * Makes sure all opened files (and temp files) for this request are closed.
	 * This should be called at the end of a script.
	 * 
	 * @param phpWebEnv
	 */
	public static void closeAll(PhpWebEnvironment phpWebEnv)
	{
		// Handles are closed before temp files are deleted, so no open handle still points at a
		// deleted file.
		HttpServletRequest request = phpWebEnv.getNonNullRequest();
		RequestFileWrapper wrapper = files.get(request);
		if (wrapper != null)
		{
			Iterator<FileWrapper> it = wrapper.files.values().iterator();
			while (it.hasNext())
			{
				FileWrapper value = it.next();
				try
				{
	                // One failing close is reported as a notice, and the loop goes on with the
	                // remaining handles.
	                value.close();
                }
                catch (Exception err)
                {
                	LOG.warn(value.file.getName(), err);
					ErrorHandler.processError(phpWebEnv, err, PhpCommonConstants.E_NOTICE);
                }
			}
			wrapper.files.clear();
			// The request is removed as a key so the static maps do not keep finished requests
			// alive.
			files.remove(request);
		}
		List<FileObject> list = tempFiles.get(request);
		if (list != null)
		{
			for (FileObject file : list)
			{
				try
                {
	                file.delete();
                }
                catch (Exception err)
                {
                	LOG.warn("cannot delete temp file: " + file, err);
                }
			}
		}
		tempFiles.remove(request);
	}

	/**
	 * Reads at most length - 1 bytes, up to and including the line terminator. At end of file it
	 * yields STRING_FALSE.
	 */
	public static String fgets(PhpWebEnvironment phpWebEnv, int handler, int length)
	{
		FileWrapper file = getFileWrapper(phpWebEnv, handler);
		try
		{
			// The channel's stream shares the file pointer, so the pointer ends right after the line.
			String s = FileSystemOrSocket.readLine(length - 1, Channels.newInputStream(file.getContent().getChannel()));
			return StringUtils.isEmpty(s) ? STRING_FALSE : s;
		}
		catch (Exception err)
		{
			LOG.warn(file.file.getName(), err);
			ErrorHandler.processError(phpWebEnv, err, PhpCommonConstants.E_WARNING);
			return STRING_FALSE;
		}
	}

	/**
	 * @return Returns the tempDir.
	 */
	public static String getTempDir()
	{
		return tempDir;
	}

	/**
	 * @param tempDir The tempDir to set.
	 */
	public static void setTempDir(String tempDir)
	{
		FileUtils.tempDir = tempDir;
	}

	/**
	 * Seeks into a file to a new position.
	 * 
	 * @param phpWebEnv
	 * @param handler
	 * @param offset
	 * @param whence
	 * @return 0 if OK, -1 if error.
	 */
	public static int fseek(PhpWebEnvironment phpWebEnv, int handler, int offset, int whence)
	{
		FileWrapper file = getFileWrapper(phpWebEnv, handler);
		// Append handles reject seeking, matching ftell.
		if (file.mode.startsWith("a"))
		{
			LOG.debug("fseek not applicable to 'a' mode; file=" + file.file.getName().getPath() + ";" + "offset=" + offset
				+ ";" + "whence=" + whence);
			return -1;
		}
		try
		{
			long currentPos = file.getContent().getFilePointer();
			long newPos = currentPos;
			// Whence values 0, 1 and 2 mean SET, CUR and END. Any other value keeps the current
			// position and is then range-checked.
			if (whence == FileSystemOrSocket.SEEK_SET)
			{
				newPos = offset;
			}
			else if (whence == FileSystemOrSocket.SEEK_CUR)
			{
				newPos = currentPos + offset;
			}
			else if (whence == FileSystemOrSocket.SEEK_END)
			{
				newPos = file.getContent().length() + offset;
			}
			// Only a negative position fails; the end of the file and past it are accepted, as in PHP.
			if (newPos < 0)
			{
				LOG.debug("fseek outside range: new "
					+ " pos=" + newPos + "; file=" + file.file.getName() + ";"
					+ "offset=" + offset + ";" + "whence=" + whence);
				return -1;
			}
			file.getContent().seek(newPos);
			return 0;
		}
		catch (Exception err)
		{
			LOG.warn(file.file.getName() + ";offset=" + offset + ";whence=" + whence, err);
			ErrorHandler.processError(phpWebEnv, err, PhpCommonConstants.E_WARNING);
			return -1;
		}
	}

	/**
	 * Returns the current position for this file handle.
	 * 
	 * @param phpWebEnv
	 * @param handler
	 * @return Current position or -1 if error.
	 */
	public static int ftell(PhpWebEnvironment phpWebEnv, int handler)
	{
		FileWrapper file = getFileWrapper(phpWebEnv, handler);
		if (file.mode.startsWith("a"))
		{
			LOG.debug("ftell not applicable to 'a' mode; file=" + file.file.getName().getPath());
			return -1;
		}
		try
		{
			// Positions above Integer.MAX_VALUE wrap when cast to int.
			return (int)file.getContent().getFilePointer();
		}
		catch (Exception err)
		{
			LOG.warn(file.file.getName());
			ErrorHandler.processError(phpWebEnv, err, PhpCommonConstants.E_WARNING);
			return -1;
		}
	}

	public static String getLocalPath(FileObject file) throws FileSystemException
	{
		try
		{
			// A decorated object passes this test, but its name must still be a LocalFileName, or
			// the cast below throws ClassCastException.
			if (!(file instanceof LocalFile) && !(file instanceof DecoratedFileObject))
			{
				throw new FileSystemException("File is not local: " + file);
			}
			String friendlyURI = ((LocalFileName)file.getName()).getURI();
			// The file URI is turned into a platform path, which also decodes escapes like %20.
			return new File(new URI(friendlyURI)).getAbsolutePath();
		}
		catch (URISyntaxException ex)
		{
			throw new FileSystemException(ex);
		}
	}

	/**
	 * Locks or unlocks a file.
	 * 
	 * @param phpWebEnv
	 * @param handler
	 * @param operation
	 * @param wouldBlock
	 * @return
	 */
	public synchronized static boolean lock(PhpWebEnvironment phpWebEnv, int handler, int operation, Ref<Integer> wouldBlock)
	{
		// Synchronized on the class, so lock and unlock calls from all requests in this JVM run
		// one at a time.
		FileWrapper file = getFileWrapper(phpWebEnv, handler);
		
		boolean shared = false; //default is exclusive
		boolean block = VarHandling.booleanval(wouldBlock.value);
		
		// Values above 4 have 4 removed and force block to false: 6 runs as 2 with block false. 4
		// itself falls to the default branch.
		if (operation > FileSystemOrSocket.LOCK_NB)
		{
			block = false;
			operation -= FileSystemOrSocket.LOCK_NB;
		}
		
		switch (operation)
		{
			case FileSystemOrSocket.LOCK_SH:
				shared = true;
				break;
			case FileSystemOrSocket.LOCK_EX:
				shared = false;
				break;
			case FileSystemOrSocket.LOCK_UN:
				return file.unlock();
			// Unknown operations report success without touching any lock.
			default:
				return true; //other operations are ignored
		}
		
		return file.lock(shared, block);
	}

	/**
	 * Dummy method for now.
	 * 
	 * @return always true
	 */
	public static boolean flush(PhpWebEnvironment phpWebEnv, int handler)
	{
		// dummy
		getFileWrapper(phpWebEnv, handler);
		return true;
	}

	/**
	 * Creates a temporary file that will be deleted at the end of request.
	 * 
	 * @param phpWebEnv
	 * @return File handler or zero if error.
	 */
	public static int tmpfile(PhpWebEnvironment phpWebEnv)
	{
		// The name comes from the current time in milliseconds and a generated id, and is resolved
		// by the request's VFS manager. "w+" creates or truncates the file and allows both reading
		// and writing.
		int res = open(phpWebEnv, "qualevan" + System.currentTimeMillis() + "_" + getNextId(), "w+", false);
		// Only a successful open is recorded for deletion by closeAll.
		if (res != 0)
		{
			List<FileObject> list = tempFiles.get(phpWebEnv.getNonNullRequest());
			if (list == null)
			{
				list = new ArrayList<FileObject>();
				tempFiles.put(phpWebEnv.getNonNullRequest(), list);
			}
			FileWrapper file = getFileWrapper(phpWebEnv, res);
			list.add(file.file);
		}
		return res;
	}


	/**
	 * Returns null on any parse or I/O error. Values are stored as strings: quotes are removed,
	 * on/true/yes give "1" and off/false/no/none/null give "".
	 */
	public static Array<?> parseIniFile(String fileName, boolean processSections)
	{
		FileInputStream in = null;
		try
        {
	        // The stream decodes with the platform default charset. ini4j refuses keys before the
	        // first section, so they are read into a section "]", a name PHP cannot give one.
	        Ini ini = new Ini(new SequenceInputStream(new ByteArrayInputStream("[]]\n".getBytes()),
	        	in = new FileInputStream(fileName)));
	        Array<?> output = new Array();
	        for (String crtSectionName : ini.keySet())
	        {
	        	Ini.Section crtSection = ini.get(crtSectionName);

	        	Array<?> crtSectionArray;
	        	if (processSections && !crtSectionName.equals("]"))
	        	{
	        		crtSectionArray = new Array();
		        	output.putValue(crtSectionName, crtSectionArray);
	        	}
	        	else
        		{
        			// Without sections all keys go into one array, so a key repeated in a later
        			// section overwrites the earlier value.
        			crtSectionArray = output;
        		}

	            for (Map.Entry<String, String> crtEntry : crtSection.entrySet())
	            {
	                String value = crtEntry.getValue();
	                if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
	                {
	                	value = value.substring(1, value.length() - 1);
	                }
	                else if (value.matches("(?i)on|true|yes"))
	                {
	                	value = "1";
	                }
	                else if (value.matches("(?i)off|false|no|none|null"))
	                {
	                	value = "";
	                }
	                crtSectionArray.putValue(crtEntry.getKey(), value);
	            }
	        }
	        return output;
        }
        catch (InvalidIniFormatException ex)
        {
        	LOG.warn(ex, ex);
        }
        catch (FileNotFoundException ex)
        {
        	LOG.warn(ex, ex);
        }
        catch (IOException ex)
        {
        	LOG.warn(ex, ex);
        }
        finally
        {
        	if (in != null)
        	{
        		try
        		{
        			in.close();
        		}
        		catch (IOException ex)
        		{
        			LOG.warn(ex, ex);
        		}
        	}
        }
        return null;
	}
}
