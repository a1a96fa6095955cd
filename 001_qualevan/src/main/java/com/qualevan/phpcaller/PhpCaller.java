package com.qualevan.phpcaller;

import com.qualevan.Misc;
import com.qualevan.file.FileUtils;
import com.qualevan.generic.Ref;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletContext;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.PoolUtils;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

/**
 * Utility class used for calling PHP code from java.
 */
public class PhpCaller {

    /** This class' logger. */
    protected static final Logger LOG = Logger.getLogger(PhpCaller.class
            .getName());

    protected static final String CVS_IDENT = "$Id: PhpCaller.java,v 1.22 2008-10-08 21:26:32 jdoe Exp $";

    /**
     * Chars used by PHP to delimit command line arguments.
     * 
     * @see #JAVA_CLI_SEPARATOR_CHAR
     */
    public static final String PHP_CLI_SEPARATOR_CHAR = "\\x00";
    
    /**
     * Chars used by the Java runtime to delimit command line arguments.
     * 
     * @see #PHP_CLI_SEPARATOR_CHAR
     */
    public static final String JAVA_CLI_SEPARATOR_CHAR = "\u0000";

    /**
     * The terminator for a response received from PHP interpreterServer.
     */
    protected static final byte[] RESPONSE_TERMINATOR = new byte[] { 
        '\u0001', 'A', '\u0002', '/', '\u0005' };
    
    /** {@link #RESPONSE_TERMINATOR} as string. */
    protected static final String RESPONSE_TERMINATOR_STRING = Misc.getStringFromBytes(RESPONSE_TERMINATOR);
    
    /** Size of chunk read from interpreterServer in bytes. */
    protected static final int RESPONSE_CHUNK_SIZE = 2048;
    
    public static final String WARNING_PREFIX = "Warning:";
    protected static final String ALT_WARNING_PREFIX = "<br />\n<b>Warning</b>:";
    protected static final String PARSE_ERROR_PREFIX = "Parse error:";
    
    /**
     * Full path to the PHP executable.
     * 
     * @see #callPhpCli(String)
     * @see #setPhpPath(String)
     */
    protected static String phpPath;

    /** Default host name for the PHP interpreterServer. */
    protected static String defaultHost = "127.0.0.1";

    private static int maxIdle = 10;
    private static int initIdle = 3;
    private static long timeBetweenEvictionRuns = 300000;
    private static long minEvictableIdleTime = 180000;

    protected static ObjectPool processPool;

    /**
     * Sets the path of the PHP executable, used for calling PHP in a command
     * line mode.
     */
    public static void setPhpPath(String phpPath) {
        PhpCaller.phpPath = phpPath;
    }

    /**
     * Call PHP code. The code must not be terminated by semicolon, it can be
     * multiline. All single quotes must be escaped before passing the
     * <code>expr</code>. Use this method either when the expected return value
     * is character CharSequence, or when calling for side effects. Use
     * {@link #callPhpRetBytes(String)} for anything that uses output from
     * server.
     * 
     * @param expr PHP code to evaluate. Must include ending ";" if required by
     *        PHP.
     * @return the string returned by the PHP code
     * @throws IOException If PHP errors are detected in the result, whether
     *         response from the server or exceptions or warning messages
     */
    public static String callPhp(String expr) throws IOException {
        String res = Misc.getStringFromBytes(callPhpRetBytes(expr));
        if (res.trim().startsWith(WARNING_PREFIX)
                || res.trim().startsWith(ALT_WARNING_PREFIX)
                || res.trim().startsWith(PARSE_ERROR_PREFIX)) {
            throw new IOException(res);
        }
        return res;
    }

    /**
     * Similar to {@link #callPhp(String)} but uses the PHP CLI. PHP code must
     * write to output to return anything of value to Java.
     * 
     * @param expr
     * @return the string returned by the PHP code
     * @throws IOException
     * @see #callPhpRetBytesCli(String)
     */
    protected static String callPhpCli(String expr) throws IOException {
        String res = new String(callPhpRetBytesCli(expr));
        if (res.trim().startsWith(WARNING_PREFIX)
                || res.trim().startsWith(ALT_WARNING_PREFIX)
                || res.trim().startsWith(PARSE_ERROR_PREFIX)) {
            throw new IOException(res);
        }
        return res;
    }

    /**
     * Same as {@link #callPhp(String)} but returns a byte array.
     * 
     * @param expr PHP code to evaluate. Must include ending ";" if required by
     *        PHP.
     * @return the string returned by the PHP code as byte array
     */
    public static byte[] callPhpRetBytes(String expr) throws IOException {
        if (!isPhpEnabled()) {
            throw new RuntimeException(
                    "Attempting to use the PHP runtime layer when disabled in web.xml");
        }
        PhpProcess pooledProcess = null;
        try {
            pooledProcess = (PhpProcess) processPool.borrowObject();
            return callPhpRetBytes(expr, pooledProcess);
        } catch (Exception ex) {
            if (ex instanceof IOException) {
                if (pooledProcess != null) {
                    LOG.warn("IOException while communicating with interpreterServer on port "
                            + pooledProcess.port, ex);
                    try {
                        processPool.invalidateObject(pooledProcess);
                        pooledProcess = null;
                    } catch (Exception ex2) {
                        LOG.warn(
                                "Exception while invalidating pool process for port "
                                        + pooledProcess.port, ex2);
                    }
                } else {
                    LOG.warn(ex, ex);
                }
            }
            return (WARNING_PREFIX + ex.getMessage()).getBytes();
        } finally {
            if (pooledProcess != null) {
                try {
                    processPool.returnObject(pooledProcess);
                } catch (Exception ex) {
                    LOG.warn(
                            "Exception while returing pooled process for port "
                                    + pooledProcess.port, ex);
                }
            }
        }
    }

    /**
     * This version requires an explicit php process. Use only if you know what
     * you're doing.
     * 
     * @param expr Expression to evaluate
     * @param phpProcess A preconfigured {@link PhpProcess} to use.
     * @return The response from the server
     */
    protected static byte[] callPhpRetBytes(final String expr, 
                                            final PhpProcess phpProcess) 
                                             throws IOException {
        return callPhpRetBytes(expr, phpProcess, false);
    }
    
    /**
     * This version requires an explicit php process. Use only if you know what
     * you're doing.
     * 
     * @param expr Expression to evaluate
     * @param phpProcess A preconfigured {@link PhpProcess} to use.
     * @param hasTimeout Timeout if no response is received from server at the expected time.
     * @return The response from the server
     */
    protected static byte[] callPhpRetBytes(final String expr, 
                                            final PhpProcess phpProcess, 
                                            boolean hasTimeout)
                                             throws IOException {
        final Socket socket = phpProcess.socket;
        OutputStream out = socket.getOutputStream();
        String phpCode = expr + "; " + RESPONSE_TERMINATOR_STRING;

        out.write(Misc.getAsByteArray(phpCode));
        out.flush();

        final com.qualevan.generic.Ref<byte[]> contentRef = new Ref<byte[]>();
        if (hasTimeout) {
            // Make sure that the PHP response will be received since the process may be dead.
            Thread responseReaderThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        contentRef.value = readResponse(socket);
                    } catch (IOException ex) {
                        LOG.warn(expr + " " + phpProcess.port, ex);
                    }
                }
            });
            responseReaderThread.start();
            // Give it the time we normally expect a PHP process to start. If it still cannot
            // create the socket, something is wrong.
            try {
                responseReaderThread.join(PhpProcessFactory.getPhpInitWaitTime());
            } catch (InterruptedException ex) {
                // we can't do anything about it
            }
            if (responseReaderThread.isAlive()) {
                // We timed out
                responseReaderThread.interrupt();
                throw new IOException(
                        "Timeout while communicating with PHP server on port "
                                + phpProcess.port);
            }
        } else {
            contentRef.value = readResponse(socket);
        }

        if (contentRef.value == null) {
            // We have an error
            throw new IOException(
                    "Error while communicating with PHP server on port "
                            + phpProcess.port);
        } else {
            // Leave out the response terminator.
            contentRef.value = removeTerminator(contentRef.value);
        }

        return contentRef.value;
    }

    /**
     * Reads incoming data from a socket until the end of the response is
     * reached. The terminator is not stripped out.
     * 
     * @param socket
     * @return the content
     * @throws IOException
     */
    protected static byte[] readResponse(Socket socket) throws IOException {
        BufferedInputStream is = new BufferedInputStream(socket
                .getInputStream());
        byte[] content = null;
        byte[] tmpContent = new byte[RESPONSE_CHUNK_SIZE];
        while (true) {
            int bytesRead = is.read(tmpContent);
            if (bytesRead == -1) {
                break;
            }
            if (content == null) {
                content = new byte[bytesRead];
                System.arraycopy(tmpContent, 0, content, 0, bytesRead);
            } else {
                byte[] oldContent = content;
                content = new byte[oldContent.length + bytesRead];
                System.arraycopy(oldContent, 0, content, 0, oldContent.length);
                System.arraycopy(tmpContent, 0, content, oldContent.length,
                        bytesRead);
            }
            if (hasResponseEnd(content)) {
                break;
            }
        }
        return content;
    }

    /**
     * Strips the response terminator from the byte array
     * 
     * @param content
     * @return result
     */
    protected static byte[] removeTerminator(byte[] content) {
        if (content.length < RESPONSE_TERMINATOR.length) {
            return content;
        }

        if (!hasResponseEnd(content)) {
            LOG.warn("Malformed response: "
                    + Misc.getStringFromBytes(content));
            return content;
        }
        byte[] res = new byte[content.length - RESPONSE_TERMINATOR.length];
        System.arraycopy(content, 0, res, 0, res.length);
        return res;
    }

    /**
     * Check if the response terminator is found at the end on the byte array.
     * 
     * @param content The byte array to check.
     * @return <code>true</code> if the byte array ends with the terminator,
     *         <code>false</code> otherwise.
     */
    protected static boolean hasResponseEnd(byte[] content) {
        if (content.length < RESPONSE_TERMINATOR.length) {
            return false;
        }

        boolean found = true;
        int contentLength = content.length;

        for (int i = 0; i < RESPONSE_TERMINATOR.length; i++) {
            if (RESPONSE_TERMINATOR[i] != content[contentLength
                    - RESPONSE_TERMINATOR.length + i]) {
                found = false;
                break;
            }
        }

        return found;
    }

    /**
     * Call PHP code using CLI. {@link #setPhpPath(String)} must have been
     * called for this method to be efective. Code longer than 5 KB is passed
     * through a temporary file, shorter code through the standard input.
     * 
     * @param expr PHP code to evaluate. Must include ending ";" if required by
     *        PHP.
     * @return the byte array written to output by the PHP code.
     */
    protected static byte[] callPhpRetBytesCli(String expr) throws IOException {
        String phpCode = "<?php " + expr + "; ?>";
        boolean inFile = phpCode.length() > 5 * 1024;
        // The temp file's path stays one argument. Error output is discarded so that it cannot
        // block the process.
        List<String> cmdArray = getPhpCommand();
        File tmpFile = null;
        if (inFile) {
            tmpFile = FileUtils.createTempFile("php", ".cli");
            org.apache.commons.io.FileUtils.writeStringToFile(tmpFile, phpCode, null);
            cmdArray.add("-f");
            cmdArray.add(tmpFile.getAbsolutePath());
        }
        Process process = new ProcessBuilder(cmdArray).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try {
            if (!inFile) {
                process.getOutputStream().write(phpCode.getBytes());
                process.getOutputStream().close();
            }
            return IOUtils.toByteArray(process.getInputStream());
        } finally {
            // Closes the process's streams as well.
            process.destroy();
            if (tmpFile != null) {
                tmpFile.delete();
            }
        }
    }

    /**
     * Changes a 'character string' repsented in PHP to a Java String. Basically
     * just strips the \ before certain characters.
     * 
     * @param str String repsented in PHP (tries to get the en-coded bytes).
     * @return The Java representation.
     */
    public static String getJavaString(String str) {
        char[] chars = str.toCharArray();
        int charsLength = chars.length;
        StringBuilder res = new StringBuilder(charsLength);
        for (int i = 0; i < charsLength; i++) {
            char crtChar = chars[i];
            if (crtChar == '\\' && i < charsLength - 1) {
                crtChar = chars[++i];
                if (crtChar == '$') {
                    res.append('$');
                } else if (crtChar == 'n') {
                    res.append('\n');
                } else if (crtChar == 'r') {
                    res.append('\r');
                } else if (crtChar == 't') {
                    res.append('\t');
                } else if (crtChar == '\\') {
                    res.append('\\');
                } else if (crtChar == '"') {
                    res.append('"');
                } else if (crtChar == '\'') {
                    res.append('\'');
                } else {
                    // Unknown sequence, keep only the escaped character
                    res.append(crtChar); 
                }
            } else {
                res.append(crtChar);
            }
        }
        return res.toString();
    }

    /**
     * Gets a String that can be used directly as param for a PHP code. Takes
     * any char, such as \n, \r and any other non-ANSI char (&minus;128 -
     * 127), using 2-digit hex code representations.
     * 
     * @param string unescaped string
     * @return Escaped string for a PHP quoted string.
     */
    public static String getEscapedPhpBytes(String string) {
        StringBuilder builder = new StringBuilder(string.length());

        for (int i = 0; i < string.length(); i++) {
            char crtChar = string.charAt(i);
            builder.append("\\x");
            String hexString = Integer.toHexString((byte) crtChar);
            if (hexString.length() == 1) {
                builder.append('0');
                builder.append(hexString);
            } else if (hexString.length() > 2) {
                builder.append(hexString.substring(hexString.length() - 2));
            } else {
                builder.append(hexString);
            }
        }
        return builder.toString();
    }

    /**
     * Strip quotes around a PHP string. Depending on the variant of the
     * expression, quotes may be returned around a string. This method will
     * strip the quotes, if any.
     * 
     * @param str Java string to be stripped of its delimiting quotes.
     * @return The string without the quotes. If no quotes were detected, it
     *         will return the same string.
     */
    public static String toJavaString(String str) {
        if (str.startsWith("'")) {
            str = str.substring(1);
        }
        if (str.endsWith("'")) {
            return str.substring(0, str.length() - 1);
        } else {
            return str;
        }
    }

    // --------------------------------------------------- Server management

    /**
     * Initializes the pool of PHP processes.
     */
    public static void initProcessPool() throws IllegalArgumentException,
            Exception {
        processPool = new GenericObjectPool(new PhpProcessFactory(), 
                                            -1, //No limit on active objects
                GenericObjectPool.WHEN_EXHAUSTED_GROW,
                0L, 
                maxIdle, 
                initIdle, 
                false, //No test on borrow
                false, //No test on return
                timeBetweenEvictionRuns, 
                3, //Num tests per eviction run 
                -1L, //Minimum evictable idle time, disabled
                false, //No request to test idle objects
                minEvictableIdleTime, //Soft minimum evictable idle time
                false); //Idle objects are handled in FIFO order
        PoolUtils.prefill(processPool, initIdle); // Prefill the pool with
        // initIdle objects
    }

    /**
     * Destroys the pool of PHP processes.
     */
    public static void destroyProcessPool() {
        try {
            if (processPool != null) {
                processPool.close();
            }
        } catch (Exception ex) {
            LOG.warn(ex, ex);
        }
    }

    /**
     * Get the filesystem path of the php executable.
     * 
     * @return the path of the php executable
     */
    public static String getPhpPath() {
        return phpPath;
    }

    /**
     * The PHP path split at whitespace, since it may carry options, as a list that further
     * arguments can be added to.
     */
    static List<String> getPhpCommand() {
        return new ArrayList<String>(Arrays.asList(phpPath.trim().split("\\s+")));
    }

    public static void setMaxIdle(int maxIdle) {
        PhpCaller.maxIdle = maxIdle;
    }

    public static void setInitIdle(int initIdle) {
        PhpCaller.initIdle = initIdle;
    }

    /**
     * Set the time between runs of the idle object evictor, in seconds
     */
    public static void setTimeBetweenEvictionRuns(long timeBetweenEvictionRuns) {
        PhpCaller.timeBetweenEvictionRuns = timeBetweenEvictionRuns * 1000;
    }

    /**
     * Set the minimum time an object must spend in the idle queue before it can 
     * be evicted, in seconds
     */
    public static void setMinEvictableIdleTime(long minEvictableIdleTime) {
        PhpCaller.minEvictableIdleTime = minEvictableIdleTime * 1000;
    }

    public static int getMaxIdle() {
        return maxIdle;
    }

    public static int getInitIdle() {
        return initIdle;
    }

    public static long getTimeBetweenEvictionRuns() {
        return timeBetweenEvictionRuns;
    }

    public static long getMinEvictableIdleTime() {
        return minEvictableIdleTime;
    }
    
    /**
     * Sets the PHP path to the bundled executable on Windows, if present,
     * otherwise to a default path for the operating system.
     */
    public static void setDefaultPhpPath(ServletContext servletContext) {
        String phpPath;
        if (SystemUtils.IS_OS_WINDOWS) {
            if (servletContext != null) {
                phpPath = servletContext.getRealPath("/") + "php/php.exe";
                if (!new File(phpPath).exists()) {
                    phpPath = "c:\\php-5.2.1\\php.exe";
                    LOG.warn("No bundled PHP found. Using the default path: "
                            + phpPath);
                } else {
                    LOG.info("Using bundled PHP executable: " + phpPath);
                }
            } else {
                phpPath = "c:\\php-5.2.1\\php.exe";
            }
        } else {
            phpPath = "/usr/bin/php";
        }
        setPhpPath(phpPath);
    }
    
    /** Whether the PHP runtime layer may be used. */
    protected static boolean phpEnabled = true;

    /**
     * Determine whether PHP code will be executed.
     * @return <code>true</code> if PHP integration is enabled
     */
    public static boolean isPhpEnabled() {
        return phpEnabled;
    }

    /**
     * Set whether PHP integration is enabled.
     * @param phpEnabled <code>true</code> to enable, <code>false</code> to disable.
     */
    public static void setPhpEnabled(boolean phpEnabled) {
        PhpCaller.phpEnabled = phpEnabled;
    }
}
