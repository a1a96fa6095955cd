package com.qualevan.generic;

/**
 *  Context carrier to be assigned to any page include, so that it has access to globals, constants and anything else required from the circumstance
 *  it is called in
 */
public interface ContextCarrierInterface {
	/**
	 *  This should be called by the including function
	 * @param gVars		globals
	 * @param gConsts    constants
	 */
	void setContext(GlobalVariablesContainer gVars, GlobalConstantsInterface gConsts);

	/**
	 * PhpWeb calls setContext on every retrieval, so this reflects the latest including caller.
	 */
	GlobalVariablesContainer getGlobalVars();
}
