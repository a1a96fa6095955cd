package com.qualevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualevan.array.Array;
import com.qualevan.file.FileSystemOrSocket;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;
import com.qualevan.phpcaller.PhpServers;
import com.qualevan.string.Strings;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The functions that hand their work to PHP through PhpCaller. */
public class PhpDelegatedFunctionsTest {

    private static File mailbox;

    @BeforeClass
    public static void startPhp() throws Exception {
        mailbox = File.createTempFile("mailbox", ".eml");
        mailbox.deleteOnExit();
        PhpServers.start(1, "sendmail_path = \"cat >> " + mailbox.getAbsolutePath() + "\"");
    }

    @AfterClass
    public static void stopPhp() throws Exception {
        PhpServers.stop();
    }

    @Test
    public void packThenUnpack() {
        String packed = Misc.pack("nA3", 258, "ab");
        assertEquals("\u0001\u0002ab ", packed);
        Array unpacked = Misc.unpack("nnum/A3str", packed);
        assertEquals("258", String.valueOf(unpacked.getValue("num")));
        assertEquals("ab", unpacked.getValue("str"));
        assertEquals(200, Strings.ord(Misc.pack("C", 200)));
    }

    @Test
    public void mailIsDelivered() throws Exception {
        assertTrue(Mail.mail("root@localhost", "Hello", "Body line", "From: test@localhost"));
        String message = FileUtils.readFileToString(mailbox);
        assertTrue(message, message.contains("To: root@localhost"));
        assertTrue(message, message.contains("Subject: Hello"));
        assertTrue(message, message.contains("Body line"));
    }

    @Test
    public void hashHmac() {
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
                Hash.hash_hmac("sha256", "The quick brown fox jumps over the lazy dog", "key"));
        assertEquals("5d5d139563c95b5967b9bd9a8c9b233a9dedb45072794cd232dc1b74832607d0", Hash.hash_hmac("sha256", "", "key"));
    }

    @Test
    public void execFillsOutput() {
        Ref<Array> output = new Ref<Array>(new Array());
        Ref<Integer> status = new Ref<Integer>(-1);
        assertEquals("b", ProgramExecution.exec("echo a; echo b", output, status));
        assertEquals(2, Array.count(output.value));
        assertEquals("a", output.value.getValueAt(0));
        assertEquals(Integer.valueOf(0), status.value);
    }

    @Test
    public void statOfTempFile() throws Exception {
        File file = File.createTempFile("stat", ".txt");
        file.deleteOnExit();
        FileUtils.writeStringToFile(file, "12345");
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
        Array stat = FileSystemOrSocket.stat(env, file.getAbsolutePath());
        assertEquals("5", String.valueOf(stat.getValue("size")));
    }

    @Test
    public void multibyteAndRegexGoToPhp() {
        assertEquals("ISO-8859-1", Multibyte.mb_detect_encoding("caf\u00e9", "UTF-8,ISO-8859-1", true));
        assertEquals("ASCII", Multibyte.mb_detect_encoding("abc"));
        assertEquals("axc", RegExPerl.preg_replace("/b+/", "x", "abbbc"));
    }

    @Test
    public void answersComeBackAsWritten() {
        assertEquals("d\u00e9j\u00e0 vu", RegExPerl.preg_replace("/\\s+/", " ", "d\u00e9j\u00e0   vu"));
        assertEquals("D:\\tmp\\new", Strings.sprintf("%s", "D:\\tmp\\new"));
        assertEquals("O'Hara", Strings.sscanf("name O'Hara", "name %s").getValue(0));
        Array<Object> ages = new Array<Object>();
        ages.putValue("O'Brien", 40);
        ages.putValue("Say \"hi\"", 30);
        Array.array_multisort(ages);
        assertEquals("Say \"hi\"", ages.getKeyAt(0));
        assertEquals("50% off", Strings.sprintf("50%% off"));
    }
}
