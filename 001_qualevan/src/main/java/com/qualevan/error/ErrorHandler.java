package com.qualevan.error;

import com.qualevan.ExitException;
import com.qualevan.FunctionHandling;
import com.qualevan.Options;
import com.qualevan.PhpCommonConstants;
import com.qualevan.VarHandling;
import com.qualevan.generic.Callback;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.ntile.utils.Pair;
import com.qualevan.output.OutputControl;

import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Reports the errors that the runtime functions raise, as PHP does: to the user's error handler
 * (set_error_handler) when one takes the level, else on the page when error_reporting includes
 * the level. A fatal level ends the page with an ExitException.
 */
public class ErrorHandler
    implements PhpCommonConstants
{
    protected static final Logger LOG = Logger.getLogger(ErrorHandler.class.getName());

    /** Levels that a user error handler never receives and that end the page. */
    protected static final int FATAL_LEVELS = E_ERROR | E_PARSE | E_CORE_ERROR | E_COMPILE_ERROR;

    /** The user error handlers of each request with their level masks, the current one first. */
    protected static Map<HttpServletRequest, LinkedList<Pair<Callback, Integer>>> handlers =
        new Hashtable<HttpServletRequest, LinkedList<Pair<Callback, Integer>>>();

    /** The last error message of each request. */
    protected static Map<HttpServletRequest, String> lastMessages = new Hashtable<HttpServletRequest, String>();

    public static void processError(PhpWebEnvironment phpWebEnv, Exception err, int level) {
        processError(phpWebEnv, err.getMessage() != null ? err.getMessage() : err.toString(), level);
    }

    public static void processError(PhpWebEnvironment phpWebEnv, String message, int level) {
        LOG.info("level " + level + ": " + message);
        if (phpWebEnv == null) {
            if ((level & (FATAL_LEVELS | E_USER_ERROR)) != 0) {
                throw new ExitException(message);
            }
            return;
        }
        HttpServletRequest request = phpWebEnv.getNonNullRequest();
        lastMessages.put(request, message);
        LinkedList<Pair<Callback, Integer>> requestHandlers = handlers.get(request);
        if ((level & FATAL_LEVELS) == 0 && requestHandlers != null && !requestHandlers.isEmpty()
            && (requestHandlers.getFirst().second.intValue() & level) != 0) {
            // The handler takes over unless it returns false.
            Object result = FunctionHandling.call_user_func(requestHandlers.getFirst().first, level, message, "", 0);
            if (!Boolean.FALSE.equals(result)) {
                return;
            }
        }
        if ((ErrorHandling.error_reporting(phpWebEnv) & level) != 0
            && !"0".equals(Options.ini_get(phpWebEnv, "display_errors"))) {
            try {
                OutputControl.getCurrentOutputStream(phpWebEnv).write(
                    ("<br />\n<b>" + getLevelName(level) + "</b>:  " + message + "<br />\n").getBytes());
            } catch (IOException ex) {
                LOG.warn(message, ex);
            }
        }
        if ((level & (FATAL_LEVELS | E_USER_ERROR)) != 0) {
            throw new ExitException(message);
        }
    }

    protected static String getLevelName(int level) {
        switch (level) {
        case E_WARNING: case E_CORE_WARNING: case E_COMPILE_WARNING: case E_USER_WARNING:
            return "Warning";
        case E_NOTICE: case E_USER_NOTICE:
            return "Notice";
        case E_PARSE:
            return "Parse error";
        case E_STRICT:
            return "Strict Standards";
        case E_RECOVERABLE_ERROR:
            return "Catchable fatal error";
        default:
            return "Fatal error";
        }
    }

    /**
     * Drops the request's error state at the end of the request.
     */
    public static void closeAll(PhpWebEnvironment phpWebEnv) {
        lastMessages.remove(phpWebEnv.getNonNullRequest());
    }
}
