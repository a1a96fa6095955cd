/*
 * Keeps FTP connections opened during servlet requests and runs PHP-style FTP operations on them
 * through Apache Commons Net. connect creates an FtpWrapper, files it under the current request in
 * the static connections map and returns an integer handle. Every other operation resolves that
 * handle through getFtpWrapper and findWrapper against the same request, so a handle only works
 * within the request that created it. Most operations log an I/O failure and return false, an
 * empty string, -1 or null, while an unknown request or handle raises a RuntimeException before
 * any try block is entered. closeAll disconnects and forgets all of a request's connections.
 */
package com.qualevan.ftp;

import com.qualevan.PhpCommonConstants;
import com.qualevan.array.Array;
import com.qualevan.error.ErrorHandler;
import com.qualevan.file.FileUtils;
import com.qualevan.file.FileWrapper;
import com.qualevan.generic.IdGenerator;
import com.qualevan.generic.PhpWebEnvironment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.log4j.Logger;

public class FTPUtils extends IdGenerator implements PhpCommonConstants
{
    protected static final Logger LOG = Logger.getLogger(FileUtils.class.getName());
    protected static final String CVS_IDENT = "$Id: FTPUtils.java,v 1.10 2008-07-09 13:43:01 devuser Exp $";

    /**
     * Open FTP connections, grouped by the request that opened them
     */
    protected static Map<HttpServletRequest, RequestFtpWrapper> connections =
            new Hashtable<HttpServletRequest, RequestFtpWrapper>();

    /**
     * Returns the new handle, or 0 when connecting or the server greeting fails, so callers can
     * test for 0. The per-request holder is created before connecting, so it stays in the map even
     * if the attempt throws.
     */
    public static int connect(PhpWebEnvironment phpWebEnv, String host, int port, int timeout)
    {
        HttpServletRequest request = phpWebEnv.getNonNullRequest();
        try
        {
            if (!connections.containsKey(request))
            {
                connections.put(request, new RequestFtpWrapper());
            }
            RequestFtpWrapper wrapper = connections.get(request);

            int id = getNextId();
            // the timeout is passed in seconds, while the connection accepts milis
            wrapper.connections.put(new Integer(id), new FtpWrapper(host, port, timeout * 1000));
            return id;
        } catch (Exception err)
        {
            LOG.warn(new StringBuilder(String.valueOf(host)).append(" ").append(port).append(" ").append(timeout).toString(), err);
            ErrorHandler.processError(phpWebEnv, err, E_WARNING);
            return 0;
        }
    }

    /**
     * The handle is looked up outside the try, so a bad handle throws instead of returning false;
     * login itself returns false when the server rejects the credentials.
     */
    public static boolean login(PhpWebEnvironment phpWebEnv, int handler, String user, String pass)
    {
        FtpWrapper wrapper = getFtpWrapper(phpWebEnv, handler);
        try
        {
            return wrapper.getClient().login(user, pass);
        } catch (Exception err)
        {
            // Only the user name is logged, not the password.
            LOG.warn(String.valueOf(user), err);
            ErrorHandler.processError(phpWebEnv, err, E_WARNING);
            return false;
        }
    }

    /**
     * Returns the client's success flag for the directory change; I/O errors become false plus a
     * warning.
     */
    public static boolean chdir(PhpWebEnvironment phpWebEnv, int handler, String dir)
    {
        FtpWrapper wrapper = getFtpWrapper(phpWebEnv, handler);
        try
        {
            return wrapper.getClient().changeWorkingDirectory(dir);
        } catch (Exception err)
        {
            LOG.warn(dir, err);
            ErrorHandler.processError(phpWebEnv, err, E_WARNING);
            return false;
        }
    }

    /**
     * Opens the local path as a file stream and uploads it under the remote name with the
     * requested transfer type.
     */
    public static boolean put(PhpWebEnvironment phpWebEnv, int handler, String remote, String local, int mode, int offset)
    {
        FtpWrapper wrapper = getFtpWrapper(phpWebEnv, handler);

        if (offset != 0)
        {
            LOG.warn(new StringBuilder("offset not supported yet, ignoring: ").append(offset).toString());
        }

        try
        {
            FTPClient c = setMode(mode, wrapper);

            // Try-with-resources closes the local stream whether or not storeFile succeeds.
            try (InputStream in = new FileInputStream(local))
            {
                return c.storeFile(remote, in);
            }
        } catch (Exception err)
        {
            LOG.warn(new StringBuilder(String.valueOf(remote)).append(" ").append(local).append(" ").append(
                    mode).append(" ").append(offset).toString(), err);
            ErrorHandler.processError(phpWebEnv, err, E_WARNING);
            return false;
        }
    }

    /**
     * Maps FTP_ASCII and FTP_BINARY, and their aliases FTP_TEXT and FTP_IMAGE, which share those
     * values, to the client's file type. Any other value is only logged, leaving the client's
     * previous type in place. Returns the client so callers can go straight on to the transfer.
     */
    protected static FTPClient setMode(int mode, FtpWrapper wrapper) throws IOException
    {
        FTPClient c = wrapper.getClient();
        if (mode == FTP.FTP_ASCII)
        {
            c.setFileType(FTPClient.ASCII_FILE_TYPE);
        } else if (mode == FTP.FTP_BINARY)
        {
            c.setFileType(FTPClient.BINARY_FILE_TYPE);
        } else
        {
            LOG.warn(new StringBuilder("Invalid mode: ").append(mode).toString());
        }
        return c;
    }

    /**
     * Turns a missing handle into a RuntimeException, so callers never receive null; a request
     * with no connections at all already fails inside findWrapper.
     */
    public static FtpWrapper getFtpWrapper(PhpWebEnvironment phpWebEnv, int handler)
    {
        FtpWrapper conn = findWrapper(phpWebEnv, handler);
        if (conn == null)
        {
            throw new RuntimeException(new StringBuilder("invalid handler id: ").append(handler).toString());
        }
        return conn;
    }

    /**
     * Disconnects but leaves the entry in the request's map, so the handle still resolves
     * afterwards; a second close does nothing because FtpWrapper.close checks isConnected.
     */
    public static boolean close(PhpWebEnvironment phpWebEnv, int handler)
    {
        FtpWrapper wrapper = getFtpWrapper(phpWebEnv, handler);
        try
        {
            wrapper.close();
            return true;
        } catch (Exception err)
        {
            LOG.warn(err, err);
            ErrorHandler.processError(phpWebEnv, err, E_WARNING);
            return false;
        }
    }

    /**
     * Does nothing when the request has no connections. A failed disconnect is reported as a
     * notice and the loop continues, so one failure does not stop the others from closing.
     */
    public static void closeAll(PhpWebEnvironment phpWebEnv)
    {
        HttpServletRequest request = phpWebEnv.getNonNullRequest();
        RequestFtpWrapper wrapper = connections.get(request);
        if (wrapper != null)
        {
            for (Iterator<FtpWrapper> it = wrapper.connections.values().iterator(); it.hasNext();)
            {
                FtpWrapper value = it.next();
                try
                {
                    value.close();
                } catch (Exception err)
                {
                    LOG.warn(value.host, err);
                    ErrorHandler.processError(phpWebEnv, err, E_NOTICE);
                }
            }
            // Clearing and removing the entry drops every handle of this request, so any later
            // lookup with one of them throws.
            wrapper.connections.clear();
            connections.remove(request);
        }
    }

    /**
     * Sends the change as a SITE command with the mode appended as a decimal int, e.g. mode 755 on
     * a.txt sends "chmod 755 a.txt". Returns the mode on success and 0 when the server refuses or
     * the command fails.
     */
    public static int chmod(PhpWebEnvironment phpWebEnv, int handler, int mode, String filename)
    {

        boolean result = ftp_site(phpWebEnv, handler, new StringBuilder("chmod ").append(mode).append(" ").append(filename).toString());
        if (!result)
        {
            return 0;
        }
        return mode;
    }

    /**
     * Throws when the current request never opened a connection; otherwise returns null for an
     * unknown handle.
     */
    protected static FtpWrapper findWrapper(PhpWebEnvironment phpWebEnv, int handler)
    {
        HttpServletRequest request = phpWebEnv.getNonNullRequest();
        RequestFtpWrapper wrapper = connections.get(request);
        if (wrapper == null)
        {
            throw new RuntimeException("no handlers found for this request");
        }
        return wrapper.connections.get(new Integer(handler));
    }

    /**
     * Failures are logged inside FtpWrapper.delete and come back as false, without going through
     * ErrorHandler.
     */
    public static boolean delete(PhpWebEnvironment phpWebEnv, int handler, String path)
    {
        FtpWrapper conn = getFtpWrapper(phpWebEnv, handler);
        return conn.delete(path);
    }

    public static boolean ftp_fget(PhpWebEnvironment phpWebEnv,
                                   int ftpHandler, int fileHandler, String remoteFile, int mode)
    {

        return ftp_fget(phpWebEnv, ftpHandler, fileHandler, remoteFile, mode, 0);
    }

    /**
     * Downloads remoteFile into the content of a local file that is already open under
     * fileHandler. Only IOException is caught and logged, without ErrorHandler; runtime exceptions
     * reach the caller.
     */
    public static boolean ftp_fget(PhpWebEnvironment phpWebEnv,
                                   int ftpHandler, int fileHandler, String remoteFile, int mode, int resumePos)
    {

        FtpWrapper conn = getFtpWrapper(phpWebEnv, ftpHandler);
        try
        {
            setMode(mode, conn);
            // The restart offset applies to the next transfer, so it has to be set before
            // retrieveFile; 0 downloads from the start.
            conn.getClient().setRestartOffset(resumePos);

            FileWrapper fileWrapper = FileUtils.getFileWrapper(phpWebEnv, fileHandler);
            return conn.getClient().retrieveFile(remoteFile, new RandomAccessFileOutputStream(fileWrapper.getContent()));
        } catch (IOException ex)
        {
            LOG.warn(ex, ex);
            return false;
        }
    }

    public static boolean ftp_fput(PhpWebEnvironment phpWebEnv,
                                   int ftpStream, String remoteFile, int handle, int mode)
    {
        return ftp_fput(phpWebEnv, ftpStream, remoteFile, handle, mode, 0);
    }

    /**
     * Uploads from the content of a local file that is already open under handle. startPos is sent
     * as the restart offset before storeFile, and 0 means a full upload.
     */
    public static boolean ftp_fput(PhpWebEnvironment phpWebEnv,
                                   int ftpStream, String remoteFile, int handle, int mode, int startPos)
    {

        FtpWrapper conn = getFtpWrapper(phpWebEnv, ftpStream);
        try
        {
            setMode(mode, conn);
            conn.getClient().setRestartOffset(startPos);

            FileWrapper fileWrapper = FileUtils.getFileWrapper(phpWebEnv, handle);
            return conn.getClient().storeFile(remoteFile, new RandomAccessFileInputStream(fileWrapper.getContent()));
        } catch (IOException ex)
        {
            LOG.warn(ex, ex);
            return false;
        }
    }

    /**
     * Takes the timestamp from a listing of remoteFile and returns it in Unix seconds, or -1 when
     * nothing matches or the listing fails.
     */
    public static int ftp_mdtm(PhpWebEnvironment phpWebEnv, int ftpStream, String remoteFile)
    {
        FtpWrapper conn = getFtpWrapper(phpWebEnv, ftpStream);
        try
        {
            FTPFile ftpFile = findRemoteFile(conn, remoteFile);

            if (ftpFile == null)
            {
                return -1;
            }
            // Milliseconds are divided down to seconds and narrowed to int, e.g. 1700000000500 ms
            // becomes 1700000000.
            return (int) (ftpFile.getTimestamp().getTimeInMillis() / 1000);
        } catch (IOException ex)
        {
            LOG.warn(ex, ex);
            return -1;
        }
    }

    /**
     * Lists remoteFile and returns the first entry. An empty listing gives null, and several
     * matches are logged, with only the first one used.
     */
    protected static FTPFile findRemoteFile(FtpWrapper conn, String remoteFile) throws IOException
    {
        FTPFile[] ftpFile = conn.getClient().listFiles(remoteFile);
        if (ftpFile.length == 0)
        {
            return null;
        }
        if (ftpFile.length > 1)
        {
            LOG.warn(new StringBuilder("More than one file matched for name '").append(remoteFile).append("'. Working only on the first one.").toString());
        }
        return ftpFile[0];
    }

    /**
     * On success returns the name as passed in, not a path reported by the server; a refusal or
     * I/O error gives an empty string.
     */
    public static String ftp_mkdir(PhpWebEnvironment phpWebEnv, int ftpStream, String directory)
    {
        FtpWrapper conn = getFtpWrapper(phpWebEnv, ftpStream);
        try
        {
            boolean result = conn.getClient().makeDirectory(directory);
            if (!result)
            {
                return "";
            }
            return directory;
        } catch (IOException ex)
        {
            LOG.warn(ex, ex);
            return "";
        }
    }

    public static String ftp_pwd(PhpWebEnvironment phpWebEnv, int ftpStream)
    {
        FtpWrapper conn = getFtpWrapper(phpWebEnv, ftpStream);
        try
        {
            // trimToEmpty turns a null reply into an empty string and strips surrounding
            // whitespace.
            return StringUtils.trimToEmpty(conn.getClient().printWorkingDirectory());
        } catch (IOException ex)
        {
            LOG.warn(ex, ex);
            return "";
        }
    }

    public static Array<Object> ftp_rawlist(PhpWebEnvironment phpWebEnv, int ftpStream, String directory)
    {
        return ftp_rawlist(phpWebEnv, ftpStream, directory, false);
    }

    /**
     * Builds the LIST argument, prefixing "-R " when recursive is true, so directory "pub" becomes
     * "-R pub". Each entry is stored as its toString text, and null entries become empty strings,
     * so the array has one element per returned entry. Returns null when the listing fails.
     */
    public static Array<Object> ftp_rawlist(PhpWebEnvironment phpWebEnv,
                                            int ftpStream, String directory, boolean recursive)
    {
        FtpWrapper conn = getFtpWrapper(phpWebEnv, ftpStream);
        try
        {
            FTPClient ftpClient = conn.getClient();

            String listArgs;
            if (recursive)
            {
                listArgs = new StringBuilder("-R ").append(directory).toString();
            } else
            {
                listArgs = directory;
            }

            Array<Object> fileNamesArray = new Array<Object>();
            for (FTPFile crtFile : ftpClient.listFiles(listArgs))
            {
                if (crtFile != null)
                {
                    fileNamesArray.putValue(crtFile.toString());
                } else
                {
                    fileNamesArray.putValue("");
                }
            }
            return fileNamesArray;
        } catch (IOException ex)
        {
            LOG.warn(ex, ex);
            return null;
        }
    }

    /**
     * Returns the client's rename result; an I/O error is logged and gives false.
     */
    public static boolean ftp_rename(PhpWebEnvironment phpWebEnv,
                                     int ftpStream, String oldName, String newName)
    {
        FtpWrapper conn = getFtpWrapper(phpWebEnv, ftpStream);
        try
        {
            return conn.getClient().rename(oldName, newName);
        } catch (IOException ex)
        {
            LOG.warn(ex, ex);
            return false;
        }
    }

    /**
     * Returns the client's result for removing the directory; an I/O error is logged and gives
     * false.
     */
    public static boolean ftp_rmdir(PhpWebEnvironment phpWebEnv, int ftpStream, String directory)
    {
        FtpWrapper conn = getFtpWrapper(phpWebEnv, ftpStream);
        try
        {
            return conn.getClient().removeDirectory(directory);
        } catch (IOException ex)
        {
            LOG.warn(ex, ex);
            return false;
        }
    }

    /**
     * Sends the command text unchanged as a SITE command and returns whether the reply counted as
     * success; chmod relies on this method.
     */
    public static boolean ftp_site(PhpWebEnvironment phpWebEnv, int ftpStream, String command)
    {
        FtpWrapper conn = getFtpWrapper(phpWebEnv, ftpStream);
        try
        {
            return conn.getClient().sendSiteCommand(command);
        } catch (IOException ex)
        {
            LOG.warn(ex, ex);
            return false;
        }
    }

    /**
     * Returns the size from the first listing entry, or -1 when nothing matches or the listing
     * fails.
     */
    public static long ftp_size(PhpWebEnvironment phpWebEnv, int ftpStream, String remoteFile)
    {
        FtpWrapper conn = getFtpWrapper(phpWebEnv, ftpStream);
        try
        {
            FTPFile ftpFile = findRemoteFile(conn, remoteFile);
            if (ftpFile == null)
            {
                return -1;
            }
            return ftpFile.getSize();
        } catch (IOException ex)
        {
            LOG.warn(ex, ex);
            return -1;
        }
    }
}
