/*
 * Compares the static PHP string functions in Strings with the results PHP gives. The assertions
 * cover splitting and joining, trimming with character ranges, replacement, substrings with
 * negative offsets, HTML escaping and entity decoding, hashing, number formatting, padding,
 * wrapping and natural case-insensitive comparison. None of these calls take an environment.
 */
package com.qualevan.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualevan.array.Array;
import com.qualevan.array.ArrayBuilder;

import org.junit.Test;

public class StringsTest {

    @Test
    public void commonStringFunctionsGivePhpResults() {
        // explode keeps the empty piece between the two commas, which implode then writes back as
        // "||".
        assertEquals("a|b||c", Strings.implode("|", Strings.explode(",", "a,b,,c")));
        assertEquals("x y", Strings.trim("  x y \n"));
        assertEquals("hi", Strings.trim("xxhixx", "x"));
        // "a..c" is the range a, b, c, so all three are stripped from both ends and only "x" is
        // left.
        assertEquals("x", Strings.trim("abcxcba", "a..c"));
        assertEquals("heLLo", Strings.str_replace("l", "L", "hello"));
        // Array pairs are applied in order: "a" to "b" turns "ab" into "bb", then "b" to "c" turns
        // it into "cc".
        assertEquals("cc", Strings.str_replace(new ArrayBuilder<Object>().put("a").put("b").getArray(),
                new ArrayBuilder<Object>().put("b").put("c").getArray(), "ab"));
        assertEquals("Hello all, I say", Strings.strtr("Hi all, I said",
                new ArrayBuilder<Object>().put("Hi", "Hello").put("said", "say").getArray()));
        assertEquals("cd", Strings.substr("abcdef", 2, 2));
        assertEquals("ef", Strings.substr("abcdef", -2));
        // The search starts at offset 3 and finds the second "l" there; a missing needle gives -1.
        assertEquals(3, Strings.strpos("hello", "l", 3));
        assertEquals(-1, Strings.strpos("hello", "z"));
        assertEquals("/c", Strings.strrchr("a/b/c", "/"));
        assertEquals("Hello Big-world  X", Strings.ucwords("hello big-world  x"));
        assertEquals("a<br />\nb", Strings.nl2br("a\nb"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Strings.md5("abc"));
        // Raw md5 bytes turned into hex must equal the hex digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Strings.bin2hex(Strings.md5("abc", true)));
        assertEquals("1,234,567.89", Strings.number_format(1234567.891, 2));
        // Halves round away from zero: 0.5 gives 1, 2.5 gives 3, and -0.5 gives -1.
        assertEquals("1|3|-1", Strings.number_format(0.5) + "|" + Strings.number_format(2.5) + "|" + Strings.number_format(-0.5));
        // The end string follows every chunk, the last one included, and input shorter than the
        // chunk still gets one.
        assertEquals("ab|cd|", Strings.chunk_split("abcd", 2, "|"));
        assertEquals("abc|", Strings.chunk_split("abc", 5, "|"));
        // "aab" needs 5 pad characters to reach 8; the left side gets 2 ("xy") and the right side
        // gets 3 ("xyx").
        assertEquals("xyaabxyx", Strings.str_pad("aab", 8, "xy", Strings.STR_PAD_BOTH));
        // "The quick" is 9 characters, and adding " brown" would pass the width of 10, so the line
        // breaks there.
        assertEquals("The quick\nbrown fox", Strings.wordwrap("The quick brown fox", 10));
    }

    @Test
    public void moreStringFunctionsGivePhpResults() {
        assertEquals("a|b|", Strings.implode("|", Strings.explode(",", "a,b,")));
        assertEquals("ba", Strings.strtr("ab", "ab", "ba"));
        assertEquals("a\\nb\\tc", Strings.addcslashes("a\nb\tc", "\n\t"));
        assertEquals("abc", Strings.substr("abc", -5));
        assertEquals("a<br />\r\nb", Strings.nl2br("a\r\nb"));
        assertEquals("The quick\nbrown fox", Strings.wordwrap("The quick brown fox", 10, "\n", true));
        assertEquals("&eacute;", Strings.html_entity_decode("&amp;eacute;"));
        assertEquals("616263", Strings.bin2hex("abc"));
        // Offset 1 with length 3 searches only "bca", which holds no "ab", so the count is 0.
        assertEquals(0, Strings.substr_count("abcab", "ab", 1, 3));
        assertEquals("&lt;b&gt;", Strings.htmlspecialchars("<b>", Strings.ENT_QUOTES, "UTF-8"));
    }

    @Test
    public void htmlHelpersEncodeAndDecode() {
        // By default an existing "&amp;" is escaped again to "&amp;amp;", and the double quote
        // becomes "&quot;".
        assertEquals("&lt;b&gt;T&amp;amp;&quot;", Strings.htmlspecialchars("<b>T&amp;\""));
        assertEquals("caf&eacute;", Strings.htmlentities("caf\u00e9"));
        // Decoding runs a single pass, so "&amp;amp;" becomes "&amp;" and not "&".
        assertEquals("<p>caf\u00e9 &amp;", Strings.html_entity_decode("&lt;p&gt;caf&eacute; &amp;amp;"));
        assertEquals("Hello W", Strings.strip_tags("<p>Hello <b>W</b></p>"));
    }

    @Test
    public void strnatcasecmpComparesDigitRunsAsNumbers() {
        // Runs of digits are compared as numbers, so 2 sorts before 10 even though "1" sorts
        // before "2" as text.
        assertTrue(Strings.strnatcasecmp("img2", "img10") < 0);
        assertTrue(Strings.strnatcasecmp("x9", "x10") < 0);
        assertTrue(Strings.strnatcasecmp("a10b2", "a10b10") < 0);
        assertTrue(Strings.strnatcasecmp("img12", "img10") > 0);
        assertEquals(0, Strings.strnatcasecmp("IMG2", "img2"));
        // When case and number match, the letters after the number decide the order.
        assertTrue(Strings.strnatcasecmp("IMG2x", "img2y") < 0);
    }
}
