package com.qualevan;

import com.qualevan.array.Array;
import com.qualevan.file.FileUtils;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.phpcaller.PhpCaller;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;

/**
 * Static counterparts of PHP's option, environment and version functions. Settings are read
 * through Misc.phpIniGet and environment values through the request's _ENV array.
 */
public class Options {

    /**
     * Logger for this class
     */
    protected static final Logger LOG = Logger.getLogger(Options.class.getName());

    /**
     * The CVS Identification string.
     */
    protected final static String CVS_IDENT = "$Id: Options.java,v 1.35 2008-10-10 19:39:13 devuser Exp $";

    /**
     * Keys are php_uname mode letters. The static block fills them once per class load, and
     * getFullUname joins 's', 'n', 'r' and 'm' in that order.
     */
    protected static final Map<Character, String> unameMap = new HashMap<Character, String>();

    static {
        unameMap.put('s', SystemUtils.OS_NAME);

        try {
            unameMap.put('n', InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException ex) {
            // If the host name lookup fails, a loopback literal is stored instead, so 'n' always
            // has a value.
            unameMap.put('n', "127.0.0.1");
        }
        unameMap.put('r', SystemUtils.OS_VERSION);
        unameMap.put('m', SystemUtils.OS_ARCH);
    }

    /**
     * Get active configuration setting for magic_quotes_runtime
     */
    public static int get_magic_quotes_runtime(PhpWebEnvironment phpWebEnv) {
        // The stored setting must be an Integer or this cast throws ClassCastException. PhpIni
        // keeps the magic_quotes_* defaults as ints.
        return (Integer) Misc.phpIniGet(phpWebEnv, "magic_quotes_runtime");
    }

    /**
     * Get active configuration setting for magic_quotes_gpc
     */
    public static int get_magic_quotes_gpc(PhpWebEnvironment phpWebEnv) {
        return (Integer) Misc.phpIniGet(phpWebEnv, "magic_quotes_gpc");
    }

    /**
     * Set active configuration setting for magic_quotes_runtime
     */
    public static void set_magic_quotes_runtime(PhpWebEnvironment phpWebEnv, int value) {
        Misc.phpIniSet("magic_quotes_runtime", value);
    }

    /**
     * Returns the running PHP version.
     * 
     * @return The string representation of the current PHP version.
     */
    public static String phpversion() {
        return "5.2.1";
    }

    /**
     * Get the value of a PHP configuration option
     * 
     * @param varName
     *            The varName argument can be any valid configuration variable
     *            name.
     * 
     * @return the current values of php.ini settings
     */
    public static String get_cfg_var(PhpWebEnvironment phpWebEnv, String varName) {
        // Integer settings come back as decimal text, e.g. 60 becomes "60".
        return Misc.phpIniGet(phpWebEnv, varName).toString();
    }

    /**
     * Gets the value of a PHP configuration option
     * 
     * @return the value of the configuration option.
     */
    public static String ini_get(PhpWebEnvironment phpWebEnv, String varname) {
        return Misc.phpIniGet(phpWebEnv, varname).toString();
    }

    public static String getenv(PhpWebEnvironment phpWebEnv, String envVarName) {
        // TODO warning - env variable names are case insensitive on Windows -
        // adjust
        return phpWebEnv._ENV.getValue(envVarName);
    }

    public static void putenv(PhpWebEnvironment phpWebEnv, String envVarAssignment) {
        // The string is split at the first '=', so "A=b=c" stores key "A" with value "b=c", and
        // "A=" stores an empty value.
        int index = envVarAssignment.indexOf("=");
        // A string with no '=' unsets that variable, as in PHP.
        if (index == -1) {
            phpWebEnv._ENV.arrayUnset(envVarAssignment);
            return;
        }
        String key = envVarAssignment.substring(0, index);
        String value = envVarAssignment.substring(index + 1);

        phpWebEnv._ENV.putValue(key, value);
    }

    public static void putenv(PhpWebEnvironment phpWebEnv, String envVarName, String envVarValue) {
        // TODO warning - env variable names are case insensitive on Windows -
        // adjust
        phpWebEnv._ENV.putValue(envVarName, envVarValue);
    }

    public static void set_time_limit(PhpWebEnvironment phpWebEnv, int value) {
        // The limit is given in seconds and the timer takes milliseconds, e.g. 30 becomes 30000.
        // Int arithmetic wraps for values above 2147483.
        ScriptExecutionUtils.setTimer(phpWebEnv, value * 1000);
    }

    public static void setDefaultTimeLimit(PhpWebEnvironment phpWebEnv) {
        // PhpIni stores max_execution_time as the String "30", so it is parsed here. Non-numeric
        // text throws NumberFormatException.
        int value = new Integer(get_cfg_var(phpWebEnv, "max_execution_time")).intValue();
        ScriptExecutionUtils.setTimer(phpWebEnv, value * 1000);
    }

    /**
     * Finds whether the module has been loaded
     * 
     * @param name
     *            The extension name
     * 
     * @return TRUE if the extension given by name has been loaded, otherwise
     *         FALSE.
     */
    public static boolean extension_loaded(String name) {
        // TODO bind correctly to the loaded extension
        return name.equalsIgnoreCase("zlib") || name.equalsIgnoreCase("mysql") || name.equalsIgnoreCase("ftp");
    }

    /**
     * Compares two "PHP-standardized" version number strings
     * 
     * version_compare is useful when comparing two PHP-standardized version
     * number strings; it will return -1 if an older version is being compared
     * to a newer version, 1 if a newer version is being compared to an older
     * version, or 0 if the same version is being compared to itself. For this
     * purpose it expects "PHP-standardized" version number strings. If version
     * numbers are not in this format, it is best to use the more generic
     * strcmp.
     * 
     * @param version1
     *            1st version number
     * @param version2
     *            2nd version number
     * @return -1, 1 or 0
     * 
     */
    public static int version_compare(String version1, String version2) {
        // With a null operator the three-argument form returns an Integer of -1, 0 or 1, never a
        // Boolean.
        return VarHandling.intval(version_compare(version1, version2, null));
    }

    /**
     * Compares two "PHP-standardized" version number strings
     * 
     * version_compare is useful when comparing two PHP-standardized version
     * number strings.
     * 
     * If a third argument is given, this function returns TRUE if the relation
     * is the one specified by the operator, FALSE otherwise.
     * 
     * @param version1
     *            1st version number
     * @param version2
     *            2nd version number
     * @param op optional; the possible operators are: <, lt, <=, le, >,
     *        gt, >=, ge, ==, =, eq, !=, <>, ne respectively.
     * @return returns -1 if the first version is lower than the second, 0 if
     *         they are equal, and 1 if the second is lower. When using the
     *         optional operator argument the function will return TRUE if the
     *         relationship is the one specified by the operator, FALSE
     *         otherwise.
     */
    public static Object version_compare(String version1, String version2, String op) {
        // A null version is treated as empty. Empty expands to no parts, so it compares as a
        // version that has run out (see compareTo).
        if (version1 == null) {
            version1 = "";
        }
        if (version2 == null) {
            version2 = "";
        }
        Array<Object> expanded1 = expandVersion(version1);
        Array<Object> expanded2 = expandVersion(version2);

        int cmp = compareTo(expanded1, expanded2);

        // Operators match case-sensitively. Any other operator, including null, falls through to
        // the numeric -1/0/1 result.
        if ("eq".equals(op) || "==".equals(op) || "=".equals(op)) {
            if (cmp == 0) {
                return true;
            } else {
                return false;
            }
        } else if ("ne".equals(op) || "!=".equals(op) || "<>".equals(op)) {
            if (cmp != 0) {
                return true;
            } else {
                return false;
            }
        } else if ("lt".equals(op) || "<".equals(op)) {
            if (cmp < 0) {
                return true;
            } else {
                return false;
            }
        } else if ("le".equals(op) || "<=".equals(op)) {
            if (cmp <= 0) {
                return true;
            } else {
                return false;
            }
        } else if ("gt".equals(op) || ">".equals(op)) {
            if (cmp > 0) {
                return true;
            } else {
                return false;
            }
        } else if ("ge".equals(op) || ">=".equals(op)) {
            if (cmp >= 0) {
                return true;
            } else {
                return false;
            }
        } else {
            if (cmp == 0) {
                return 0;
            } else if (cmp < 0) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Parts are compared pairwise. If one list runs out first, a number left in the other makes
     * the other higher, e.g. "1.0" against "1.0.0" gives -1; a word left in the other is ranked
     * against a number, e.g. "1.0rc1" against "1.0" gives -1 and "1.0pl1" against "1.0" gives 1.
     */
    private static int compareTo(Array<Object> a, Array<Object> b) {
        for (int i = 0; (Array.count(a) > i) || (Array.count(b) > i); i++) {
            if (Array.count(a) <= i) {
                return VarHandling.is_numeric(b.getValue(i)) ? -1 : compareTo(0, b.getValue(i));
            }
            if (Array.count(b) <= i) {
                return VarHandling.is_numeric(a.getValue(i)) ? 1 : compareTo(a.getValue(i), 0);
            }
            int cmp = compareTo(a.getValue(i), b.getValue(i));
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }

    /**
     * Equal parts compare as 0. A numeric part sorts after dev, alpha, beta and RC ("a" to "d")
     * and before pl ("e") and other words, e.g. 1 against "c" gives 1. Two word parts compare as
     * text, so "b" (alpha) is below "d" (RC).
     */
    protected static int compareTo(Object a, Object b) {
        if (a.equals(b)) {
            return 0;
        }
        if (VarHandling.is_numeric(a) && !VarHandling.is_numeric(b)) {
            return b.toString().compareTo("e") < 0 ? 1 : -1;
        }
        if (VarHandling.is_numeric(b) && !VarHandling.is_numeric(a)) {
            return a.toString().compareTo("e") < 0 ? -1 : 1;
        }
        if (!VarHandling.is_numeric(a)) {
            return a.toString().compareTo(b.toString()) < 0 ? -1 : 1;
        }
        return VarHandling.intval(a) < VarHandling.intval(b) ? -1 : 1;
    }

    /**
     * Splits a version into runs of digits (stored as Integer) and runs of letters (stored as a
     * mapped String). Other characters only separate parts, e.g. "5.2.1RC2" gives [5, 2, 1, "d",
     * 2].
     */
    private static Array<Object> expandVersion(String version) {
        Array<Object> expand = new Array<Object>();
        int len = version.length();
        for (int i = 0; i < len;) {
            char ch = version.charAt(i);
            if ('0' > ch || ch > '9') {
                // Character.isLetter also accepts non-ASCII letters, so they form word parts too.
                if (Character.isLetter(ch)) {
                    StringBuilder sb = new StringBuilder();
                    while (i < len && Character.isLetter(version.charAt(i))) {
                        sb.append(version.charAt(i));
                        i++;
                    }
                    String s = sb.toString();
                    // The mapping is case-sensitive apart from RC, which PHP also takes as "rc";
                    // any unlisted word gets a "z" prefix.
                    if (s.equals("dev")) {
                        s = "a";
                    } else if (s.equals("alpha") || s.equals("a")) {
                        s = "b";
                    } else if (s.equals("beta") || s.equals("b")) {
                        s = "c";
                    } else if (s.equals("RC") || s.equals("rc")) {
                        s = "d";
                    } else if (s.equals("pl")) {
                        s = "e";
                    } else {
                        s = "z" + s;
                    }
                    expand.putValue(s);
                } else {
                    // separators are ignored
                    i++;
                }
            } else {
                int value = 0;
                while (i < len && ('0' <= (ch = version.charAt(i)) && ch <= '9')) {
                    // Leading zeros vanish, e.g. "007" becomes 7. A run of more than ten digits
                    // can wrap the int.
                    value = value * 10 + (ch - '0');
                    i++;
                }
                expand.putValue(value);
            }
        }
        return expand;
    }

    /**
     * Returns <code>php_uname</code> for the default mode 'a'.
     * 
     * @return description of the OS PHP is running on
     */
    public static String php_uname() {
        return php_uname("a");
    }

    /**
     * Returns description of the OS PHP is running on
     * 
     * @param mode
     *            <code>String</code> mode to get uname info.
     * @return description of the OS PHP is running on
     */
    public static String php_uname(String mode) {
        // An empty mode, mode 'a' or an unknown letter all return the full string. Only the first
        // character counts, so "sx" acts like "s".
        if (StringUtils.isEmpty(mode)) {
            return getFullUname();
        }
        char crtChar = mode.charAt(0);
        if (crtChar == 'a') {
            return getFullUname();
        }
        // A missing key yields null, which trimToEmpty turns into "", and that sends it to the
        // full string.
        String infoChunk = StringUtils.trimToEmpty(unameMap.get(crtChar));
        if (StringUtils.isEmpty(infoChunk)) {
            return getFullUname();
        }
        return infoChunk;
    }

    /**
     * Produces "s n r m" separated by single spaces.
     */
    protected static String getFullUname() {
        StringBuilder fullUname = new StringBuilder();
        fullUname.append(unameMap.get('s'));
        fullUname.append(' ');
        fullUname.append(unameMap.get('n'));
        fullUname.append(' ');
        fullUname.append(unameMap.get('r'));
        fullUname.append(' ');
        fullUname.append(unameMap.get('m'));
        return fullUname.toString();
    }

    /**
     * Sets the value of a configuration option
     * 
     * @param varname
     *            The configuration option name.
     * @param newvalue
     *            The new value for the option.
     * 
     * @return the old value, or an empty string if the option name is empty
     * 
     * @see ini_get
     */
    public static String ini_set(PhpWebEnvironment phpWebEnv, String varname, String newvalue) {
        // An empty name returns "" and stores nothing.
        if (StringUtils.isEmpty(varname)) {
            return "";
        }
        // The old value is read before the new one is stored. The new value is kept as a request
        // attribute named "QualevanIniVar_" plus the option name, so it lasts only for the current
        // request.
        String oldVal = get_cfg_var(phpWebEnv, varname);
        phpWebEnv.getNonNullRequest().setAttribute("QualevanIniVar_" + varname, newvalue);
        return oldVal; // TODO also implemented as stub
    }

    /**
     * Returns directory path used for temporary files
     * 
     * @return the path of the temporary directory.
     */
    public static String sys_get_temp_dir() {
        return FileUtils.tempDir;
    }

    /**
     * Returns the qualevan PHP script owner's UID
     * 
     * Returns the user ID of the current PHP script.
     * 
     * @return the user ID of the current script,
     *         or 0 if the user id cannot be determined.
     */
    public static int getmyuid() {
        // Asks an external PHP process through PhpCaller. Only IOException yields 0; non-numeric
        // output throws NumberFormatException.
        String phpExpression = "echo getmyuid();";
        try {
            String s = PhpCaller.getJavaString(PhpCaller.callPhp(phpExpression));
            return new Integer(s).intValue();
        } catch (IOException err) {
            LOG.warn("Failed retrieving user ID", err);
            return 0;
        }
    }

}
