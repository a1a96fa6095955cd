/*
 * Runs the J-prefixed runtime variants on PHP-style calls and compares them with PHP's results:
 * formatting, encoding detection, and preg matching, replacing and splitting with their flags,
 * limits and counts. It also checks what the preg functions return for a bad pattern, and mkdir
 * and touch on a temporary directory. Match results come back through Array or Ref arguments that
 * the caller passes in.
 */
package com.qualevan.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.array.ArrayBuilder;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;

import java.io.File;
import java.nio.file.Files;

import org.apache.oro.text.perl.MalformedPerl5PatternException;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class JavaVariantsTest {

    @Test
    public void javaVariantsGivePhpResults() {
        assertEquals("3 items x", JStrings.sprintf("%d items %s", 3, "x"));
        assertEquals("ASCII", JMultibyte.mb_detect_encoding("x", "ASCII,UTF-8"));
        Array<Object> m = new Array<Object>();
        // Index 0 of m gets the whole match, and each capture group follows in order.
        assertTrue(JRegExPerl.preg_match("/(\\d+)-(\\d+)/", "tel 12-34", m));
        assertEquals("12-34|12|34", m.getValue(0) + "|" + m.getValue(1) + "|" + m.getValue(2));
        assertEquals("world hello", JRegExPerl.preg_replace("/(\\w+) (\\w+)/", "$2 $1", "hello world"));
    }

    @Test
    public void pregOffsetsLimitsAndFlags() {
        Array<Object> m = new Array<Object>();
        assertTrue(JRegExPerl.preg_match(JRegExPerl.compilePattern("/a/"), "aXa", m, 0, 1));
        assertEquals("a", m.getValue(0));
        // With PREG_OFFSET_CAPTURE each entry becomes a pair of text and offset; /i lets "b" match
        // the "B" at offset 1.
        assertTrue(JRegExPerl.preg_match(JRegExPerl.compilePattern("/b/i"), "aB", m, JRegExPerl.PREG_OFFSET_CAPTURE));
        assertEquals(1, ((Array<?>) m.getValue(0)).getValue(1));
        Array<Array<Object>> all = new Array<Array<Object>>();
        // PREG_SET_ORDER groups the results per match, so all[1] is the second "ab" and its index
        // 2 holds group 2, "b".
        assertEquals(2, JRegExPerl.preg_match_all("/(a)(b)/", "abxab", all, JRegExPerl.PREG_SET_ORDER));
        assertEquals("b", all.getValue(1).getValue(2));
        Ref<Integer> count = new Ref<Integer>();
        // A limit of 2 replaces only the first two of the four "o"s, and count gets 2.
        assertEquals("f00 boo", JRegExPerl.preg_replace("/o/", "0", "foo boo", 2, count));
        assertEquals(2, count.value.intValue());
        // The patterns run one after another and count adds up: /a/ turns "aab" into "zzb" (2),
        // then /b/ gives "zzz" (1), total 3.
        JRegExPerl.preg_replace(new ArrayBuilder<String>().put("/a/").put("/b/").getArray(), "z", "aab", -1, count);
        assertEquals(3, count.value.intValue());
        // With a limit of 2 the last piece holds the rest of the string, commas and all.
        assertEquals("array (\n    0 => \"a\",\n    1 => \"b,c\"    )",
                VarHandling.var_export_internal(JRegExPerl.preg_split("/,/", "a,b,c", 2)));
        // "a-bxxc" splits into a, -, b, an empty piece between the two x, and c. NO_EMPTY drops
        // the empty piece and DELIM_CAPTURE keeps the captured "-", giving 4 items.
        Array<Object> parts = JRegExPerl.preg_split("/(-)|x/", "a-bxxc", -1,
                JRegExPerl.PREG_SPLIT_NO_EMPTY | JRegExPerl.PREG_SPLIT_DELIM_CAPTURE);
        assertEquals(4, Array.count(parts));
        assertEquals("-", parts.getValue(1));
    }

    @Test
    public void badPatterns() {
        // With an unbalanced parenthesis, each function returns its failure value instead of
        // throwing: false, 0, the subject unchanged, and a single piece.
        assertFalse(JRegExPerl.preg_match("/a(/", "a"));
        assertEquals(0, JRegExPerl.preg_match_all("/a(/", "abc", new Array<Array<Object>>()));
        assertEquals("abc", JRegExPerl.preg_replace("/a(/", "z", "abc"));
        assertEquals(1, Array.count(JRegExPerl.preg_split("/a(/", "abc", 3)));
        try {
            // A pattern without delimiters is different: here the exception does propagate.
            JRegExPerl.preg_match("abc", "a");
            throw new AssertionError("a pattern without delimiters must be rejected");
        } catch (MalformedPerl5PatternException expected) {
        }
    }

    @Test
    public void mkdirAndTouchWorkOnLocalFiles() throws Exception {
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"),
                new MockHttpServletResponse());
        File tmp = Files.createTempDirectory("jfs").toFile();
        // Without the recursive flag, mkdir fails because the parent "a" does not exist yet.
        assertFalse(JFileSystemOrSocket.mkdir(env, tmp + "/a/b"));
        assertTrue(JFileSystemOrSocket.mkdir(env, tmp + "/a/b", 0777, true));
        // The time passed to touch must come back unchanged from fileatime.
        assertTrue(JFileSystemOrSocket.touch(env, tmp + "/a/f.txt", 1000000));
        assertEquals(1000000, JFileSystemOrSocket.fileatime(env, tmp + "/a/f.txt"));
    }
}
