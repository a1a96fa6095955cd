/*
 * Holds one request's open gzip handles, mapping each handle id to its wrapper; GZUtils fills the
 * map, looks ids up in it and clears it.
 */
package com.qualevan.gzip;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class RequestGZWrapper
{
	protected static final Logger LOG = Logger.getLogger( RequestGZWrapper.class.getName() );
	protected static final String CVS_IDENT =
		"$Id: RequestGZWrapper.java,v 1.1 2008-03-28 17:49:15 jdoe Exp $";

	public Map<Integer, GZWrapper> files = new HashMap<Integer, GZWrapper>();
}
