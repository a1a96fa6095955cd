package com.qualevan;

import static org.junit.Assert.assertEquals;

import com.qualevan.array.Array;

import org.junit.Test;

public class RegExPosixTest {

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
}
