package com.qualevan;

import com.qualevan.phpcaller.PhpCaller;

import org.apache.log4j.Logger;

/**
 * Send Mail via PHP.
 */
public class Mail implements PhpCommonConstants {
	
	//////////////////////////////////////////////////////////////////////////////
	// CONST

    /** Logging */
	protected static final Logger    LOG = Logger.getLogger (Mail.class.getName ());

    /** CVS info */
	protected static final String CVS_IDENT = "$Id: Mail.java,v 1.11 2008-10-10 12:59:34 jdoe Exp $";
	
	/////////////////////////////////////////////////////////////////////////////////
	// METHODS
	
	/**
	 * Send mail using external PHP application.
	 */
	public static boolean mail(final String to, final String subject, final String message){
		return mail(to, subject, message, null, null);
	}
	
	/**
     * Send mail using external PHP application.
     */
	public static boolean mail(final String to, final String subject, final String message, final String additionalHeaders){
		return mail(to, subject, message, additionalHeaders, null);
	}
	
    /**
     * Send mail using external PHP application.
     * Null additional headers or parameters are left out of the call, except that null
     * headers are passed as an empty string when parameters are given.
     */
    public static boolean mail(final String to, final String subject, final String message, final String additionalHeaders, final String additionalParameters){
    	// Every argument is escaped with getPhpString and placed in a double-quoted PHP literal.
    	// var_export prints true or false so the result can be parsed as a boolean.
    	String phpExpression = "var_export(mail(\"" + Misc.getPhpString(to) + "\"" + ',' + "\"" + Misc.getPhpString(subject) + "\"" + ',' + "\"" + Misc.getPhpString(message) + "\"";
    	// Null optional arguments are left out of the PHP call entirely, except null headers
    	// followed by parameters, which are passed as an empty string to keep the positions.
    	if (additionalHeaders!=null) {
    		phpExpression += ',' + "\"" + Misc.getPhpString(additionalHeaders) + "\"";
    	}
		if (additionalParameters!=null) {
			if (additionalHeaders==null) {
				phpExpression += ',' + "\"\"";
			}
			phpExpression += ',' + "\"" + Misc.getPhpString(additionalParameters) + "\"";
		}
		phpExpression += "));";
    	try {
    		String ret = PhpCaller.getJavaString(PhpCaller.callPhp(phpExpression));
    		// Boolean parsing gives true only for "true" in any case. Any other output, including
    		// empty, means false.
    		return new Boolean(ret).booleanValue();
    	} catch (Exception err) {
    		// Any failure calling PHP is logged with all arguments and reported as false.
    		LOG.warn(to + ", " + subject + ", " + message + ", " + additionalHeaders + ", " + additionalParameters, err);
    		return false;
    	}
    }
}
