package com.qualevan.ftp;

import com.qualevan.array.Array;
import com.qualevan.generic.PhpWebEnvironment;

import org.apache.log4j.Logger;

/**
 * Static entry points named after PHP's ftp_* functions; every call delegates to FTPUtils.
 * Handlers are int ids from ftp_connect and resolve only within the request that opened them.
 */
public class FTP
{
    protected static final Logger LOG = Logger.getLogger(FTP.class.getName());
    protected static final String CVS_IDENT = "$Id: FTP.java,v 1.8 2008-10-10 19:39:13 devuser Exp $";

    /**
     * ascii mode
     */
    public static final int FTP_ASCII = 1;

    /**
     * text mode
     */
    public static final int FTP_TEXT = FTP_ASCII;

    /**
     * binary mode
     */
    public static final int FTP_BINARY = 2;

    /**
     * binary mode
     */
    public static final int FTP_IMAGE = FTP_BINARY;

    /**
     * Continuous connection timeout in seconds
     */
    public static final int FTP_TIMEOUT_SEC = 0;

    /**
     * Controls the overwrite mode.
     */
    public static final int FTP_AUTOSEEK = 1;

    /**
     * Controls the overwrite mode.
     */
    public static final int FTP_AUTORESUME = -1;

    /**
     * Asynchronous transfer has failed
     */
    public static final int FTP_FAILED = 0;

    /**
     * Asynchronous transfer has finished
     */
    public static final int FTP_FINISHED = 1;

    /**
     * More data to be transferred
     */
    public static final int FTP_MOREDATA = 2;

    /**
     * Opens a FTP connection using the default FTP port.
     *
     * @param PhpWebEnvironment phpWebEnv Current environment
     * @param String  host  FTP server host name
     */
    public static int ftp_connect(PhpWebEnvironment phpWebEnv, String host)
    {
        // Port 21 is the standard FTP control port. The timeout of 90 seconds becomes 90000 ms in
        // FTPUtils.connect.
        return ftp_connect(phpWebEnv, host, 21, 90);
    }

    /**
     * Opens a FTP connection using <code>port.</code>
     *
     * @param PhpWebEnvironment phpWebEnv Current environment
     * @param String host FTP server host name
     * @param int    port FTP server port
     */
    public static int ftp_connect(PhpWebEnvironment phpWebEnv, String host, int port)
    {
        // Same 90-second default as the two-argument form.
        return ftp_connect(phpWebEnv, host, port, 90);
    }

    /**
     * Opens a FTP connection using <code>port</code> as the port number.
     *
     * @param phpWebEnv PhpWebEnvironment phpWebEnv Current environment
     * @param host FTP server host name
     * @param port FTP server port
     * @param timeout in secs
     */
    public static int ftp_connect(
            PhpWebEnvironment phpWebEnv, String host, int port, int timeout)
    {
        // Returns a new handler id, or 0 when connecting fails; the failure goes to ErrorHandler
        // with level 2.
        return FTPUtils.connect(phpWebEnv, host, port, timeout);
    }

    /**
     * Login to FTP server using user name and password
     *
     * @param PhpWebEnvironment phpWebEnv Current environment
     * @param int    handler FTP connection handler
     * @param String username
     * @param String password
     *
     * @return boolean True if login successful and false otherwise
     */
    public static boolean ftp_login(PhpWebEnvironment phpWebEnv, int handler, String user, String pass)
    {
        // An unknown handler throws a RuntimeException rather than returning false, because the
        // lookup happens before the try block.
        return FTPUtils.login(phpWebEnv, handler, user, pass);
    }

    /**
     * Change current working directory to the given directory
     *
     * @param PhpWebEnvironment phpWebEnv Current environment
     * @param int    handler FTP connection handler
     * @param String directory path
     * @return boolean True on successful change else false
     */
    public static boolean ftp_chdir(PhpWebEnvironment phpWebEnv, int handler, String dir)
    {
        return FTPUtils.chdir(phpWebEnv, handler, dir);
    }

    /**
     * Store data into remote file
     *
     * @param PhpWebEnvironment phpWebEnv Current environment
     * @param int    handler  FTP connection handler
     * @param String remote
     * @param String local
     * @param int    mode
     *
     * @return boolean True on successful store file into remote server
     * and false otherwise
     */
    public static boolean ftp_put(
            PhpWebEnvironment phpWebEnv, int handler, String remote, String local, int mode)
    {
        // Offset 0 stores the file from its start.
        return ftp_put(phpWebEnv, handler, remote, local, mode, 0);
    }

    /**
     * Store data into remote file with offset pos.
     *
     * @param handler  FTP connection handler
     * @param String remote
     * @param String local
     * @param int    mode
     * @param int    offset Seek offset
     *
     * @return boolean True on successful store file into remote server
     * and false otherwise
     */
    public static boolean ftp_put(
            PhpWebEnvironment phpWebEnv, int handler, String remote, String local, int mode, int offset)
    {
        return FTPUtils.put(phpWebEnv, handler, remote, local, mode, offset);
    }

    /**
     * Closes the current FTP connection
     *
     * @param PhpWebEnvironment phpWebEnv Current environment
     * @param int handler FTP connection handler
     *
     * @return boolean True on succesful close and false otherwise
     */

    public static boolean ftp_close(PhpWebEnvironment phpWebEnv, int handler)
    {
        // The handler stays registered after closing, so closing it again finds a disconnected
        // client and still returns true.
        return FTPUtils.close(phpWebEnv, handler);
    }

    /**
     * Closes the current FTP connection
     *
     * @param PhpWebEnvironment phpWebEnv Current environment
     * @param int handler FTP connection handler
     *
     * @return boolean True on succesful close and false otherwise
     */
    public static boolean ftp_quit(PhpWebEnvironment phpWebEnv, int handler)
    {
        // Same behaviour as ftp_close.
        return ftp_close(phpWebEnv, handler);
    }

    /**
     * Sets file permissions
     *
     * @param PhpWebEnvironment phpWebEnv Current environment
     * @param int handler   FTP connection handler
     *
     * @return int The new mode on success and 0 otherwise
     */
    public static int ftp_chmod(PhpWebEnvironment phpWebEnv, int handler, int mode, String filename)
    {
        // Sent as a SITE command with the mode in decimal digits, e.g. mode 755 and "a.txt" give
        // "chmod 755 a.txt". Returns the mode on success and 0 otherwise.
        return FTPUtils.chmod(phpWebEnv, handler, mode, filename);
    }

    /**
     * Removes a file from the FTP server.
     *
     * @param int handler FTP connection handler
     * @param String path
     * @param PhpWebEnvironment phpWebEnv Current environment
     */
    public static boolean ftp_delete(PhpWebEnvironment phpWebEnv, int handler, String path)
    {
        // Returns false on a non-2xx DELE reply or an I/O error; neither case reaches
        // ErrorHandler.
        return FTPUtils.delete(phpWebEnv, handler, path);
    }

    /**
     * Retrieves a remote file from the FTP server, and saves it to an open local 
     * file.
     * @param PhpWebEnvironment phpWebEnv Current environment
     * @param ftpHandler FTP connection handler
     * @param int fileHandler The handler on which the file is opened. It should have
     * an internal representation of the file opened with ftpHandler 
     * @param String remoteFile The path of the remote file. This is the equivalent
     * of $source parameter of the PHP implementation
     * @param mode Can be either FTP_TEXT or FTP_BINARY
     */
    public static boolean ftp_fget(PhpWebEnvironment phpWebEnv,
                                   int ftpHandler, int fileHandler,
                                   String remoteFile, int mode)
    {
        // Starts the download at remote offset 0.
        return FTPUtils.ftp_fget(phpWebEnv, ftpHandler,
                fileHandler, remoteFile, mode);
    }

    /**
     * Retreives a file portion from the FTP server. 
     * 
     * @param resumePos The position in the remote file from which the transfer
     * is restarted
     */
    public static boolean ftp_fget(PhpWebEnvironment phpWebEnv,
                                   int ftpHandler, int fileHandler,
                                   String remoteFile, int mode, int resumePos)
    {
        // resumePos becomes the restart offset of the next transfer. The local file must already
        // be open under fileHandler in FileUtils.
        return FTPUtils.ftp_fget(phpWebEnv, ftpHandler,
                fileHandler, remoteFile, mode, resumePos);
    }

    /**
     * Uploads a readable file to an FTP server. 
     * @param ftpStream FTP connection handler
     * @param remoteFile The file that will be created(if does not exist) or 
     * overwritten
     * @param mode Can be either FTP_ASCII or FTP_BINARY
     * @param handle
     * @param phpWebEnv PhpWebEnvironment Current environment
     */
    public static boolean ftp_fput(PhpWebEnvironment phpWebEnv,
                                   int ftpStream, String remoteFile,
                                   int handle, int mode)
    {
        // Starts the upload with restart offset 0.
        return FTPUtils.ftp_fput(phpWebEnv, ftpStream, remoteFile, handle, mode);
    }

    /**
     * Uploads a portion of data to an FTP server. 
     * @param startpos The restart offset used for the transfer.
     */
    public static boolean ftp_fput(PhpWebEnvironment phpWebEnv,
                                   int ftpStream, String remoteFile,
                                   int handle, int mode, int startpos)
    {
        // startpos becomes the restart offset of the next transfer. The local file must already be
        // open under handle in FileUtils.
        return FTPUtils.ftp_fput(phpWebEnv, ftpStream, remoteFile,
                handle, mode, startpos);
    }

    /**
     * Get the last modification time of a file on an FTP server.
     */
    public static int ftp_mdtm(PhpWebEnvironment phpWebEnv,
                               int ftpStream, String remoteFile)
    {
        // Returns whole seconds since the epoch, or -1 when nothing matches remoteFile or an I/O
        // error occurs.
        return FTPUtils.ftp_mdtm(phpWebEnv, ftpStream, remoteFile);
    }

    /**
     * Creates a new directory on the FTP server.
     * 
     * @param ftpStream FTP connection handler
     * @param directory The name of the directory that will be created
     */
    public static String ftp_mkdir(PhpWebEnvironment phpWebEnv,
                                   int ftpStream,
                                   String directory)
    {
        // Returns the directory argument unchanged on success and an empty string on failure.
        return FTPUtils.ftp_mkdir(phpWebEnv, ftpStream, directory);
    }

    /**
     * Returns the current directory name
     * 
     * @param ftpStream FTP connection handler
     */
    public static String ftp_pwd(PhpWebEnvironment phpWebEnv, int ftpStream)
    {
        // Whitespace is trimmed and a null reply becomes an empty string; an I/O error also gives
        // an empty string.
        return FTPUtils.ftp_pwd(phpWebEnv, ftpStream);
    }

    /**
     * Returns a detailed list of files in the given directory.
     * @param ftpStream FTP connection handler
     * @param directory Can specify a pattern consisting of wildcards to use to 
     * match directory names against
     */
    public static Array<Object> ftp_rawlist(PhpWebEnvironment phpWebEnv, int ftpStream, String directory)
    {
        // Returns null on an I/O error and an empty array for an empty listing.
        return FTPUtils.ftp_rawlist(phpWebEnv, ftpStream, directory);
    }

    /**
     * 
     * @param recursive If recursive is set to true, the command sends the -R 
     * flag to the LIST command
     */
    public static Array<Object> ftp_rawlist(PhpWebEnvironment phpWebEnv,
                                            int ftpStream, String directory, boolean recursive)
    {
        // A recursive listing prefixes "-R " to the directory argument of LIST.
        return FTPUtils.ftp_rawlist(phpWebEnv, ftpStream, directory, recursive);
    }

    /**
     * Rename an FTP file
     * @param ftpStream FTP connection handler
     * @param oldName Old file path
     * @param newName New file path
     * @param phpWebEnv Current environment
     */
    public static boolean ftp_rename(PhpWebEnvironment phpWebEnv,
                                     int ftpStream, String oldName, String newName)
    {
        return FTPUtils.ftp_rename(phpWebEnv, ftpStream, oldName, newName);
    }

    /**
     * Remove a directory on an FTP server
     * @param ftpStream FTP connection handler
     * @param directory The name of the directory that will be removed
     * @param phpWebEnv Current environment
     */
    public static boolean ftp_rmdir(PhpWebEnvironment phpWebEnv,
                                    int ftpStream, String directory)
    {
        return FTPUtils.ftp_rmdir(phpWebEnv, ftpStream, directory);
    }

    /**
     * Execute a SITE command
     * @param ftpStream FTP connection handler
     * @param command The SITE command to be send to the server
     * @param phpWebEnv Current environment
     */
    public static boolean ftp_site(PhpWebEnvironment phpWebEnv,
                                   int ftpStream, String command)
    {
        return FTPUtils.ftp_site(phpWebEnv, ftpStream, command);
    }

    /**
     * Returns the size of the given file
     * @param ftpStream FTP connection handler
     * @param remoteFile The remote file
     * @param phpWebEnv Current environment
     */
    public static long ftp_size(PhpWebEnvironment phpWebEnv,
                                int ftpStream, String remoteFile)
    {
        // The size comes from the first listing entry that matches; -1 means no match or an I/O
        // error.
        return FTPUtils.ftp_size(phpWebEnv, ftpStream, remoteFile);
    }

    /**
     * Closes all open FTP connections
     * @param phpWebEnv Current environment
     */
    public static void closeAll(PhpWebEnvironment phpWebEnv)
    {
        // After this call no handler of the current request resolves any more.
        FTPUtils.closeAll(phpWebEnv);
    }
}
