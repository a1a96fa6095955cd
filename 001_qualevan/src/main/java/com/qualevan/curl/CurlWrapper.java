package com.qualevan.curl;

import com.qualevan.Misc;
import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;

import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.log4j.Logger;

/**
 * Runs one HTTP request built from a map of numeric option ids to values. All instances share one
 * static multi-threaded connection manager, so connections are pooled across wrappers.
 */
public class CurlWrapper
{
  protected static final Logger LOG = Logger.getLogger(CurlWrapper.class.getName());
  protected static final String CVS_IDENT = "$Id: CurlWrapper.java,v 1.2 2008-10-10 13:03:46 devuser Exp $";
  protected static MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
  protected HttpClient client = new HttpClient(connectionManager);
  protected Map<Integer, Object> options;
  protected int lastResponseCode = 0;
  protected boolean timedOut;
  protected String contentType = "", effectiveUrl = "";
  protected String password, username;

  public CurlWrapper()
  {
    options = new HashMap<>();
  }

  /**
   * The caller's map is kept, not copied, so later changes to it are seen by exec.
   */
  public CurlWrapper(Map<Integer, Object> options)
  {
    this.options = options;
  }

  public CurlWrapper(String url)
  {
    // this() creates the empty map that the URL is then put into.
    this();
    options.put(Curl.CURLOPT_URL, url);
  }

  public void addOption(int optionId, Object value)
  {
    options.put(optionId, value);
  }

  /**
   * Returns the body of any status (after the response headers when CURLOPT_HEADER is set) when
   * return-transfer is set, or "1" after echoing it. Any exception is logged and gives "".
   */
  public String exec(PhpWebEnvironment phpWebEnv)
  {
    HttpMethodBase method = null;
    try {
      if (VarHandling.booleanval(options.get(Curl.CURLOPT_POST)) || options.get(Curl.CURLOPT_POSTFIELDS) != null) {
        method = new PostMethod();
      }
      else {
        method = new GetMethod();
      }

      HttpMethodParams methodParams = new HttpMethodParams();

      String url = (String)options.get(Curl.CURLOPT_URL);
      if (url != null) {
        // The true flag marks the URL as already escaped, so it is not encoded a second time.
        method.setURI(new org.apache.commons.httpclient.URI(url, true));
      }

      String userAgent = (String)options.get(Curl.CURLOPT_USERAGENT);
      if (userAgent != null) {
        methodParams.setParameter(HttpMethodParams.USER_AGENT, userAgent);
      }

      boolean followLocations = VarHandling.booleanval(options.get(Curl.CURLOPT_FOLLOWLOCATION));
      // HttpClient refuses to follow redirects of a POST, so a POST returns the redirect itself.
      method.setFollowRedirects(followLocations && !(method instanceof PostMethod));

      String userPwd = (String)options.get(Curl.CURLOPT_USERPWD);
      if (userPwd != null) {
        // Both fields are reset first, so values from an earlier exec do not carry over.
        username = "";
        password = "";

        // Splits at the first colon: "bob:a:b" gives user "bob" and password "a:b". Both "bob" and
        // "bob:" give an empty password.
        int idx = userPwd.indexOf(':');
        if (idx == -1) {
          username = userPwd;
        }
        else {
          username = userPwd.substring(0, idx);
          if (idx < (userPwd.length() - 1)) {
            password = userPwd.substring(idx + 1);
          }
        }

        method.setDoAuthentication(true);
        // The credentials match only the host and port of the request URL, in any realm, and stay
        // in this client's state for later calls.
        client.getState().setCredentials(new AuthScope(method.getURI().getHost(), method.getURI().getPort()), new UsernamePasswordCredentials(username, password));
      }

      int timeout = VarHandling.intval(options.get(Curl.CURLOPT_TIMEOUT));
      if (timeout > 0) {
        // The option is in seconds and is stored in milliseconds: 30 becomes 30000. Zero or a
        // negative value leaves the library default.
        methodParams.setIntParameter(HttpMethodParams.SO_TIMEOUT, timeout * 1000);
      }

      int connectTimeout = VarHandling.intval(options.get(Curl.CURLOPT_CONNECTTIMEOUT));
      if (connectTimeout > 0) {
        // Seconds to milliseconds, as above. Values of 0 or less are not set. The connect timeout is
        // a setting of the connection manager, so this handle gets one of its own.
        client.setHttpConnectionManager(new SimpleHttpConnectionManager(true));
        client.getHttpConnectionManager().getParams().setConnectionTimeout(connectTimeout * 1000);
      }

      Array<?> httpHeader = (Array<?>)options.get(Curl.CURLOPT_HTTPHEADER);
      if (httpHeader != null) {
        for (Object crtEntry : httpHeader.entrySet()) {
          // Each entry is a "Name: value" line, as in PHP; its key is not used.
          String line = VarHandling.strval(((Map.Entry<Object, Ref>)crtEntry).getValue());
          int colon = line.indexOf(':');
          if (colon > 0) {
            method.addRequestHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
          }
        }
      }

      //set all of the new parameters above...
      method.setParams(methodParams);

      Object postFields = options.get(Curl.CURLOPT_POSTFIELDS);
      if (postFields instanceof Array) {
        // The array is sized from the count, so each entry fills exactly one slot.
        NameValuePair[] params = new NameValuePair[Array.count((Array<Object>)postFields)];
        int i = 0;

        for (Map.Entry<Object, Ref<Object>> entry : ((Array<Object>)postFields).getMap().entrySet()) {
          params[i++] = new NameValuePair(VarHandling.strval(entry.getKey()), VarHandling.strval(entry.getValue().value));
        }

        ((PostMethod)method).setRequestBody(params);
      }
      else if (postFields != null) {
        // A string is sent as it is, one byte per char, as an urlencoded form.
        ((PostMethod)method).setRequestEntity(new ByteArrayRequestEntity(Misc.getAsByteArray(VarHandling.strval(postFields)), "application/x-www-form-urlencoded"));
      }

      //at the end - write the result if there is nothing wrong
      lastResponseCode = client.executeMethod(method);
      String responseBody = method.getResponseBodyAsString();
      effectiveUrl = method.getURI().toString();
      Header type = method.getResponseHeader("Content-Type");
      contentType = type == null ? "" : type.getValue();

      if (VarHandling.booleanval(options.get(Curl.CURLOPT_HEADER))) {
        StringBuilder head = new StringBuilder(method.getStatusLine().toString()).append("\r\n");
        for (Header header : method.getResponseHeaders()) {
          head.append(header.toExternalForm());
        }
        responseBody = head.append("\r\n").append(responseBody).toString();
      }

      boolean returnTransfer = VarHandling.booleanval(options.get(Curl.CURLOPT_RETURNTRANSFER));
      if (returnTransfer) {
        return responseBody;
      }
      else {
        VarHandling.echo(phpWebEnv, responseBody);
        return "1";
      }
    }
    catch (Exception ex) {
      LOG.warn(ex, ex);
      lastResponseCode = 0;
      timedOut = ex instanceof InterruptedIOException;
      // The empty string tells a failure before or during the request apart from "1".
      return "";
    }
    finally {
      if (method != null) {
        method.releaseConnection();
      }
    }
  }

  public int getLastResponseCode()
  {
    return lastResponseCode;
  }

  /**
   * Only the reference is dropped and the shared connection manager stays open. A later exec fails
   * inside its try and returns "".
   */
  public void close()
  {
    if (client != null) {
      client = null;
    }
  }
}
