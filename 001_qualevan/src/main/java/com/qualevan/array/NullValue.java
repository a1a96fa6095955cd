package com.qualevan.array;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Placeholder for a null value. Its string form is empty.
 */
public class NullValue implements Serializable {

	private static final long serialVersionUID = -9220067636448125788L;

	/**
	 * Common LOG.
	 */
	protected static final Logger LOG = Logger.getLogger(NullValue.class.getName());
    
	protected static final String CVS_IDENT = "$Id: NullValue.java,v 1.5 2008-10-09 14:47:43 devuser Exp $";

	/**
	 * Returns empty string.
	 */
	 @Override
	public String toString() {
		// The empty string form lets string-based matching treat this placeholder as empty text.
		return "";
	}
}
