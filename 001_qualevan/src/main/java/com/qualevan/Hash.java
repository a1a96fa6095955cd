package com.qualevan;

import com.qualevan.phpcaller.PhpCaller;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Hash and Checksum.
 */
public class Hash {
	
	//////////////////////////////////////////////////////////////////////////////
	// CONST

    /** Logging */
	protected static final Logger    LOG = Logger.getLogger (Hash.class.getName ());

    /** CVS info */
	protected static final String CVS_IDENT = "$Id: Hash.java,v 1.4 2008-10-10 12:59:34 jdoe Exp $";
	
	/////////////////////////////////////////////////////////////////////////////////
	// METHODS
	
	/** Generate a keyed hash value using the HMAC method 
	* @return Returns a string containing the calculated message digest. */
	public static String hash_hmac(final String algo, final String data, final String key){
		return hash_hmac(algo, data, key, false);
	}
	
	/** Generate a keyed hash value using the HMAC method 
	* @return Returns a string containing the calculated message digest, false (null) when PHP reports an error
	* such as an unknown algorithm, or an empty string when PHP cannot be called. */
	public static String hash_hmac(final String algo, final String data, String key, final boolean rawOutput){
		// An empty algorithm or null data returns "" without calling PHP; empty data is hashed.
		if(StringUtils.isEmpty(algo)||data==null) {
			return "";
		}
		// A null key is hashed as the empty key.
		if (key==null) key="";
		// Each value is escaped with getPhpString and embedded in a double-quoted PHP literal. The
		// digest is echoed so its bytes come back as output.
		final String phpExpression = 
    		"echo hash_hmac(\""+Misc.getPhpString(algo)+"\",\""+Misc.getPhpString(data)+"\",\""+
    		Misc.getPhpString(key)+"\","+(rawOutput?"true":"false")+");"; //( string algo , string data , string key [, bool raw_output] )
    	try {
    		// With rawOutput true the binary digest is still turned into a String by
    		// getStringFromBytes. An I/O failure gives "".
    		final String digest = Misc.getStringFromBytes(PhpCaller.callPhpRetBytes(phpExpression));
    		// PHP's error text (an unknown algorithm, for one) is no digest: PHP returns false.
    		return digest.startsWith(PhpCaller.WARNING_PREFIX) ? PhpCommonConstants.STRING_FALSE : digest;
    	} catch (IOException err){
    		LOG.warn(phpExpression, err);
    		return "";
    	}
	}
}
