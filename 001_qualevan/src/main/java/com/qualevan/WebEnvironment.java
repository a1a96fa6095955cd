package com.qualevan;

import java.util.HashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Base class for web environments. An environment is an abstraction object  that contains all the "global" variables
 * that are available to the request. A request is kept either as the 'GET' request or as the 'POST' request,
 * depending on its method.
 *
 */
public abstract class WebEnvironment {
	/**
	 * Logger access
	 */
	protected static final Logger LOG = Logger.getLogger(com.qualevan.WebEnvironment.class.getName());

	/**
	 * Version control identifier
	 */
	protected static final String CVS_IDENT = "$Id: WebEnvironment.java,v 1.17 2008-10-14 08:17:34 devuser Exp $";

    /**
     * The response entry in the request
     */
    protected HttpServletResponse response;

    /**
     * The http request accessed through 'GET'
     */
    protected HttpServletRequest getRequest;

    /**
     * The http request accessed through 'POST'
     */
    protected HttpServletRequest postRequest;

    /**
     * Maps each cookie name of the current request to its cookie
     */
    protected HashMap<String, Cookie> cookiesMap;

    /**
     * Builds a Environment object.
     * @param request
     * @param response
     */
    public WebEnvironment(HttpServletRequest request, HttpServletResponse response) {
        // This runs before init, so whatever it sets up already exists when init calls
        // uploadFiles.
        initArrays();
        // The comparison is exact and case-sensitive. Only "GET" goes into getRequest, and every
        // other method is stored as postRequest, so exactly one of the two fields is non-null.
        if (request.getMethod().equals("GET"))
            init(request, null, response);
        else
            init(null, request, response);
    }

    /**
     * Initialize the arrays that correspond to each run-time type of request
     */
    protected abstract void initArrays();

    /**
     * Initialize the environment
     *
     * @param getRequest
     * @param postRequest
     * @param response
     */
    protected void init(HttpServletRequest getRequest, HttpServletRequest postRequest, HttpServletResponse response) {
        // The fields must be set before buildCookiesMap, which reads the request through
        // getNonNullRequest.
        this.getRequest = getRequest;
        this.postRequest = postRequest;
        this.response = response;
        //check for cookies
        buildCookiesMap();
        // Uploads are only handled for non-GET requests.
        if (postRequest != null) {
            //if we have got files uploaded we have to map them
            uploadFiles(postRequest);
        }
    }

    /**
     * Handle uploaded files
     * @param post the 'POST' request
     */
    protected abstract void uploadFiles(HttpServletRequest post);

    public abstract void populateRequest();

    public HttpServletRequest getNonNullRequest() {
        if (getRequest != null)
            return getRequest;
        // This check only runs when assertions are enabled. Otherwise a null is returned if
        // neither field was set.
        assert(postRequest != null);
        return postRequest;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    /**
     * The lookup order is GET, then POST, then cookies. A request parameter wins over a request
     * attribute of the same name, and a cookie hit returns the Cookie object itself, not its
     * value.
     */
    public Object getRequestAttr(String attributeName) {
        Object returnValue;
        //test to see if we got a variable from a 'GET' request
        returnValue = getGetAttr(attributeName);
        if (returnValue == null) {
            //test to see if we got a variable from a 'POST' request
            returnValue = getPostAttr(attributeName);
        }
        if (returnValue == null) {
            //test to see if we got a cookie entry
            returnValue = getCookieAttr(attributeName);
        }
        return returnValue;
    }

    public Object getSessionAttr(String attributeName) {
        HttpServletRequest request = getNonNullRequest();
        // getSession() creates a session if none exists, so even a read can start one.
        return request.getSession().getAttribute(attributeName);
    }

    public void setSessionAttr(String attributeName, Object attributeValue) {
        HttpServletRequest request = getNonNullRequest();
        request.getSession().setAttribute(attributeName, attributeValue);
    }

    public void removeSessionAttr(String attributeName) {
        HttpServletRequest request = getNonNullRequest();
        request.getSession().removeAttribute(attributeName);
    }

    public Object getGetAttr(String attributeName) {
        if (getRequest != null) {
            if (getRequest.getParameter(attributeName) != null)
                return getRequest.getParameter(attributeName);
            else
                return getRequest.getAttribute(attributeName);
        }
        return null;
    }

    public void setGetAttr(String attributeName, Object attributeValue) {
        // This does nothing unless the request was a GET.
        if (getRequest != null)
            getRequest.setAttribute(attributeName, attributeValue);
    }

    public void removeGetAttr(String attributeName) {
        if (getRequest != null)
           getRequest.removeAttribute(attributeName);
    }

    public Object getPostAttr(String attributeName) {
        if (postRequest != null) {
            if (postRequest.getParameter(attributeName) != null)
                return postRequest.getParameter(attributeName);
            else
                return postRequest.getAttribute(attributeName);
        }
        return null;
    }

    public void setPostAttr(String attributeName, Object attributeValue) {
        // This does nothing when the request was a GET.
        if (postRequest != null)
           postRequest.setAttribute(attributeName, attributeValue);
    }

    public void removePostAttr(String attributeName) {
        if (postRequest != null)
            postRequest.removeAttribute(attributeName);
    }

    public Cookie getCookieAttr(String attributeName) {
        // A name with no cookie gives null.
        return cookiesMap.get(attributeName);
    }

    protected void buildCookiesMap() {
        cookiesMap = new HashMap<String, Cookie>();

        //build the cookies table
        Cookie[] cookies = getNonNullRequest().getCookies();
        // getCookies returns null when the request carries no cookies.
        if (cookies != null) {
            //populate
            for (Cookie crtCookie: cookies) {
                // If two cookies share a name, the later one replaces the earlier one.
                cookiesMap.put(crtCookie.getName(), crtCookie);
                if (crtCookie.getPath() == null) {
                    // This changes the request's own Cookie object, so the map and the request
                    // both see the "/" path.
                    crtCookie.setPath("/");
                }
            }
        }
    }

    public void setCookieAttr(String attributeName, String attributeValue) {
        // The new cookie is only added to the response. cookiesMap is not updated, so
        // getCookieAttr will not see it during this request.
        response.addCookie(new Cookie(attributeName, attributeValue));
    }
}
