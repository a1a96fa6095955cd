package com.qualevan.ntile.utils;

/**
 * Reports a failure of a library-model generation.
 */
public class MigratorException extends Exception
{
    private static final long serialVersionUID = 4519348712270034512L;
}
