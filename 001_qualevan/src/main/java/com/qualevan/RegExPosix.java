package com.qualevan;

import com.qualevan.array.Array;
import com.qualevan.phpcaller.PhpCaller;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class RegExPosix
    implements PhpCommonConstants
{
    protected static final Logger LOG = Logger.getLogger(RegExPosix.class.getName());
    protected static final String CVS_IDENT =
        "$Id: RegExPosix.java,v 1.22 2008-10-10 19:39:13 devuser Exp $";

    /**
     * Split string by a regular expression
     *
     * @param pattern
     *            The delimiter expression.
     * @param string
     *            The string being split.
     * @return array of results.
     */
    public static Array<String> split(String pattern, String string)
    {
        return split(pattern, string, Integer.MIN_VALUE);
    }

    /**
     * Split string by a regular expression
     *
     * @param pattern
     *            The delimiter expression.
     * @param string
     *            The string being split.
     * @param limit
     *            If specified, then only substrings up to limit are returned with the rest of the
     *            string being placed in the last substring. Integer.MIN_VALUE means the limit is
     *            not passed on.
     * @return array of results.
     */
    public static Array<String> split(String pattern, String string, int limit)
    {
        if ((string == null) || (string.length() == 0))
        {
            return new Array<String>("");
        }
        if ((pattern == null) || (pattern.length() == 0))
        {
            return new Array<String>();
        }
        String phpExpression =
            new StringBuilder().append("var_export(split(\"").append(Misc.getPhpString(pattern))
                .append("\",\"").append(Misc.getPhpString(string)).append("\"").toString();
        if (limit != Integer.MIN_VALUE)
        {
            phpExpression += new StringBuilder().append(",").append(limit).toString();
        }
        phpExpression += new StringBuilder().append(new StringBuilder().append("));").toString())
            .toString();
        try
        {
            String res = PhpCaller.callPhp(phpExpression);
            return Misc.parseArray(res);
        }
        catch (Exception err)
        {
            LOG.warn(phpExpression, err);
            return new Array<String>();
        }
    }

    /**
     * Regular expression match.
     *
     * @param pattern
     *            The regular expression pattern.
     * @param string
     *            The string being evaluated.
     * @return a non-zero value when a match was found, 0 otherwise.
     */
    public static int ereg(String pattern, String string)
    {
        return eregeregi(false, pattern, string, null);
    }

    /**
     * Case insenstive regular expression match
     *
     * @param pattern
     *            The regular expression pattern.
     * @param string
     *            The string being evaluated.
     * @return a non-zero value when a match was found, 0 otherwise.
     */
    public static int eregi(String pattern, String string)
    {
        return eregeregi(true, pattern, string, null);
    }

    /**
     * Regular expression match.
     *
     * @param pattern
     *            The regular expression pattern.
     * @param string
     *            The string being evaluated.
     * @param res
     *            array that will get the regex matches
     * @return a non-zero value when a match was found, 0 otherwise.
     */
    public static int ereg(String pattern, String string, Array res)
    {
        return eregeregi(false, pattern, string, res);
    }

    /**
     * Case insenstive regular expression match
     *
     * @param pattern
     *            The regular expression pattern.
     * @param string
     *            The string being evaluated.
     * @param res
     *            array that will get the regex matches
     * @return a non-zero value when a match was found, 0 otherwise.
     */
    public static int eregi(String pattern, String string, Array res)
    {
        return eregeregi(true, pattern, string, res);
    }

    protected static int eregeregi(boolean isEregI, String pattern, String string, Array res)
    {
        if ((string == null) || (string.length() == 0))
        {
            return 0;
        }
        if ((pattern == null) || (pattern.length() == 0))
        {
            return 0;
        }
        String method = isEregI ? "eregi" : "ereg";
        String phpExpression =
            new StringBuilder().append("echo ").append(method).append("(\"")
                .append(Misc.getPhpString(pattern)).append("\",\"")
                .append(Misc.getPhpString(string)).append("\"").toString();
        if (res != null)
        {
            phpExpression += ",$res";
        }
        phpExpression += ");";
        if (res != null)
        {
            phpExpression += "echo \"\\x00\";var_export($res);";
        }
        try
        {
            String r = PhpCaller.callPhp(phpExpression);
            StringTokenizer tok = new StringTokenizer(r, "\u0000");
            int ri = 0;
            if (tok.hasMoreTokens())
            {
                ri = VarHandling.intval(tok.nextToken());
            }
            if (res != null)
            {
                Array tmp = Misc.parseArray(tok.nextToken());
                res.clear();
                for (int i = 0; i < tmp.getMap().size(); i++)
                {
                    res.putValue(tmp.getKeyAt(i), tmp.getValueAt(i));
                }
                return ri;
            }
            return ri;
        }
        catch (Exception err)
        {
            LOG.warn(phpExpression, err);
            return 0;
        }
    }

    /**
     * Replace regular expression.
     *
     * @param pattern
     *            The regular expression being searched for.
     * @param replacement
     *            The string being used to replace matches with backreferences replaced
     *            appropriately.
     * @param string
     *            The string being checked.
     * @return string with the replacements or an empty string on empty input or failure.
     */
    public static String ereg_replace(String pattern, String replacement, String string)
    {
        return eRegReplace("ereg_replace", pattern, replacement, string);
    }

    /**
     * Case insensitive replace regular expression.
     *
     * @param pattern
     *            The case insensitive regular expression being searched for.
     * @param replacement
     *            The string being used to replace matches with backreferences replaced
     *            appropriately.
     * @param string
     *            The string being checked.
     * @return string with the replacements or an empty string on empty input or failure.
     */
    public static String eregi_replace(String pattern, String replacement, String string)
    {
        return eRegReplace("eregi_replace", pattern, replacement, string);
    }

    protected static String eRegReplace(String methodName, String pattern, String replacement,
        String string)
    {
        if ((string == null) || (string.length() == 0))
        {
            return "";
        }
        if ((pattern == null) || pattern.equals(""))
        {
            return "";
        }
        if (replacement == null)
        {
            replacement = "";
        }
        String phpExpression =
            new StringBuilder().append("echo ").append(methodName).append("(\"")
                .append(Misc.getPhpString(pattern)).append("\",\"")
                .append(Misc.getPhpString(replacement)).append("\",\"")
                .append(Misc.getPhpString(string)).append("\")").toString();
        try
        {
            return PhpCaller.callPhp(phpExpression);
        }
        catch (Exception err)
        {
            LOG.warn(phpExpression, err);
            return "";
        }
    }
}
