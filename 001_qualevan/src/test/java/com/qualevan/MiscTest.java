package com.qualevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.qualevan.generic.PhpWebEnvironment;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class MiscTest {

    @Test
    public void uniqid() {
        assertTrue(Misc.uniqid().matches("[a-z]{13}"));
        assertTrue(Misc.uniqid("p_", true).matches("p_[a-z]{23}"));
        assertNotEquals(Misc.uniqid(), Misc.uniqid());
    }

    @Test
    public void phpStringsAndBytes() {
        assertEquals("a\\$b\\\"\\n\\\\\\x01a", Misc.getPhpString("a$b\"\n\\\u0001a"));
        assertArrayEquals("ef".getBytes(), Misc.getAsByteArray("abcdef", 4, 10));
        assertEquals(0, Misc.getAsByteArray("ab", 3, 1).length);
        byte[] binary = new byte[] {0, -1, -128, 65};
        assertArrayEquals(binary, Misc.getAsByteArray(Misc.getStringFromBytes(binary)));
        assertTrue(Misc.hasFlag(5, 3));
        assertFalse(Misc.hasFlag(4, 3));
    }

    @Test
    public void iniValuesRequestOverrideWins() {
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
        try {
            Misc.phpIniSet("qualevan.test", 3);
            assertEquals(3, Misc.phpIniGet(env, "qualevan.test"));
            Options.ini_set(env, "qualevan.test", "4");
            assertEquals("4", Misc.phpIniGet(env, "qualevan.test"));
            assertEquals(3, Misc.phpIniGet(null, "qualevan.test"));
        } finally {
            PhpIni.getTable().remove("qualevan.test");
        }
    }

    @Test
    public void characterTypesAndIconv() {
        assertTrue(CharacterType.ctype_digit("123"));
        assertFalse(CharacterType.ctype_digit("12a"));
        assertFalse(CharacterType.ctype_digit(""));
        assertFalse(CharacterType.ctype_digit("-12"));
        assertEquals("abc", Iconv.iconv("UTF-8", "ASCII//TRANSLIT", "abc"));
        assertArrayEquals("caf\u00c3\u00a9".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), Misc.getAsByteArray(Iconv.iconv("ISO-8859-1", "UTF-8", "caf\u00e9")));
        assertEquals("", Iconv.iconv("no-such-charset", "UTF-8", "abc"));
    }
}
