package example;

import com.qualevan.generic.GlobalVariablesContainer;

/**
 * The global variables of the example application.
 */
public class GlobalVars extends GlobalVariablesContainer {
	public String title;
}
