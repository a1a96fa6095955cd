package com.qualevan.file;

import com.qualevan.sockets.AbstractSocketWrapper;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;

/**
 * Holds all open sockets for a specific request.
 */
class RequestSocketWrapper
{
	protected static final Logger LOG = Logger.getLogger(RequestSocketWrapper.class.getName());
	protected static final String CVS_IDENT = "$Id: RequestSocketWrapper.java,v 1.4 2008-10-13 15:24:07 devuser Exp $";

	/**
	 * Counter for error codes. It starts at 1, so the first registered error gets code 1.
	 */
	protected int errorCode = 1;
	
	public Map<Integer, AbstractSocketWrapper> sockets = new HashMap<Integer, AbstractSocketWrapper>();

	/**
	 * Error code of last error. 0 if no error or 
	 * last error has been reset.
	 */
    protected int lastErrorCode;

    /**
     * Contains mapping of error messages to error codes.
     */
    protected Map<Integer, String> errorMessages = new HashMap<Integer, String>();
	
    /**
     * Saves error message in the internal data structures and sets the
     * error code in the current socket handler.
     * 
     * @param socketWrapper
     * @param err
     */
    public void registerErrorMessage(AbstractSocketWrapper socketWrapper, Exception err)
    {
        registerErrorMessage(socketWrapper, ExceptionUtils.getFullStackTrace(err));
    }
    
    public void registerErrorMessage(AbstractSocketWrapper socketWrapper, String message)
    {
    	// The socket's previous message is dropped, so at most one message is kept per socket.
    	// Codes are never reused.
    	errorMessages.remove(socketWrapper.getLastError());
        int crtErrorCode = getNextErrorCode();
        errorMessages.put(crtErrorCode, message);
        socketWrapper.setLastError(crtErrorCode);
        lastErrorCode = crtErrorCode;
    }

    /**
     * Generates a unique error code.
     * 
     * @return Next available error code.
     */
    protected int getNextErrorCode()
    {
        // Post-increment returns 1, 2, 3 and so on, and wraps to negative after Integer.MAX_VALUE.
        return errorCode++;
    }

    /**
     * @return Returns the lastErrorCode.
     */
    public int getLastErrorCode()
    {
        return lastErrorCode;
    }

    /**
     * Retrieves an error for the given code.
     * 
     * @param errorCode
     * @return Error message or null if not found.
     */
    public String getErrorMessage(int errorCode)
    {
    	return errorMessages.get(errorCode);
    }
}
