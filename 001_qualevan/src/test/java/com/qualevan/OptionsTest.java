/*
 * Checks that ini_set changes an option for one request only and returns the old value. It also
 * checks PHP-style version comparison and putenv values kept per environment.
 */
package com.qualevan;

import static org.junit.Assert.assertEquals;

import com.qualevan.generic.PhpWebEnvironment;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class OptionsTest {

    private static PhpWebEnvironment newEnv() {
        return new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
    }

    @Test
    public void iniSetLastsForOneRequest() {
        PhpWebEnvironment env = newEnv();
        // The old value 30 is returned, and a fresh environment still reads 30 afterwards.
        assertEquals("30", Options.ini_set(env, "max_execution_time", "5"));
        assertEquals("5", Options.ini_get(env, "max_execution_time"));
        assertEquals("5", Options.ini_set(env, "max_execution_time", "7"));
        assertEquals("30", Options.ini_get(newEnv(), "max_execution_time"));
        assertEquals("60", Options.get_cfg_var(env, "default_socket_timeout"));
        // An unknown option and an empty name both give an empty string.
        assertEquals("", Options.ini_get(env, "no.such.option"));
        assertEquals("", Options.ini_set(env, "", "x"));
        assertEquals(1, Options.get_magic_quotes_gpc(env));
    }

    @Test
    public void versionCompare() {
        // Parts compare as numbers, so 1 is below 10. An extra part makes a version greater, and
        // alpha ranks below RC.
        assertEquals(-1, Options.version_compare("5.2.1", "5.2.10"));
        assertEquals(-1, Options.version_compare("1.0", "1.0.0"));
        assertEquals(-1, Options.version_compare("1.0alpha", "1.0RC"));
        assertEquals(1, Options.version_compare("1.0RC", "1.0alpha"));
        assertEquals(0, Options.version_compare("1.0RC1", "1.0RC1"));
        assertEquals(true, Options.version_compare("5.2.1", "5.2.0", ">="));
        assertEquals(false, Options.version_compare("5.2.1", "5.2.0", "lt"));
        // The operator may be a symbol or a word such as lt, and lowercase rc ranks below the
        // plain release.
        assertEquals(true, Options.version_compare("1.0rc1", "1.0", "<"));
    }

    @Test
    public void environmentPerRequest() {
        PhpWebEnvironment env = newEnv();
        // Only the first = separates name from value, so the value keeps its own =.
        Options.putenv(env, "QV_TEST=a=b");
        assertEquals("a=b", Options.getenv(env, "QV_TEST"));
        assertEquals(null, Options.getenv(newEnv(), "QV_TEST"));
        // A string without = removes the variable.
        Options.putenv(env, "QV_TEST");
        assertEquals(null, Options.getenv(env, "QV_TEST"));
        // With no argument, the s, n, r and m parts are joined by single spaces.
        assertEquals(Options.php_uname("s") + " " + Options.php_uname("n") + " " + Options.php_uname("r") + " " + Options.php_uname("m"), Options.php_uname());
    }
}
