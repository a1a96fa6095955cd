/*
 * Checks the PHP-style output buffering in OutputControl against a mock servlet response. Nested
 * ob_start levels capture echo output, ob_get_clean returns and drops the innermost buffer, and
 * closeAll flushes the buffers that remain. An ob_gzhandler callback compresses output for a
 * client that accepts gzip. Each test builds its own PhpWebEnvironment, so no buffer is carried
 * from one test to the next.
 */
package com.qualevan.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualevan.VarHandling;
import com.qualevan.generic.PhpWebEnvironment;

import java.io.ByteArrayInputStream;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class OutputControlTest {

    @Test
    public void echoGoesToInnermostBufferThenToResponse() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), response);
        // No buffer is open yet, so "a" is expected to go straight to the response.
        VarHandling.echo(env, "a");
        OutputControl.ob_start(env);
        VarHandling.echo(env, "b");
        OutputControl.ob_start(env);
        VarHandling.echo(env, "c");
        // Two ob_start calls give level 2, and "c" sits in the inner buffer while "b" sits in the
        // outer one.
        assertEquals(2, OutputControl.ob_get_level(env));
        // Returning "c" also removes the inner buffer, so the next echo of "d" lands in the outer
        // buffer after "b".
        assertEquals("c", OutputControl.ob_get_clean(env));
        VarHandling.echo(env, "d");
        // The response still holds only "a", because "b" and "d" are held in the outer buffer.
        assertEquals("a", response.getContentAsString());
        // closeAll flushes the outer buffer's "bd" after the direct "a", which gives "abd".
        OutputControl.closeAll(env);
        assertEquals("abd", response.getContentAsString());
    }

    @Test
    public void gzhandlerEncodesForClientThatAcceptsGzip() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/index.php");
        request.addHeader("Accept-Encoding", "gzip, deflate");
        MockHttpServletResponse response = new MockHttpServletResponse();
        PhpWebEnvironment env = new PhpWebEnvironment(request, response);
        // The output handler is chosen by its PHP name, and the call reports whether that name was
        // found.
        assertTrue(OutputControl.ob_start(env, "ob_gzhandler"));
        VarHandling.echo(env, "zipped");
        assertTrue(OutputControl.ob_end_flush(env));
        assertEquals("gzip", response.getHeader("Content-Encoding"));
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(response.getContentAsByteArray()));
        assertEquals("zipped", new String(in.readAllBytes()));
        // An unknown handler name makes ob_start return false.
        assertFalse(OutputControl.ob_start(env, "no_such_handler"));
    }

    @Test
    public void closingWithoutBufferFails() {
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
        // With no buffer open, ob_end_clean returns false and ob_get_clean returns null, not an
        // empty string.
        assertFalse(OutputControl.ob_end_clean(env));
        assertNull(OutputControl.ob_get_clean(env));
    }
}
