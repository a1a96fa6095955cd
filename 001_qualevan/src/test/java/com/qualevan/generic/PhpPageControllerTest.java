/*
 * Runs PhpPageController end to end on mock servlet objects. A page class shaped like a translated
 * page uses sessions, cookies, output buffering, includeOnce, a shutdown function and exit, and
 * the tests check what reaches the response or the Spring model. startContext builds the servlet
 * context, the listener state and the Spring view setup once for the whole class, and configures
 * the shared controller. Some tests switch the global output flavor to Spring and put it back in
 * finally. restore resets both global settings after the class.
 */
package com.qualevan.generic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualevan.FunctionHandling;
import com.qualevan.Misc;
import com.qualevan.Network;
import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.error.ErrorHandling;
import com.qualevan.output.OutputControl;
import com.qualevan.phpcaller.PhpCaller;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletContextEvent;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

public class PhpPageControllerTest {

    /**
     * One servlet context is shared by every request in the class, so session and view lookups all
     * see the same application.
     */
    protected static MockServletContext servletContext;
    /**
     * The controller is shared by most tests and is configured once in startContext.
     */
    protected static PhpPageController controller = new PhpPageController();

    public static class Globals extends GlobalVariablesContainer {
    }

    public static class Consts implements GlobalConstantsInterface {
    }

    /** A page as the translator writes it; its output is one block, its view is "page". */
    public static class Page implements SpringWebPageInterface, ContextCarrierInterface {
        /**
         * Filled by setContext; the shutdown function and finalizeBlocks reach the environment
         * through gVars.webEnv.
         */
        protected Globals gVars;
        protected Consts gConsts;
        /**
         * Filled by finalizeBlocks; in Spring flavor its content entry becomes the model entry of
         * the same name.
         */
        protected Map<String, String> blocks = new LinkedHashMap<String, String>();

        /**
         * The casts mean the controller must be configured with Globals and Consts, as
         * startContext does.
         */
        public void setContext(GlobalVariablesContainer gVars, GlobalConstantsInterface gConsts) {
            this.gVars = (Globals) gVars;
            this.gConsts = (Consts) gConsts;
        }

        public GlobalVariablesContainer getGlobalVars() {
            return gVars;
        }

        public Object generateContent(PhpWebEnvironment webEnv) {
            // Everything echoed from here on, including the included page and the shutdown text,
            // ends up in the buffer that finalizeBlocks empties with ob_get_clean.
            OutputControl.ob_start(webEnv);
            // The shutdown function still runs after exit ends the page, which is why "shutdown"
            // closes every expected output.
            FunctionHandling.register_shutdown_function(webEnv, new Callback("shutdown", this));
            Array<Object> session = webEnv._SESSION;
            // intval of a missing counter gives 0, so the first request stores 1 and the next
            // request in the same session stores 2.
            session.putValue("counter", VarHandling.intval(session.getValue("counter")) + 1);
            // With no expiry given, the cookie's max age is -1, as the first test asserts.
            Network.setcookie(webEnv, "visited", "yes");
            // keys=1 because the session holds nothing but counter.
            VarHandling.echo(webEnv, "get=" + VarHandling.strval(webEnv._GET.getValue("name"))
                + " post=" + VarHandling.strval(webEnv._POST.getValue("name"))
                + " counter=" + session.getValue("counter") + " keys=" + Array.count(session) + ";");
            PhpWeb.includeOnce(gVars, gConsts, Included.class);
            // The second includeOnce adds nothing, so "[included]" appears once.
            PhpWeb.includeOnce(gVars, gConsts, Included.class);
            // exit ends the page here, so "after exit" never reaches the output.
            com.qualevan.System.exit();
            VarHandling.echo(webEnv, "after exit");
            return null;
        }

        public void shutdown() {
            VarHandling.echo(gVars.webEnv, "shutdown");
        }

        public Map<String, String> getOutputBlocks() {
            return blocks;
        }

        public String getViewName() {
            return "page";
        }

        public void finalizeBlocks() {
            blocks.put("content", OutputControl.ob_get_clean(gVars.webEnv));
        }
    }

    public static class Included extends Page {
        /**
         * Included opens its own buffer and never closes it, yet the expected outputs show its
         * text arriving right after the page's line.
         */
        public Object generateContent(PhpWebEnvironment webEnv) {
            OutputControl.ob_start(webEnv);
            VarHandling.echo(webEnv, "[included]");
            return null;
        }
    }

    /** Ends the page as its "case" parameter says: die, exit with a message, exit in an error handler, or die with a status. */
    public static class ExitPage extends Page {
        public Object generateContent(PhpWebEnvironment webEnv) {
            VarHandling.echo(webEnv, "a;");
            String how = VarHandling.strval(webEnv._GET.getValue("case"));
            if (how.equals("die")) {
                // die with a string prints it and ends the page, so "after" is never echoed.
                Misc.die(webEnv, "bye");
            } else if (how.equals("die3")) {
                // die with an integer prints nothing, as the output "a;" for die3 shows.
                Misc.die(webEnv, 3);
            } else if (how.equals("exit")) {
                // exit with a string also prints the message before ending the page.
                com.qualevan.System.exit("bye");
            } else {
                // In the remaining case the handler calls exit, and that ends the whole page, not
                // just the handler call.
                ErrorHandling.set_error_handler(webEnv, new Callback("exitingHandler", this));
                ErrorHandling.trigger_error(webEnv, "boom", ErrorHandling.E_USER_WARNING);
            }
            VarHandling.echo(webEnv, "after");
            return null;
        }

        public boolean exitingHandler(int level, String message, String file, int line) {
            VarHandling.echo(gVars.webEnv, "{h}");
            com.qualevan.System.exit();
            return true;
        }
    }

    @BeforeClass
    public static void startContext() throws Exception {
        servletContext = new MockServletContext("classpath:com/qualevan/generic/webapp");
        // The listener reads this init parameter to turn PHP calls off, and restore turns them
        // back on because the setting is global.
        servletContext.addInitParameter("php_enabled", "0");
        new QualevanContextListener().contextInitialized(new ServletContextEvent(servletContext));
        StaticWebApplicationContext appContext = new StaticWebApplicationContext();
        appContext.setServletContext(servletContext);
        // The page view name resolves under /WEB-INF/ and renders through SpringBinaryOutputView.
        appContext.registerSingleton("viewResolver", InternalResourceViewResolver.class,
            new MutablePropertyValues().add("viewClass", SpringBinaryOutputView.class).add("prefix", "/WEB-INF/"));
        appContext.refresh();
        // Registered as the root web application context, so lookups through the servlet context
        // find this view setup.
        servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, appContext);
        controller.setPageClass(Page.class);
        controller.setGlobalVariablesClass(Globals.class);
        controller.setGlobalConstantsClass(Consts.class);
    }

    @AfterClass
    public static void restore() {
        PhpCaller.setPhpEnabled(true);
        PhpWeb.setOutputFlavor(PhpWeb.SERVLET_FLAVOR);
    }

    @Test
    public void pageAnswersGetThenPostInOneSession() throws Exception {
        // Sharing one session between the two requests is what carries counter from 1 to 2.
        MockHttpSession session = new MockHttpSession(servletContext);
        MockHttpServletRequest get = new MockHttpServletRequest(servletContext, "GET", "/index.php");
        get.setSession(session);
        get.setParameter("name", "Ann");
        MockHttpServletResponse response = new MockHttpServletResponse();
        // In servlet flavor the output goes straight to the response, and handleRequest returns
        // null.
        assertNull(controller.handleRequest(get, response));
        assertEquals("get=Ann post= counter=1 keys=1;[included]shutdown", response.getContentAsString());
        assertEquals("yes", response.getCookie("visited").getValue());
        assertEquals(-1, response.getCookie("visited").getMaxAge());

        MockHttpServletRequest post = new MockHttpServletRequest(servletContext, "POST", "/index.php");
        post.setSession(session);
        post.setParameter("name", "Bob");
        response = new MockHttpServletResponse();
        controller.handleRequest(post, response);
        // On the POST the query holds no name, so get= stays empty while post carries Bob.
        assertEquals("get= post=Bob counter=2 keys=1;[included]shutdown", response.getContentAsString());
    }

    @Test
    public void springFlavorAnswersWithViewNameAndBlocks() throws Exception {
        PhpWeb.setOutputFlavor(PhpWeb.SPRING_FLAVOR);
        try {
            MockHttpServletRequest get = new MockHttpServletRequest(servletContext, "GET", "/index.php");
            get.setParameter("name", "Ann");
            MockHttpServletResponse response = new MockHttpServletResponse();
            // In Spring flavor the output goes into the model as the content block, and the
            // response itself stays empty.
            ModelAndView modelAndView = controller.handleRequest(get, response);
            assertEquals("page", modelAndView.getViewName());
            assertEquals("get=Ann post= counter=1 keys=1;[included]shutdown", modelAndView.getModel().get("content"));
            assertEquals("", response.getContentAsString());
        } finally {
            PhpWeb.setOutputFlavor(PhpWeb.SERVLET_FLAVOR);
        }
    }

    @Test
    public void requestPrefersPostAndCookiesAreDecoded() throws Exception {
        MockHttpServletRequest post = new MockHttpServletRequest(servletContext, "POST", "/index.php");
        post.setQueryString("x=get");
        post.addParameter("x", "get");
        // Both the query and the form give x, and _REQUEST takes the posted value.
        post.addParameter("x", "post");
        // Cookie values are URL-decoded: %20 becomes a space and %2B a plus sign, giving "a b+c".
        post.setCookies(new javax.servlet.http.Cookie("c", "a%20b%2Bc"));
        PhpWebEnvironment env = new PhpWebEnvironment(post, new MockHttpServletResponse());
        assertEquals("post", env._REQUEST.getValue("x"));
        assertEquals("a b+c", env._COOKIE.getValue("c"));

        MockHttpServletRequest lines = new MockHttpServletRequest(servletContext, "POST", "/index.php");
        lines.setContentType("text/plain");
        lines.setContent("a=1\nb=2".getBytes("ISO-8859-1"));
        // A plain-text body is not parsed as form fields and is kept unchanged, newline included,
        // as HTTP_RAW_POST_DATA.
        assertEquals("a=1\nb=2", new PhpWebEnvironment(lines, new MockHttpServletResponse()).HTTP_RAW_POST_DATA);
    }

    @Test
    public void dieAndExitPrintTheirMessageAndExitInAHandlerEndsThePage() throws Exception {
        // A separate controller serves ExitPage, so the shared controller's page class stays
        // unchanged for the other tests.
        PhpPageController exits = new PhpPageController();
        exits.setPageClass(ExitPage.class);
        exits.setGlobalVariablesClass(Globals.class);
        exits.setGlobalConstantsClass(Consts.class);
        String[] shown = new String[4];
        String[] cases = {"die", "exit", "handler", "die3"};
        for (int i = 0; i < cases.length; i++) {
            MockHttpServletRequest get = new MockHttpServletRequest(servletContext, "GET", "/index.php");
            get.setParameter("case", cases[i]);
            MockHttpServletResponse response = new MockHttpServletResponse();
            exits.handleRequest(get, response);
            shown[i] = response.getContentAsString();
        }
        // die and exit with a message both print "bye" after "a;", and "after" never appears.
        assertEquals("a;bye", shown[0]);
        assertEquals("a;bye", shown[1]);
        // Exit inside the error handler leaves only the handler's "{h}" after "a;".
        assertEquals("a;{h}", shown[2]);
        assertEquals("a;", shown[3]);
    }

    @Test
    public void nonAsciiFormInputComesBackAsSent() throws Exception {
        MockHttpServletRequest post = new MockHttpServletRequest(servletContext, "POST", "/index.php");
        post.setContentType("multipart/form-data; boundary=XX");
        post.setContent("--XX\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\nZo\u00eb\r\n--XX--\r\n".getBytes("UTF-8"));
        MockHttpServletResponse response = new MockHttpServletResponse();
        controller.handleRequest(post, response);
        // Bytes are compared rather than strings, so a change in the output encoding would fail
        // the test even if the characters looked right.
        assertArrayEquals("get= post=Zo\u00eb counter=1 keys=1;[included]shutdown".getBytes(), response.getContentAsByteArray());
        PhpWeb.setOutputFlavor(PhpWeb.SPRING_FLAVOR);
        try {
            MockHttpServletRequest get = new MockHttpServletRequest(servletContext, "GET", "/index.php");
            get.setParameter("name", "Zo\u00eb");
            response = new MockHttpServletResponse();
            // The model is rendered through the view by hand to get the bytes that Spring flavor
            // would send.
            new SpringBinaryOutputView().render(controller.handleRequest(get, response).getModel(), get, response);
            assertArrayEquals("get=Zo\u00eb post= counter=1 keys=1;[included]shutdown".getBytes(), response.getContentAsByteArray());
        } finally {
            PhpWeb.setOutputFlavor(PhpWeb.SERVLET_FLAVOR);
        }
    }

    @Test
    public void nonAsciiTextOfAnIncludedViewComesBackAsItWas() throws Exception {
        StringWriter included = new StringWriter();
        // Rendering into a response wrapper over a PrintWriter, as an included view does, must
        // give back the characters as they were.
        new SpringBinaryOutputView().render(Map.of("footer", "ex\u00e4mple"), new MockHttpServletRequest(),
            new SpringWebServletResponse(new PrintWriter(included)));
        assertEquals("ex\u00e4mple", included.toString());
    }

    @Test
    public void multipartUploadFillsFiles() throws Exception {
        String body = "--XX\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nhi\r\n"
            + "--XX\r\nContent-Disposition: form-data; name=\"small\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\nabcde\r\n"
            + "--XX\r\nContent-Disposition: form-data; name=\"big\"; filename=\"b.txt\"\r\nContent-Type: text/plain\r\n\r\n0123456789ABC\r\n"
            + "--XX--\r\n";
        MockHttpServletRequest post = new MockHttpServletRequest(servletContext, "POST", "/index.php");
        post.setContentType("multipart/form-data; boundary=XX");
        post.setContent(body.getBytes("ISO-8859-1"));
        // These request attributes supply ini values for this request only: an upload limit of 10
        // bytes and the folder for temporary files.
        post.setAttribute("QualevanIniVar_upload_max_filesize", "10");
        post.setAttribute("QualevanIniVar_upload_tmp_dir", System.getProperty("java.io.tmpdir"));
        PhpWebEnvironment env = new PhpWebEnvironment(post, new MockHttpServletResponse());

        // A part with no filename becomes a _POST field.
        assertEquals("hi", env._POST.getValue("note"));
        Array<?> small = (Array<?>) env._FILES.getValue("small");
        assertEquals("a.txt", small.getValue("name"));
        assertEquals(0, small.getValue("error"));
        // An accepted upload has error 0, and tmp_name names a file holding its exact bytes.
        assertEquals("abcde", FileUtils.readFileToString(new File((String) small.getValue("tmp_name"))));
        Array<?> big = (Array<?>) env._FILES.getValue("big");
        assertEquals(1, big.getValue("error"));
        assertEquals(13L, big.getValue("size"));
        // The 13-byte part exceeds the 10-byte limit, so it gets error 1, its size is still
        // reported, and it has no temporary file.
        assertTrue(((String) big.getValue("tmp_name")).isEmpty());
    }
}
