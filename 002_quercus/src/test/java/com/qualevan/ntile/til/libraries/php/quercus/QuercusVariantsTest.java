package com.qualevan.ntile.til.libraries.php.quercus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.caucho.quercus.Quercus;
import com.caucho.quercus.env.StringValue;
import com.qualevan.array.Array;
import com.qualevan.generic.Callback;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.imageio.ImageIO;

import org.apache.commons.pool.impl.GenericObjectPool;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class QuercusVariantsTest {

    private static PhpWebEnvironment env(MockHttpServletRequest request, MockHttpServletResponse response) {
        return new PhpWebEnvironment(request, response);
    }

    private static Array array(Object... values) {
        Array array = new Array();
        for (int i = 0; i < values.length; i++) {
            array.putValue(i, values[i]);
        }
        return array;
    }

    @Test
    public void strings() throws Exception {
        assertEquals("03.14|a|ff", QStrings.sprintf("%05.2f|%s|%x", 3.14159, "a", 255));
        assertEquals("7-x", QStrings.vsprintf("%d-%s", array(7, "x")));
        assertEquals("hi", QStrings.trim("xxhixx", "x"));
        assertEquals("hixx", QStrings.ltrim("xxhixx", "x"));
        assertEquals("padded", QStrings.trim("  \t padded \n "));
        assertEquals("100% sure", QStrings.sprintf("100%% sure"));
        assertEquals("abNANd1rDfiNc", QStrings.crypt("secret", "ab"));
        MockHttpServletResponse response = new MockHttpServletResponse();
        assertEquals(3, QStrings.printf(env(new MockHttpServletRequest("GET", "/index.php"), response), "%d-%s", 7, "x"));
        assertEquals("7-x", response.getContentAsString());
    }

    @Test
    public void natcasesort() {
        Ref<Array<Object>> keys = new Ref<Array<Object>>(array("IMG12.png", "img10.png", "IMG2.png", "img1.png"));
        assertTrue(QArray.natcasesort(keys));
        assertEquals("[img1.png, IMG2.png, img10.png, IMG12.png]", keys.value.getMap().values().toString());
        assertEquals("[3, 2, 1, 0]", keys.value.getMap().keySet().toString());
    }

    @Test
    public void strtotime() {
        assertEquals(777600, QDateTime.strtotime("+1 week 2 days", 0));
    }

    @Test
    public void stat() throws Exception {
        File file = File.createTempFile("qstat", ".txt");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("12345".getBytes());
        }
        Array stat = QFileSystemOrSocket.stat(env(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse()), file.getAbsolutePath());
        assertEquals(5, stat.getValue("size"));
        assertEquals(0, Array.count(QFileSystemOrSocket.stat(env(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse()), file.getAbsolutePath() + ".missing")));
    }

    @Test
    public void getimagesize() throws Exception {
        File png = File.createTempFile("qimage", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        Array size = QImage.getimagesize(env(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse()), png.getAbsolutePath());
        assertEquals(3, size.getValue(0));
        assertEquals(2, size.getValue(1));
        assertEquals(3, size.getValue(2));
        assertEquals("image/png", size.getValue("mime"));
    }

    @Test
    public void mailReachesSmtpServer() throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final StringBuilder received = new StringBuilder();
        Thread smtp = new Thread() {
            public void run() {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                    out.print("220 localhost\r\n");
                    out.flush();
                    boolean data = false;
                    for (String line; (line = in.readLine()) != null;) {
                        received.append(line).append('\n');
                        if (data) {
                            data = !line.equals(".");
                            if (!data) {
                                out.print("250 OK\r\n");
                            }
                        } else if (line.startsWith("DATA")) {
                            data = true;
                            out.print("354 go on\r\n");
                        } else if (line.startsWith("QUIT")) {
                            out.print("221 bye\r\n");
                            out.flush();
                            return;
                        } else {
                            out.print("250 OK\r\n");
                        }
                        out.flush();
                    }
                } catch (Exception ex) {
                    received.append(ex);
                }
            }
        };
        smtp.start();
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/index.php");
        request.setAttribute("QualevanIniVar_SMTP", "127.0.0.1");
        request.setAttribute("QualevanIniVar_smtp_port", String.valueOf(server.getLocalPort()));
        assertTrue(QMail.mail(env(request, new MockHttpServletResponse()), "root@localhost", "Hello", "Body line", "From: test@localhost"));
        smtp.join(5000);
        server.close();
        String message = received.toString();
        assertTrue(message, message.contains("RCPT TO:<root@localhost>"));
        assertTrue(message, message.contains("Subject: Hello"));
        assertTrue(message, message.contains("Body line"));
    }

    @Test
    public void packThenUnpack() {
        String packed = QMisc.pack("nA3", 258, "ab");
        assertEquals("\u0001\u0002ab ", packed);
        Array unpacked = QMisc.unpack("nnum/A3str", packed);
        assertEquals(258, unpacked.getValue("num"));
        assertEquals("ab", unpacked.getValue("str"));
        assertEquals(0, Array.count(QMisc.unpack("X5", "ab")));
    }

    @Test
    public void multibyte() {
        PhpWebEnvironment env = env(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
        assertEquals("\u00c3\u00a9", QMultibyte.mb_convert_encoding("\u00e9", "UTF-8", "ISO-8859-1"));
        assertEquals("abc", QMultibyte.mb_strtolower(env, "AbC"));
        assertEquals("cd", QMultibyte.mb_strcut(env, "abcdef", 2, 2));
        assertEquals("def", QMultibyte.mb_strcut(env, "abcdef", 3));
        assertEquals("\u00c3\u00a9b", QMultibyte.mb_strcut(env, "a\u00c3\u00a9b", 1, 3));
    }

    @Test
    public void programExecution() {
        Ref<Array> output = new Ref<Array>();
        Ref<Integer> status = new Ref<Integer>();
        assertEquals("b", QProgramExecution.exec("echo a; echo b; exit 3", output, status));
        assertEquals("[a, b]", output.value.getMap().values().toString());
        assertEquals(Integer.valueOf(3), status.value);
        assertEquals("a\n", QProgramExecution.shell_exec("echo a"));
        Array lines = array("old");
        QProgramExecution.exec("echo new", lines, status);
        assertEquals("[old, new]", lines.getMap().values().toString());
    }

    @Test
    public void regExPerl() {
        Array<Object> matches = new Array<Object>();
        assertTrue(QRegExPerl.preg_match("/(\\d+)-(\\d+)/", "x 12-34 y", matches));
        assertEquals("[12-34, 12, 34]", matches.getMap().values().toString());
        assertFalse(QRegExPerl.preg_match("/z/", "abc"));
        Array<Array<Object>> all = new Array<Array<Object>>();
        assertEquals(2, QRegExPerl.preg_match_all("/a(\\d)/", "a1 a2", all));
        assertEquals("2", ((Array) all.getValue(1)).getValueAt(1));
        assertEquals("axc", QRegExPerl.preg_replace("/b+/", "x", "abbbc"));
        Ref<Integer> count = new Ref<Integer>();
        QRegExPerl.preg_replace("/a/", "4", "banana", -1, count);
        assertEquals(Integer.valueOf(3), count.value);
        assertEquals("a2 b44 c6", QRegExPerl.preg_replace_callback("/\\d+/", new Callback("twice", QuercusVariantsTest.class), "a1 b22 c3"));
        assertEquals("[a, b, c, d]", QRegExPerl.preg_split("/[\\s,]+/", "a, b  c,d").getMap().values().toString());
    }

    public static String twice(Array match) {
        return String.valueOf(2 * Integer.parseInt((String) match.getValue(0)));
    }

    @Test
    public void regExPosix() {
        Array matches = new Array();
        assertEquals(3, QRegExPosix.ereg("([0-9]+)-", "12-34", matches));
        assertEquals("12", matches.getValue(1));
        assertEquals(0, QRegExPosix.ereg("abc", "ABC"));
        assertEquals(1, QRegExPosix.eregi("abc", "xABC"));
        assertEquals("a-b-c", QRegExPosix.ereg_replace("[0-9]+", "-", "a1b22c"));
        assertEquals("[a, b, c]", QRegExPosix.split("[,;]", "a,b;c").getMap().values().toString());
    }

    @Test
    public void eval() throws Exception {
        assertEquals("b=3", QVarHandling.eval("$a = 2; $b = $a + 1; echo 'b='.$b;"));
        assertEquals("cba", QVarHandling.eval("echo strrev('abc');"));
    }

    @Test
    public void quercusFactoryInPool() throws Exception {
        GenericObjectPool pool = new GenericObjectPool(new QuercusFactory());
        Quercus quercus = (Quercus) pool.borrowObject();
        pool.returnObject(quercus);
        assertSame(quercus, pool.borrowObject());
        assertNotNull(quercus.findFunction((StringValue) StringValue.create("strrev")));
        assertEquals(1, pool.getNumActive());
        pool.close();
    }
}
