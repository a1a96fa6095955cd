/*
 * Checks that mb_internal_encoding is kept per PhpWebEnvironment, starts at UTF-8 and is reset by
 * closeAll. The conversion, substring and case helpers return an empty string for empty or null
 * input.
 */
package com.qualevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualevan.generic.PhpWebEnvironment;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class MultibyteTest {

    private static PhpWebEnvironment newEnv() {
        return new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
    }

    @Test
    public void internalEncodingIsKeptPerRequest() {
        PhpWebEnvironment env = newEnv();
        PhpWebEnvironment other = newEnv();
        assertEquals("UTF-8", Multibyte.mb_internal_encoding(env));
        assertTrue(Multibyte.mb_internal_encoding(env, "ISO-8859-1"));
        // An empty encoding name is refused with false, and the earlier ISO-8859-1 setting stays
        // in place.
        assertFalse(Multibyte.mb_internal_encoding(env, ""));
        assertEquals("ISO-8859-1", Multibyte.mb_internal_encoding(env));
        // A second environment is not affected and still reports the default.
        assertEquals("UTF-8", Multibyte.mb_internal_encoding(other));
        Multibyte.closeAll(env);
        assertEquals("UTF-8", Multibyte.mb_internal_encoding(env));
    }

    @Test
    public void emptyInputNeedsNoConversion() {
        PhpWebEnvironment env = newEnv();
        // The conversion call takes no environment, and null input gives an empty string.
        assertEquals("", Multibyte.mb_convert_encoding(null, "UTF-8"));
        assertEquals("", Multibyte.mb_substr(env, "", 1));
        assertEquals("", Multibyte.mb_strcut(env, "", 0, 2));
        assertEquals("", Multibyte.mb_strtolower(env, ""));
    }
}
