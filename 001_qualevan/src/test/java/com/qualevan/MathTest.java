/*
 * Compares Math's PHP-style number functions with expected PHP results. Invalid bases, invalid
 * digits, out-of-range input and empty argument lists all give zero.
 */
package com.qualevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualevan.array.ArrayBuilder;

import org.junit.Test;

public class MathTest {

    @Test
    public void phpMathResults() {
        assertEquals("11111111", Math.base_convert("ff", 16, 2));
        // g is no hex digit and is skipped, leaving hex 12, which is 18.
        assertEquals("18", Math.base_convert("1g2", 16, 10));
        assertEquals(Integer.valueOf(26), Math.hexdec("1A"));
        assertEquals("ff", Math.dechex(255));
        assertEquals(3.14, Math.round(3.14159, 2), 0);
        assertEquals(1200, Math.round(1234, -2), 0);
        assertEquals(-1f, Math.fmod(-7, 2), 0);
        assertEquals(7, Math.max(3, 7, 5));
        assertEquals(2, Math.min(new ArrayBuilder<Object>().put(4).put(2).put(8).getArray()));
        // Halves round away from zero: -2.5 becomes -3, and later -1.25 becomes -1.3.
        assertEquals(-3, Math.round(-2.5));
        assertEquals("10", Math.max(new ArrayBuilder<Object>().put("10").put(5).getArray()));
        // Negative numbers appear as unsigned 32-bit values: -8 is 4294967288, which is
        // 37777777770 in octal.
        assertEquals("ffffffff", Math.dechex(-1));
        assertEquals("37777777770", Math.decoct(-8));
        assertEquals(-1.3, Math.round(-1.25, 1), 0);
        assertEquals(-1300, Math.round(-1250, -2), 0);
        assertEquals(1f, Math.fmod(1e10f, 3f), 0);
        assertTrue(Math.rand(0, Integer.MAX_VALUE) >= 0);
    }

    @Test
    public void invalidInputGivesZero() {
        assertEquals("0", Math.base_convert("10", 1, 10));
        assertEquals("0", Math.base_convert("zz", 2, 10));
        // 4294967295 does not fit in an Integer, and the expected result is 0.
        assertEquals(Integer.valueOf(0), Math.hexdec("ffffffff"));
        assertEquals(0f, Math.log(0f), 0);
        assertEquals(0, Math.min());
        assertEquals(0, Math.min(new ArrayBuilder<Object>().getArray()));
    }
}
