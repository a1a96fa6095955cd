package com.qualevan;

import org.apache.log4j.Logger;

/**
 * Thrown by exit and die: it ends the running page, and the request is finished as usual.
 */
public class ExitException extends RuntimeException
{
    /** Serial version identifier */
    private static final long serialVersionUID = -6212390743118810393L;

    /** error log */
    protected static final Logger LOG = Logger.getLogger(ExitException.class.getName());

    /** What the page prints as it ends (the message of exit and die), or null. */
    public final String output;

    /**
     * @param message why the page ended
     */
    public ExitException(String message)
    {
        this(message, null);
    }

    /**
     * @param message why the page ended
     * @param output what the page prints as it ends
     */
    public ExitException(String message, String output)
    {
        super(message);
        this.output = output;
    }
}
