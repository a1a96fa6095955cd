package com.qualevan;

import com.qualevan.array.Array;
import com.qualevan.generic.Callback;
import com.qualevan.generic.Ref;
import com.qualevan.phpcaller.PhpCaller;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Equivalent implementation for the part of Perl 5 Compatible Regular Expression PHP Library (PCRE).
 *
 */
public class RegExPerl implements PhpCommonConstants {
    protected static final Logger LOG = Logger.getLogger(RegExPerl.class.getName());

    /** Identify file version. */
    protected static final String CVS_IDENT = "$Id: RegExPerl.java,v 1.33 2008-10-13 19:19:47 devuser Exp $"; //$NON-NLS-1$

    /**
     *
     *  ************************************************************************    S T A T I C    C O N S T A N T S   ************************************************************************
     *
     */
    public static final int PREG_PATTERN_ORDER = 1;
    public static final int PREG_SET_ORDER = 2;
    public static final int PREG_OFFSET_CAPTURE = 256;

    public static final int PREG_SPLIT_NO_EMPTY = 1;
    public static final int PREG_SPLIT_DELIM_CAPTURE = 2;
    public static final int PREG_SPLIT_OFFSET_CAPTURE = 4;

    public static final int PREG_NO_ERROR = 0;
    public static final int PREG_INTERNAL_ERROR = 1;
    public static final int PREG_BACKTRACK_LIMIT_ERROR = 2;
    public static final int PREG_RECURSION_LIMIT_ERROR = 3;
    public static final int PREG_BAD_UTF8_ERROR = 4;

    /**
     *
     *  ************************************************************************    S T A T I C    V A R I A B L E S   ************************************************************************
     *
     */
    static {
        setPregMatchAllInternalCaller(new PregMatchAllInternalCaller() {
            public int preg_match_all_internal(String pattern, String subject, Array<Array<Object>> matches, int flags, int offset) {
                if (matches == null) {
                    StackTraceElement element = new Exception().getStackTrace()[2];

                    LOG.warn(
                        new StringBuilder("NULL matches array as param in preg_match_all - ").append(element.getClassName()).append(":")
                                          .append(element.getLineNumber()).toString());

                    return 0;
                }

                if (pattern == null) {
                    pattern = "";
                }

                if (subject == null) {
                    subject = "";
                }

                String phpExpression = new StringBuilder("echo preg_match_all(\"").append(Misc.getPhpString(pattern)).append("\",")
                                                           .toString();

                phpExpression = new StringBuilder(phpExpression).append("\"").append(Misc.getPhpString(subject)).append("\",$matches")
                                                                .toString();

                if (flags != -1) {
                    phpExpression = new StringBuilder(phpExpression).append(",").append(flags).toString();
                }

                phpExpression = new StringBuilder(phpExpression).append(",").append(offset).append(").\"").append("\\x00").append("\";")
                                                                .append("var_export($matches);").toString();

                //* * * *  A C T U A L   R E A L I Z A T I O N   * * * *
                try {
                    String res = PhpCaller.callPhp(phpExpression);
                    StringTokenizer tok = new StringTokenizer(res, "\u0000");
                    String first = tok.nextToken();

                    if (matches != null) {
                        Array arr = Misc.parseArray(tok.nextToken());

                        matches.clear();

                        Iterator it = arr.entrySet().iterator();

                        while (it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next();
                            matches.putValue(entry.getKey(), entry.getValue());
                        }
                    }

                    return Integer.parseInt(PhpCaller.getJavaString(first));
                } catch (Exception err) {
                    LOG.warn(phpExpression, err);

                    //the expected functionality is to clear the matches array if the function fails
                    if (matches != null) {
                        matches.clear();
                    }

                    return 0;
                }
            }

            public int getPREG_OFFSET_CAPTURE() {
                return 256;
            }
        });
    }

    private static PregMatchAllInternalCaller pregMatchAllInternalCaller;

    /**
     *
     *  ************************************************************************    S T A T I C    M E T H O D S   ************************************************************************
     *
     */
    public static String preg_replace(String pattern, String replacement, String subject) {
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, -1, null));
    }

    public static String preg_replace(Array<String> pattern, String replacement, String subject) {
        // need to return a string, since subject is a string
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, -1, null));
    }

    public static String preg_replace(String pattern, Array<String> replacement, String subject) {
        // need to return a string, since subject is a string
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, -1, null));
    }

    public static Array<String> preg_replace(String pattern, String replacement, Array<String> subject) {
        return (Array<String>) (pregReplaceInternal(pattern, replacement, subject, -1, null));
    }

    public static String preg_replace(Array<String> pattern, Array<String> replacement, String subject) {
        // need to return a string, since subject is a string
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, -1, null));
    }

    public static Array<String> preg_replace(Array<String> pattern, Array<String> replacement, Array<String> subject) {
        return (Array<String>) pregReplaceInternal(pattern, replacement, subject, -1, null);
    }

    public static Array<String> preg_replace(Array<String> pattern, String replacement, Array<String> subject) {
        return (Array<String>) pregReplaceInternal(pattern, replacement, subject, -1, null);
    }

    public static Array<String> preg_replace(String pattern, Array<String> replacement, Array<String> subject) {
        return (Array<String>) pregReplaceInternal(pattern, replacement, subject, -1, null);
    }

    public static String preg_replace(String pattern, String replacement, String subject, int limit) {
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, limit, null));
    }

    public static String preg_replace(Array<String> pattern, String replacement, String subject, int limit) {
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, limit, null));
    }

    public static String preg_replace(String pattern, Array<String> replacement, String subject, int limit) {
        // need to return a string, since subject is a string
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, limit, null));
    }

    public static Array<String> preg_replace(String pattern, String replacement, Array<String> subject, int limit) {
        return (Array<String>) (pregReplaceInternal(pattern, replacement, subject, limit, null));
    }

    public static String preg_replace(Array<String> pattern, Array<String> replacement, String subject, int limit) {
        // need to return a string, since subject is a string
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, limit, null));
    }

    public static Array<String> preg_replace(Array<String> pattern, String replacement, Array<String> subject, int limit) {
        return (Array<String>) pregReplaceInternal(pattern, replacement, subject, limit, null);
    }

    public static Array<String> preg_replace(String pattern, Array<String> replacement, Array<String> subject, int limit) {
        return (Array<String>) pregReplaceInternal(pattern, replacement, subject, limit, null);
    }

    public static String preg_replace(String pattern, String replacement, String subject, int limit, Ref<Integer> count) {
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, limit, count));
    }

    public static String preg_replace(Array<String> pattern, String replacement, String subject, int limit, Ref<Integer> count) {
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, limit, count));
    }

    public static String preg_replace(String pattern, Array<String> replacement, String subject, int limit, Ref<Integer> count) {
        // need to return a string, since subject is a string
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, limit, count));
    }

    public static Array<String> preg_replace(String pattern, String replacement, Array<String> subject, int limit, Ref<Integer> count) {
        return (Array<String>) (pregReplaceInternal(pattern, replacement, subject, limit, count));
    }

    public static String preg_replace(Array<String> pattern, Array<String> replacement, String subject, int limit, Ref<Integer> count) {
        // need to return a string, since subject is a string
        return VarHandling.strval(pregReplaceInternal(pattern, replacement, subject, limit, count));
    }

    public static Array<String> preg_replace(Array<String> pattern, String replacement, Array<String> subject, int limit, Ref<Integer> count) {
        return (Array<String>) pregReplaceInternal(pattern, replacement, subject, limit, count);
    }

    public static Array<String> preg_replace(String pattern, Array<String> replacement, Array<String> subject, int limit, Ref<Integer> count) {
        return (Array<String>) pregReplaceInternal(pattern, replacement, subject, limit, count);
    }

    /**
     * Checks if a string pattern will be a PHP expression
     * (contains particular PCRE modifiers)
     * @param pattern pattern to be checked
     * @return - true if pattern is a PHP expression
     */
    public static boolean isCallbackPattern(String pattern) {
        char startChar = pattern.charAt(0);
        String trailingStr = pattern.substring(pattern.lastIndexOf(startChar));

        return trailingStr.contains("e");
    }

    /**
     * Returns Object of the type requested (String or Array)
     * @param pattern pattern to be treated
     * @param replacement replacement pattern
     * @param subject subject of the search
     * @param limit maximum number of replacements to take place
     * @param count number of replacements occured
     * @return result
     */
    protected static Object pregReplaceInternal(Object pattern, Object replacement, Object subject, int limit, Ref<Integer> count) {
        if (pattern == null) {
            pattern = "//";
        }

        if (replacement == null) {
            replacement = "";
        }

        if (subject == null) {
            subject = "";
        }

        // check if the patterns are php callback patterns
        if (pattern instanceof String) {
            // Case 1. pattern is a string
            if (isCallbackPattern((String) pattern)) {
                StackTraceElement element = new Exception().getStackTrace()[2];
                LOG.warn(
                    new StringBuilder("PHP executable code passed to preg_replace from ").append(element.getClassName()).append(":")
                                      .append(element.getLineNumber()).append(" - this may not work properly").toString());
            }
        } else if (pattern instanceof Array) {
            // Case 2. pattern is an array of Strings
            for (Object crtPattern : ((Array<Object>) pattern).getMap().values()) {
                if (isCallbackPattern(((Ref<String>) crtPattern).value)) {
                    StackTraceElement element = new Exception().getStackTrace()[2];
                    LOG.warn(
                        new StringBuilder("PHP executable code passed to preg_replace from ").append(element.getClassName()).append(":")
                                          .append(element.getLineNumber()).append(" - this may not work properly").toString());
                }
            }
        }

        String phpExpression = new StringBuilder("$pattern=").append(VarHandling.toString(pattern)).append(";").toString();
        phpExpression = new StringBuilder(phpExpression).append("$replacement=").append(VarHandling.toString(replacement)).append(";")
                                                        .toString();
        phpExpression = new StringBuilder(phpExpression).append("$subject=").append(VarHandling.toString(subject)).append(";").toString();

        if (count != null) {
            phpExpression = new StringBuilder(phpExpression)
                                .append("var_export(preg_replace($pattern,$replacement,$subject,").append(limit)
                                .append(",$count));" + "echo \"\\x00\".$count;")
                                .toString();
        } else {
            phpExpression = new StringBuilder(phpExpression)
                                .append("var_export(preg_replace($pattern,$replacement,$subject,").append(limit)
                                .append("));" + "echo \"\\x00\";").toString();
        }

        try {
            String res = PhpCaller.callPhp(phpExpression);
            StringTokenizer tok = new StringTokenizer(res, "\u0000");
            String first = tok.nextToken();

            if (count != null) {
                count.value = Integer.parseInt(PhpCaller.getJavaString(tok.nextToken()));
            }

            if (subject instanceof Array) {
                return Misc.parseArray(first);
            } else {
                return PhpCaller.getJavaString(PhpCaller.toJavaString(first));
            }
        } catch (Exception err) {
            LOG.warn(phpExpression, err);

            if (count != null) {
                count.value = 0;
            }

            if (subject instanceof Array) {
                return new Array<Object>();
            } else {
                return "";
            }
        }
    }

    /**
     * @see RegExPerl#preg_match_internalCli(String, String, Array, int, int)
     */
    public static boolean preg_match(String pattern, String subject) {
        return preg_match_internalCli(pattern, subject, null, -1, 0);
    }

    /**
     * @see RegExPerl#preg_match_internalCli(String, String, Array, int, int)
     */
    public static boolean preg_match(String pattern, String subject,
        Array<Object> matches) {
        if (matches == null) {
            StackTraceElement element = new Exception().getStackTrace()[1];

            LOG.warn(
                new StringBuilder("NULL matches array as param in preg_match - ").append(element.getClassName()).append(":")
                                  .append(element.getLineNumber()).toString());

            return false;
        }

        return preg_match_internalCli(pattern, subject, matches, -1, 0);
    }

    /**
     * @see RegExPerl#preg_match_internalCli(String, String, Array, int, int)
     */
    public static boolean preg_match(String pattern, String subject,
        Array<Object> matches, int flags) {
        if (matches == null) {
            StackTraceElement element = new Exception().getStackTrace()[1];

            LOG.warn(
                new StringBuilder("NULL matches array as param in preg_match - ").append(element.getClassName()).append(":")
                                  .append(element.getLineNumber()).toString());

            return false;
        }

        return preg_match_internalCli(pattern, subject, matches, flags, 0);
    }

    /**
     * @see RegExPerl#preg_match_internalCli(String, String, Array, int, int)
     */
    public static boolean preg_match(String pattern, String subject,
        Array<Object> matches, int flags, int offset) {
        if (matches == null) {
            StackTraceElement element = new Exception().getStackTrace()[1];

            LOG.warn(
                new StringBuilder("NULL matches array as param in preg_match - ").append(element.getClassName()).append(":")
                                  .append(element.getLineNumber()).toString());

            return false;
        }

        return preg_match_internalCli(pattern, subject, matches, flags, offset);
    }

    /**
     * Runs preg_match through the PHP caller and fills the matches array, if given, from the result.
     * @param pattern pattern to be matched
     * @param subject subject of the search
     * @param matches array receiving the matches, may be null
     * @param flags PHP flags, -1 for none
     * @param offset offset in the subject where the search starts
     * @return true if the pattern matched
     */
    public static boolean preg_match_internalCli(String pattern, String subject, Array<Object> matches, int flags, int offset) {
        if (pattern == null) {
            pattern = "";
        }

        if (subject == null) {
            subject = "";
        }

        String phpExpression = new StringBuilder("echo preg_match(\"").append(Misc.getPhpString(pattern)).append("\",").toString();

        phpExpression = new StringBuilder(phpExpression).append("\"").append(Misc.getPhpString(subject)).append("\",$matches").toString();

        if (flags != -1) {
            phpExpression = new StringBuilder(phpExpression).append(",").append(flags).toString();
        }

        phpExpression = new StringBuilder(phpExpression).append(",").append(offset).append(").\"").append("\\x00").append("\";")
                                                        .append("var_export($matches);").toString();

        try {
            String res = PhpCaller.callPhp(phpExpression);
            StringTokenizer tok = new StringTokenizer(res, "\u0000");
            String first = tok.nextToken();

            /**
             * Content of the matches array treated if necessary
             */
            if (matches != null) {
                Array arr = Misc.parseArray(tok.nextToken());

                matches.clear();

                Iterator it = arr.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    matches.putValue(entry.getKey(), entry.getValue());
                }
            }

            return VarHandling.booleanval(PhpCaller.getJavaString(first));
        } catch (Exception err) {
            LOG.warn(err);

            //the expected functionality is to clear the matches array if the function fails
            if (matches != null) {
                matches.clear();
            }

            return false;
        }
    }

    /**
     * @see RegExPerl#preg_match_all_internal(String, String, Array, int, int)
     */
    public static int preg_match_all(String pattern, String subject,
        Array<Array<Object>> matches) {
        return preg_match_all(pattern, subject, matches, PREG_PATTERN_ORDER, 0);
    }

    /**
     * @see RegExPerl#preg_match_all_internal(String, String, Array, int, int)
     */
    public static int preg_match_all(String pattern, String subject,
        Array<Array<Object>> matches, int flags) {
        return preg_match_all(pattern, subject, matches, flags, 0);
    }

    /**
     * @see RegExPerl#preg_match_all_internal(String, String, Array, int, int)
     */
    public static int preg_match_all(String pattern, String subject,
        Array<Array<Object>> matches, int flags, int offset) {
        return preg_match_all_internal(pattern, subject, matches, flags, offset);
    }

    protected static int preg_match_all_internal(String pattern, String subject, Array<Array<Object>> matches, int flags, int offset) {
        return pregMatchAllInternalCaller.preg_match_all_internal(pattern, subject, matches, flags, offset);
    }

    public static void setPregMatchAllInternalCaller(PregMatchAllInternalCaller caller) {
        pregMatchAllInternalCaller = caller;
    }

    protected static final char[] STD_QUOTE_CHARS = new char[] {
            '.', '\\', '+', '*', '?', '[', '^', ']', '$', '(', ')', '{', '}', '=', '!', '<', '>', '|',
            ':'
        };

    public static String preg_quote(String str) {
        return preg_quote(str, null);
    }

    public static String preg_quote(String str, String supplDelim) {
        if (StringUtils.isEmpty(str)) {
            return "";
        }

        StringBuilder builder = new StringBuilder(str.length());
        char[] supplDelimChars = StringUtils.isEmpty(supplDelim) ? new char[0] : supplDelim.toCharArray();

        for (char crtChar : str.toCharArray()) {
            boolean found = isCharInArray(crtChar, STD_QUOTE_CHARS);

            if (!found) {
                found = isCharInArray(crtChar, supplDelimChars);
            }

            if (found) {
                builder.append('\\');
            }

            builder.append(crtChar);
        }

        return builder.toString();
    }

    protected static boolean isCharInArray(char crtChar, char[] chars) {
        for (char crtQuoteChar : chars) {
            if (crtChar == crtQuoteChar) {
                return true;
            }
        }

        return false;
    }

    public static Array<Object> preg_split(String pattern, String subject) {
        return preg_split(pattern, subject, -1, -1);
    }

    public static Array<Object> preg_split(String pattern, String subject,
        int limit) {
        return preg_split(pattern, subject, limit, -1);
    }

    public static Array<Object> preg_split(String pattern, String subject,
        int limit, int flags) {
        if (pattern == null) {
            pattern = "";
        }

        if (subject == null) {
            subject = "";
        }

        String phpExpression = new StringBuilder("var_export(preg_split(\"").append(Misc.getPhpString(pattern)).append("\",")
                                                   .toString();

        phpExpression = new StringBuilder(phpExpression).append("\"").append(Misc.getPhpString(subject)).append("\"").toString();

        phpExpression = new StringBuilder(phpExpression).append(",").append(limit).toString();

        if (flags != -1) {
            phpExpression = new StringBuilder(phpExpression).append(",").append(flags).toString();
        }

        phpExpression = new StringBuilder(phpExpression).append("))").toString();

        try {
            String res = PhpCaller.callPhp(phpExpression);

            return Misc.parseArray(res);
        } catch (Exception err) {
            LOG.warn(phpExpression, err);

            return new Array<Object>();
        }
    }

    public static String preg_replace_callback(Array<String> pattern,
        Callback callback, String subject) {
        return VarHandling.strval(pregReplaceCallbackInternal(pattern, callback, subject, -1, null));
    }

    public static Array<String> preg_replace_callback(Array<String> pattern,
        Callback callback, Array<String> subject) {
        return (Array<String>) pregReplaceCallbackInternal(pattern, callback, subject, -1, null);
    }

    public static String preg_replace_callback(String pattern,
        Callback callback, String subject) {
        return VarHandling.strval(pregReplaceCallbackInternal(pattern, callback, subject, -1, null));
    }

    public static String preg_replace_callback(String pattern,
        Callback callback, String subject, int limit) {
        return VarHandling.strval(pregReplaceCallbackInternal(pattern, callback, subject, limit, null));
    }

    public static String preg_replace_callback(Array<String> pattern,
        Callback callback, String subject, int limit) {
        return VarHandling.strval(pregReplaceCallbackInternal(pattern, callback, subject, limit, null));
    }

    public static Array<String> preg_replace_callback(String pattern,
        Callback callback, Array<String> subject, int limit) {
        return (Array<String>) pregReplaceCallbackInternal(pattern, callback, subject, limit, null);
    }

    public static Array<String> preg_replace_callback(Array<String> pattern,
        Callback callback, Array<String> subject, int limit) {
        return (Array<String>) pregReplaceCallbackInternal(pattern, callback, subject, limit, null);
    }

    public static String preg_replace_callback(String pattern,
        Callback callback, String subject, int limit, Ref<Integer> count) {
        return VarHandling.strval(pregReplaceCallbackInternal(pattern, callback, subject, limit, count));
    }

    public static String preg_replace_callback(Array<String> pattern,
        Callback callback, String subject, int limit, Ref<Integer> count) {
        return VarHandling.strval(pregReplaceCallbackInternal(pattern, callback, subject, limit, count));
    }

    public static Array<String> preg_replace_callback(String pattern,
        Callback callback, Array<String> subject) {
        return (Array<String>) pregReplaceCallbackInternal(pattern, callback, subject, -1, null);
    }

    public static Array<String> preg_replace_callback(String pattern,
        Callback callback, Array<String> subject, int limit, Ref<Integer> count) {
        return (Array<String>) pregReplaceCallbackInternal(pattern, callback, subject, limit, count);
    }

    public static Array<String> preg_replace_callback(Array<String> pattern,
        Callback callback, Array<String> subject, int limit, Ref<Integer> count) {
        return (Array<String>) pregReplaceCallbackInternal(pattern, callback, subject, limit, count);
    }

    protected static Object pregReplaceCallbackInternal(Object pattern, Callback callback, Object subject, int limit, Ref<Integer> count) {
        if (count != null) {
            count.value = 0;
        }

        if (pattern == null) {
            pattern = "//";
        }

        if (subject == null) {
            subject = "";
        }

        if (pattern instanceof Array) {
            Array<Object> patternArray = (Array<Object>) pattern;

            // Case 1. pattern is an array of Strings
            for (int i = 0; i < Array.count(patternArray); i++) {
                String crtPattern = VarHandling.strval(patternArray.getValueAt(i));
                int prevCount = (count != null) ? count.value : 0;
                subject = pregReplaceCallbackInternal(crtPattern, callback, subject, limit, count);
                if (count != null) {
                    count.value += prevCount;
                }
            }

            return subject;
        }

        if (subject instanceof Array) {
            // Case 2. subject is an array of Strings
            Array<String> results = new Array<String>();
            Array<Object> subjectArray = (Array<Object>) subject;

            for (int i = 0; i < Array.count(subjectArray); i++) {
                String crtSubject = VarHandling.strval(subjectArray.getValueAt(i));
                int prevCount = (count != null) ? count.value : 0;
                results.putValue(pregReplaceCallbackInternal(pattern, callback, crtSubject, limit, count));
                if (count != null) {
                    count.value += prevCount;
                }
            }

            return results;
        }

        if ((subject instanceof String) && (pattern instanceof String)) {
            // Case 3. subject is a String and pattern is a String
            Array<Array<Object>> matches = new Array<Array<Object>>();
            String strSubject = (String) subject;
            preg_match_all((String) pattern, strSubject, matches, pregMatchAllInternalCaller.getPREG_OFFSET_CAPTURE());

            try {
                Array<Object> fullMatches = matches.getArrayValue(0);
                StringBuilder retVal = new StringBuilder(strSubject.length());
                int subjectIdx = 0;

                for (int i = 0; i < Array.count(fullMatches);) {
                    if ((limit != -1) && (i == limit)) {
                        break;
                    }

                    Array<Object> crtEntry = fullMatches.getArrayValue(i);
                    String crtMatch = VarHandling.strval(crtEntry.getValue(0));
                    int crtOffset = VarHandling.intval(crtEntry.getValue(1));

                    if (subjectIdx < crtOffset) {
                        retVal.append(strSubject.substring(subjectIdx, crtOffset));
                    }

                    String replacement = applyCallback(callback, getCurrentGroups(matches, i));
                    retVal.append(replacement);
                    subjectIdx = crtOffset + crtMatch.length();

                    if (count != null) {
                        if (count.value != null) {
                            count.value++;
                        } else {
                            count.value = 1;
                        }
                    }

                    i++;
                }

                if (subjectIdx < strSubject.length()) {
                    retVal.append(strSubject.substring(subjectIdx));
                }

                return retVal.toString();
            } catch (Exception ex) {
                if (ex.getCause() instanceof ExitException) {
                    throw (ExitException) ex.getCause();
                }
                LOG.warn(new StringBuilder("Could not invoke callback: ").append(callback).toString(), ex);

                return subject;
            }
        }

        throw new RuntimeException(new StringBuilder("Unsupported parameter types: ").append(pattern).append(", ").append(subject).toString());
    }

    protected static Array getCurrentGroups(Array<Array<Object>> matches, int i) {
        Array currentGroups = new Array();

        for (int crtIdx = 0; crtIdx < Array.count(matches); crtIdx++) {
            Array groupMatches = matches.getArrayValue(Integer.valueOf(crtIdx));
            Array crtGroup = groupMatches.getArrayValue(Integer.valueOf(i));
            Object crtValue = crtGroup.getValue(Integer.valueOf(0));
            currentGroups.putValue(Integer.valueOf(crtIdx), crtValue);
        }

        return currentGroups;
    }

    protected static String applyCallback(Callback callback, Array matches) throws SecurityException, NoSuchMethodException,
        IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method method = callback.resolveMethod(Array.class);

        return VarHandling.strval(method.invoke(callback.getDereferencedInstance(), new Object[] { matches }));
    }
}
