package com.qualevan.java;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

/**
 * A java utility class implementing frequently needed functions
 * for manipulation of java.lang.String objects.
 */
public class JStrings
{
    protected static final Logger LOG = Logger.getLogger(JStrings.class.getName());
    protected static final String CVS_IDENT = "$Id: JStrings.java,v 1.5 2008-10-13 15:24:07 jsmith Exp $";


    /**
     * Returns an output text similar to that of <code>printf</code>
     * C function (a formatted string). If not parameters at all are
     * given, then the text unchanged is returned. A <code>null</code>
     * pattern yields an empty string.
     * @param pattern   the text to be send to output stream.
     * @param params    additional parameters (0 or more);
     * @return  generated text.
     */
    public static String sprintf(String pattern, Object... params)
    {
        if (pattern == null) {
            return "";
        }

        // With no params the pattern is returned untouched, so a lone "%" in it is harmless. With
        // params, printf applies java.util.Formatter rules, and a malformed specifier throws
        // instead of being printed.
        if ((params == null) || (params.length == 0)) {
            return pattern;
        } else {
            // A new writer pair per call keeps concurrent calls from sharing output, e.g.
            // sprintf("%d items", 3) gives "3 items".
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            printWriter.printf(pattern, params);
            return stringWriter.toString();
        }
    }

}
