/*
 * Checks how the error layer routes failures. A handler set with set_error_handler receives
 * trigger_error's level and message, and nothing is printed. error_reporting(0) suppresses the
 * HTML warning that a failing fopen prints. The execution timer task writes a fatal error to the
 * response when it is run directly, and die throws ExitException. Each test builds its own
 * environment over mock servlet objects, so it can read the printed output back from the response.
 */
package com.qualevan.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualevan.ExitException;
import com.qualevan.Misc;
import com.qualevan.ScriptExecutionTimerTask;
import com.qualevan.file.FileSystemOrSocket;
import com.qualevan.generic.Callback;
import com.qualevan.generic.PhpWebEnvironment;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ErrorHandlingTest {

    /**
     * Set by onError so that the test can see what the handler received.
     */
    protected String handled;

    /** The user error handler, as a translated page declares it. */
    public boolean onError(int level, String message, String file, int line) {
        handled = level + ":" + message;
        // The handler returns true, and the test then finds the response still empty.
        return true;
    }

    @Test
    public void triggerErrorReachesUserHandler() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), response);
        // The callback names a method of this object, and trigger_error reaches onError through
        // it.
        ErrorHandling.set_error_handler(env, new Callback("onError", this));
        assertTrue(ErrorHandling.trigger_error(env, "custom", ErrorHandling.E_USER_WARNING));
        // The level arrives as the numeric value of E_USER_WARNING, which the assertion fixes at
        // 512.
        assertEquals("512:custom", handled);
        assertEquals("", response.getContentAsString());
    }

    @Test
    public void errorReportingZeroSilencesWarningOfFailingCall() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), response);
        // fopen on a missing path gives 0 and, under default reporting, prints an HTML Warning
        // block into the response.
        assertEquals(0, FileSystemOrSocket.fopen(env, "/no/such/file.txt", "r"));
        String shown = response.getContentAsString();
        assertTrue(shown, shown.contains("<b>Warning</b>"));
        ErrorHandling.error_reporting(env, 0);
        assertEquals(0, FileSystemOrSocket.fopen(env, "/no/such/file.txt", "r"));
        // With reporting at 0 the same failure adds nothing, so the content still equals what was
        // shown before.
        assertEquals(shown, response.getContentAsString());
    }

    @Test
    public void timeLimitIsReportedWithoutEndingTheTimersThread() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), response);
        // Running the task directly, outside any timer, must return normally after writing the
        // fatal time-limit message.
        new ScriptExecutionTimerTask(env).run();
        assertTrue(response.getContentAsString().contains("<b>Fatal error</b>:  time limit reached"));
    }

    @Test(expected = ExitException.class)
    public void dieEndsTheRun() {
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
        // die does not return; the expected clause on the annotation catches the ExitException it
        // throws.
        Misc.die(env, "stop");
    }
}
