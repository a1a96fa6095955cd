package com.qualevan.db;

import com.qualevan.generic.PhpWebEnvironment;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * The database links of one request (or the persistent links, which all requests share) and, for
 * each request, the id of the link it used last.
 */
public class RequestLinkWrapper
{
  protected static final Logger LOG = Logger.getLogger(RequestLinkWrapper.class.getName());

  public Map<Integer, LinkWrapper> links = new HashMap<Integer, LinkWrapper>();

  protected Map<HttpServletRequest, Integer> lastIds = new Hashtable<HttpServletRequest, Integer>();

  /**
   * @return the id of the link that the request used last, or 0 when it used none of these
   */
  public int getLastId(PhpWebEnvironment phpWebEnv)
  {
    Integer lastId = lastIds.get(phpWebEnv.getNonNullRequest());
    return lastId != null ? lastId.intValue() : 0;
  }

  public void setLastId(PhpWebEnvironment phpWebEnv, int id)
  {
    lastIds.put(phpWebEnv.getNonNullRequest(), id);
  }
}
