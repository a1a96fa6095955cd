/*
 * Groups the directories one request has open, keyed by integer handle, the same way
 * RequestFileWrapper groups that request's open files.
 */
package com.qualevan.file;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds all open dirs for a specific request.
 */
class RequestDirWrapper
{
	protected static final Logger LOG = Logger.getLogger(RequestDirWrapper.class.getName());
	protected static final String CVS_IDENT = "$Id: RequestDirWrapper.java,v 1.6 2008-10-13 15:24:07 devuser Exp $";

	public Map<Integer, DirWrapper> files = new HashMap<Integer, DirWrapper>();
}
