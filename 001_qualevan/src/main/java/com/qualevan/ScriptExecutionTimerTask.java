package com.qualevan;

import com.qualevan.error.ErrorHandler;
import com.qualevan.generic.PhpWebEnvironment;

import java.util.Date;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Reports an error when the php time-limit of a request is reached
 */
public class ScriptExecutionTimerTask
    extends TimerTask
{
    protected static final Logger LOG = Logger.getLogger(ScriptExecutionTimerTask.class.getName());
    protected static final String CVS_IDENT =
        "$Id: ScriptExecutionTimerTask.java,v 1.12 2008-10-10 19:39:13 devuser Exp $";

    protected PhpWebEnvironment phpWebEnv;

    public ScriptExecutionTimerTask(PhpWebEnvironment phpWebEnv)
    {
        super();
        this.phpWebEnv = phpWebEnv;
    }

    @Override
    public void run()
    {
        String message = "time limit reached at " + new Date().toString();
        if ((phpWebEnv != null) && (phpWebEnv.getNonNullRequest() != null)
            && (phpWebEnv.getNonNullRequest().getSession() != null))
        {
            message += " for request " + phpWebEnv.getNonNullRequest().getSession().getId();
            try
            {
                ErrorHandler.processError(phpWebEnv, message, PhpCommonConstants.E_ERROR);
            }
            catch (ExitException ex)
            {
                // the report is all the timer does; the fatal level must not end the timer's thread
                LOG.debug(ex.getMessage());
            }
        }
    }
}
