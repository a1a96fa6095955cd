/*
 * Implements PHP-style file and socket functions on top of a per-request PhpWebEnvironment. Path
 * queries such as file_exists, is_dir and filesize resolve names through the environment's Commons
 * VFS manager. Handle-based I/O is routed by the handle's sign: positive handles go to FileUtils,
 * zero or negative ones to SocketUtils. Operations such as unlink, chmod, mkdir, touch and stat
 * instead build a PHP expression, run it through PhpCaller and parse the printed var_export text.
 * Most methods first map names to local paths with processLocalFileName, then log failures and
 * return PHP-like results (false, 0, "" or an empty Array) rather than throwing.
 */
package com.qualevan.file;

import com.qualevan.Misc;
import com.qualevan.PhpCommonConstants;
import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.array.ArrayBuilder;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;
import com.qualevan.output.OutputControlUtils;
import com.qualevan.phpcaller.PhpCaller;
import com.qualevan.string.Strings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.vfs.AllFileSelector;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.impl.DecoratedFileObject;
import org.apache.commons.vfs.provider.local.LocalFile;
import org.apache.log4j.Logger;

/**
 * This class provides facilities for handling files and sockets.
 */
public class FileSystemOrSocket implements PhpCommonConstants
{
    /**
     * Shared by every method here; most caught exceptions are logged on it at warn level and then
     * turned into a false, 0 or empty result.
     */
    protected static final Logger LOG = Logger.getLogger(FileSystemOrSocket.class.getName());
    protected static final String CVS_IDENT = "$Id: FileSystemOrSocket.java,v 1.62 2008-10-13 15:24:07 devuser Exp $";
    /**
     * Whitelist that fopen checks by exact string match, so "r+b" is accepted while "rb+" is not;
     * the list is public and mutable, so anything added to it at runtime is accepted too.
     */
    public static ArrayList<String> MODES = new ArrayList<String>();
    /**
     * Chunk size readFileToString reads per call and the initial capacity of its StringBuilder.
     */
    protected static final int FILE_READ_BUFFER_SIZE = 2048;
    /**
     * Glob option bits; each value is a single power of two (GLOB_ONLYDIR is 2^30), so they can be
     * combined with | and tested with &.
     */
    public static final int GLOB_BRACE = 128;
    public static final int GLOB_ONLYDIR = 1073741824;
    public static final int GLOB_MARK = 8;
    public static final int GLOB_NOSORT = 32;
    public static final int GLOB_NOCHECK = 16;
    public static final int GLOB_NOESCAPE = 4096;
    /**
     * Single-bit selectors tested by pathinfo; when several are set, the first match in the order
     * DIRNAME, BASENAME, EXTENSION, FILENAME decides the result.
     */
    public static final int PATHINFO_DIRNAME = 1;
    public static final int PATHINFO_BASENAME = 2;
    public static final int PATHINFO_EXTENSION = 4;
    public static final int PATHINFO_FILENAME = 8;
    /**
     * Bits tested by file and file_put_contents: FILE_USE_INCLUDE_PATH only triggers a warning,
     * FILE_APPEND picks mode "a+t" over "w+t", and the other two change how file splits lines.
     */
    public static final int FILE_USE_INCLUDE_PATH = 1;
    public static final int FILE_APPEND = 8;
    public static final int FILE_IGNORE_NEW_LINES = 2;
    public static final int FILE_SKIP_EMPTY_LINES = 4;
    /**
     * whence values handed unchanged to FileUtils.fseek; rewind uses SEEK_SET with offset 0.
     */
    public static final int SEEK_SET = 0;
    public static final int SEEK_CUR = 1;
    public static final int SEEK_END = 2;
    /**
     * Operation codes handed unchanged to FileUtils.lock by flock; file_put_contents also tests
     * its flags argument for the LOCK_EX bit.
     */
    public static final int LOCK_SH = 1;
    public static final int LOCK_EX = 2;
    public static final int LOCK_UN = 3;
    public static final int LOCK_NB = 4;
    protected static final String LOCAL_FILE_URI = "file:/";
    /**
     * One selector shared by all copy calls; it selects the source and everything below it, so
     * copying a folder takes its whole tree.
     */
    protected static final AllFileSelector ALL_FILE_SELECTOR = new AllFileSelector();

    static {
        // Eight base modes, then the same eight with a "b" suffix and with a "t" suffix, giving 24
        // entries; the "+" always comes before the suffix.
        MODES.add("r");
        MODES.add("r+");
        MODES.add("w");
        MODES.add("w+");
        MODES.add("a");
        MODES.add("a+");
        MODES.add("x");
        MODES.add("x+");

        // binary
        MODES.add("rb");
        MODES.add("r+b");
        MODES.add("wb");
        MODES.add("w+b");
        MODES.add("ab");
        MODES.add("a+b");
        MODES.add("xb");
        MODES.add("x+b");

        // text
        MODES.add("rt");
        MODES.add("r+t");
        MODES.add("wt");
        MODES.add("w+t");
        MODES.add("at");
        MODES.add("a+t");
        MODES.add("xt");
        MODES.add("x+t");
    }

    /**
     * Defaults to not using the include path.
     */
    public static int fopen( PhpWebEnvironment phpWebEnv, String fileName, String mode ) {
        return fopen( phpWebEnv, fileName, mode, false );
    }

    /**
     * -1 is the "no context" sentinel that the full overload checks for.
     */
    public static int fopen( PhpWebEnvironment phpWebEnv, String fileName, String mode, boolean useIncludePath ) {
        return fopen( phpWebEnv, fileName, mode, useIncludePath, -1 );
    }

    /**
     * A context value other than -1 is only logged, unlike the other context-taking methods here,
     * which throw; a null or empty name, or a mode not in MODES, returns 0 before FileUtils is
     * touched.
     */
    public static int fopen( PhpWebEnvironment phpWebEnv, String fileName, String mode, boolean useIncludePath, int context ) {
        if ( context != -1 ) {
            LOG.warn( "contexts not supported yet, ignoring: " + context );
        }
        if ( fileName == null || fileName.length() == 0 ) {
            return 0;
        }

        if ( !MODES.contains( mode ) ) {
            return 0;
        }

        // The handle FileUtils returns is passed back unchanged; the other handle methods treat a
        // positive value as a file handle.
        int result = FileUtils.open( phpWebEnv, fileName, mode, useIncludePath );

        return result;
    }

    /**
     * Port 80 is the default when none is given.
     */
    public static int fsockopen( PhpWebEnvironment phpWebEnv, String host ) {
        return fsockopen( phpWebEnv, host, 80 );
    }

    public static int fsockopen( PhpWebEnvironment phpWebEnv, String host, int port ) {
        return fsockopen( phpWebEnv, host, port, null );
    }

    public static int fsockopen( PhpWebEnvironment phpWebEnv, String host, int port, Ref<Integer> errNo ) {
        return fsockopen( phpWebEnv, host, port, errNo, null );
    }

    /**
     * Timeout 0D is passed through as the default; SocketUtils decides what zero means.
     */
    public static int fsockopen( PhpWebEnvironment phpWebEnv, String host, int port, Ref<Integer> errNo, Ref<String> errString ) {
        return fsockopen( phpWebEnv, host, port, errNo, errString, 0D );
    }

    /**
     * All fsockopen overloads end here; error number and message are reported through the Ref
     * arguments, which may be null in the shorter overloads.
     */
    public static int fsockopen( PhpWebEnvironment phpWebEnv, String host, int port, Ref<Integer> errNo, Ref<String> errString, double timeout ) {
        return SocketUtils.open( phpWebEnv, host, port, errNo, errString, timeout );
    }

    /**
     * Implementation of the fseek method.
     * Would be feasable for streams that support the RandomAccess capability.
     * Standard input, output, error streams can not be randomly accessed.
     */
    public static int fseek( PhpWebEnvironment phpWebEnv, int handler, int offset ) {
        // Offset is taken from the start of the stream.
        return fseek( phpWebEnv, handler, offset, SEEK_SET );
    }

    /**
     * Implementation of the fseek method.
     * Would be feasable for streams that support the RandomAccess capability.
     * Standard input, output, error streams can not be randomly accessed.
     */
    public static int fseek( PhpWebEnvironment phpWebEnv, int handler, int offset, int whence ) {
        // The seek is done by FileUtils whatever the handle's sign, unlike fread and fclose.
        return FileUtils.fseek( phpWebEnv, handler, offset, whence );
    }

    /**
     * Implementation of the ftell method.
     * Would be feasable for streams that support the RandomAccess capability.
     * Standard input, output, error streams can not be randomly accessed.
     */
    public static int ftell( PhpWebEnvironment phpWebEnv, int handler ) {
        // Handled by FileUtils for every handle value.
        return FileUtils.ftell( phpWebEnv, handler );
    }

    /**
     * Reads a +number+ of bytes from the given handler
     */
    public static String fread( PhpWebEnvironment phpWebEnv, int handler, int length ) {
        // A negative length returns "" without reading anything from the handle.
        if ( length < 0 ) {
            return "";
        }

        // The handle's sign selects the backend: positive values are file handles from FileUtils,
        // zero or negative values go to SocketUtils as binary socket reads.
        if ( handler > 0 ) {
            return FileUtils.read( phpWebEnv, handler, length );
        } else {
            return SocketUtils.readBinary( phpWebEnv, handler, length );
        }
    }

    /**
     * Reads a line from the given handler
     */
    public static String fgets( PhpWebEnvironment phpWebEnv, int handler, int length ) {
        // Negative length yields STRING_FALSE rather than "", matching what fgets returns when
        // nothing was read.
        if ( length < 0 ) {
            return STRING_FALSE;
        }

        // Same sign-based routing as fread: positive handles are files, the rest sockets.
        if ( handler > 0 ) {
            return FileUtils.fgets( phpWebEnv, handler, length );
        } else {
            return SocketUtils.fgets( phpWebEnv, handler, length );
        }
    }

    /**
     * Routed by handle sign; the boolean is whatever the chosen backend reports.
     */
    public static boolean fclose( PhpWebEnvironment phpWebEnv, int handler ) {
        if ( handler > 0 ) {
            return FileUtils.close( phpWebEnv, handler );
        } else {
            return SocketUtils.close( phpWebEnv, handler );
        }
    }

    /**
     * Status of a socket handle as an Array built by SocketUtils.
     */
    public static Array socket_get_status( PhpWebEnvironment phpWebEnv, int handler ) {
        return SocketUtils.socket_get_status( phpWebEnv, handler );
    }

    /**
     * Microseconds default to 0, so only whole seconds are set.
     */
    public static boolean socket_set_timeout( PhpWebEnvironment phpWebEnv, int handler, int seconds ) {
        return socket_set_timeout( phpWebEnv, handler, seconds, 0 );
    }

    public static boolean socket_set_timeout( PhpWebEnvironment phpWebEnv, int handler, int seconds, int microseconds ) {
        return SocketUtils.socket_set_timeout(phpWebEnv, handler, seconds, microseconds);
    }

    /**
     * Integer.MAX_VALUE stands for "no length limit", so the whole string is offered to the
     * backend.
     */
    public static int fwrite( PhpWebEnvironment phpWebEnv, int handler, String string ) {
        return fwrite( phpWebEnv, handler, string, Integer.MAX_VALUE );
    }

    public static int fwrite( PhpWebEnvironment phpWebEnv, int handler, String string, int length ) {
        // A negative length writes nothing and reports 0 bytes.
        if ( length < 0 ) {
            return 0;
        }

        // Positive handles write through FileUtils, others through SocketUtils; the int returned
        // is the backend's count.
        if ( handler > 0 ) {
            return FileUtils.write( phpWebEnv, handler, string, length );
        } else {
            //TODO check: writing into a socket in PHP returns written
            //length or -1?
            return SocketUtils.write( phpWebEnv, handler, string, length );
        }
    }

    /**
     * Alias of fwrite with the same defaults.
     */
    public static int fputs( PhpWebEnvironment phpWebEnv, int handler, String string ) {
        return fwrite( phpWebEnv, handler, string );
    }

    public static int fputs( PhpWebEnvironment phpWebEnv, int handler, String string, int length ) {
        return fwrite( phpWebEnv, handler, string, length );
    }

    /**
     * Routed by handle sign like fread and fclose.
     */
    public static boolean feof( PhpWebEnvironment phpWebEnv, int handler ) {
        if ( handler > 0 ) {
            return FileUtils.feof( phpWebEnv, handler );
        } else {
            return SocketUtils.feof( phpWebEnv, handler );
        }
    }

    /**
     * Existence is checked through VFS, so any scheme the manager can resolve works; a resolve
     * failure is logged and reported as false.
     */
    public static boolean file_exists( PhpWebEnvironment phpWebEnv, String fileName ) {
        try {
            return phpWebEnv.getVFSManager().resolveFile( fileName ).exists();
        }
        catch ( FileSystemException err ) {
            LOG.warn( fileName, err );

            return false;
        }
    }

    /**
     * No suffix is stripped.
     */
    public static String basename( String path ) {
        return basename( path, null );
    }

    /**
     * Takes the last path segment and removes a matching suffix, e.g. "/a/b.txt" with ".txt" gives
     * "b" and "/a/b/" gives "b"; a null or empty path returns "".
     */
    public static String basename( String path, String suffix ) {
        if ( path == null || path.length() == 0 ) {
            return "";
        } else {
            //Skip the ending separator
            int len = path.length();

            // Only one trailing separator is dropped, so "a//" still ends in an empty segment and
            // returns "".
            if ( path.endsWith( "/" ) || path.endsWith( "\\" ) ) {
                len--;
            }

            // The search starts before the dropped separator; '/' wins, and '\\' is only looked
            // for when the path has no '/' in range.
            int idx = path.lastIndexOf( '/', len - 1 );

            if ( idx < 0 ) {
                idx = path.lastIndexOf( '\\', len - 1 );
            }

            String fileName;

            if ( idx < 0 ) {
                fileName = path.substring( 0, len );
            } else {
                // The segment runs from just after the separator up to len, which excludes any
                // trailing separator.
                fileName = path.substring( idx + 1, len );
            }

            //Check the suffix
            if ( suffix != null ) {
                if ( fileName.endsWith( suffix ) ) {
                    fileName = fileName.substring( 0, fileName.length() - suffix.length() );
                }
            }

            return fileName;
        }
    }

    /**
     * Returns the part before the last separator, e.g. "/a/b/" and "/a/b" both give "/a", "/a"
     * gives "/", and "file" gives "."; null or empty gives "".
     */
    public static String dirname( String path ) {
        if ( path == null || path.length() == 0 ) {
            return "";
        } else {
            int idx;
            int len = path.length();

            // The root is returned as is; otherwise the search below would find nothing before
            // index 0 and return ".".
            if ( path.equals( "/" ) ) {
                return path;
            }

            // Starting at len - 2 ignores the last character, so a trailing separator is not taken
            // as the split point; the later of '/' and '\\' wins.
            idx = path.lastIndexOf( '/', len - 2 );
            idx = Math.max( idx, path.lastIndexOf( '\\', len - 2 ) );

            // A separator at index 0 means the parent is the root, e.g. "/a" gives "/".
            if ( idx == 0 ) {
                return "/";
            }

            // Cuts before the separator, e.g. "C:\\dir\\f" gives "C:\\dir".
            if ( idx > 0 ) {
                return path.substring( 0, idx );
            }

            //It may have been a Windows path
            idx = path.lastIndexOf( '\\', len - 2 );

            if ( idx == 0 ) {
                return "\\";
            }

            if ( idx > 0 ) {
                return path.substring( 0, idx );
            }

            //path doesn't contain any slashes
            return ".";
        }
    }

    /**
     * Returns the local absolute path only when the mapped path exists on disk; missing files,
     * non-local names and resolve failures all return "".
     */
    public static String realpath( PhpWebEnvironment phpWebEnv, String path ) {
        if ( path == null || path.length() == 0 ) {
            return "";
        } else {
            try {
                String absolutePath = processLocalFileName( phpWebEnv, path );

                // Uses java.io.File, so a name that processLocalFileName left unmapped is checked
                // against the JVM working directory.
                if ( new File( absolutePath ).exists() ) {
                    return absolutePath;
                }
            }

            catch ( FileSystemException ex ) {
                LOG.debug( path, ex );
            }

            return "";
        }
    }

    /**
     * Size in bytes from VFS content; folders and resolve failures give 0.
     */
    public static int filesize( PhpWebEnvironment phpWebEnv, String fileName ) {
        try {
            FileObject resolvedFile = phpWebEnv.getVFSManager().resolveFile( fileName );

            // Folders are answered with 0 before reading content.
            if ( resolvedFile.getType().equals( FileType.FOLDER ) ) {
                return 0;
            }

            // The long size is narrowed to int, so files of 2 GiB or more do not keep their real
            // value.
            return (int) resolvedFile.getContent().getSize();
        }
        catch ( FileSystemException err ) {
            LOG.warn( fileName, err );

            return 0;
        }
    }

    /**
     * True only when VFS reports the type as FILE; null, empty and unresolvable names give false.
     */
    public static boolean is_file( PhpWebEnvironment phpWebEnv, String fileName ) {
        if ( fileName == null || fileName.length() == 0 ) {
            return false;
        } else {
            try {
                FileObject file = phpWebEnv.getVFSManager().resolveFile( fileName );

                return file.getType().equals( FileType.FILE );
            }
            catch ( FileSystemException ex ) {
                LOG.warn( fileName, ex );

                return false;
            }
        }
    }

    /**
     * True only for VFS type FOLDER; same null, empty and failure handling as is_file.
     */
    public static boolean is_dir( PhpWebEnvironment phpWebEnv, String fileName ) {
        if ( fileName == null || fileName.length() == 0 ) {
            return false;
        } else {
            try {
                FileObject file = phpWebEnv.getVFSManager().resolveFile( fileName );

                return file.getType().equals( FileType.FOLDER );
            }
            catch ( FileSystemException ex ) {
                LOG.warn( fileName, ex );

                return false;
            }
        }
    }

    /**
     * Symlink status is answered by the PHP runtime through checkIs.
     */
    public static boolean is_link( PhpWebEnvironment phpWebEnv, String fileName ) {
        return checkIs( phpWebEnv, "is_link", fileName );
    }

    /**
     * A name counts as uploaded only if it equals the "tmp_name" entry of some $_FILES record and
     * that file still exists on local disk.
     */
    public static boolean is_uploaded_file( PhpWebEnvironment phpWebEnv, String fileName ) {
        for ( Object crtValue : phpWebEnv._FILES.getMap().values() ) {
            // Each $_FILES value is expected to be a Ref wrapping an Array; any other shape fails
            // the cast with an exception.
            @SuppressWarnings( "unchecked" ) Array<Object> crtArray = (Array<Object>) ( (Ref<Object>) crtValue ).value;

            // The first matching record decides; exists() is checked only for it.
            if ( fileName != null && fileName.equals( crtArray.getValue( "tmp_name" ) ) ) {
                return new File( fileName ).exists();
            }
        }

        return false;
    }

    /**
     * Readability as reported by VFS; null, empty or unresolvable names give false.
     */
    public static boolean is_readable( PhpWebEnvironment phpWebEnv, String fileName ) {
        if ( fileName == null || fileName.length() == 0 ) {
            return false;
        } else {
            try {
                FileObject file = phpWebEnv.getVFSManager().resolveFile( fileName );

                return file.isReadable();
            }
            catch ( FileSystemException ex ) {
                LOG.warn( fileName, ex );

                return false;
            }
        }
    }

    /**
     * Both spellings go to the same check.
     */
    public static boolean is_writable( PhpWebEnvironment phpWebEnv, String fileName ) {
        // Java doesn't make a difference between a writable and a writeable
        return is_writeable( phpWebEnv, fileName );
    }

    /**
     * Writeability as reported by VFS; failures are logged and give false.
     */
    public static boolean is_writeable( PhpWebEnvironment phpWebEnv, String fileName ) {
        if ( fileName == null || fileName.length() == 0 ) {
            return false;
        } else {
            try {
                FileObject file = phpWebEnv.getVFSManager().resolveFile( fileName );

                return file.isWriteable();
            }
            catch ( FileSystemException ex ) {
                LOG.warn( fileName, ex );

                return false;
            }
        }
    }

    /**
     * Runs a one-argument PHP function on the local form of fileName and reads its var_export
     * output as a boolean; is_link and unlink both use it, so unlink deletes through PHP.
     */
    protected static boolean checkIs( PhpWebEnvironment phpWebEnv, String method, String fileName ) {
        if ( fileName == null || fileName.length() == 0 ) {
            return false;
        } else {
            try {
                // If VFS cannot resolve the name, the original string is passed to PHP unchanged.
                fileName = processLocalFileName( phpWebEnv, fileName );
            }

            catch ( FileSystemException e ) {
                // leave filename as it is
            }

            // The name is escaped with Misc.getPhpString before being placed inside the
            // double-quoted PHP literal, e.g. method "unlink" gives echo
            // var_export(unlink("...")); .
            String phpExpression = "echo var_export(" + method + "(\"" + Misc.getPhpString( fileName ) + "\"));";

            try {
                String s = PhpCaller.getJavaString( PhpCaller.callPhp( phpExpression ) );

                // new Boolean(s) is true only for "true" ignoring case, so "false", NULL or any
                // error text all read as false.
                return new Boolean( s ).booleanValue();
            }
            catch ( java.io.IOException err ) {
                LOG.warn( fileName, err );

                return false;
            }
        }
    }

    /**
     * Turns a VFS-resolvable name into a local filesystem path when it resolves to a local or
     * decorated file; other file objects leave the name unchanged. Resolve failures are thrown,
     * and most callers catch them and keep the original name.
     */
    public static String processLocalFileName( PhpWebEnvironment phpWebEnv, String fileName )
            throws FileSystemException {
        FileObject file = phpWebEnv.getVFSManager().resolveFile( fileName );

        // Only these two file object kinds are mapped through FileUtils.getLocalPath.
        if ( file instanceof LocalFile || file instanceof DecoratedFileObject ) {
            fileName = FileUtils.getLocalPath( file );
        }

        return fileName;
    }

    public static boolean unlink( PhpWebEnvironment phpWebEnv, String fileName ) {
        return unlink( phpWebEnv, fileName, -1 );
    }

    /**
     * Any context other than -1 throws instead of being ignored.
     */
    public static boolean unlink( PhpWebEnvironment phpWebEnv, String fileName, int context ) {
        if ( context != -1 ) {
            throw new RuntimeException( "contexts not supported yet" );
        }

        return checkIs( phpWebEnv, "unlink", fileName );
    }

    /**
     * Last-modified time from VFS, converted from milliseconds to whole seconds; null, empty or
     * unresolvable names give 0.
     */
    public static int filemtime( PhpWebEnvironment phpWebEnv, String fileName ) {
        if ( fileName == null || fileName.length() == 0 ) {
            return 0;
        } else {
            try {
                FileObject file = phpWebEnv.getVFSManager().resolveFile( fileName );

                // Milliseconds are divided by 1000 before the int cast, e.g. 1500 ms becomes 1.
                return (int) ( file.getContent().getLastModifiedTime() / 1000L );
            }
            catch ( FileSystemException ex ) {
                LOG.warn( fileName, ex );

                return 0;
            }
        }
    }

    /**
     * The mode's decimal digits are rewritten as an octal literal by ch, so 644 becomes 0644.
     */
    public static boolean chmod( PhpWebEnvironment phpWebEnv, String fileName, int mode ) {
        return ch( "chmod", phpWebEnv, fileName, mode );
    }

    /**
     * Copies through VFS, so either side may be any resolvable name; null or empty arguments give
     * false without resolving.
     */
    public static boolean copy( PhpWebEnvironment phpWebEnv, String src, String dest ) {
        if ( src == null || src.length() == 0 ) {
            return false;
        }

        if ( dest == null || dest.length() == 0 ) {
            return false;
        }

        try {
            FileObject srcFile = phpWebEnv.getVFSManager().resolveFile( src );
            FileObject destFile = phpWebEnv.getVFSManager().resolveFile( dest );

            // copyFrom with the all-files selector copies the source and, for folders, all it
            // contains onto destFile.
            destFile.copyFrom( srcFile, ALL_FILE_SELECTOR );

            return true;
        }

        catch ( FileSystemException ex ) {
            LOG.warn( src + " " + dest, ex );

            return false;
        }
    }

    /**
     * TBD: umask may have an influence on the default permissions for new files or
     * directories? To be further investigated.
     */
    public static int umask() {
        // -1 means "query only": the PHP call is made with no argument.
        return umask( -1 );
    }

    /**
     * TBD: umask may have an influence on the default permissions for new files or
     * directories? To be further investigated.
     */
    public static int umask( int umask ) {
        // -1 leaves the parentheses empty, e.g. umask(-1) runs echo umask(); while umask(18) runs
        // echo umask(18); .
        String phpExpression = "echo umask(" + ( ( umask != -1 ) ? umask : "" ) + ");";

        try {
            String s = PhpCaller.callPhp( phpExpression );

            // The echoed text is parsed as a decimal int; an IOException from the call is logged
            // and 0 is returned.
            return new Integer( s ).intValue();
        }
        catch ( java.io.IOException err ) {
            LOG.warn( umask, err );
        }

        return 0;
    }

    /**
     * Creates an empty file in dir and returns its absolute path; null dir or prefix become "",
     * and any exception gives "".
     */
    public static String tempnam( PhpWebEnvironment phpWebEnv, String dir, String prefix ) {
        if ( dir == null ) {
            dir = "";
        }

        if ( prefix == null ) {
            prefix = "";
        }

        try {
            dir = processLocalFileName( phpWebEnv, dir );

            // Java needs a prefix of at least three characters and a null suffix becomes ".tmp",
            // so a prefix such as "ab" throws and the method returns "".
            File tmpFile = File.createTempFile( prefix, null, new File( dir ) );

            return tmpFile.getAbsolutePath();
        }
        catch ( Exception ex ) {
            LOG.warn( dir + " " + prefix, ex );

            return "";
        }
    }

    /**
     * 777 is given as decimal digits; the full overload prefixes "0" so PHP reads it as octal
     * 0777.
     */
    public static boolean mkdir( PhpWebEnvironment phpWebEnv, String path ) {
        return mkdir( phpWebEnv, path, 777 );
    }

    public static boolean mkdir( PhpWebEnvironment phpWebEnv, String path, int mode ) {
        return mkdir( phpWebEnv, path, mode, false );
    }

    public static boolean mkdir( PhpWebEnvironment phpWebEnv, String path, int mode, boolean recursive ) {
        return mkdir( phpWebEnv, path, mode, recursive, -1 );
    }

    /**
     * Creates the directory through PHP's mkdir on the local form of path; contexts other than -1
     * throw.
     */
    public static boolean mkdir( PhpWebEnvironment phpWebEnv, String path, int mode, boolean recursive, int context ) {
        if ( context != -1 ) {
            throw new RuntimeException( "contexts not supported yet" );
        }

        if ( path == null ) {
            path = "";
        }

        // the mode digits are passed to PHP as an octal literal
        String m = "" + mode;

        // Prepending "0" makes the digits an octal literal in PHP, e.g. 755 becomes 0755; a mode
        // already starting with 0 is left alone.
        if ( !m.startsWith( "0" ) ) {
            m = "0" + m;
        }

        try {
            // If VFS cannot resolve the path it is passed on as given.
            path = processLocalFileName( phpWebEnv, path );
        }

        catch ( FileSystemException e ) {
            // leave filename as it is
        }

        // Concatenation prints either branch as the text true or false, so the third argument is a
        // PHP boolean literal.
        String phpExpression = "echo var_export(mkdir(\"" + Misc.getPhpString( path ) + "\"" + "," + m + "," +
            ( recursive ? "true" : false ) + "));";

        try {
            String s = PhpCaller.getJavaString( PhpCaller.callPhp( phpExpression ) );

            return new Boolean( s ).booleanValue();
        }
        catch ( java.io.IOException err ) {
            LOG.debug( "Could not create directory: " + path + " " + mode + " " + recursive );

            return false;
        }
    }

    /**
     * -1 for both times means neither argument is passed to PHP.
     */
    public static boolean touch( PhpWebEnvironment phpWebEnv, String fileName ) {
        return touch( phpWebEnv, fileName, -1, -1 );
    }

    public static boolean touch( PhpWebEnvironment phpWebEnv, String fileName, int time ) {
        return touch( phpWebEnv, fileName, time, -1 );
    }

    /**
     * Updates a file's times through PHP's touch on the local form of fileName; null becomes "".
     */
    public static boolean touch( PhpWebEnvironment phpWebEnv, String fileName, int time, int atime ) {
        if ( fileName == null ) {
            fileName = "";
        }

        try {
            fileName = processLocalFileName( phpWebEnv, fileName );
        }

        catch ( FileSystemException e ) {
            // leave filename as it is
        }

        // Starts the call with just the quoted name; optional arguments are appended only when not
        // -1.
        String phpExpression = "echo var_export(touch(\"" + Misc.getPhpString( fileName ) + "\"";

        // e.g. time 100 and atime -1 gives touch("...",100).
        if ( time != -1 ) {
            phpExpression += ( "," + time );
        }

        if ( atime != -1 ) {
            phpExpression += ( "," + atime );
        }

        phpExpression += "));";

        try {
            String s = PhpCaller.getJavaString( PhpCaller.callPhp( phpExpression ) );

            return new Boolean( s ).booleanValue();
        }
        catch ( java.io.IOException err ) {
            LOG.warn( fileName + " " + time + " " + atime, err );

            return false;
        }
    }

    /**
     * Reads a line of at most +length+ bytes from the +InputStream+; STRING_FALSE at its end.
     */
    public static String readLine( int length, InputStream is ) throws IOException {
        // FIXME this is not adequate for fgets socket as it might wrongly
        // truncate a binary data stream.
        StringBuilder line = new StringBuilder();
        // Reads bytes one at a time so nothing past the newline is taken from the stream.
        int i;
        int crtChar;

        // At most length bytes are read; the newline counts toward that limit and is kept in the
        // result.
        for ( i = 0; i < length; i++ ) {
            crtChar = is.read();

            // End of stream stops the loop; bytes already read are still returned.
            if ( crtChar == -1 ) {
                break;
            }

            // Each byte becomes the char with the same value, so multi-byte text is not decoded.
            line.append( (char) crtChar );

            if ( crtChar == '\n' ) {
                break;
            }
        }

        // e.g. length 5 over "ab\ncd" gives "ab\n"; a stream already at its end gives
        // STRING_FALSE.
        return line.length() == 0 ? STRING_FALSE : line.toString();
    }

    /**
     * No flags and no context.
     */
    public static Array<String> file( PhpWebEnvironment phpWebEnv, String fileName ) {
        return file( phpWebEnv, fileName, 0 );
    }

    public static Array<String> file( PhpWebEnvironment phpWebEnv, String fileName, int flags ) {
        return file( phpWebEnv, fileName, flags, -1 );
    }

    /**
     * Reads the whole file through VFS and splits it into lines; read errors, including a missing
     * file, give an empty Array.
     */
    public static Array<String> file( PhpWebEnvironment phpWebEnv, String fileName, int flags, int context ) {
        String crtTok;

        if ( context != -1 ) {
            throw new RuntimeException( "contexts not supported yet" );
        }

        // The include-path bit is only warned about; the file is resolved as named.
        if ( ( flags & FILE_USE_INCLUDE_PATH ) != 0 ) {
            LOG.warn( "Unsupported flag, ignoring it: FILE_USE_INCLUDE_PATH " + fileName );
        }

        if ( fileName == null ) {
            fileName = "";
        }

        try {
            // The second argument is not used by readFileToString's reading.
            String contents = readFileToString( phpWebEnv.getVFSManager().resolveFile( fileName ), null );

            Array<String> retVal = new Array<String>();

            // Split keeping empty lines; the empty piece after a final "\n" is not a line.
            Iterator<String> tok = Arrays.asList( contents.split( "\n", -1 ) ).iterator();

            while ( tok.hasNext() ) {
                crtTok = tok.next();
                // Only a final empty piece is dropped, e.g. "a\r\nb\n" splits into "a\r", "b", ""
                // and yields two lines.
                if ( !tok.hasNext() && crtTok.length() == 0 ) {
                    break;
                }

                String trimmedTok = crtTok;

                // The trimmed copy drops one trailing CR and is used for the empty-line test and
                // for FILE_IGNORE_NEW_LINES.
                if ( trimmedTok.endsWith( "\r" ) ) {
                    trimmedTok = trimmedTok.substring( 0, trimmedTok.length() - 1 );
                }

                // With FILE_SKIP_EMPTY_LINES a line of just "\r" is skipped as well.
                if ( ( ( flags & FILE_SKIP_EMPTY_LINES ) != 0 ) && trimmedTok.length() == 0 ) {
                    continue;
                }

                // Without FILE_IGNORE_NEW_LINES the original text plus "\n" is kept, so CRLF lines
                // end in "\r\n"; the last piece gets no "\n" when the file does not end with one.
                if ( ( flags & FILE_IGNORE_NEW_LINES ) == 0 ) {
                    if ( tok.hasNext() ) {
                        crtTok += '\n';
                    }
                } else {
                    crtTok = trimmedTok;
                }

                // Lines are appended with consecutive keys in file order.
                retVal.putValue( crtTok );
            }

            return retVal;
        }
        catch ( Exception ex ) {
            LOG.warn( fileName + " " + flags, ex );

            return new Array<String>();
        }
    }

    /**
     * Reads the full content of a VFS file into a String in 2048-byte chunks; the stream is closed
     * even when reading fails.
     */
    protected static String readFileToString( FileObject file, Object object ) throws IOException {
        byte[] buffer = new byte[FILE_READ_BUFFER_SIZE];
        InputStream is = file.getContent().getInputStream();

        try {
            StringBuilder builder = new StringBuilder( FILE_READ_BUFFER_SIZE );

            // Each chunk is converted by Misc.getStringFromBytes, which appends only the first
            // readBytes bytes.
            for ( int readBytes = is.read( buffer ); readBytes != -1; readBytes = is.read( buffer ) ) {
                Misc.getStringFromBytes( builder, buffer, readBytes );
            }

            return builder.toString();
        }
        finally {
            is.close();
        }
    }

    /**
     * Moves a file only if its name is the "tmp_name" of some $_FILES record; null or empty
     * arguments give false without scanning.
     */
    public static boolean move_uploaded_file( PhpWebEnvironment phpWebEnv, String filename, String destination ) {
        if ( StringUtils.isEmpty( filename ) || StringUtils.isEmpty( destination ) ) {
            return false;
        }

        // Same $_FILES layout as is_uploaded_file: each value is a Ref wrapping an Array.
        for ( Object crtValue : phpWebEnv._FILES.getMap().values() ) {
            @SuppressWarnings( "unchecked" ) Array<Object> crtArray = (Array<Object>) ( (Ref<Object>) crtValue ).value;

            if ( filename.equals( crtArray.getValue( "tmp_name" ) ) ) {
                try {
                    File tmpFile = new File( filename );

                    // Only the destination is mapped to a local path; the source is used as a
                    // java.io.File directly.
                    destination = processLocalFileName( phpWebEnv, destination );

                    // File.renameTo reports failure as false instead of throwing, and may fail
                    // across filesystems.
                    boolean moved = tmpFile.renameTo( new File( destination ) );

                    return moved;
                }

                catch ( FileSystemException ex ) {
                    LOG.warn( filename + " " + destination, ex );

                    return false;
                }
            }
        }

        LOG.debug( "No uploaded file with temporary name '" + filename + "' has been found." );

        return false;
    }

    /**
     * Closes all files and sockets opened through FileUtils and SocketUtils.
     */
    public static void closeAll( PhpWebEnvironment phpWebEnv ) {
        // Files are closed first, then sockets.
        FileUtils.closeAll( phpWebEnv );

        SocketUtils.closeAll( phpWebEnv );
    }

    public static String file_get_contents( PhpWebEnvironment phpWebEnv, String fileName ) {
        return file_get_contents( phpWebEnv, fileName, false );
    }

    public static String file_get_contents( PhpWebEnvironment phpWebEnv, String fileName, boolean useIncludePath ) {
        return file_get_contents( phpWebEnv, fileName, useIncludePath, -1 );
    }

    public static String file_get_contents( PhpWebEnvironment phpWebEnv, String fileName, boolean useIncludePath, int context ) {
        return file_get_contents( phpWebEnv, fileName, useIncludePath, context, 0 );
    }

    public static String file_get_contents( PhpWebEnvironment phpWebEnv, String fileName, boolean useIncludePath, int context, int offset ) {
        return file_get_contents( phpWebEnv, fileName, useIncludePath, context, offset, Integer.MAX_VALUE );
    }

    /**
     * Reads the whole file through VFS, then trims it by offset and maxLength; contexts other than
     * -1 throw and read errors give "".
     */
    public static String file_get_contents( PhpWebEnvironment phpWebEnv, String fileName, boolean useIncludePath, int context, int offset, int maxLength ) {
        if ( context != -1 ) {
            throw new RuntimeException( "contexts not supported yet" );
        }

        if ( useIncludePath ) {
            LOG.warn( "Unsupported flag, ignoring it: FILE_USE_INCLUDE_PATH " + fileName );
        }

        if ( fileName == null ) {
            fileName = "";
        }

        try {
            String contents = readFileToString( phpWebEnv.getVFSManager().resolveFile( fileName ), null );

            // Offsets count chars, not bytes; e.g. "hello" with offset 1 and maxLength 3 gives
            // "ell". An offset past the end throws and is caught, returning "".
            if ( offset > 0 ) {
                contents = contents.substring( offset );
            }

            // Integer.MAX_VALUE is the "no limit" sentinel, so only an explicit length trims the
            // text.
            if ( maxLength != Integer.MAX_VALUE ) {
                contents = contents.substring( 0, Math.min( maxLength, contents.length() ) );
            }

            return contents;
        }
        catch ( Exception ex ) {
            LOG.warn( fileName, ex );

            return "";
        }
    }

    /**
     * Integer.MAX_VALUE is the sentinel meaning "return the full Array".
     */
    public static Array<Object> pathinfo( String path ) {
        return (Array<Object>) pathinfo( path, Integer.MAX_VALUE );
    }

    /**
     * Splits a path into dirname, basename, filename and extension, either as a single String
     * chosen by options or as an Array when options is Integer.MAX_VALUE.
     */
    public static Object pathinfo( String path, int options ) {
        if ( StringUtils.isEmpty( path ) ) {
            // An empty path gives "" for a single part, or an Array with only empty basename and
            // filename.
            return options != Integer.MAX_VALUE ? "" : new ArrayBuilder<Object>()
                .put( "basename", "" ).put( "filename", "" ).getArray();
        }

        String dirname;
        String filename;
        String ext;
        int p;

        // Only '/' is treated as a separator; a path with none gets dirname ".".
        p = path.lastIndexOf( '/' );

        if ( p >= 0 ) {
            dirname = path.substring( 0, p );
            path = path.substring( p + 1 );
        } else {
            dirname = ".";
        }

        // e.g. "/var/www/index.php" gives dirname "/var/www", basename "index.php", filename
        // "index" and extension "php".
        p = path.lastIndexOf( '.' );

        // p must be above 0, so a leading dot is part of the name: ".htaccess" has filename
        // ".htaccess" and no extension.
        if ( p > 0 ) {
            filename = path.substring( 0, p );
            ext = path.substring( p + 1 );
        } else {
            filename = path;
            ext = "";
        }

        // Only the first matching bit is returned, e.g. options 6 (BASENAME|EXTENSION) returns the
        // basename; no matching bit gives "".
        if ( options != Integer.MAX_VALUE ) {
            if ( ( options & PATHINFO_DIRNAME ) == PATHINFO_DIRNAME ) {
                return dirname;
            }

            if ( ( options & PATHINFO_BASENAME ) == PATHINFO_BASENAME ) {
                return path;
            }

            if ( ( options & PATHINFO_EXTENSION ) == PATHINFO_EXTENSION ) {
                return ext;
            }

            if ( ( options & PATHINFO_FILENAME ) == PATHINFO_FILENAME ) {
                return filename;
            }

            return "";
        } else {
            // Empty parts are left out, e.g. "/x" has dirname "" and so no "dirname" key.
            Array<Object> res = new Array<Object>();

            if ( dirname.length() > 0 ) {
                res.putValue( "dirname", dirname );
            }

            if ( path.length() > 0 ) {
                res.putValue( "basename", path );
            }

            if ( ext.length() > 0 ) {
                res.putValue( "extension", ext );
            }

            if ( filename.length() > 0 ) {
                res.putValue( "filename", filename );
            }

            return res;
        }
    }

    /**
     * -1 is the "no context" sentinel.
     */
    public static boolean rename( PhpWebEnvironment phpWebEnv, String oldName, String newName ) {
        return rename( phpWebEnv, oldName, newName, -1 );
    }

    /**
     * Renames with java.io.File on the local forms of both names; contexts other than -1 throw and
     * null or empty names give false.
     */
    public static boolean rename( PhpWebEnvironment phpWebEnv, String oldName, String newName, int context ) {
        if ( context != -1 ) {
            throw new RuntimeException( "contexts not supported yet" );
        }

        if ( StringUtils.isEmpty( oldName ) || StringUtils.isEmpty( newName ) ) {
            return false;
        }

        try {
            // Both names share one try, so if the first fails to resolve the second is not mapped
            // either.
            oldName = processLocalFileName( phpWebEnv, oldName );
            newName = processLocalFileName( phpWebEnv, newName );
        }

        catch ( FileSystemException e ) {
            // leave filename as it is
        }

        // any path/virtual host configs ? better as PHP?
        try {
            File f = new File( oldName );

            // renameTo reports failure as false; only exceptions reach the catch.
            return f.renameTo( new File( newName ) );
        }
        catch ( Exception err ) {
            LOG.warn( "could not rename " + oldName + " to " + newName, err );

            return false;
        }
    }

    public static boolean rmdir( PhpWebEnvironment phpWebEnv, String dirName ) {
        return rmdir( phpWebEnv, dirName, -1 );
    }

    /**
     * Removes a directory with java.io.File after mapping the name to a local path; contexts other
     * than -1 throw.
     */
    public static boolean rmdir( PhpWebEnvironment phpWebEnv, String dirName, int context ) {
        if ( context != -1 ) {
            throw new RuntimeException( "contexts not supported yet" );
        }

        if ( StringUtils.isEmpty( dirName ) ) {
            return false;
        }

        try {
            dirName = processLocalFileName( phpWebEnv, dirName );
        }

        catch ( FileSystemException e ) {
            // leave filename as it is
        }

        // any path/virtual host configs ? better as PHP?
        try {
            File f = new File( dirName );

            // Anything that is not an existing directory is refused before the delete.
            if ( !f.isDirectory() ) {
                LOG.warn( dirName + " is not a directory" );

                return false;
            }

            // File.delete removes only empty directories, so a non-empty one gives false.
            return f.delete();
        }
        catch ( Exception err ) {
            LOG.warn( "could not remove dir " + dirName, err );

            return false;
        }
    }

    /**
     * Gets the stat record from PHP and parses its var_export text into an Array; any failure
     * gives an empty Array.
     */
    public static Array stat( PhpWebEnvironment phpWebEnv, String fileName ) {
        try {
            fileName = processLocalFileName( phpWebEnv, fileName );
        }

        catch ( FileSystemException e ) {
            // leave filename as it is
        }

        // any path/virtual host configs ? better as PHP?
        String phpExpression = "var_export(stat(\"" + Misc.getPhpString( fileName ) + "\"));";

        // var_export prints its result here because no return flag is passed, so callPhp receives
        // the array text.
        try {
            String res = PhpCaller.callPhp( phpExpression );

            // Misc.parseArray turns the printed PHP array syntax back into an Array.
            return Misc.parseArray( res );
        }
        catch ( Exception err ) {
            LOG.warn( fileName, err );

            return new Array<Object>();
        }
    }

    /**
     * Permission bits as printed by PHP's fileperms, parsed as a decimal int; null, empty or
     * failing lookups give -1.
     */
    public static int fileperms( PhpWebEnvironment phpWebEnv, String fileName ) {
        if ( fileName == null || fileName.length() == 0 ) {
            return -1;
        } else {
            try {
                fileName = processLocalFileName( phpWebEnv, fileName );
            }

            catch ( FileSystemException e ) {
                // leave filename as it is
            }

            String phpExpression = "echo fileperms(\"" + Misc.getPhpString( fileName ) + "\");";

            try {
                String s = PhpCaller.getJavaString( PhpCaller.callPhp( phpExpression ) );

                // A non-numeric printout throws during parsing and is caught, giving -1.
                return new Integer( s ).intValue();
            }
            catch ( Exception err ) {
                LOG.warn( fileName, err );

                return -1;
            }
        }
    }

    /**
     * Asks PHP's is_executable about the local form of fileName; there is no null or empty check
     * before building the expression.
     */
    public static boolean is_executable( PhpWebEnvironment phpWebEnv, String fileName ) {
        try {
            fileName = processLocalFileName( phpWebEnv, fileName );
        }

        catch ( FileSystemException e ) {
            // leave filename as it is
        }

        String phpExpression = "echo var_export(is_executable(\"" + Misc.getPhpString( fileName ) + "\"));";

        try {
            String res = PhpCaller.getJavaString( PhpCaller.callPhp( phpExpression ) );

            // parseBoolean is true only for "true" ignoring case, so any other output is false.
            return Boolean.parseBoolean( res );
        }
        catch ( Exception err ) {
            LOG.warn( fileName, err );

            return false;
        }
    }

    /**
     * TBD: It would be nice to implement the locking more graceful,
     * especially for the write mode... Correct version would write after
     * all readers have finished and block further readers until write is
     * finished.
     */
    public static int file_put_contents( PhpWebEnvironment phpWebEnv, String fileName, Object data ) {
        return file_put_contents( phpWebEnv, fileName, data, 0 );
    }

    public static int file_put_contents( PhpWebEnvironment phpWebEnv, String fileName, Object data, int flags ) {
        return file_put_contents( phpWebEnv, fileName, data, flags, -1 );
    }

    /**
     * Writes data through fopen/fputs/fclose and returns the count fputs reports; contexts other
     * than -1 throw, other failures give 0.
     */
    public static int file_put_contents( PhpWebEnvironment phpWebEnv, String fileName, Object data, int flags, int context ) {
        if ( context != -1 ) {
            throw new RuntimeException( "contexts not supported yet" );
        }

        if ( ( flags & FILE_USE_INCLUDE_PATH ) != 0 ) {
            LOG.warn( "Unsupported flag, ignoring it: FILE_USE_INCLUDE_PATH " + fileName );
        }

        if ( fileName == null ) {
            fileName = "";
        }

        // FILE_APPEND chooses mode "a+t"; without it "w+t" truncates the file.
        boolean append = ( flags & FILE_APPEND ) != 0;

        try {
            // Unlike most methods here, a resolve failure aborts the write and is caught below,
            // returning 0.
            fileName = processLocalFileName( phpWebEnv, fileName );

            //TBD: change the mode
            int res = fopen( phpWebEnv, fileName, append ? "a+t" : "w+t" );

            // When the LOCK_EX bit is set and the lock fails, the handle is closed and 0 is
            // returned without writing.
            if ( ( flags & LOCK_EX ) != 0 && !flock( phpWebEnv, res, LOCK_EX ) ) {
                LOG.warn( "lock not acquired, nothing written: " + fileName + ", " + data + ", " + flags );

                fclose( phpWebEnv, res );

                return 0;
            }

            // Strings are written as is, Arrays are joined with Strings.implode, and anything else
            // goes through VarHandling.toString.
            int r = fputs( phpWebEnv, res, data instanceof String ? (String) data
                : data instanceof Array ? Strings.implode( (Array<?>) data ) : VarHandling.toString( data ) );

            // The handle is closed after writing; an exception thrown by fputs skips this close.
            fclose( phpWebEnv, res );

            return r;
        }
        catch ( Exception err ) {
            LOG.warn( fileName + ", " + data + ", " + flags, err );

            return 0;
        }
    }

    /**
     * A fresh Ref is supplied for the would-block flag, so callers of this overload cannot see it.
     */
    public static boolean flock( PhpWebEnvironment phpWebEnv, int handler, int operation ) {
        return flock( phpWebEnv, handler, operation, new Ref<Integer>( 0 ) );
    }

    public static boolean flock( PhpWebEnvironment phpWebEnv, int handler, int operation, Ref<Integer> wouldBlock ) {
        // Locking is done by FileUtils for every handle value.
        return FileUtils.lock( phpWebEnv, handler, operation, wouldBlock );
    }

    /**
     * The group is quoted as a PHP string if it is a String, otherwise written as its strval.
     */
    public static boolean chgrp( PhpWebEnvironment phpWebEnv, String fileName, Object group ) {
        return ch( "chgrp", phpWebEnv, fileName, group );
    }

    public static boolean chown( PhpWebEnvironment phpWebEnv, String fileName, Object user ) {
        return ch( "chown", phpWebEnv, fileName, user );
    }

    /**
     * Shared body of chmod, chgrp and chown: runs methodName(localName, extra) in PHP and reads
     * the var_export result as a boolean; null or empty names give false.
     */
    protected static boolean ch( String methodName, PhpWebEnvironment phpWebEnv, String fileName, Object extra ) {
        if ( fileName == null || fileName.length() == 0 ) {
            return false;
        } else {
            try {
                fileName = processLocalFileName( phpWebEnv, fileName );
            }

            catch ( FileSystemException e ) {
                // leave filename as it is
            }

            // e.g. chown with "www" renders "\"www\"" after escaping, while an integer 33 renders
            // 33.
            String e = VarHandling.strval( extra );

            if ( extra instanceof String ) {
                e = '"' + Misc.getPhpString( e ) + '"';
            }

            // chmod ignores the value built above and turns the argument's decimal digits into an
            // octal literal, so 644 becomes 0644.
            if ( methodName.equals( "chmod" ) ) {
                e = "" + extra;

                if ( !e.startsWith( "0" ) ) {
                    e = ( "0" + e );
                }
            }

            // e.g. chmod("f", 644) runs echo var_export(chmod("f",0644)); .
            String phpExpression = "echo var_export(" + methodName + "(\"" + Misc.getPhpString( fileName ) + "\"" + "," +
                e + "));";

            try {
                String s = PhpCaller.getJavaString( PhpCaller.callPhp( phpExpression ) );

                // Only the printout "true" (ignoring case) counts as success.
                return new Boolean( s ).booleanValue();
            }
            catch ( java.io.IOException err ) {
                LOG.warn( fileName, err );

                return false;
            }
        }
    }

    /**
     * Does nothing, since no stat results are held here.
     */
    public static void clearstatcache( PhpWebEnvironment phpWebEnv ) {
        // put here the code for when we'll be caching stats
    }

    /**
     * Flushing is left to FileUtils for every handle value.
     */
    public static boolean fflush( PhpWebEnvironment phpWebEnv, int handler ) {
        return FileUtils.flush( phpWebEnv, handler );
    }

    public static int fileatime( PhpWebEnvironment phpWebEnv, String fileName ) {
        return fileInfo( "fileatime", phpWebEnv, fileName );
    }

    public static int filectime( PhpWebEnvironment phpWebEnv, String fileName ) {
        return fileInfo( "filectime", phpWebEnv, fileName );
    }

    /**
     * PHP function names are case-insensitive, so "fileGroup" calls filegroup.
     */
    public static int filegroup( PhpWebEnvironment phpWebEnv, String fileName ) {
        return fileInfo( "fileGroup", phpWebEnv, fileName );
    }

    public static int fileowner( PhpWebEnvironment phpWebEnv, String fileName ) {
        return fileInfo( "fileowner", phpWebEnv, fileName );
    }

    /**
     * Runs a one-argument PHP file function on the local form of fileName and parses the printout
     * as an int; null, empty or failing lookups give 0.
     */
    protected static int fileInfo( String methodName, PhpWebEnvironment phpWebEnv, String fileName ) {
        if ( fileName == null || fileName.length() == 0 ) {
            return 0;
        } else {
            // The caller's name is kept so the log shows what was asked for, not the mapped path.
            String origFileName = fileName;

            try {
                fileName = processLocalFileName( phpWebEnv, fileName );
            }

            catch ( FileSystemException e ) {
                // leave filename as it is
            }

            String phpExpression = "echo var_export(" + methodName + "(\"" + Misc.getPhpString( fileName ) + "\"));";

            try {
                String s = PhpCaller.getJavaString( PhpCaller.callPhp( phpExpression ) );

                // A printout such as false fails the int parse, is caught, and gives 0.
                return new Integer( s ).intValue();
            }
            catch ( Exception err ) {
                LOG.warn( origFileName, err );

                return 0;
            }
        }
    }

    public static boolean rewind( PhpWebEnvironment phpWebEnv, int handler ) {
        // Success is read as fseek returning 0.
        if ( fseek( phpWebEnv, handler, 0, SEEK_SET ) == 0 ) {
            return true;
        }

        return false;
    }

    /**
     * The temporary file and its handle come from FileUtils.
     */
    public static int tmpfile( PhpWebEnvironment phpWebEnv ) {
        return FileUtils.tmpfile( phpWebEnv );
    }

    public static Array<?> parse_ini_file( PhpWebEnvironment phpWebEnv, String fileName ) {
        return parse_ini_file( phpWebEnv, fileName, false );
    }

    /**
     * Parsing is done by FileUtils on the local path; a resolve failure returns null rather than
     * an empty Array.
     */
    public static Array<?> parse_ini_file( PhpWebEnvironment phpWebEnv, String fileName, boolean processSections ) {
        try {
            return FileUtils.parseIniFile( processLocalFileName( phpWebEnv, fileName ), processSections );
        }

        catch ( FileSystemException ex ) {
            LOG.warn( ex, ex );

            return null;
        }
    }

    /**
     * readfile ( string $filename [, bool $use_include_path [, resource $context]] )
     */
    public static int readfile( PhpWebEnvironment phpWebEnv, String fileName ) {
        // Context 0 is the default here, unlike the -1 sentinel used by the other methods.
        return readfile( phpWebEnv, fileName, false, 0 );
    }

    public static int readfile( PhpWebEnvironment phpWebEnv, String fileName, boolean useIncludePath ) {
        return readfile( phpWebEnv, fileName, useIncludePath, 0 );
    }

    /**
     * Copies a whole file to the current output stream and returns the number of bytes written;
     * folders and read failures give 0.
     */
    public static int readfile( PhpWebEnvironment phpWebEnv, String fileName, boolean useIncludePath, int context ) {
        if ( useIncludePath ) {
            throw new RuntimeException( "unsupported: useIncludePath param" );
        }

        // Any non-zero context throws, so passing -1 as elsewhere in this class fails.
        if ( context != 0 ) {
            throw new RuntimeException( "unsupported: context param" );
        }

        try {
            FileObject resolvedFile = phpWebEnv.getVFSManager().resolveFile( fileName );

            // Folders write nothing and return 0 before any stream is opened.
            if ( resolvedFile.getType().equals( FileType.FOLDER ) ) {
                return 0;
            }

            InputStream in = resolvedFile.getContent().getInputStream();
            byte[] b = new byte[1024];

            ByteArrayOutputStream sb = new ByteArrayOutputStream( 1024 );
            int read = 0;
            byte[] content;

            try {
                // The whole file is buffered in memory before anything is written, in 1024-byte
                // reads.
                while ( ( read = in.read( b, 0, b.length ) ) != -1 ) {
                    sb.write( b, 0, read );
                }

                content = sb.toByteArray();

                // The output stream is looked up for each call, so content goes to whichever
                // buffer is current, then it is flushed.
                OutputControlUtils.getCurrentOutputStream( phpWebEnv ).write( content );
                OutputControlUtils.getCurrentOutputStream( phpWebEnv ).flush();
            }
            finally {
                in.close();
            }

            // The count is the number of raw bytes written, not chars.
            return content.length;
        }
        catch ( Exception err ) {
            LOG.warn( fileName, err );

            return 0;
        }
    }
}
