/*
 * Maps one request's file handles to open wrappers: FileUtils.open creates it on the first open,
 * getFileWrapper looks handles up, and closeAll closes every entry and discards it.
 */
package com.qualevan.file;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds all open files for a specific request.
 */
class RequestFileWrapper
{
	protected static final Logger LOG = Logger.getLogger(RequestFileWrapper.class.getName());
	protected static final String CVS_IDENT = "$Id: RequestFileWrapper.java,v 1.6 2008-10-13 15:24:07 devuser Exp $";

	public Map<Integer, FileWrapper> files = new HashMap<Integer, FileWrapper>();
}
