package com.qualevan;

import org.apache.commons.lang.ObjectUtils;
import org.apache.log4j.Logger;

/**
 *  This is to be the base exception that all the other exceptions in the system will derive from.
 */
public class BaseException extends RuntimeException
{
    ///////////////////////////////////////////////////////////////////////////////
    // CONST

    /** Serial version identifier */
    private static final long serialVersionUID = 2363590115593178221L;

    /** error log */
    protected static final Logger LOG = Logger.getLogger(BaseException.class.getName());

    /** CVS info */
    protected static final String CVS_IDENT = "$Id: BaseException.java,v 1.4 2008-10-09 14:47:44 jdoe Exp $";

    ///////////////////////////////////////////////////////////////////////////////
    // METHODS


    /**
     * Default constructor.
     * @see Exception
     */
    public BaseException()
    {
    }

    /**
     * Creates an exception having as the initial message the given message.
     * @param obj description of the exception, converted to a string
     */
    public BaseException(final Object obj)
    {
        // ObjectUtils.toString turns a null argument into an empty message instead of the text
        // "null". Any other object contributes its toString() result. Being a RuntimeException,
        // subclasses need no throws clause.
        super(ObjectUtils.toString(obj));
    }
}
