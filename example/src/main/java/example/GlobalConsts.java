package example;

import com.qualevan.generic.GlobalConstantsInterface;

/**
 * The global constants of the example application.
 */
public class GlobalConsts implements GlobalConstantsInterface {
	public final String APP_NAME = "Qualevan example";
}
