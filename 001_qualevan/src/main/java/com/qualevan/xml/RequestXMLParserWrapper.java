/*
 * Holds a public map from Integer keys to XMLParserWrapper instances, which the constructor
 * creates empty.
 */
package com.qualevan.xml;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class RequestXMLParserWrapper {
   protected static final Logger LOG =
      Logger.getLogger(RequestXMLParserWrapper.class.getName());

   protected static final String CVS_IDENT =
      "$Id: RequestXMLParserWrapper.java,v 1.1 2008-03-29 14:58:24 cvsuser Exp $";

   public Map<Integer, XMLParserWrapper> wrappers;

   public RequestXMLParserWrapper() {
      wrappers = new HashMap<Integer, XMLParserWrapper>();
   }
}
