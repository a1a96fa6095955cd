/*
 * Holds the connections opened by one servlet request, keyed by the integer handle that
 * FTPUtils.connect returns.
 */
package com.qualevan.ftp;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class RequestFtpWrapper
{
    protected static final Logger LOG = Logger.getLogger(RequestFtpWrapper.class.getName());
    protected static final String CVS_IDENT = "$Id: RequestFtpWrapper.java,v 1.1 2008-03-28 17:49:15 devuser Exp $";

    /**
     * Entries stay after close and are dropped only when FTPUtils.closeAll clears this map.
     */
    public Map<Integer, FtpWrapper> connections = new HashMap<Integer, FtpWrapper>();
}
