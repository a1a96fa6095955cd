/*
 * Covers Network's host lookups and ip2long packing. It also checks header and setcookie calls as
 * they land on a Spring mock response, including status lines and redirects.
 */
package com.qualevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualevan.array.Array;
import com.qualevan.generic.PhpWebEnvironment;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class NetworkTest {

    @Test
    public void resolvesLoopbackNamesAndAddresses() {
        // The pattern accepts any IPv4 loopback address and both spellings of the IPv6 one.
        assertTrue(Network.gethostbyname("localhost").matches("127\\.0\\.0\\.\\d+|::1|0:0:0:0:0:0:0:1"));
        Array<String> all = Network.gethostbynamel("127.0.0.1");
        assertEquals("127.0.0.1", all.getValueAt(0));
        // A name or address that does not resolve comes back unchanged.
        assertEquals("no.such.host.invalid", Network.gethostbyname("no.such.host.invalid"));
        assertFalse(Network.gethostbyaddr("127.0.0.1").isEmpty());
        assertEquals("not-an-ip", Network.gethostbyaddr("not-an-ip"));
    }

    @Test
    public void ip2longPacksFourOctets() {
        // Octets pack high byte first: 127 * 2^24 + 1 = 2130706433.
        assertEquals(2130706433, Network.ip2long("127.0.0.1"));
        // 3232235521 exceeds the int range and wraps to 3232235521 - 2^32 = -1062731775.
        assertEquals(-1062731775, Network.ip2long("192.168.0.1"));
        // Three octets, an octet above 255, letters or an empty octet all give -1.
        assertEquals(-1, Network.ip2long("1.2.3"));
        assertEquals(-1, Network.ip2long("1.2.3.256"));
        assertEquals("-1 -1", Network.ip2long("abc.def.ghi.jkl") + " " + Network.ip2long("1..2.3.4"));
    }

    @Test
    public void headersAndCookiesReachTheResponse() {
        MockHttpServletResponse response = new MockHttpServletResponse();
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), response);
        assertFalse(Network.headers_sent(env));
        Network.header(env, "X-One: a");
        // With replace set to false the second value is added next to the first. Writing headers
        // does not yet count as sent.
        Network.header(env, "X-One: b", false);
        assertEquals(2, response.getHeaders("X-One").size());
        assertFalse(Network.headers_sent(env));
        Network.setcookie(env, "k", "v", 0, "/app/");
        assertEquals("v", response.getCookie("k").getValue());
        // The cookie path loses its trailing slash.
        assertEquals("/app", response.getCookie("k").getPath());
        Network.setcookie(env, "spaced", "a b;c", 0, "", "", false, true);
        // The value is percent-encoded, a space as %20 and a semicolon as %3B, and HttpOnly is
        // appended.
        assertEquals("spaced=a%20b%3Bc; HttpOnly", response.getHeaders("Set-Cookie").get(1));
        Network.header(env, "Location: /home");
        assertEquals("/home", response.getRedirectedUrl());
    }

    @Test
    public void statusLineSetsTheStatus() {
        MockHttpServletResponse response = new MockHttpServletResponse();
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), response);
        Network.header(env, "HTTP/1.1 404 Not Found");
        assertEquals(404, response.getStatus());
        // A header with no space after the colon is still split into name and value.
        Network.header(env, "X-NoSpace:value");
        // The explicit code 301 becomes the status, and no error message is recorded on the
        // response.
        Network.header(env, "Location:/new", true, 301);
        assertEquals("301 /new value null", response.getStatus() + " " + response.getHeader("Location") + " "
            + response.getHeader("X-NoSpace") + " " + response.getErrorMessage());
    }
}
