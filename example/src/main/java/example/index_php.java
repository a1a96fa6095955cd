/*
 * Renders a web page of request and session details into an output buffer. generateContent starts
 * the buffer, increments a session counter and sets a cookie. It then echoes HTML showing the GET
 * and POST values, an HMAC of the title, the visit count, the cookie and any uploaded file,
 * includes the footer and calls exit. setContext must run before generateContent, which reads
 * gVars and gConsts. finalizeBlocks then moves the buffered text into outputBlocks under
 * "content", for the "index" view.
 */
package example;

import com.qualevan.FunctionHandling;
import com.qualevan.Hash;
import com.qualevan.Network;
import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.file.FileSystemOrSocket;
import com.qualevan.generic.Callback;
import com.qualevan.generic.ContextCarrierInterface;
import com.qualevan.generic.GlobalConstantsInterface;
import com.qualevan.generic.GlobalVariablesContainer;
import com.qualevan.generic.PhpWeb;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.SpringWebPageInterface;
import com.qualevan.output.OutputControl;
import com.qualevan.string.Strings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * index.php:
 * <pre>
 * &lt;?php
 * $title = "Qualevan example";
 * register_shutdown_function("on_shutdown");
 * $_SESSION["counter"]++;
 * setcookie("visited", "yes");
 * echo "&lt;h1&gt;$title&lt;/h1&gt;";
 * echo "&lt;p&gt;GET name: " . htmlspecialchars($_GET["name"]) . "&lt;/p&gt;";
 * echo "&lt;p&gt;POST message: " . htmlspecialchars($_POST["message"]) . "&lt;/p&gt;";
 * echo "&lt;p&gt;hash_hmac (by PHP): " . hash_hmac("sha256", $title, "key") . "&lt;/p&gt;";
 * echo "&lt;p&gt;Visits in this session: " . $_SESSION["counter"] . "&lt;/p&gt;";
 * echo "&lt;p&gt;Cookie visited: " . $_COOKIE["visited"] . "&lt;/p&gt;";
 * if (isset($_FILES["upload"])) { ... }
 * include_once "footer.php";
 * include_once "footer.php";
 * exit;
 * echo "never shown";
 * </pre>
 */
public class index_php implements SpringWebPageInterface, ContextCarrierInterface {
	protected GlobalVars gVars;
	protected GlobalConsts gConsts;
	/**
	 * A LinkedHashMap keeps blocks in insertion order; in the code shown, finalizeBlocks only ever
	 * stores the "content" key.
	 */
	protected Map<String, String> outputBlocks = new LinkedHashMap<String, String>();

	public void setContext(GlobalVariablesContainer javaGlobalVariables, GlobalConstantsInterface javaGlobalConstants) {
		// The casts throw ClassCastException if the container passed in is not this page's
		// GlobalVars or GlobalConsts.
		gVars = (GlobalVars) javaGlobalVariables;
		gConsts = (GlobalConsts) javaGlobalConstants;
	}

	public GlobalVariablesContainer getGlobalVars() {
		return gVars;
	}

	public Object generateContent(PhpWebEnvironment webEnv) {
		// the page's output block
		OutputControl.ob_start(webEnv);

		gVars.title = gConsts.APP_NAME;
		FunctionHandling.register_shutdown_function(webEnv, new Callback("on_shutdown", this));
		// intval turns the stored value into an int before adding one, so a stored 3 is written
		// back as 4.
		webEnv._SESSION.putValue("counter", VarHandling.intval(webEnv._SESSION.getValue("counter")) + 1);
		Network.setcookie(webEnv, "visited", "yes");

		VarHandling.echo(webEnv, "<html><body>\n<h1>" + gVars.title + "</h1>\n");
		VarHandling.echo(webEnv, "<p>Output flavor: " + PhpWeb.getOutputFlavor() + "</p>\n");
		// Request values are escaped with htmlspecialchars before echoing so submitted markup
		// shows as text.
		VarHandling.echo(webEnv, "<p>GET name: " + Strings.htmlspecialchars(VarHandling.strval(webEnv._GET.getValue("name"))) + "</p>\n");
		VarHandling.echo(webEnv, "<p>POST message: " + Strings.htmlspecialchars(VarHandling.strval(webEnv._POST.getValue("message"))) + "</p>\n");
		VarHandling.echo(webEnv, "<p>hash_hmac (by PHP): " + Hash.hash_hmac("sha256", gVars.title, "key") + "</p>\n");
		VarHandling.echo(webEnv, "<p>Visits in this session: " + webEnv._SESSION.getValue("counter") + "</p>\n");
		VarHandling.echo(webEnv, "<p>Cookie visited: " + VarHandling.strval(webEnv._COOKIE.getValue("visited")) + "</p>\n");
		if (VarHandling.isset(webEnv._FILES.getValue("upload"))) {
			Array<?> upload = (Array<?>) webEnv._FILES.getValue("upload");
			VarHandling.echo(webEnv, "<p>Uploaded " + Strings.htmlspecialchars(VarHandling.strval(upload.getValue("name"))) + " ("
				+ Strings.htmlspecialchars(VarHandling.strval(upload.getValue("type"))) + ", "
				+ upload.getValue("size") + " bytes), error " + upload.getValue("error") + "</p>\n");
			// Error code "0" means the upload succeeded, so only then is the temporary file read
			// and shown.
			if (VarHandling.strval(upload.getValue("error")).equals("0")) {
				VarHandling.echo(webEnv, "<pre>" + Strings.htmlspecialchars(FileSystemOrSocket.file_get_contents(webEnv,
					VarHandling.strval(upload.getValue("tmp_name")))) + "</pre>\n");
			}
		}
		VarHandling.echo(webEnv, "<form method=\"post\" enctype=\"multipart/form-data\" action=\"index.php\">\n"
			+ "<input name=\"message\"> <input type=\"file\" name=\"upload\"> <input type=\"submit\">\n</form>\n");

		PhpWeb.includeOnce(gVars, gConsts, footer_php.class);
		PhpWeb.includeOnce(gVars, gConsts, footer_php.class);

		// The echo after this call mirrors the PHP in the class comment, which expects exit to
		// stop the page there.
		com.qualevan.System.exit();
		VarHandling.echo(webEnv, "never shown");
		return null;
	}

	public void on_shutdown() {
		// A registered callback takes no arguments, so the environment is reached through
		// gVars.webEnv.
		VarHandling.echo(gVars.webEnv, "</body></html>\n");
	}

	public Map<String, String> getOutputBlocks() {
		return outputBlocks;
	}

	public String getViewName() {
		return "index";
	}

	public void finalizeBlocks() {
		// ob_get_clean returns the buffer opened in generateContent and ends it, so this must run
		// after generateContent.
		outputBlocks.put("content", OutputControl.ob_get_clean(gVars.webEnv));
	}
}
