package com.qualevan;

import java.math.BigInteger;

import org.apache.log4j.Logger;

/**
 * Character-type functions
 */
public class CharacterType
{
    ///////////////////////////////////////////////////////////////////////////////
    // CONST

    /** logging */
    protected static final Logger LOG = Logger.getLogger(CharacterType.class.getName());

    /** CVS info */
    protected static final String CVS_IDENT = "$Id: CharacterType.java,v 1.4 2008-10-10 12:59:34 jdoe Exp $";

    ///////////////////////////////////////////////////////////////////////////////
    // METHODS

    /**
     * Check for numeric character(s).
     * @param string string to check
     * @return boolean true if the provided string is a non-empty integer number,
     * otherwise false
     */
    public static boolean ctype_digit(String string)
    {
        // Null and the empty string are rejected before parsing, because BigInteger would throw on
        // both.
        if(string==null||string.equals(""))
            {return false;}
        try
        {
            // BigInteger parses any length, so very long digit strings never overflow. It takes a
            // leading sign, which PHP rejects, so the first character must be a digit too.
            if(!Character.isDigit(string.charAt(0)))
                {return false;}
            new BigInteger(string);
        }
        catch(NumberFormatException err)
        {
            return false;
        }
        return true;
    }
}
