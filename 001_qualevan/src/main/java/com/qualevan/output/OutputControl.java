package com.qualevan.output;

import com.qualevan.Options;
import com.qualevan.PhpCommonConstants;
import com.qualevan.error.ErrorHandler;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.ntile.til.libraries.php.PhpLibraryConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * The Output Control functions of PHP. Each request has its own stack of output buffers; page
 * output goes to the innermost one, else to the response. With a default buffer (php.ini
 * output_buffering, PhpWebEnvironment.isDefaultBuffer) the first buffer opens with the request.
 */
public class OutputControl
    implements PhpCommonConstants
{
    protected static final Logger LOG = Logger.getLogger(OutputControl.class.getName());

    /** The open buffers of each request, the innermost first. */
    protected static Map<HttpServletRequest, LinkedList<OutputBuffer>> buffers =
        new Hashtable<HttpServletRequest, LinkedList<OutputBuffer>>();

    /** An output buffer and the name of the callback that its content goes through. */
    protected static class OutputBuffer extends ByteArrayOutputStream {
        protected String outputCallback;
    }

    protected static LinkedList<OutputBuffer> getBuffers(PhpWebEnvironment phpWebEnv) {
        LinkedList<OutputBuffer> requestBuffers = buffers.get(phpWebEnv.getNonNullRequest());
        if (requestBuffers == null) {
            requestBuffers = new LinkedList<OutputBuffer>();
            if (phpWebEnv.isDefaultBuffer()) {
                requestBuffers.add(new OutputBuffer());
            }
            buffers.put(phpWebEnv.getNonNullRequest(), requestBuffers);
        }
        return requestBuffers;
    }

    /**
     * @return where page output goes now: the innermost open buffer, else the response
     */
    public static OutputStream getCurrentOutputStream(PhpWebEnvironment phpWebEnv) {
        LinkedList<OutputBuffer> requestBuffers = getBuffers(phpWebEnv);
        if (!requestBuffers.isEmpty()) {
            return requestBuffers.getFirst();
        }
        try {
            return phpWebEnv.getResponse().getOutputStream();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * @return a writer on the current output
     */
    public static PrintWriter getCurrentWriter(PhpWebEnvironment phpWebEnv) {
        return new PrintWriter(getCurrentOutputStream(phpWebEnv), true);
    }

    public static boolean ob_start(PhpWebEnvironment phpWebEnv) {
        return ob_start(phpWebEnv, null);
    }

    /**
     * Opens a buffer whose content goes through outputCallback when it is flushed; only
     * "ob_gzhandler" is known.
     */
    public static boolean ob_start(PhpWebEnvironment phpWebEnv, String outputCallback) {
        OutputBuffer buffer = new OutputBuffer();
        if (outputCallback != null && outputCallback.length() > 0) {
            if (!PhpLibraryConstants.OB_GZ_HANDLER.equals(outputCallback)) {
                ErrorHandler.processError(phpWebEnv, "ob_start(): function '" + outputCallback + "' not found", E_WARNING);
                return false;
            }
            buffer.outputCallback = outputCallback;
        }
        getBuffers(phpWebEnv).addFirst(buffer);
        return true;
    }

    public static void ob_implicit_flush(PhpWebEnvironment phpWebEnv) {
        ob_implicit_flush(phpWebEnv, 1);
    }

    /**
     * Turns flushing after each output on (flag 1) or off (flag 0).
     */
    public static void ob_implicit_flush(PhpWebEnvironment phpWebEnv, int flag) {
        Options.ini_set(phpWebEnv, "implicit_flush", flag != 0 ? "1" : "0");
    }

    /**
     * @return the innermost buffer's content, or null (PHP's false) when no buffer is open
     */
    public static String ob_get_contents(PhpWebEnvironment phpWebEnv) {
        LinkedList<OutputBuffer> requestBuffers = getBuffers(phpWebEnv);
        return requestBuffers.isEmpty() ? null : requestBuffers.getFirst().toString();
    }

    /**
     * @return the innermost buffer's length, or BOOLEAN_FALSE when no buffer is open
     */
    public static int ob_get_length(PhpWebEnvironment phpWebEnv) {
        LinkedList<OutputBuffer> requestBuffers = getBuffers(phpWebEnv);
        return requestBuffers.isEmpty() ? BOOLEAN_FALSE : requestBuffers.getFirst().size();
    }

    public static int ob_get_level(PhpWebEnvironment phpWebEnv) {
        return getBuffers(phpWebEnv).size();
    }

    /**
     * Empties the innermost buffer.
     */
    public static boolean ob_clean(PhpWebEnvironment phpWebEnv) {
        if (!hasBuffer(phpWebEnv, "ob_clean", "delete")) {
            return false;
        }
        getBuffers(phpWebEnv).getFirst().reset();
        return true;
    }

    /**
     * Sends the innermost buffer's content to the output below it and empties the buffer.
     */
    public static boolean ob_flush(PhpWebEnvironment phpWebEnv) {
        if (!hasBuffer(phpWebEnv, "ob_flush", "flush")) {
            return false;
        }
        OutputBuffer buffer = getBuffers(phpWebEnv).getFirst();
        getBuffers(phpWebEnv).removeFirst();
        try {
            writeOut(phpWebEnv, buffer);
        } finally {
            getBuffers(phpWebEnv).addFirst(buffer);
        }
        return true;
    }

    /**
     * Closes the innermost buffer, dropping its content.
     */
    public static boolean ob_end_clean(PhpWebEnvironment phpWebEnv) {
        if (!hasBuffer(phpWebEnv, "ob_end_clean", "delete")) {
            return false;
        }
        getBuffers(phpWebEnv).removeFirst();
        return true;
    }

    /**
     * Closes the innermost buffer, sending its content to the output below it.
     */
    public static boolean ob_end_flush(PhpWebEnvironment phpWebEnv) {
        if (!hasBuffer(phpWebEnv, "ob_end_flush", "delete and flush")) {
            return false;
        }
        writeOut(phpWebEnv, getBuffers(phpWebEnv).removeFirst());
        return true;
    }

    /**
     * Closes the innermost buffer, dropping its content.
     * @return the content, or null (PHP's false) when no buffer is open
     */
    public static String ob_get_clean(PhpWebEnvironment phpWebEnv) {
        String contents = ob_get_contents(phpWebEnv);
        if (contents != null) {
            getBuffers(phpWebEnv).removeFirst();
        }
        return contents;
    }

    /**
     * Closes the innermost buffer, sending its content to the output below it.
     * @return the content, or null (PHP's false) when no buffer is open
     */
    public static String ob_get_flush(PhpWebEnvironment phpWebEnv) {
        String contents = ob_get_contents(phpWebEnv);
        if (contents != null) {
            ob_end_flush(phpWebEnv);
        } else {
            hasBuffer(phpWebEnv, "ob_get_flush", "delete and flush");
        }
        return contents;
    }

    /**
     * Sends what the response holds to the client.
     */
    public static void flush(PhpWebEnvironment phpWebEnv) {
        try {
            phpWebEnv.getResponse().flushBuffer();
        } catch (IOException ex) {
            LOG.warn(ex, ex);
        }
    }

    /**
     * At the end of a request: what is still buffered reaches the response, and the request's
     * buffers are dropped.
     */
    public static void closeAll(PhpWebEnvironment phpWebEnv) {
        LinkedList<OutputBuffer> requestBuffers = buffers.get(phpWebEnv.getNonNullRequest());
        try {
            while (requestBuffers != null && !requestBuffers.isEmpty()) {
                writeOut(phpWebEnv, requestBuffers.removeFirst());
            }
        } finally {
            buffers.remove(phpWebEnv.getNonNullRequest());
        }
    }

    protected static boolean hasBuffer(PhpWebEnvironment phpWebEnv, String function, String action) {
        if (getBuffers(phpWebEnv).isEmpty()) {
            ErrorHandler.processError(phpWebEnv, function + "(): failed to " + action + " buffer. No buffer to "
                + action, E_NOTICE);
            return false;
        }
        return true;
    }

    /**
     * Writes a buffer's content, through its callback, to the current output, and empties it.
     */
    protected static void writeOut(PhpWebEnvironment phpWebEnv, OutputBuffer buffer) {
        try {
            byte[] content = buffer.toByteArray();
            buffer.reset();
            if (PhpLibraryConstants.OB_GZ_HANDLER.equals(buffer.outputCallback) && content.length > 0) {
                String accepted = phpWebEnv.getNonNullRequest().getHeader("Accept-Encoding");
                if (accepted != null && accepted.contains("gzip")) {
                    ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
                    GZIPOutputStream gzip = new GZIPOutputStream(gzipped);
                    gzip.write(content);
                    gzip.close();
                    content = gzipped.toByteArray();
                    phpWebEnv.getResponse().setHeader("Content-Encoding", "gzip");
                }
            }
            getCurrentOutputStream(phpWebEnv).write(content);
        } catch (IOException ex) {
            LOG.warn(ex, ex);
        }
    }
}
