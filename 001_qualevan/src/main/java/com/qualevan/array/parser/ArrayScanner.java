package com.qualevan.array.parser;

import org.apache.log4j.Logger;

/**
 * <p>Simple array scanner supporting the following language rules:</p>
 * 
 * <pre>
 * 1.  [prog] ::= 'array' T_LP [elem_list] T_RP
 * 2.  [elem_list] ::= [elem] 
 * 3.               |  [elem] T_COMMA [elem_list]
 * 4.  [elem] ::= [num]
 * 5.          |  [str]
 * 6.          |  [str] T_ARROW [str]
 * 7.          |  [str] T_ARROW [num]
 * 8.          |  [str] T_ARROW [array]
 * 9.          |  [num] T_ARROW [str]
 * 10.          |  [num] T_ARROW [num]
 * 11.          |  [num] T_ARROW [array]
 * 12.          |  [array]
 * 
 * <pre>
 * 
 */
public class ArrayScanner
{
	/**
	 * crtType starts as null, not T_INIT, until the first nextToken call.
	 */
	public enum TokenType {
		T_INIT,
		T_ARRAY,
		T_LP,
		T_RP,
		T_COMMA,
		T_INTEGER,
		T_DOUBLE,
		T_STRING,
		T_BOOLEAN,
		T_ARROW,
		T_NULL,
		T_EOF
	};
	
	/** LOG (log4j) for this class. */
    protected static final Logger LOG =
        Logger.getLogger(ArrayScanner.class.getName());

    /** CVS Ident: Id. */
    protected static final String CVS_IDENT = "$Id: ArrayScanner.java,v 1.5 2008-08-02 18:15:57 jdoe Exp $";

    /**
     * The default size for the token string buffer.
     */
    protected static final int DEFAULT_STRING_BUFFER_SIZE = 128;

    /**
     * The key/value arrow operator.
     */
    public static final String ARROW_OPERATOR = "=>";

    /** Parser keywords. */
    public static final String FALSE_KEYWORD        = "false";
    public static final String TRUE_KEYWORD        	= "true";
    public static final String ARRAY_KEYWORD 		= "array";
	public static final String NULL_KEYWORD 		= "NULL";
    
    
	/** Input text. */
	private String inputText;

	/** Current token type. */
	private TokenType crtType;
	
	/** Current token. */
	private String crtText;
	
	/** Current index in input string. */
	private int crtIdx;
	
	
	/**
     * Constructor.
     *
     * @param inputText the String to scan
     */
    public ArrayScanner(String inputText)
    {
    	this.inputText = inputText;
    }

    /**
     * Returns the current token type
     */
    public TokenType getType() {
    	return crtType;
    }

    /**
     * Returns the current token text
     */
    public String getText() {
    	return crtText;
    }

    /**
     * Finds the next token. If no more tokens are found, the current
     * token type becomes T_EOF.
     *
     * @throws ArrayScannerException if the next token could not be recognized
     */
    public void nextToken()
    throws ArrayScannerException
    {
    	// Once at EOF, further calls are no-ops, so callers may keep calling nextToken safely.
    	if (getType() == TokenType.T_EOF) {
    		// At the end already.
    		return;
    	}

    	if (crtIdx >= inputText.length()) {
    		crtType = TokenType.T_EOF;
    		crtText = null;
    		return;
    	}
    	
    	// Skip whitespace.
    	while (crtIdx < inputText.length() && inputText.charAt(crtIdx) <= ' ') {
    		advance(1);
    	}

    	if (crtIdx >= inputText.length()) {
    		crtType = TokenType.T_EOF;
    		crtText = null;
    		return;
    	}
		
		// Keywords are tested before single characters, are case-sensitive, and match as prefixes
		// with no word-boundary check. NULL matches only in upper case; array, true and false
		// match only in lower case.
		if (inputMatches(NULL_KEYWORD)) {
			advance(NULL_KEYWORD.length());
			crtType = TokenType.T_NULL;
			crtText = NULL_KEYWORD;
		}
		else if (inputMatches(ARRAY_KEYWORD)) {
			advance(ARRAY_KEYWORD.length());
			crtType = TokenType.T_ARRAY;
			crtText = ARRAY_KEYWORD;
		}
		else if (inputMatches(TRUE_KEYWORD)) {
			advance(TRUE_KEYWORD.length());
			crtType = TokenType.T_BOOLEAN;
			crtText = TRUE_KEYWORD;
		}
		else if (inputMatches(FALSE_KEYWORD)) {
			advance(FALSE_KEYWORD.length());
			crtType = TokenType.T_BOOLEAN;
			crtText = FALSE_KEYWORD;
		}
		else if (inputText.charAt(crtIdx) == '(') {
			advance(1);
			crtType = TokenType.T_LP;
			crtText = "(";
		}
		else if (inputText.charAt(crtIdx) == ')') {
			advance(1);
			crtType = TokenType.T_RP;
			crtText = ")";
		}
		else if (inputText.charAt(crtIdx) == ',') {
			advance(1);
			crtType = TokenType.T_COMMA;
			crtText = ",";
		}
		else if (inputMatches(ARROW_OPERATOR)) {
			advance(ARROW_OPERATOR.length());
			crtType = TokenType.T_ARROW;
			crtText = ARROW_OPERATOR;
		}
		else if (Character.isDigit(inputText.charAt(crtIdx)) ||
				inputText.charAt(crtIdx) == '-') {
			/*
			 * Numeric value (integer or double). Do a greedy/naive parse, then convert its
			 * text form.
			 */
			StringBuilder tmpText = new StringBuilder(DEFAULT_STRING_BUFFER_SIZE);
			
			// Starts as an integer and switches to T_DOUBLE once a dot is seen. Example: "-12.5"
			// gives T_DOUBLE with text "-12.5". "1.2.3" throws at the second dot.
			crtType = TokenType.T_INTEGER;
			
			// At most one leading minus is accepted.
			if (inputText.charAt(crtIdx) == '-') {
				tmpText.append('-');
				advance(1);
			}

			while (Character.isDigit(inputText.charAt(crtIdx)) ||
					inputText.charAt(crtIdx) == '.') {
				tmpText.append(inputText.charAt(crtIdx));
				advance(1);
			
				// Looks at the character after the one just appended, so the dot is classified
				// before it is consumed.
				if (inputText.charAt(crtIdx) == '.') {
					if (crtType == TokenType.T_DOUBLE) {
						throw new ArrayScannerException("Invalid double dot detected in double literal token.");
					}
					crtType = TokenType.T_DOUBLE;
				}
			}
			crtText = tmpText.toString();
		}
		else if (inputText.charAt(crtIdx) == '\'') {
			// Only single quotes delimit strings. \' becomes a literal quote, \\ is kept as a pair
			// (the parser unescapes it), and any other backslash is kept as-is. Example: 'it\'s'
			// yields it's.
			StringBuilder tmpText = new StringBuilder(DEFAULT_STRING_BUFFER_SIZE);
			
			advance(1);
			
			while (inputText.charAt(crtIdx) != '\'') {
				/* 
				 * Check for a quoted escape character.
				 */
				if (inputText.substring(crtIdx, crtIdx + 2).equals("\\'")) {
					tmpText.append("'");
					advance(2);
				} else if (inputText.substring(crtIdx, crtIdx + 2).equals("\\\\")) {
					tmpText.append("\\\\");
					advance(2);
				} else {
					tmpText.append(inputText.charAt(crtIdx));
					advance(1);
				}
			}
			
			// Skips the closing quote.
			advance(1);
			crtType = TokenType.T_STRING;
			crtText = tmpText.toString();
		}
		else {
			throw new ArrayScannerException("Unsupported character in input ("
			        + crtIdx + "): " + inputText.charAt(crtIdx));
		}
    }

	/**
	 * Return true if the current text index matches the specified text.
	 */
	protected boolean inputMatches(String expectedText) {
		// Prevents substring from reading past the end of the input.
		if (crtIdx + expectedText.length() > inputText.length()) {
			return false;
		}
		else {
			return inputText.substring(crtIdx, crtIdx + expectedText.length()).equals(expectedText);
		}
	}
	
	/**
	 * Advance the current input pointer by the specified offset.
	 */
	private void advance(int i) {
		crtIdx += i;
	}
	
	/**
	 * @return Returns the crtIdx.
	 */
	public int getPosition() {
		// Index of the next unread character, used in parser error messages.
		return crtIdx;
	}
}
