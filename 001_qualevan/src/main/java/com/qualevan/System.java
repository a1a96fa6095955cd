/*
 * Emulates PHP exit by throwing ExitException, so the caller's stack unwinds instead of the JVM
 * stopping. shellExec starts a process and does not wait for it.
 */
package com.qualevan;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * An emulation of the php system functions
 */
public class System
{
    /**
     * The logger.
     */
    protected static final Logger LOG = Logger.getLogger(System.class.getName());

    public static void exit(int code)
    {
        throw new ExitException("Exit called with code: " + code);
    }

    public static void exit(String message)
    {
        throw new ExitException("Exit called with message: " + message, message);
    }

    public static void exit()
    {
        throw new ExitException("Exit called.");
    }

    public static void shellExec(Object command)
    {
        try
        {
            java.lang.Runtime.getRuntime().exec(command.toString());
        }
        catch (IOException err)
        {
            LOG.warn(command.toString(), err);
            // Wrapped unchecked so callers need not declare IOException.
            throw new RuntimeException(err);
        }

    }
}
