package com.qualevan.array.parser;

import org.apache.commons.lang.exception.NestableException;
import org.apache.log4j.Logger;

/**
 * Thrown by ArrayScanner for unrecognized characters and for numbers with two dots. ArrayParser
 * wraps it in ArrayParserException.
 */
public class ArrayScannerException extends NestableException {

	/** LOG (log4j) for this class. */
	protected static final Logger LOG =
		Logger.getLogger(ArrayScannerException.class.getName());

	/** CVS Ident: Id. */
	protected static final String CVS_IDENT = "$Id: ArrayScannerException.java,v 1.2 2007-08-10 07:29:13 jdoe Exp $";

    private static final long serialVersionUID = 5141205124751708087L;

	/**
	 * Create an exception.
	 * @param message the exception message.
	 */
	public ArrayScannerException(String message) {
		super(message);
	}
}
