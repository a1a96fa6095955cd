/*
 * Holds one servlet request's images, keyed by the integer handle ImageUtils returns; entries
 * leave on imagedestroy or closeAll.
 */
package com.qualevan.image;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class RequestImageWrapper {
    /** Logger */
    protected static final Logger LOG=Logger.getLogger(RequestImageWrapper.class.getName());
    /** Version id */
    protected static final String CVS_IDENT="$Id: RequestImageWrapper.java,v 1.1 2008-04-01 14:34:54 devuser2 Exp $";
    public Map<Integer,ImageWrapper> images=new HashMap<Integer,ImageWrapper> ();
}
