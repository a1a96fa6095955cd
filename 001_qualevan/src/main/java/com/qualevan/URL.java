package com.qualevan;

import com.qualevan.array.Array;
import com.qualevan.error.ErrorHandler;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;
import com.qualevan.string.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

/**
 * URL functions
 */
public class URL
    implements PhpCommonConstants
{
    /**
     * Internal state for parse_url() method.
     *
     */
    protected static enum ParseUrlState
    {
        /**
         * initial state.
         */
        INIT,
        /**
         * after :.
         */
        USER,
        /**
         * after :.
         */
        PASS,
        /**
         * after @.
         */
        HOST,
        /**
         * after :.
         */
        PORT,
        /**
         * after host and port.
         */
        PATH,
        /**
         * after ?.
         */
        QUERY,
        /**
         * after #.
         */
        FRAGMENT;
    }

    /**
     * The logger.
     */
    protected static final Logger LOG = Logger.getLogger(URL.class.getName());

    /**
     * The CVS Ident string.
     */
    protected static final String CVS_IDENT =
        "$Id: URL.java,v 1.18 2008-10-10 17:10:41 devuser Exp $";

    /**
     * @see {@link URL#parse_url(String)}.
     */
    public static final int PHP_URL_SCHEME = 0;
    /**
     * @see {@link URL#parse_url(String)}.
     */
    public static final int PHP_URL_HOST = 1;
    /**
     * @see {@link URL#parse_url(String)}.
     */
    public static final int PHP_URL_PORT = 2;
    /**
     * @see {@link URL#parse_url(String)}.
     */
    public static final int PHP_URL_USER = 3;
    /**
     * @see {@link URL#parse_url(String)}.
     */
    public static final int PHP_URL_PASS = 4;
    /**
     * @see {@link URL#parse_url(String)}.
     */
    public static final int PHP_URL_PATH = 5;
    /**
     * @see {@link URL#parse_url(String)}.
     */
    public static final int PHP_URL_QUERY = 6;
    /**
     * @see {@link URL#parse_url(String)}.
     */
    public static final int PHP_URL_FRAGMENT = 7;

    /**
     * URL-encodes string.
     *
     * @param string
     *            The string to be encoded.
     * @return The URL-encoded string.
     */
    public static String urlencode(String string)
    {
        try
        {
            return URLEncoder.encode(string, "UTF-8");
        }
        catch (UnsupportedEncodingException ex)
        {
            LOG.warn(string, ex);
            ErrorHandler.processError(null, ex, PhpCommonConstants.E_WARNING);
            return "";
        }
    }

    /**
     * Decodes URL-encoded string.
     *
     * @param string
     *            The string to be decoded.
     * @return The decoded string.
     */
    public static String urldecode(String string)
    {
        try
        {
            // A '%' without two hex digits after it stays as it is, as in PHP.
            return URLDecoder.decode(string.replaceAll("%(?![0-9A-Fa-f]{2})", "%25"), "UTF-8");
        }
        catch (UnsupportedEncodingException ex)
        {
            LOG.warn(string, ex);
            ErrorHandler.processError(null, ex, PhpCommonConstants.E_WARNING);
            return "";
        }
    }

    /**
     * URL-encodes string, with spaces encoded as %20.
     *
     * @param string
     *            The string to be encoded.
     * @return The URL-encoded string.
     * @see #urlencode(String)
     */
    public static String rawurlencode(String string)
    {
        // URLEncoder returns + in place of spaces in a manner consistent with
        // URLencoded form posts in HTML, not %20
        String encodedUrl = urlencode(string);
        return StringUtils.replace(encodedUrl, "+", "%20");
    }

    /**
     * Decode URL-encoded string with spaces encoded as %20.
     *
     * @param string
     *            The string to be decoded.
     * @return The decoded string.
     * @see #urldecode(String)
     */
    public static String rawurldecode(String string)
    {
        string = StringUtils.replace(string, "+", "%2B");
        return urldecode(string);
    }

    /**
     * Encodes string into base-64.
     *
     * @param string
     *            The string to be encoded.
     * @return The base-64 output.
     */
    public static String base64_encode(String string)
    {
        return Misc.getStringFromBytes(Base64.encodeBase64(Misc.getAsByteArray(string)));
    }

    /**
     * Decodes base-64 string.
     *
     * @param string
     *            The string to be decoded.
     * @return The decoded output.
     */
    public static String base64_decode(String string)
    {
        return Misc.getStringFromBytes(Base64.decodeBase64(Misc.getAsByteArray(string)));
    }

    /**
     * Generates a form-encoded query string from an associative array or object.
     *
     * @param formData
     *            The parameters.
     * @return A form encoded string.
     */
    public static String http_build_query(PhpWebEnvironment phpWebEnv, Array formData)
    {
        return http_build_query(phpWebEnv, formData, "", "&");
    }

    /**
     * Generates a form-encoded query string from an associative array or object.
     *
     * @param formData
     *            The parameters.
     * @param numericPrefix
     *            Prefix for numeric keys.
     * @return A form encoded string.
     */
    public static String http_build_query(PhpWebEnvironment phpWebEnv, Array formData,
        String numericPrefix)
    {
        return http_build_query(phpWebEnv, formData, numericPrefix,
            Options.ini_get(phpWebEnv, "arg_separator.output"));
    }

    /**
     * Generates a form-encoded query string from an associative array or object.
     *
     * @param formData
     *            The parameters.
     * @param numericPrefix
     *            Prefix for numeric indices in top-level array (e.g. key 0 becomes arg0 with
     *            prefix "arg")
     * @param argSeparator
     *            Argument separator
     * @return A form encoded string.
     */
    public static String http_build_query(PhpWebEnvironment phpWebEnv, Array formData,
        String numericPrefix, String argSeparator)
    {
        return http_build_query_internal(formData, numericPrefix, argSeparator, "");
    }

    protected static String http_build_query_internal(Array formData, String numericPrefix,
        String argSeparator, String key)
    {
        if (formData == null) return "";
        Array res = new Array();
        for (Object entryObj : formData.entrySet())
        {
            Object k = ((Map.Entry) entryObj).getKey();
            Object v = ((Ref) ((Map.Entry) entryObj).getValue()).value;
            String tmpKey =
                urlencode(VarHandling.is_integer(k) ? (numericPrefix + k.toString()) : k.toString());
            if (key.length() > 0) tmpKey = key + "%5B" + tmpKey + "%5D";
            if (v instanceof Array)
            {
                String nested = http_build_query_internal((Array) v, "", argSeparator, tmpKey);
                if (nested.length() > 0) res.putValue(nested);
            }
            else if (!VarHandling.is_null(v))
            {
                // Booleans are written as 1 and 0, nulls are left out, as in PHP.
                res.putValue(tmpKey + "=" + urlencode(v instanceof Boolean ? String.valueOf(VarHandling.intval(v)) : v.toString()));
            }
        }
        return Strings.implode(argSeparator, res);
    }

    /**
     * Parse a URL and return its components
     *
     * @param str
     *            The URL to parse.
     * @param component
     *            One of:
     *            <ul>
     *            <li><code>PHP_URL_SCHEME</code></li>
     *            <li><code>PHP_URL_HOST</code></li>
     *            <li><code>PHP_URL_PORT</code></li>
     *            <li><code>PHP_URL_USER</code></li>
     *            <li><code>PHP_URL_PASS</code> .</li>
     *            <li><code>PHP_URL_PATH</code></li>
     *            <li><code>PHP_URL_QUERY</code></li>
     *            <li><code>PHP_URL_FRAGMENT</code></li>
     *            </ul>
     * @return The requested component.
     */
    public static String parse_url(String str, int component)
    {
        Array<String> res = parse_url(str);
        switch (component)
        {
            case PHP_URL_SCHEME:
                return res.getValue("scheme");
            case PHP_URL_HOST:
                return res.getValue("host");
            case PHP_URL_PORT:
                return java.util.Objects.toString(((Array<?>) res).getValue("port"), null);
            case PHP_URL_USER:
                return res.getValue("user");
            case PHP_URL_PASS:
                return res.getValue("pass");
            case PHP_URL_PATH:
                return res.getValue("path");
            case PHP_URL_QUERY:
                return res.getValue("query");
            case PHP_URL_FRAGMENT:
                return res.getValue("fragment");
        }
        LOG.warn("invalid component: " + component + " in URL: " + str);
        return "";
    }

    /**
     * Parse a URL and return its components
     *
     * @param str
     *            string The URL to parse.
     * @return an associative array of different components of the URL.
     */
    public static Array<String> parse_url(String str)
    {
        Array<String> value = new Array<String>();

        if (StringUtils.isEmpty(str))
        {
            return value;
        }

        char[] chars = str.toCharArray();
        int length = chars.length;
        StringBuilder sb = new StringBuilder();
        ParseUrlState state = ParseUrlState.INIT;
        String user = null;
        for (int i = 0; i < length; i++)
        {
            char ch = chars[i];
            switch (ch)
            {
                case '@':
                    // From now on, we are in host state.
                    if (state == ParseUrlState.USER)
                    {
                        value.putValue("user", sb.toString());
                        sb.setLength(0);
                        state = ParseUrlState.HOST;
                        break;
                    }

                    if (state == ParseUrlState.PASS)
                    {
                        value.putValue("user", user);
                        value.putValue("pass", sb.toString());
                        sb.setLength(0);
                        state = ParseUrlState.HOST;
                        break;
                    }

                    sb.append(ch);
                    break;
                case ':':
                    if (state == ParseUrlState.INIT)
                    {
                        value.putValue("scheme", sb.toString());
                        sb.setLength(0);
                        // We read the lead colon only at the first element.

                        if (length > i + 1 && str.charAt(i + 1) == '/')
                        {
                            // We read the double slashes as well.
                            if (length > i + 2 && str.charAt(i + 2) == '/')
                            {
                                // A scheme may come without a host, as in mailto.
                                if (length > i + 3 && str.charAt(i + 3) == '/')
                                {
                                    // Skip two slashes; the third one starts the path.
                                    i += 2;
                                    state = ParseUrlState.PATH;
                                    break;
                                }
                                i += 2;
                                state = ParseUrlState.USER;
                                break;
                            }
                            state = ParseUrlState.PATH;
                            break;
                        }
                        state = ParseUrlState.PATH;
                        break;
                    }
                    if (state == ParseUrlState.USER)
                    {
                        user = sb.toString();
                        sb.setLength(0);
                        state = ParseUrlState.PASS;
                        break;
                    }

                    if (state == ParseUrlState.HOST)
                    {
                        value.putValue("host", sb.toString());
                        sb.setLength(0);
                        state = ParseUrlState.PORT;
                        break;
                    }
                    sb.append(ch);
                    break;
                case '/':
                    if (state == ParseUrlState.INIT && sb.length() == 0)
                    {
                        // Without a scheme, "//" starts the host and a single "/" the path.
                        if (length > i + 1 && chars[i + 1] == '/')
                        {
                            i++;
                            state = ParseUrlState.USER;
                            break;
                        }
                        state = ParseUrlState.PATH;
                    }
                    if (state == ParseUrlState.USER
                        || state == ParseUrlState.HOST)
                    {
                        value.putValue("host", sb.toString());
                        sb.setLength(0);
                        state = ParseUrlState.PATH;
                        sb.append(ch);
                        break;
                    }
                    if (state == ParseUrlState.PASS)
                    {
                        value.putValue("host", user);
                        value.putValue("port", NumberUtils.toLong(sb.toString(), -1));
                        sb.setLength(0);
                        state = ParseUrlState.PATH;
                        sb.append(ch);
                        break;
                    }
                    if (state == ParseUrlState.PORT)
                    {
                        value.putValue("port", NumberUtils.toLong(sb.toString(), -1));
                        sb.setLength(0);
                        state = ParseUrlState.PATH;
                        sb.append(ch);
                        break;
                    }
                    sb.append(ch);
                    break;

                case '?':
                    if (state == ParseUrlState.USER
                        || state == ParseUrlState.HOST)
                    {
                        value.putValue("host", sb.toString());
                        sb.setLength(0);
                        state = ParseUrlState.QUERY;
                        break;
                    }
                    if (state == ParseUrlState.PASS)
                    {
                        value.putValue("host", user);
                        value.putValue("port", NumberUtils.toLong(sb.toString(), -1));
                        sb.setLength(0);
                        state = ParseUrlState.QUERY;
                        break;
                    }
                    if (state == ParseUrlState.PORT)
                    {
                        value.putValue("port", NumberUtils.toLong(sb.toString(), -1));
                        sb.setLength(0);
                        state = ParseUrlState.QUERY;
                        break;
                    }
                    if (state == ParseUrlState.PATH)
                    {
                        if (sb.length() > 0)
                        {
                            value.putValue("path", sb.toString());
                        }
                        sb.setLength(0);
                        state = ParseUrlState.QUERY;
                        break;
                    }
                    sb.append(ch);
                    break;

                case '#':
                    if (state == ParseUrlState.USER
                        || state == ParseUrlState.HOST)
                    {
                        value.putValue("host", sb.toString());
                        sb.setLength(0);
                        state = ParseUrlState.FRAGMENT;
                        break;
                    }

                    if (state == ParseUrlState.PASS)
                    {
                        value.putValue("host", user);
                        value.putValue("port", NumberUtils.toLong(sb.toString(), -1));
                        sb.setLength(0);
                        state = ParseUrlState.FRAGMENT;
                        break;
                    }
                    if (state == ParseUrlState.PORT)
                    {
                        value.putValue("port", NumberUtils.toLong(sb.toString(), -1));
                        sb.setLength(0);
                        state = ParseUrlState.FRAGMENT;
                        break;
                    }
                    if (state == ParseUrlState.PATH)
                    {
                        if (sb.length() > 0)
                        {
                            value.putValue("path", sb.toString());
                        }
                        sb.setLength(0);
                        state = ParseUrlState.FRAGMENT;
                        break;
                    }
                    if (state == ParseUrlState.QUERY)
                    {
                        if (sb.length() > 0)
                        {
                            value.putValue("query", sb.toString());
                        }
                        sb.setLength(0);
                        state = ParseUrlState.FRAGMENT;
                        break;
                    }
                    sb.append(ch);
                    break;

                default:
                    sb.append(ch);
                    break;
            }
        }
        if (sb.length() != 0)
        {
            // Normally we would probably end in Host state.
            if (state == ParseUrlState.USER
                || state == ParseUrlState.HOST)
            {
                value.putValue("host", sb.toString());
            }
            else if (state == ParseUrlState.PASS)
            {
                value.putValue("host", user);
                value.putValue("port", NumberUtils.toLong(sb.toString(), -1));
            }
            else if (state == ParseUrlState.PORT)
            {
                value.putValue("port", NumberUtils.toLong(sb.toString(), -1));
            }
            else if (state == ParseUrlState.QUERY)
            {
                value.putValue("query", sb.toString());
            }
            else if (state == ParseUrlState.FRAGMENT)
            {
                value.putValue("fragment", sb.toString());
            }
            else
            {
                value.putValue("path", sb.toString());
            }
        }
        if (Long.valueOf(-1).equals(((Array<?>) value).getValue("port")))
        {
            // A port that is not a number makes the URL invalid: PHP returns false.
            return new Array<String>();
        }
        return value;
    }

}
