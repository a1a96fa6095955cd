package com.qualevan.array.parser;

import org.apache.commons.lang.exception.NestableException;
import org.apache.log4j.Logger;

/**
 * Raised by ArrayParser for unexpected tokens, and as a wrapper around ArrayScannerException.
 */
public class ArrayParserException extends NestableException {

	/** LOG (log4j) for this class. */
	protected static final Logger LOG =
		Logger.getLogger(ArrayParserException.class.getName());

	/** CVS Ident: Id. */
	protected static final String CVS_IDENT = "$Id: ArrayParserException.java,v 1.3 2007-08-10 07:29:13 jdoe Exp $";

    private static final long serialVersionUID = -342298935186020155L;

    /**
	 * Create an exception.
	 */
	public ArrayParserException(Throwable nestedException) {
		// Keeps the scanner failure as the nested cause.
		super(nestedException);
	}
	
	/**
	 * Create an exception.
	 * @param message the exception message.
	 */
	public ArrayParserException(String message) {
		super(message);
	}
}
