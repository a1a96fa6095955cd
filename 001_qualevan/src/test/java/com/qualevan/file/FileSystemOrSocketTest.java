package com.qualevan.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualevan.array.Array;
import com.qualevan.array.ArrayBuilder;
import com.qualevan.error.ErrorHandling;
import com.qualevan.generic.PhpWebEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class FileSystemOrSocketTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final PhpWebEnvironment env =
        new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());

    @After
    public void closeAll() {
        FileSystemOrSocket.closeAll(env);
    }

    private String path(String name) {
        return new File(tmp.getRoot(), name).getAbsolutePath();
    }

    @Test
    public void writeThenReadLinesThroughHandles() {
        int h = FileSystemOrSocket.fopen(env, path("a.txt"), "w");
        assertTrue(h > 0);
        assertEquals(8, FileSystemOrSocket.fwrite(env, h, "one\ntwo\n"));
        assertTrue(FileSystemOrSocket.fclose(env, h));

        h = FileSystemOrSocket.fopen(env, path("a.txt"), "r");
        assertEquals("one\n", FileSystemOrSocket.fgets(env, h, 1024));
        assertEquals("two\n", FileSystemOrSocket.fgets(env, h, 1024));
        assertTrue(FileSystemOrSocket.feof(env, h));
        assertTrue(FileSystemOrSocket.fclose(env, h));

        h = FileSystemOrSocket.fopen(env, path("a.txt"), "a");
        FileSystemOrSocket.fwrite(env, h, "three");
        FileSystemOrSocket.fclose(env, h);
        assertEquals("one\ntwo\nthree", FileSystemOrSocket.file_get_contents(env, path("a.txt")));
    }

    @Test
    public void seekTellAndModeChecks() {
        FileSystemOrSocket.file_put_contents(env, path("d.txt"), "0123456789");
        int h = FileSystemOrSocket.fopen(env, path("d.txt"), "r+");
        assertEquals(0, FileSystemOrSocket.fseek(env, h, 4));
        assertEquals(4, FileSystemOrSocket.ftell(env, h));
        assertEquals("456", FileSystemOrSocket.fread(env, h, 3));
        assertEquals(0, FileSystemOrSocket.fseek(env, h, -3, FileSystemOrSocket.SEEK_END));
        assertEquals("789", FileSystemOrSocket.fread(env, h, 3));
        assertEquals(0, FileSystemOrSocket.fseek(env, h, -5, FileSystemOrSocket.SEEK_CUR));
        assertEquals(5, FileSystemOrSocket.ftell(env, h));
        assertEquals(0, FileSystemOrSocket.fseek(env, h, 20));
        assertTrue(FileSystemOrSocket.flock(env, h, FileSystemOrSocket.LOCK_EX));
        assertTrue(FileSystemOrSocket.flock(env, h, FileSystemOrSocket.LOCK_UN));
        assertEquals(0, FileSystemOrSocket.fopen(env, path("d.txt"), "x"));
        int r = FileSystemOrSocket.fopen(env, path("d.txt"), "r");
        assertEquals(0, FileSystemOrSocket.fwrite(env, r, "no"));
    }

    @Test
    public void seekLinesArraysAndIniLikePhp() {
        FileSystemOrSocket.file_put_contents(env, path("e.txt"), "0123456789");
        int h = FileSystemOrSocket.fopen(env, path("e.txt"), "r+");
        FileSystemOrSocket.fwrite(env, h, "AB");
        FileSystemOrSocket.fseek(env, h, 0, FileSystemOrSocket.SEEK_END);
        FileSystemOrSocket.fwrite(env, h, "end");
        FileSystemOrSocket.fclose(env, h);
        assertEquals("AB23456789end", FileSystemOrSocket.file_get_contents(env, path("e.txt")));

        FileSystemOrSocket.file_put_contents(env, path("f.txt"), "line1\nline2");
        h = FileSystemOrSocket.fopen(env, path("f.txt"), "r");
        assertEquals(Arrays.asList("line1\n", "lin", "e2", null), Arrays.asList(FileSystemOrSocket.fgets(env, h, 1024),
                FileSystemOrSocket.fgets(env, h, 4), FileSystemOrSocket.fgets(env, h, 1024), FileSystemOrSocket.fgets(env, h, 1024)));

        FileSystemOrSocket.file_put_contents(env, path("g.txt"), new ArrayBuilder<Object>().put("a").put("b").getArray());
        assertEquals("ab", FileSystemOrSocket.file_get_contents(env, path("g.txt")));

        FileSystemOrSocket.file_put_contents(env, path("h.ini"), "top = 1\n[s]\nname = \"demo app\"\ndebug = yes\nquiet = none\n");
        Array<?> ini = FileSystemOrSocket.parse_ini_file(env, path("h.ini"), true);
        Array<?> s = (Array<?>) ini.getValue("s");
        assertEquals(Arrays.asList("1", "demo app", "1", ""),
                Arrays.asList(ini.getValue("top"), s.getValue("name"), s.getValue("debug"), s.getValue("quiet")));
    }

    @Test
    public void pathNamesSplitLikePhp() {
        assertEquals("z", FileSystemOrSocket.basename("/x/y/z.php", ".php"));
        assertEquals("/x/y", FileSystemOrSocket.dirname("/x/y/z.php"));
        assertEquals(".", FileSystemOrSocket.dirname("z.php"));
        Array<Object> info = FileSystemOrSocket.pathinfo("/x/y/a.tar.gz");
        assertEquals("/x/y", info.getValue("dirname"));
        assertEquals("a.tar.gz", info.getValue("basename"));
        assertEquals("gz", info.getValue("extension"));
        assertEquals("a.tar", info.getValue("filename"));
    }

    @Test
    public void putAndGetContents() {
        assertEquals(5, FileSystemOrSocket.file_put_contents(env, path("b.txt"), "hello"));
        FileSystemOrSocket.file_put_contents(env, path("b.txt"), " world", FileSystemOrSocket.FILE_APPEND);
        assertEquals("hello world", FileSystemOrSocket.file_get_contents(env, path("b.txt")));
        assertTrue(FileSystemOrSocket.file_exists(env, path("b.txt")));
        assertFalse(FileSystemOrSocket.is_uploaded_file(env, path("b.txt")));
        assertEquals(11, FileSystemOrSocket.filesize(env, path("b.txt")));

        FileSystemOrSocket.file_put_contents(env, path("l.txt"), "a\n\nb\n");
        Array<String> lines = FileSystemOrSocket.file(env, path("l.txt"));
        assertEquals(3, Array.count(lines));
        assertEquals("\n", lines.getValue(1));
        assertEquals(2, Array.count(FileSystemOrSocket.file(env, path("l.txt"),
                FileSystemOrSocket.FILE_SKIP_EMPTY_LINES | FileSystemOrSocket.FILE_IGNORE_NEW_LINES)));
    }

    @Test
    public void tmpfileIsReadableAndDeletedAtEnd() {
        int h = FileSystemOrSocket.tmpfile(env);
        assertTrue(h > 0);
        FileSystemOrSocket.fwrite(env, h, "temp");
        assertTrue(FileSystemOrSocket.rewind(env, h));
        assertEquals("temp", FileSystemOrSocket.fread(env, h, 10));
        FileSystemOrSocket.fwrite(env, h, "\u0000\u00c8");
        FileSystemOrSocket.rewind(env, h);
        assertEquals("temp\u0000\u00c8", FileSystemOrSocket.fread(env, h, 10));
        String name = FileUtils.getFileWrapper(env, h).file.getName().getPath();
        assertTrue(new File(name).exists());
        FileSystemOrSocket.closeAll(env);
        assertTrue(!new File(name).exists());
    }

    @Test
    public void parseIniFileWithAndWithoutSections() {
        FileSystemOrSocket.file_put_contents(env, path("c.ini"), "[db]\nhost = localhost\n[app]\nname = demo\n");
        Array<?> sections = FileSystemOrSocket.parse_ini_file(env, path("c.ini"), true);
        assertEquals("localhost", ((Array<?>) sections.getValue("db")).getValue("host"));
        assertEquals("demo", ((Array<?>) sections.getValue("app")).getValue("name"));
        Array<?> flat = FileSystemOrSocket.parse_ini_file(env, path("c.ini"));
        assertEquals("demo", flat.getValue("name"));
    }

    @Test
    public void readfileCopiesAUrlToTheOutput() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/hello.txt", ex -> {
            byte[] body = "served".getBytes("ISO-8859-1");
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(200, ex.getRequestMethod().equals("HEAD") ? -1 : 0);
            if (!ex.getRequestMethod().equals("HEAD")) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        http.start();
        try {
            MockHttpServletResponse response = new MockHttpServletResponse();
            PhpWebEnvironment web = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), response);
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/hello.txt";
            assertTrue(FileSystemOrSocket.file_exists(web, url));
            assertEquals(6, FileSystemOrSocket.readfile(web, url));
            assertEquals("served", response.getContentAsString());
            assertEquals(Arrays.asList("served", "served"), Arrays.asList(FileSystemOrSocket.fread(web,
                    FileSystemOrSocket.fopen(web, url, "r"), 100), FileSystemOrSocket.file_get_contents(web, url)));
            // A local file's bytes reach the output as they are
            byte[] bytes = {(byte) 0xC3, (byte) 0xFF, 'a'};
            java.nio.file.Files.write(new File(path("bin")).toPath(), bytes);
            MockHttpServletResponse binResponse = new MockHttpServletResponse();
            FileSystemOrSocket.readfile(new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), binResponse), path("bin"));
            assertArrayEquals(bytes, binResponse.getContentAsByteArray());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void missingFileFailsWithWarning() {
        assertEquals(0, FileSystemOrSocket.fopen(env, path("missing.txt"), "r"));
        assertNotNull(ErrorHandling.getLastErrorMessage(env));
        assertEquals("", FileSystemOrSocket.file_get_contents(env, path("missing.txt")));
        assertNull(FileSystemOrSocket.parse_ini_file(env, path("missing.ini")));
        assertEquals(0, FileSystemOrSocket.fopen(env, path("a.txt"), "bad"));
    }
}
