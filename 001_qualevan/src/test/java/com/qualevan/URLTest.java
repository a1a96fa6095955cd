package com.qualevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qualevan.array.Array;
import com.qualevan.array.ArrayBuilder;
import com.qualevan.generic.PhpWebEnvironment;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class URLTest {

    @Test
    public void parseUrl() {
        Array<String> parts = URL.parse_url("http://user:pass@host:8080/path/to?x=1&y=2#frag");
        assertEquals("http", parts.getValue("scheme"));
        assertEquals("user", parts.getValue("user"));
        assertEquals("pass", parts.getValue("pass"));
        assertEquals("host", parts.getValue("host"));
        assertEquals(8080L, ((Array<?>) parts).getValue("port"));
        assertEquals("/path/to", parts.getValue("path"));
        assertEquals("x=1&y=2", parts.getValue("query"));
        assertEquals("frag", parts.getValue("fragment"));
        assertEquals("8080", URL.parse_url("http://host:8080/p", URL.PHP_URL_PORT));
        assertNull(URL.parse_url("http://host/p", URL.PHP_URL_PORT));
        assertEquals("host", URL.parse_url("http://host?q", URL.PHP_URL_HOST));
        assertEquals("/p", URL.parse_url("file:///p", URL.PHP_URL_PATH));
        assertEquals(0, Array.count(URL.parse_url("")));
        assertEquals("q=1", URL.parse_url("/only/path?q=1#top", URL.PHP_URL_QUERY));
    }

    @Test
    public void encodings() {
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
        Array<Object> data = new ArrayBuilder<Object>().put("a", 1).put("b", new ArrayBuilder<Object>().put(1).put(2).getArray()).put(5, "v").getArray();
        assertEquals("a=1&b%5B0%5D=1&b%5B1%5D=2&n5=v", URL.http_build_query(env, data, "n"));
        assertEquals("t=1&f=0", URL.http_build_query(env, new ArrayBuilder<Object>().put("t", true).put("f", false).put("n", null).getArray()));
        assertEquals("a=1&b=2", URL.http_build_query(env, new ArrayBuilder<Object>().put("a", 1).put("e", new Array<Object>()).put("b", 2).getArray()));
        assertEquals("a%20b%2Bc", URL.rawurlencode("a b+c"));
        assertEquals("a+b%2Bc%26%3D", URL.urlencode("a b+c&="));
        assertEquals("a b+c&=", URL.urldecode("a+b%2Bc%26%3D"));
        assertEquals("c++ x+", URL.rawurldecode("c++%20x%2B"));
        assertEquals("SGVsbG8=", URL.base64_encode("Hello"));
        assertEquals("Hello", URL.base64_decode("SGVsbG8="));
    }
}
