package com.qualevan.sockets;

import org.apache.log4j.Logger;

/**
 * Placeholder socket wrapper that does nothing.
 */
public class PlaceholderSocketWrapper implements AbstractSocketWrapper {

	/**
	 * Logger for this class
	 */
	protected static final Logger LOG = Logger.getLogger(PlaceholderSocketWrapper.class.getName());
	protected static final String CVS_IDENT = "$Id: PlaceholderSocketWrapper.java,v 1.1 2008-06-09 16:22:07 robert Exp $";

	/* (non-Javadoc)
     * @see com.qualevan.sockets.AbstractSocketWrapper#close()
     */
	public void close() throws Exception {
		// nothing here
	}

	/* (non-Javadoc)
     * @see com.qualevan.sockets.AbstractSocketWrapper#getHost()
     */
	public String getHost() {
		// No endpoint is held, so the host is always null and the port always 0.
		return null;
	}

	/* (non-Javadoc)
     * @see com.qualevan.sockets.AbstractSocketWrapper#getPort()
     */
	public int getPort() {
		return 0;
	}

	/**
	 * Errors are never stored, so the code read back is always 0.
	 */
	public int getLastError() {
		return 0;
	}

	/**
	 * The given code is discarded.
	 */
	public void setLastError(int nextErrorCode) {
	}
}
