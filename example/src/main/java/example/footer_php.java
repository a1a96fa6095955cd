/*
 * Renders footer.php as a page bean. setContext supplies the shared globals, and generateContent
 * opens an output buffer and echoes the footer HTML with the current title into it. finalizeBlocks
 * later takes that buffer's text as the "footer" block. finalizeBlocks must come after
 * generateContent, because it closes the buffer generateContent opened.
 */
package example;

import com.qualevan.VarHandling;
import com.qualevan.generic.ContextCarrierInterface;
import com.qualevan.generic.GlobalConstantsInterface;
import com.qualevan.generic.GlobalVariablesContainer;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.SpringWebPageInterface;
import com.qualevan.output.OutputControl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * footer.php:
 * <pre>
 * &lt;?php echo "&lt;hr&gt;&lt;p&gt;$title, footer included once&lt;/p&gt;"; ?&gt;
 * </pre>
 */
public class footer_php implements SpringWebPageInterface, ContextCarrierInterface {
	protected GlobalVars gVars;
	protected GlobalConsts gConsts;
	/**
	 * A LinkedHashMap keeps the output blocks in the order they were put.
	 */
	protected Map<String, String> outputBlocks = new LinkedHashMap<String, String>();

	public void setContext(GlobalVariablesContainer javaGlobalVariables, GlobalConstantsInterface javaGlobalConstants) {
		// The casts throw ClassCastException if the containers are not this application's
		// GlobalVars and GlobalConsts.
		gVars = (GlobalVars) javaGlobalVariables;
		gConsts = (GlobalConsts) javaGlobalConstants;
	}

	public GlobalVariablesContainer getGlobalVars() {
		return gVars;
	}

	public Object generateContent(PhpWebEnvironment webEnv) {
		OutputControl.ob_start(webEnv);
		VarHandling.echo(webEnv, "<hr><p>" + gVars.title + ", footer included once</p>\n");
		// Nothing is returned; the content travels through the open buffer instead.
		return null;
	}

	public Map<String, String> getOutputBlocks() {
		return outputBlocks;
	}

	public String getViewName() {
		return "footer";
	}

	public void finalizeBlocks() {
		// This reads gVars.webEnv, so the globals must hold the same environment generateContent
		// wrote into.
		outputBlocks.put("footer", OutputControl.ob_get_clean(gVars.webEnv));
	}
}
