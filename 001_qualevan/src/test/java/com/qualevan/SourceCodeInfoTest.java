package com.qualevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qualevan.generic.PhpWebEnvironment;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class SourceCodeInfoTest {

    @Test
    public void currentFunctionClassAndLine() {
        assertEquals("currentFunctionClassAndLine", SourceCodeInfo.getCurrentFunction());
        assertEquals("SourceCodeInfoTest", SourceCodeInfo.getCurrentClass());
        int next = new Throwable().getStackTrace()[0].getLineNumber() + 1;
        assertEquals(String.valueOf(next), SourceCodeInfo.getCurrentLine());
    }

    @Test
    public void webEnvironmentAttributes() {
        MockHttpServletRequest get = new MockHttpServletRequest("GET", "/index.php");
        get.setParameter("q", "1");
        get.setCookies(new Cookie("c", "v"));
        MockHttpServletResponse response = new MockHttpServletResponse();
        PhpWebEnvironment env = new PhpWebEnvironment(get, response);
        assertEquals("1", env.getRequestAttr("q"));
        env.setGetAttr("g", "x");
        assertEquals("x", env.getGetAttr("g"));
        env.removeGetAttr("g");
        assertNull(env.getGetAttr("g"));
        assertEquals("v", env.getCookieAttr("c").getValue());
        env.setCookieAttr("n", "w");
        assertEquals("w", response.getCookie("n").getValue());
        env.setSessionAttr("s", 5);
        assertEquals(5, env.getSessionAttr("s"));
        env.removeSessionAttr("s");
        assertNull(env.getSessionAttr("s"));

        MockHttpServletRequest post = new MockHttpServletRequest("POST", "/index.php");
        post.setParameter("p", "2");
        PhpWebEnvironment postEnv = new PhpWebEnvironment(post, new MockHttpServletResponse());
        assertEquals("2", postEnv.getPostAttr("p"));
        assertNull(postEnv.getGetAttr("p"));
        postEnv.setPostAttr("y", "z");
        assertEquals("z", postEnv.getRequestAttr("y"));
        postEnv.removePostAttr("y");
        assertNull(postEnv.getPostAttr("y"));
    }
}
