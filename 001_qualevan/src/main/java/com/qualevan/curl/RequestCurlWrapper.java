/*
 * Holds CurlWrapper instances in a public map keyed by integer id; the class itself never adds,
 * looks up or removes entries.
 */
package com.qualevan.curl;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class RequestCurlWrapper
{
  protected static final Logger LOG = Logger.getLogger(RequestCurlWrapper.class.getName());
  protected static final String CVS_IDENT = "$Id: RequestCurlWrapper.java,v 1.1 2008-03-28 17:49:15 devuser Exp $";

  public Map<Integer, CurlWrapper> wrappers = new HashMap<Integer, CurlWrapper>();
}
