package com.qualevan.error;

import com.qualevan.Mail;
import com.qualevan.Options;
import com.qualevan.PhpCommonConstants;
import com.qualevan.array.Array;
import com.qualevan.generic.Callback;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.ntile.utils.Pair;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The Error Handling and Logging functions of PHP. The E_* levels are the constants of this class.
 */
public class ErrorHandling
    implements PhpCommonConstants
{
    protected static final Logger LOG = Logger.getLogger(ErrorHandling.class.getName());

    /**
     * @return the request's error_reporting level (php.ini error_reporting, or as last set)
     */
    public static int error_reporting(PhpWebEnvironment phpWebEnv) {
        String level = Options.ini_get(phpWebEnv, "error_reporting");
        return StringUtils.isNumeric(level) && level.length() > 0 ? Integer.parseInt(level) : E_ALL;
    }

    /**
     * Sets the request's error_reporting level.
     * @return the old level
     */
    public static int error_reporting(PhpWebEnvironment phpWebEnv, int level) {
        int oldLevel = error_reporting(phpWebEnv);
        Options.ini_set(phpWebEnv, "error_reporting", String.valueOf(level));
        return oldLevel;
    }

    /**
     * @return the message of the last error the request raised, as $php_errormsg, or null
     */
    public static String getLastErrorMessage(PhpWebEnvironment phpWebEnv) {
        return ErrorHandler.lastMessages.get(phpWebEnv.getNonNullRequest());
    }

    public static void setLastErrorMessage(PhpWebEnvironment phpWebEnv, String errorMessage) {
        ErrorHandler.lastMessages.put(phpWebEnv.getNonNullRequest(), errorMessage);
    }

    public static boolean trigger_error(PhpWebEnvironment phpWebEnv, String message) {
        return trigger_error(phpWebEnv, message, E_USER_NOTICE);
    }

    /**
     * Raises a user level error: E_USER_ERROR ends the page, as in PHP.
     */
    public static boolean trigger_error(PhpWebEnvironment phpWebEnv, String message, int type) {
        if ((type & (E_USER_ERROR | E_USER_WARNING | E_USER_NOTICE)) == 0) {
            ErrorHandler.processError(phpWebEnv, "Invalid error type specified", E_WARNING);
            return false;
        }
        ErrorHandler.processError(phpWebEnv, message, type);
        return true;
    }

    public static boolean user_error(PhpWebEnvironment phpWebEnv, String message) {
        return trigger_error(phpWebEnv, message);
    }

    public static boolean user_error(PhpWebEnvironment phpWebEnv, String message, int type) {
        return trigger_error(phpWebEnv, message, type);
    }

    public static boolean error_log(PhpWebEnvironment phpWebEnv, String message) {
        return error_log(phpWebEnv, message, 0, null, null);
    }

    public static boolean error_log(PhpWebEnvironment phpWebEnv, String message, int type) {
        return error_log(phpWebEnv, message, type, null, null);
    }

    public static boolean error_log(PhpWebEnvironment phpWebEnv, String message, int type, String destination) {
        return error_log(phpWebEnv, message, type, destination, null);
    }

    /**
     * Sends message to the log (type 0 and 4), by mail to destination (type 1) or to the end of
     * the file destination (type 3).
     */
    public static boolean error_log(PhpWebEnvironment phpWebEnv, String message, int type, String destination,
                                    String extraHeaders) {
        switch (type) {
        case 0:
        case 4:
            LOG.error(message);
            return true;
        case 1:
            return Mail.mail(destination, "PHP error_log message", message, extraHeaders == null ? "" : extraHeaders);
        case 3:
            try {
                FileOutputStream out = new FileOutputStream(destination, true);
                try {
                    out.write(message.getBytes());
                } finally {
                    out.close();
                }
                return true;
            } catch (IOException ex) {
                ErrorHandler.processError(phpWebEnv, ex, E_WARNING);
                return false;
            }
        default:
            return false;
        }
    }

    /**
     * @return the calls that lead here, the innermost first, as arrays with the keys function,
     *         class, file and line
     */
    public static Array<Object> debug_backtrace() {
        Array<Object> res = new Array<Object>();
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (int i = 1; i < trace.length; i++) {
            Array<Object> frame = new Array<Object>();
            frame.putValue("function", trace[i].getMethodName());
            frame.putValue("class", trace[i].getClassName());
            frame.putValue("file", trace[i].getFileName());
            frame.putValue("line", trace[i].getLineNumber());
            res.putValue(frame);
        }
        return res;
    }

    public static Object set_error_handler(PhpWebEnvironment phpWebEnv, Callback error_handler) {
        return set_error_handler(phpWebEnv, error_handler, E_ALL | E_STRICT);
    }

    /**
     * Makes error_handler receive the request's errors of the levels in error_types.
     * @return the previous handler, or null
     */
    public static Object set_error_handler(PhpWebEnvironment phpWebEnv, Callback error_handler, int error_types) {
        LinkedList<Pair<Callback, Integer>> requestHandlers = ErrorHandler.handlers.get(phpWebEnv.getNonNullRequest());
        if (requestHandlers == null) {
            requestHandlers = new LinkedList<Pair<Callback, Integer>>();
            ErrorHandler.handlers.put(phpWebEnv.getNonNullRequest(), requestHandlers);
        }
        Callback previous = requestHandlers.isEmpty() ? null : requestHandlers.getFirst().first;
        requestHandlers.addFirst(new Pair<Callback, Integer>(error_handler, error_types));
        return previous;
    }

    /**
     * Goes back to the previous error handler.
     */
    public static boolean restore_error_handler(PhpWebEnvironment phpWebEnv) {
        LinkedList<Pair<Callback, Integer>> requestHandlers = ErrorHandler.handlers.get(phpWebEnv.getNonNullRequest());
        if (requestHandlers != null && !requestHandlers.isEmpty()) {
            requestHandlers.removeFirst();
        }
        return true;
    }

    /**
     * Drops the request's error handlers at the end of the request.
     */
    public static void closeAll(PhpWebEnvironment phpWebEnv) {
        ErrorHandler.handlers.remove(phpWebEnv.getNonNullRequest());
    }
}
