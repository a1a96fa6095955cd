package com.qualevan;

import static org.junit.Assert.assertEquals;

import com.qualevan.array.Array;
import com.qualevan.phpcaller.PhpCaller;
import com.qualevan.phpcaller.PhpServers;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RegExPosixTest {

    /** PHP 8 lacks the ereg functions: the pool loads their stand-in through php_path. */
    @BeforeClass
    public static void startPhp() throws Exception {
        PhpServers.start(0);
        PhpCaller.setPhpPath(PhpCaller.getPhpPath() + " -d auto_prepend_file="
                + new File("../stubs/posix-regex.php").getCanonicalPath());
    }

    @AfterClass
    public static void stopPhp() {
        PhpServers.stop();
    }

    @Test
    public void emptyInputIsAnsweredWithoutMatching() {
        Array<String> parts = RegExPosix.split(",", "");
        assertEquals(1, Array.count(parts));
        assertEquals("", parts.getValue(0));
        assertEquals(0, Array.count(RegExPosix.split("", "a,b")));
        assertEquals(0, RegExPosix.ereg("a", ""));
        assertEquals(0, RegExPosix.eregi("", "abc", new Array<Object>()));
        assertEquals("", RegExPosix.ereg_replace("a", "b", ""));
        assertEquals("", RegExPosix.eregi_replace("", "b", "abc"));
    }

    @Test
    public void posixRegexGivesPhp5Results() {
        Array<Object> regs = new Array<Object>();
        int length = RegExPosix.ereg("([a-z]+)=([0-9]+)", "x; width=640;", regs);
        assertEquals("9 width=640 width 640",
                length + " " + regs.getValue(0) + " " + regs.getValue(1) + " " + regs.getValue(2));
        assertEquals(1, RegExPosix.ereg("[0-9]+", "abc 123"));
        assertEquals(3, RegExPosix.eregi("abc", "xABCx", new Array<Object>()));
        assertEquals("640x480", RegExPosix.ereg_replace("([0-9]+),([0-9]+)", "\\1x\\2", "640,480"));
        Array<String> parts = RegExPosix.split("[:;]", "a:b;c", 2);
        assertEquals("2 a b;c", Array.count(parts) + " " + parts.getValue(0) + " " + parts.getValue(1));
        assertEquals(0, RegExPosix.ereg("^[0-9]+$", "12a"));
    }
}
