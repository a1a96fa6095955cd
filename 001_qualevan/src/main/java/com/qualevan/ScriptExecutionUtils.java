/*
 * Keeps at most one execution-time timer per request, in a static map keyed by the request object.
 * setTimer replaces any earlier timer with one that runs a ScriptExecutionTimerTask once after the
 * delay. closeAll cancels it, so it should be called when the request ends.
 */
package com.qualevan;

import com.qualevan.generic.PhpWebEnvironment;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class ScriptExecutionUtils
{
    protected static final Logger LOG =
        Logger.getLogger(ScriptExecutionUtils.class.getName());
    protected static final String CVS_IDENT =
        "$Id: ScriptExecutionUtils.java,v 1.10 2008-10-10 19:39:13 devuser Exp $";

    /**
     * Hashtable synchronizes each call, so requests on different threads can share this map.
     */
    protected static Map<HttpServletRequest, Timer> timers =
        new Hashtable<HttpServletRequest, Timer>();

    /**
     * Cancels any existing timer of the request and, if delay is positive, schedules a new one
     * that fires after delay milliseconds.
     */
    public static void setTimer(PhpWebEnvironment phpWebEnv, int delay)
    {
        LOG.debug("setting timer at " + new Date().toString());
        // Cancelling first keeps one timer per request; a delay of zero or less just clears the
        // limit.
        removeExistingTimer(phpWebEnv);
        if (delay > 0)
        {
            // The timer's thread is named after the session id, so the request needs a session
            // here.
            Timer timer =
                new Timer("executionTime-"
                    + phpWebEnv.getNonNullRequest().getSession().getId());
            timer.schedule(new ScriptExecutionTimerTask(phpWebEnv), delay);
            timers.put(phpWebEnv.getNonNullRequest(), timer);
            LOG.debug("added new timer, delay=" + delay);
        }
    }

    protected static void removeExistingTimer(PhpWebEnvironment phpWebEnv)
    {
        Timer timer = timers.get(phpWebEnv.getNonNullRequest());
        if (timer != null)
        {
            // cancel drops the pending task and ends the timer's thread.
            timer.cancel();
            timers.remove(phpWebEnv.getNonNullRequest());
            LOG.debug("cancelled existing timer");
        }
    }

    /**
     * Closes the per-request resources.
     */
    public static void closeAll(PhpWebEnvironment phpWebEnv)
    {
        removeExistingTimer(phpWebEnv);
    }
}
