package com.qualevan.java;

import com.qualevan.Options;

import org.apache.log4j.Logger;

/**
 * For compatibility reasons only! The UID stuff is not supported but
 * just ignored.
 */
public class JOptions extends Options {
	protected static final Logger LOG = Logger.getLogger(JOptions.class.getName());
	protected static final String CVS_IDENT = "$Id: JOptions.java,v 1.2 2008-10-10 19:39:13 devuser Exp $";
	/**
	 * Always returns 0 without querying the process, so owner comparisons see user id 0.
	 */
	public static int getmyuid() 
	{
		LOG.warn("Usage of dummy implementation for gemyuid");
		//we're always the superuser
		return 0;
	}
}
