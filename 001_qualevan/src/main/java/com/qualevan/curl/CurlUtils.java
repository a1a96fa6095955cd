/*
 * Tracks curl handles per servlet request in the static connections map, which goes from request
 * to a RequestCurlWrapper holding id-to-CurlWrapper entries. init draws ids from the inherited
 * IdGenerator and registers the wrapper. Every other per-handle call resolves the handle through
 * findCurlWrapper. On a miss it logs a warning and returns a neutral value: false, "", 0 or an
 * empty Array. Error codes and messages come from the wrapper's last response code and its
 * timedOut flag, not from a stored error. curl_close drops only one wrapper, and a request's map
 * entry is removed only by closeAll.
 */
package com.qualevan.curl;

import com.qualevan.PhpCommonConstants;
import com.qualevan.array.Array;
import com.qualevan.error.ErrorHandler;
import com.qualevan.generic.IdGenerator;
import com.qualevan.generic.PhpWebEnvironment;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class CurlUtils extends IdGenerator {
    protected static final Logger LOG = Logger.getLogger(CurlUtils.class.getName());
    protected static final String CVS_IDENT = "$Id: CurlUtils.java,v 1.6 2008-06-09 15:14:55 asmith Exp $";

    /**
     * Shared by all requests. Hashtable synchronizes each call, but get-then-put sequences such as
     * the one in init are not atomic as a whole.
     */
    protected static Map<HttpServletRequest, RequestCurlWrapper> connections = new Hashtable<HttpServletRequest, RequestCurlWrapper>();

    /**
     * Returns null in three cases: no environment, no entry for the request, or an id not
     * registered under that request.
     */
    protected static CurlWrapper findCurlWrapper(PhpWebEnvironment phpWebEnv, int resourceId) {
        if (phpWebEnv == null) {
            return null;
        }
        HttpServletRequest nonNullRequest = phpWebEnv.getNonNullRequest();
        RequestCurlWrapper requestWrapper = connections.get(nonNullRequest);

        if (requestWrapper == null) return null;
        // The int id is autoboxed to Integer for the lookup.
        return requestWrapper.wrappers.get(resourceId);
    }

    public static int init(PhpWebEnvironment phpWebEnv, String url) {
        HttpServletRequest nonNullRequest = phpWebEnv.getNonNullRequest();
        RequestCurlWrapper requestWrapper = connections.get(nonNullRequest);

        if (requestWrapper == null) {
            requestWrapper = new RequestCurlWrapper();
            // The first init in a request creates the request's entry, and later inits reuse it.
            connections.put(nonNullRequest, requestWrapper);
        }

        // getNextId comes from IdGenerator, so the ids handed out here come from that generator.
        int id = getNextId();
        requestWrapper.wrappers.put(id, new CurlWrapper(url));
        return id;
    }

    public static boolean setopt(PhpWebEnvironment phpWebEnv, int resourceId, int option, Object value) {
        CurlWrapper wrapper = findCurlWrapper(phpWebEnv, resourceId);

        if (wrapper == null) {
            LOG.warn("Invalid resource ID: " + resourceId);
            return false;
        }

        // Stores the pair whatever the option code is, so true only means the handle exists.
        wrapper.addOption(option, value);
        return true;
    }

    public static String exec(PhpWebEnvironment phpWebEnv, int resourceId) {
        CurlWrapper wrapper = findCurlWrapper(phpWebEnv, resourceId);

        if (wrapper == null) {
            LOG.warn("Invalid resource ID: " + resourceId);
            return "";
        }

        // What comes back on success is decided by CurlWrapper.exec.
        return wrapper.exec(phpWebEnv);
    }

    public static void curl_close(PhpWebEnvironment phpWebEnv, int resourceId) {
        CurlWrapper wrapper = findCurlWrapper(phpWebEnv, resourceId);

        if (wrapper == null) {
            LOG.warn("Invalid resource ID: " + resourceId);
            return;
        }

        HttpServletRequest nonNullRequest = phpWebEnv.getNonNullRequest();
        RequestCurlWrapper requestWrapper = connections.get(nonNullRequest);
        // findCurlWrapper has just found the wrapper through this same lookup, so requestWrapper
        // is not null here. The entry is removed before close, so the id stops resolving even if
        // close throws.
        requestWrapper.wrappers.remove(Integer.valueOf(resourceId));
        wrapper.close();
    }

    public static int curl_errno(PhpWebEnvironment phpWebEnv, int resourceId) {
        CurlWrapper wrapper = findCurlWrapper(phpWebEnv, resourceId);

        if (wrapper == null) {
            LOG.warn("Invalid resource ID: " + resourceId);
            return 0;
        }

        // Any HTTP response, 404 included, gives 0; no response gives 28 after a timeout, else 7.
        int lastResponseCode = wrapper.getLastResponseCode();
        // Example: a code of 404 gives 0, while a code of 0 with timedOut set gives 28.
        if (lastResponseCode > 0) {
            return 0;
        } else {
            if (wrapper.timedOut) {
                return 28; // CURLE_OPERATION_TIMEDOUT
            } else {
                return 7; // CURLE_COULDNT_CONNECT
            }
        }
    }

    public static String curl_error(PhpWebEnvironment phpWebEnv, int resourceId) {
        CurlWrapper wrapper = findCurlWrapper(phpWebEnv, resourceId);

        if (wrapper == null) {
            LOG.warn("Invalid resource ID: " + resourceId);
            return "";
        }

        // Any HTTP response is no error; without one the connect-failure message is used.
        if (wrapper.getLastResponseCode() > 0) {
            return "";
        }

        // Timeouts also get this connect message, unlike curl_errno, which tells them apart.
        return Curl.COULDNT_CONNECT_MESSAGE;
    }

    /**
     * Key/code pairs in curl_getinfo order. Each code goes through curl_getinfo_internal, so every
     * entry except url, content_type and http_code comes out as "" and logs a warning.
     */
    protected final static Object[][] getInfoArrayStructure = {
        {"url", Curl.CURLINFO_EFFECTIVE_URL},
        {"content_type", Curl.CURLINFO_CONTENT_TYPE},
        {"http_code", Curl.CURLINFO_HTTP_CODE},
        {"header_size", Curl.CURLINFO_HEADER_SIZE},
        {"request_size", Curl.CURLINFO_REQUEST_SIZE},
        {"filetime", Curl.CURLINFO_FILETIME},
        {"ssl_verify_result", Curl.CURLINFO_SSL_VERIFYRESULT},
        {"redirect_count", Curl.CURLINFO_REQUEST_SIZE},
        {"total_time", Curl.CURLINFO_TOTAL_TIME},
        {"namelookup_time", Curl.CURLINFO_NAMELOOKUP_TIME},
        {"connect_time", Curl.CURLINFO_CONNECT_TIME},
        {"pretransfer_time", Curl.CURLINFO_PRETRANSFER_TIME},
        {"size_upload", Curl.CURLINFO_SIZE_UPLOAD},
        {"size_download", Curl.CURLINFO_SIZE_DOWNLOAD},
        {"speed_download", Curl.CURLINFO_SPEED_DOWNLOAD},
        {"speed_upload", Curl.CURLINFO_SPEED_UPLOAD},
        {"download_content_length", Curl.CURLINFO_CONTENT_LENGTH_DOWNLOAD},
        {"upload_content_length", Curl.CURLINFO_CONTENT_LENGTH_UPLOAD},
        {"starttransfer_time", Curl.CURLINFO_STARTTRANSFER_TIME},
        {"redirect_time", Curl.CURLINFO_REDIRECT_TIME},};

    public static Array<Object> curl_getinfo(PhpWebEnvironment phpWebEnv, int resourceId) {
        CurlWrapper wrapper = findCurlWrapper(phpWebEnv, resourceId);

        // Created before the handle check so an unknown id still gets an Array.
        Array<Object> infoArray = new Array<Object>();

        if (wrapper == null) {
            LOG.warn("Invalid resource ID: " + resourceId);
            return infoArray;
        }

        // Entries are added in table order. With 20 entries and 3 supported codes, one call logs
        // 17 unsupported-option warnings.
        for (int i = 0; i < getInfoArrayStructure.length; ++i) {
            infoArray.putValue(getInfoArrayStructure[i][0], curl_getinfo_internal(wrapper, (Integer) getInfoArrayStructure[i][1]));
        }

        return infoArray;
    }

    public static String curl_getinfo(PhpWebEnvironment phpWebEnv, int resourceId, int opt) {
        CurlWrapper wrapper = findCurlWrapper(phpWebEnv, resourceId);

        if (wrapper == null) {
            LOG.warn("Invalid resource ID: " + resourceId);
            return "";
        }

        // Example: for a handle whose last response was 404, passing CURLINFO_HTTP_CODE gives
        // "404".
        return curl_getinfo_internal(wrapper, opt);
    }

    /**
     * Only the effective URL, the content type and the HTTP code are supported, returned as text,
     * for example "404".
     */
    protected static String curl_getinfo_internal(CurlWrapper wrapper, int opt) {
        // Switching on the Curl constants works because they are compile-time int constants.
        switch (opt) {
            case Curl.CURLINFO_EFFECTIVE_URL:
                return wrapper.effectiveUrl;
            case Curl.CURLINFO_CONTENT_TYPE:
                return wrapper.contentType;
            case Curl.CURLINFO_HTTP_CODE:
                // The numeric code becomes text, so 200 gives "200".
                return Integer.toString(wrapper.getLastResponseCode());
            default:
                LOG.warn("Unsupported Curl info option: " + opt);
                return "";
        }
    }

    /**
     * Each failing close is logged and reported as a notice through ErrorHandler, and the loop
     * goes on so the remaining handles still get closed.
     */
    public static void closeAll(PhpWebEnvironment phpWebEnv) {
        HttpServletRequest request = phpWebEnv.getNonNullRequest();
        RequestCurlWrapper wrapper = connections.get(request);

        if (wrapper != null) {
            Iterator<CurlWrapper> it = wrapper.wrappers.values().iterator();
            while (it.hasNext()) {
                CurlWrapper value = it.next();
                try {
                    value.close();
                } catch (Exception err) {
                    LOG.warn(value, err);
                    ErrorHandler.processError(phpWebEnv, err, PhpCommonConstants.E_NOTICE);
                }
            }

            // Clearing the wrappers and then dropping the request's entry means a later init for
            // this request starts a fresh RequestCurlWrapper.
            wrapper.wrappers.clear();
            // Remove request from connections map
            connections.remove(request);
        }
    }
}
