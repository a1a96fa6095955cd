package com.qualevan.curl;

import static org.junit.Assert.assertEquals;

import com.qualevan.array.ArrayBuilder;
import com.qualevan.generic.PhpWebEnvironment;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class CurlTest {

    private static PhpWebEnvironment env() {
        return new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
    }

    @Test
    public void execReturnsBodyAndInfo() throws Exception {
        // Port 0 asks the OS for a free port, which getAddress().getPort() reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", exchange -> {
            byte[] body = "hello".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/echo", exchange -> {
            // String.valueOf turns a missing header into the text "null" instead of throwing.
            byte[] body = String.valueOf(exchange.getRequestHeaders().getFirst("X-Test")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            PhpWebEnvironment env = env();
            int ch = Curl.curl_init(env, "http://127.0.0.1:" + server.getAddress().getPort() + "/hello");
            // With RETURNTRANSFER set, curl_exec hands back the body as a string.
            Curl.curl_setopt(env, ch, Curl.CURLOPT_RETURNTRANSFER, true);
            assertEquals("hello", Curl.curl_exec(env, ch));
            // The status comes back as the string "200", both from the single-info call and under
            // "http_code" in the info array.
            assertEquals("200", Curl.curl_getinfo(env, ch, Curl.CURLINFO_HTTP_CODE));
            assertEquals("200", Curl.curl_getinfo(env, ch).getValue("http_code"));
            assertEquals(0, Curl.curl_errno(env, ch));
            Curl.curl_close(env, ch);

            // CURLOPT_HTTPHEADER is a list of "Name: value" lines, sent without CURLOPT_HEADER
            ch = Curl.curl_init(env, "http://127.0.0.1:" + server.getAddress().getPort() + "/echo");
            Curl.curl_setopt(env, ch, Curl.CURLOPT_RETURNTRANSFER, true);
            // The header value itself holds a colon; the echo of "a:b" shows only the first colon
            // splits the name from the value.
            Curl.curl_setopt(env, ch, Curl.CURLOPT_HTTPHEADER, new ArrayBuilder<Object>().put("X-Test: a:b").getArray());
            assertEquals("a:b", Curl.curl_exec(env, ch));
            Curl.closeAll(env);
        } finally {
            server.stop(0);
        }
    }

    /**
     * 20000 ms caps the test in case a timeout option is not honored and a request hangs.
     */
    @Test(timeout = 20000)
    public void postStatusTimeoutAndHeaders() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.equals("/missing") ? "no such page" : exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
            if (path.equals("/slow")) {
                try {
                    // The 2.5 s sleep outlasts the 1 s CURLOPT_TIMEOUT set below.
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                }
            }
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            PhpWebEnvironment env = env();
            // POSTFIELDS as a string (with FOLLOWLOCATION) and as an array are the request body
            int ch = Curl.curl_init(env, base + "/echo");
            Curl.curl_setopt(env, ch, Curl.CURLOPT_RETURNTRANSFER, true);
            Curl.curl_setopt(env, ch, Curl.CURLOPT_POST, true);
            Curl.curl_setopt(env, ch, Curl.CURLOPT_FOLLOWLOCATION, true);
            Curl.curl_setopt(env, ch, Curl.CURLOPT_POSTFIELDS, "a=1&b=x+y");
            String asString = Curl.curl_exec(env, ch);
            ch = Curl.curl_init(env, base + "/echo");
            Curl.curl_setopt(env, ch, Curl.CURLOPT_RETURNTRANSFER, true);
            Curl.curl_setopt(env, ch, Curl.CURLOPT_POSTFIELDS, new ArrayBuilder<Object>().put("a", "1").put("b", "x y").getArray());
            // Both a string body and an array body arrive as the same form text; in the array form
            // the space in "x y" is encoded as '+'.
            assertEquals("POST a=1&b=x+y|POST a=1&b=x+y", asString + "|" + Curl.curl_exec(env, ch));

            // a 404 keeps its body and is no curl error
            ch = Curl.curl_init(env, base + "/missing");
            Curl.curl_setopt(env, ch, Curl.CURLOPT_RETURNTRANSFER, true);
            // A 404 response still returns its body, with errno 0 and an empty error text.
            assertEquals("no such page|0|", Curl.curl_exec(env, ch) + "|" + Curl.curl_errno(env, ch) + "|" + Curl.curl_error(env, ch));

            ch = Curl.curl_init(env, base + "/slow");
            Curl.curl_setopt(env, ch, Curl.CURLOPT_RETURNTRANSFER, true);
            Curl.curl_setopt(env, ch, Curl.CURLOPT_TIMEOUT, 1);
            Curl.curl_exec(env, ch);
            // 28 is curl's operation-timeout code.
            assertEquals(28, Curl.curl_errno(env, ch));
            // A connect timeout leaves the read timeout as it is
            Curl.curl_setopt(env, ch, Curl.CURLOPT_CONNECTTIMEOUT, 5);
            // The 1 s read timeout still applies, so the 2.5 s response times out again.
            Curl.curl_exec(env, ch);
            assertEquals(28, Curl.curl_errno(env, ch));

            // CURLOPT_HEADER puts the status line and headers before the body
            ch = Curl.curl_init(env, base + "/hello");
            Curl.curl_setopt(env, ch, Curl.CURLOPT_RETURNTRANSFER, true);
            Curl.curl_setopt(env, ch, Curl.CURLOPT_HEADER, true);
            String r = Curl.curl_exec(env, ch);
            // The header block ends at the first "\r\n\r\n", so the body starts 4 characters
            // later; an empty GET echoes "GET ".
            assertEquals("HTTP/1.1 200 OK|GET |text/plain|" + base + "/hello", r.substring(0, r.indexOf("\r\n")) + "|" + r.substring(r.indexOf("\r\n\r\n") + 4)
                    + "|" + Curl.curl_getinfo(env, ch, Curl.CURLINFO_CONTENT_TYPE) + "|" + Curl.curl_getinfo(env, ch, Curl.CURLINFO_EFFECTIVE_URL));
            Curl.closeAll(env);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusedPortGivesCouldntConnect() throws Exception {
        int port;
        // The port is bound and then released, so nothing listens there when curl connects, and
        // the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        PhpWebEnvironment env = env();
        int ch = Curl.curl_init(env, "http://127.0.0.1:" + port + "/");
        assertEquals("", Curl.curl_exec(env, ch));
        // 7 is curl's couldn't-connect code.
        assertEquals(7, Curl.curl_errno(env, ch));
        assertEquals(Curl.COULDNT_CONNECT_MESSAGE, Curl.curl_error(env, ch));
        Curl.closeAll(env);
    }
}
