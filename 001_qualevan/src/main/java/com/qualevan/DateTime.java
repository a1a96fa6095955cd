package com.qualevan;

import org.apache.log4j.Logger;

/**
 * The Date/Time functions of PHP.
 */
public class DateTime
{
    protected static final Logger LOG = Logger.getLogger(DateTime.class.getName());

    /**
     * @return the current Unix timestamp, in seconds
     */
    public static int time() {
        return (int) (java.lang.System.currentTimeMillis() / 1000);
    }
}
