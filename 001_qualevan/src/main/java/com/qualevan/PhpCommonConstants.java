/*
 * Shared constants for PHP truth values and invalid resources, plus the PHP error levels, each a
 * distinct power of two so they can be combined as bit flags.
 */
package com.qualevan;

public interface PhpCommonConstants {

	public final static int BOOLEAN_FALSE = -1;
	public final static String STRING_TRUE = "1";
	public final static String STRING_FALSE = null;
	public final static int INT_FALSE = 0;
	public final static int INT_TRUE = 1;
	public final static int INVALID_RESOURCE = 0;

	// PHP error levels (error_reporting, trigger_error, ErrorHandler.processError)
	public final static int E_ERROR = 1;
	public final static int E_WARNING = 2;
	public final static int E_PARSE = 4;
	public final static int E_NOTICE = 8;
	public final static int E_CORE_ERROR = 16;
	public final static int E_CORE_WARNING = 32;
	public final static int E_COMPILE_ERROR = 64;
	public final static int E_COMPILE_WARNING = 128;
	public final static int E_USER_ERROR = 256;
	public final static int E_USER_WARNING = 512;
	public final static int E_USER_NOTICE = 1024;
	public final static int E_STRICT = 2048;
	public final static int E_RECOVERABLE_ERROR = 4096;
	/**
	 * E_ALL is the sum of every level above except E_STRICT: 2047 for E_ERROR through
	 * E_USER_NOTICE, plus 4096 for E_RECOVERABLE_ERROR.
	 */
	public final static int E_ALL = 6143;

}
