package com.qualevan.generic;

/**
 * Base class for the application's global variables.
 */
public abstract class GlobalVariablesContainer {
	/* -- SERVER GLOBALS --------------------------------------------------------------------------------------------------- */
	public PhpWebEnvironment webEnv;

}
