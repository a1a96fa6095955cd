/*
 * Builds an Array from text in a PHP array-literal syntax, pulling tokens one at a time from an
 * ArrayScanner. The scanner's current token is the only state the methods share: the constructor
 * reads the first token, and parseArray expects it to be the array keyword. parseArray recurses
 * for nested arrays and hands scalar tokens to parseKeyOrValue, which turns them into Java values.
 * Every scanner failure is rethrown as ArrayParserException.
 */
package com.qualevan.array.parser;

import com.qualevan.array.Array;
import com.qualevan.phpcaller.PhpCaller;

import org.apache.log4j.Logger;

public class ArrayParser {

	/** LOG (log4j) for this class. */
	protected static final Logger LOG =
		Logger.getLogger(ArrayParser.class.getName());

	/** CVS Ident: Id. */
	protected static final String CVS_IDENT = "$Id: ArrayParser.java,v 1.7 2008-08-02 18:15:57 jdoe Exp $";

	/** Token source. */
	private ArrayScanner scanner;
	
	/**
	 * Create a parser over the supplied scanner and read the first token.
	 * 
	 * @param scanner the array scanner.
	 * @throws ArrayParserException if anything goes wrong.
	 */
	public ArrayParser(ArrayScanner scanner) throws ArrayParserException {
		this.scanner = scanner;
		// Reading the first token here is what lets parseArray begin by checking for T_ARRAY
		// without fetching anything.
		fetchNextToken();
	}
	
	/**
	 * Converts the current token in place and does not advance, except that an array token is
	 * consumed up to its closing parenthesis. For example 3000000000 does not fit an int and comes
	 * back as a Long, while T_EOF or punctuation falls into the last branch and throws.
	 */
	protected Object parseKeyOrValue() throws ArrayParserException {
		if (scanner.getType() == ArrayScanner.TokenType.T_NULL) {
			return null;
		}
		else if (scanner.getType() == ArrayScanner.TokenType.T_ARRAY) {
			return parseArray();
		}
		else if (scanner.getType() == ArrayScanner.TokenType.T_BOOLEAN) {
			return Boolean.parseBoolean(scanner.getText());
		}
		else if (scanner.getType() == ArrayScanner.TokenType.T_INTEGER) {
			// Values outside the int range are returned as Long; values that fit no long are
			// reported as ArrayParserException.
			try {
				return Integer.parseInt(scanner.getText());
			} catch (NumberFormatException e) {
				try {
					return Long.parseLong(scanner.getText());
				} catch (NumberFormatException e2) {
					throw new ArrayParserException("Invalid integer ("+
							scanner.getText()+") at index "+scanner.getPosition()+".");
				}
			}
		}
		else if (scanner.getType() == ArrayScanner.TokenType.T_DOUBLE) {
			return Double.parseDouble(scanner.getText());
		}
		else if (scanner.getType() == ArrayScanner.TokenType.T_STRING) {
			return PhpCaller.getJavaString(scanner.getText());
		}
		else {
			throw new ArrayParserException("Unexpected token ("+
					scanner.getType()+") at index "+scanner.getPosition()+
					". Expecting T_NUMBER, T_STRING or T_ARRAY.");
		}
	}
	
	/**
	 * Expects the scanner to be on the array keyword and leaves it on the matching ')'. A comma
	 * after the last element is accepted, so "array(0 => 1, 'a' => 'x',)" gives two entries.
	 */
	public Array parseArray() throws ArrayParserException {
		Array array = new Array();
		
		expect(ArrayScanner.TokenType.T_ARRAY);

		fetchNextToken(ArrayScanner.TokenType.T_LP);

		while (true) {
			// Each pass reads the token that starts an element. A T_EOF here reaches
			// parseKeyOrValue and throws, so truncated input cannot loop forever.
			fetchNextToken();
			
			if (scanner.getType() == ArrayScanner.TokenType.T_RP) {
				break;
			}
			else if (scanner.getType() == ArrayScanner.TokenType.T_ARRAY) {
				Array nestedArray = parseArray();
				// An unkeyed nested array is stored under a null key, not through the one-argument
				// putValue used for scalars.
				array.putValue(null, nestedArray);
				fetchNextToken(ArrayScanner.TokenType.T_COMMA);
			}
			else {
				Object keyOrValue;
				
				keyOrValue = parseKeyOrValue();

				fetchNextToken();

				// A keyed pair must be followed by a comma, so a final pair written without one,
				// such as "'a' => 2)", throws at the next fetch.
				if (scanner.getType() == ArrayScanner.TokenType.T_ARROW) {
					fetchNextToken();
					Object value;
					value = parseKeyOrValue();
					array.putValue(keyOrValue, value);
					fetchNextToken(ArrayScanner.TokenType.T_COMMA);
				}
				else {
					// A scalar with no key may be followed by ',' to continue or by ')' to finish.
					// Any other token fails the comma check below.
					array.putValue(keyOrValue);
					
					if (scanner.getType() == ArrayScanner.TokenType.T_COMMA) {
						continue;
					}
					else if (scanner.getType() == ArrayScanner.TokenType.T_RP) {
						break;
					}
					else {
						expect(ArrayScanner.TokenType.T_COMMA);
					}
				}
			}
		}
		
		return array;
	}
	
	private void fetchNextToken(ArrayScanner.TokenType expTokenType) throws ArrayParserException {
		fetchNextToken();
		expect(expTokenType);
	}
	
	private void expect(ArrayScanner.TokenType expTokenType) throws ArrayParserException {
		if (scanner.getType() != expTokenType) {
			throw new ArrayParserException("Unexpected token: "+scanner.getType()+". Expecting "+expTokenType+".");
		}
	}
	
	/**
	 * Wraps scanner errors so callers only need to handle ArrayParserException.
	 */
	private void fetchNextToken() throws ArrayParserException {
		try {
			scanner.nextToken();
		} catch (ArrayScannerException e) {
			throw new ArrayParserException(e);
		}
	}
}
