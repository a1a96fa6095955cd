/*
 * Gives Java code PHP-named curl functions as static methods. Each method passes the
 * PhpWebEnvironment to CurlUtils, which holds the real state per request. A handle is an int id
 * returned by curl_init and must be passed to every later call. The usual order is curl_init,
 * curl_setopt, curl_exec, then curl_errno, curl_error or curl_getinfo, and finally curl_close;
 * closeAll releases whatever handles the request still holds.
 */
package com.qualevan.curl;

import com.qualevan.array.Array;
import com.qualevan.generic.PhpWebEnvironment;

import org.apache.log4j.Logger;

public class Curl {
    protected static final Logger LOG = Logger.getLogger(Curl.class.getName());
    protected static final String CVS_IDENT = "$Id: Curl.java,v 1.6 2008-10-10 13:00:31 jdoe Exp $";

    /**
     * Option codes for curl_setopt. CurlUtils.setopt passes the code and value to the handle's
     * wrapper without checking the code.
     */
    public static final int CURLOPT_POST = 47;
    public static final int CURLOPT_POSTFIELDS = 10015;
    public static final int CURLOPT_URL = 10002;
    public static final int CURLOPT_USERAGENT = 10018;
    public static final int CURLOPT_FOLLOWLOCATION = 52;
    public static final int CURLOPT_HEADER = 42;
    public static final int CURLOPT_RETURNTRANSFER = 19913;
    public static final int CURLOPT_USERPWD = 10005;
    public static final int CURLOPT_TIMEOUT = 13;
    public static final int CURLOPT_CONNECTTIMEOUT = 78;
    public static final int CURLOPT_HTTPHEADER = 10023;
    public static final int CURLOPT_CUSTOMREQUEST = 10036;
    public static final int CURLOPT_SSL_VERIFYPEER = 64;
    public static final int CURLOPT_FAILONERROR = 45;

    /**
     * Info codes for curl_getinfo. They are also the codes listed in
     * CurlUtils.getInfoArrayStructure to build the full info array.
     */
    public static final int CURLINFO_EFFECTIVE_URL = 0x100001;
    public static final int CURLINFO_HTTP_CODE = 0x200002;
    public static final int CURLINFO_FILETIME = 0x200000 + 14;
    public static final int CURLINFO_TOTAL_TIME = 0x300003;
    public static final int CURLINFO_NAMELOOKUP_TIME = 0x300004;
    public static final int CURLINFO_CONNECT_TIME = 0x300005;
    public static final int CURLINFO_PRETRANSFER_TIME = 0x300006;
    public static final int CURLINFO_STARTTRANSFER_TIME = 0x300011;
    public static final int CURLINFO_REDIRECT_TIME = 0x300013;
    public static final int CURLINFO_SIZE_UPLOAD = 0x300007;
    public static final int CURLINFO_SIZE_DOWNLOAD = 0x300008;
    public static final int CURLINFO_SPEED_DOWNLOAD = 0x300009;
    public static final int CURLINFO_SPEED_UPLOAD = 0x30000A;
    public static final int CURLINFO_HEADER_SIZE = 0x200000 + 11;
    public static final int CURLINFO_HEADER_OUT = 2;
    public static final int CURLINFO_REQUEST_SIZE = 0x200000 + 12;
    public static final int CURLINFO_SSL_VERIFYRESULT = 0x200000 + 13;
    public static final int CURLINFO_CONTENT_LENGTH_DOWNLOAD = 0x300000 + 15;
    public static final int CURLINFO_CONTENT_LENGTH_UPLOAD = 0x300000 + 16;
    public static final int CURLINFO_CONTENT_TYPE = 0x100000 + 18;

    /**
     * curl_error returns this text whenever the handle has no HTTP response code above zero.
     */
    public static final String COULDNT_CONNECT_MESSAGE = "couldn't connect to host";

    public static int curl_init(PhpWebEnvironment phpWebEnv) {
        // Without a URL the handle is created with a null URL.
        return curl_init(phpWebEnv, null);
    }

    public static int curl_init(PhpWebEnvironment phpWebEnv, String url) {
        return CurlUtils.init(phpWebEnv, url);
    }

    public static boolean curl_setopt(PhpWebEnvironment phpWebEnv, int ch, int options, Object value) {
        // Returns false and logs a warning when the id matches no handle of the current request.
        return CurlUtils.setopt(phpWebEnv, ch, options, value);
    }

    public static String curl_exec(PhpWebEnvironment phpWebEnv, int ch) {
        // An unknown id yields an empty string rather than an exception.
        return CurlUtils.exec(phpWebEnv, ch);
    }

    public static void curl_close(PhpWebEnvironment phpWebEnv, int ch) {
        // After this the id no longer resolves, and later calls with it take their
        // invalid-resource paths.
        CurlUtils.curl_close(phpWebEnv, ch);
    }

    public static int curl_errno(PhpWebEnvironment phpWebEnv, int ch) {
        // Returns 0 for any HTTP response, 28 after a timeout and 7 otherwise. An unknown id also
        // gives 0.
        return CurlUtils.curl_errno(phpWebEnv, ch);
    }

    public static String curl_error(PhpWebEnvironment phpWebEnv, int ch) {
        // Returns an empty string when a response arrived or the id is unknown.
        return CurlUtils.curl_error(phpWebEnv, ch);
    }

    public static Array<Object> curl_getinfo(PhpWebEnvironment phpWebEnv, int ch) {
        // Returns keys such as url and http_code in a fixed order, or an empty Array for an
        // unknown id.
        return CurlUtils.curl_getinfo(phpWebEnv, ch);
    }

    /**
     * Only CURLINFO_EFFECTIVE_URL, CURLINFO_CONTENT_TYPE and CURLINFO_HTTP_CODE yield a value. Every
     * other code returns an empty string.
     */
    public static String curl_getinfo(PhpWebEnvironment phpWebEnv, int ch, int opt) {
        return CurlUtils.curl_getinfo(phpWebEnv, ch, opt);
    }

    public static void closeAll(PhpWebEnvironment phpWebEnv) {
        // Closes every handle opened during this request.
        CurlUtils.closeAll(phpWebEnv);
    }
}
