/*
 * Exercises PhpCaller's pool of external PHP interpreter processes. Before each test PhpServers
 * starts a pool with one idle process, and after each test the pool is destroyed. Echo output
 * comes back as the call's result, and a parse error surfaces as an IOException while the process
 * stays usable. A process that sat idle past default_socket_timeout still answers, and destroying
 * the pool makes the OS process exit.
 */
package com.qualevan.phpcaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PhpCallerTest {

    @Before
    public void startPool() throws Exception {
        PhpServers.start(1);
    }

    @After
    public void stopPool() throws Exception {
        PhpServers.stop();
    }

    @Test
    public void pooledCallsReuseTheProcess() throws Exception {
        assertEquals("5", PhpCaller.callPhp("echo 2 + 3"));
        // getmypid identifies the serving process, so an equal pid on the next call shows the one
        // process was reused.
        String pid = PhpCaller.callPhp("echo getmypid()");
        assertEquals(pid, PhpCaller.callPhp("echo getmypid()"));
        // After each call the single process goes back to the pool as idle.
        assertEquals(1, PhpCaller.processPool.getNumIdle());
    }

    @Test
    public void parseErrorIsReported() throws Exception {
        try {
            // The unfinished expression makes PHP report a parse error.
            PhpCaller.callPhp("echo (");
            fail();
        } catch (IOException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().startsWith("Parse error:"));
        }
        // The process still serves the next call.
        assertEquals("OK", new String(PhpCaller.callPhpRetBytes("echo 'OK'")));
    }

    @Test
    public void aProcessThatIdledPastTheSocketTimeoutStillServes() throws Exception {
        PhpServers.stop();
        // Restarts the pool with a one-second socket timeout, which the 2500 ms sleep below
        // outlasts.
        PhpServers.start(1, "default_socket_timeout=1");
        String pid = PhpCaller.callPhp("echo getmypid()");
        Thread.sleep(2500);
        assertEquals(pid, PhpCaller.callPhp("echo getmypid()"));
    }

    @Test
    public void destroyingThePoolEndsTheProcesses() throws Exception {
        // Borrowing and returning the process keeps a handle on it, so its exit can be awaited
        // after the pool is destroyed.
        PhpProcess process = (PhpProcess) PhpCaller.processPool.borrowObject();
        PhpCaller.processPool.returnObject(process);
        PhpCaller.destroyProcessPool();
        // waitFor returns true only if the OS process ended within 5 seconds.
        assertTrue(process.process.waitFor(5, TimeUnit.SECONDS));
    }
}
