package com.qualevan;

/**
 * BOOLEAN_FALSE is -1 and STRING_FALSE is null, not an empty string.
 */
public interface PhpCommonConstants {

	public final static int BOOLEAN_FALSE = -1;
	public final static String STRING_TRUE = "1";
	public final static String STRING_FALSE = null;
	public final static int INT_FALSE = 0;
	public final static int INT_TRUE = 1;
	public final static int INVALID_RESOURCE = 0;

}
