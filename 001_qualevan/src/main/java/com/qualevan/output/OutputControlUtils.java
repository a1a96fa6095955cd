package com.qualevan.output;

import com.qualevan.generic.PhpWebEnvironment;

import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * Output helpers for the file functions; the output itself is OutputControl's.
 */
public class OutputControlUtils
{
    protected static final Logger LOG = Logger.getLogger(OutputControlUtils.class.getName());

    /**
     * @see OutputControl#getCurrentOutputStream(PhpWebEnvironment)
     */
    public static OutputStream getCurrentOutputStream(PhpWebEnvironment phpWebEnv) {
        return OutputControl.getCurrentOutputStream(phpWebEnv);
    }
}
