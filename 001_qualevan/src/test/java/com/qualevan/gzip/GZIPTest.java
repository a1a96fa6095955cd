/*
 * Checks the GZIP runtime against the JDK's own zlib and gzip readers: string compression,
 * deflation and encoding, plus file handles opened with gzopen in write, append and read mode.
 * Strings stand for bytes one char per byte, so compressed output is turned into bytes with
 * bytes() and decoded back as ISO-8859-1. Every handle belongs to the test's environment and is
 * released by closeAll after each test.
 */
package com.qualevan.gzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualevan.generic.PhpWebEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class GZIPTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit builds a new test instance per test method, so each test gets a fresh environment and
     * its own handle table.
     */
    private final PhpWebEnvironment env =
        new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());

    @After
    public void closeAll() {
        GZIP.closeAll(env);
    }

    /**
     * Keeps only the low eight bits of each char, which turns a byte-per-char string back into the
     * exact bytes it stands for.
     */
    private static byte[] bytes(String s) {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) s.charAt(i);
        }
        return b;
    }

    @Test
    public void gzcompressGivesZlibDataThatInflates() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 500; i++) {
            sb.append("line ").append(i).append('\n');
        }
        String text = sb.toString();
        String compressed = GZIP.gzcompress(text);
        // Five hundred numbered lines repeat a lot, so the compressed form must be shorter than
        // the text.
        assertTrue(compressed.length() < text.length());

        Inflater zlib = new Inflater();
        zlib.setInput(bytes(compressed));
        byte[] out = new byte[text.length() + 10];
        assertEquals(text.length(), zlib.inflate(out));
        assertTrue(zlib.finished());
        assertEquals(text, new String(out, 0, text.length(), "ISO-8859-1"));

        // Dropping the two-byte zlib header leaves raw deflate data, which gzinflate accepts even
        // with the checksum still at the end.
        assertEquals(text, GZIP.gzinflate(compressed.substring(2)));
        assertEquals(text, GZIP.gzinflate(GZIP.gzdeflate(text)));
        // Empty input is expected to give an empty string, not a header-only stream.
        assertEquals("", GZIP.gzcompress(""));
    }

    @Test
    public void gzopenWritesAFileThatReadsBack() {
        String path = new File(tmp.getRoot(), "a.gz").getAbsolutePath();
        int w = GZIP.gzopen(env, path, "w");
        assertTrue(w > 0);
        // "first\nsecond" is 5 + 1 + 6 = 12 bytes, and the huge length limit does not cut it
        // short.
        assertEquals(12, GZIP.gzwrite(env, w, "first\nsecond", Integer.MAX_VALUE));
        assertTrue(GZIP.gzclose(env, w));

        int r = GZIP.gzopen(env, path, "r");
        assertTrue(r > 0);
        assertEquals("fir", GZIP.gzread(env, r, 3));
        // gzgets stops after the newline, so it returns the rest of the first line, "st\n", and
        // leaves "second" for the next read.
        assertEquals("st\n", GZIP.gzgets(env, r, 100));
        assertEquals("second", GZIP.gzread(env, r, 100));
        assertTrue(GZIP.gzeof(env, r));
        assertTrue(GZIP.gzclose(env, r));
    }

    private static String gunzip(byte[] b) throws Exception {
        return new String(new GZIPInputStream(new ByteArrayInputStream(b)).readAllBytes(), "ISO-8859-1");
    }

    @Test
    public void gzipDataAndStreamsLikePhp() throws Exception {
        assertEquals("hello", gunzip(bytes(GZIP.gzencode("hello"))));
        assertEquals(GZIP.gzcompress("hello", 6), GZIP.gzencode("hello", 6, GZIP.FORCE_DEFLATE));

        File gz = new File(tmp.getRoot(), "b.gz");
        int w = GZIP.gzopen(env, gz.getPath(), "w");
        // é is a single char below 0x100, so it is one byte both in the file and in the ISO-8859-1
        // decoding.
        GZIP.gzwrite(env, w, "caf\u00e9\n");
        GZIP.gzclose(env, w);
        assertEquals("caf\u00e9\n", gunzip(Files.readAllBytes(gz.toPath())));

        // Mode "a" must keep the first write; GZIPInputStream reads one gzip member after another,
        // so the file must decode to both writes joined.
        int a = GZIP.gzopen(env, gz.getPath(), "a");
        GZIP.gzwrite(env, a, "last");
        GZIP.gzclose(env, a);
        assertEquals("caf\u00e9\nlast", gunzip(Files.readAllBytes(gz.toPath())));

        int r = GZIP.gzopen(env, gz.getPath(), "r");
        // Once the data is used up, gzgets returns null.
        assertEquals(Arrays.asList("caf\u00e9\n", "last", null),
            Arrays.asList(GZIP.gzgets(env, r, 100), GZIP.gzgets(env, r, 100), GZIP.gzgets(env, r, 100)));

        // Level 0 stores the data without compressing it: a raw deflate stored block has a 1-byte
        // header and then 2-byte length and complement fields before the literal bytes, so
        // skipping 5 chars leaves "abc".
        assertEquals("abc", GZIP.gzdeflate("abc", 0).substring(5));
    }

    @Test
    public void gzopenOfMissingFileFails() {
        // A handle of 0 means failure; the earlier tests expect successful handles to be greater
        // than 0.
        assertEquals(0, GZIP.gzopen(env, new File(tmp.getRoot(), "none.gz").getAbsolutePath(), "r"));
    }
}
