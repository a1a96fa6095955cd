/*
 * Swaps RegExPerl's preg_match_all backend for a java.util.regex one around each test. It checks
 * that preg_replace_callback builds its replacements from that match data, counts and limits them,
 * keeps the subject when the callback fails, and lets an exit through. preg_quote and
 * isCallbackPattern are checked as well.
 */
package com.qualevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualevan.array.Array;
import com.qualevan.array.ArrayBuilder;
import com.qualevan.generic.Callback;
import com.qualevan.generic.Ref;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RegExPerlTest {

    /** Answers preg_match_all in PREG_PATTERN_ORDER | PREG_OFFSET_CAPTURE for "/.../" patterns, as the PHP caller would. */
    static class JavaPregMatchAllCaller implements PregMatchAllInternalCaller {
        /**
         * The regex is the text between the first character and the last slash, so modifiers are
         * dropped, and flags and offset are ignored. matches is cleared, then each group, group 0
         * included, gets one [text, start] pair per match. The return value is the number of
         * matches.
         */
        public int preg_match_all_internal(String pattern, String subject, Array<Array<Object>> matches, int flags, int offset) {
            Matcher m = Pattern.compile(pattern.substring(1, pattern.lastIndexOf('/'))).matcher(subject);
            matches.clear();
            for (int g = 0; g <= m.groupCount(); g++) {
                matches.putValue(g, new Array<Object>());
            }
            int n = 0;
            while (m.find()) {
                for (int g = 0; g <= m.groupCount(); g++) {
                    matches.getArrayValue(g).putValue(new ArrayBuilder<Object>().put(m.group(g)).put(m.start(g)).getArray());
                }
                n++;
            }
            return n;
        }

        public int getPREG_OFFSET_CAPTURE() {
            return RegExPerl.PREG_OFFSET_CAPTURE;
        }
    }

    /**
     * Groups 1 and 2 come back in reverse order, so 12-x becomes x12.
     */
    public static class Swapper {
        public String swap(Array<Object> m) {
            return "" + m.getValue(2) + m.getValue(1);
        }
    }

    /**
     * Holds the backend installed before the test so restoreCaller can put it back.
     */
    private PregMatchAllInternalCaller saved;

    @Before
    public void installCaller() throws Exception {
        // The field is private and static, hence reflection and get(null).
        saved = (PregMatchAllInternalCaller) callerField().get(null);
        RegExPerl.setPregMatchAllInternalCaller(new JavaPregMatchAllCaller());
    }

    @After
    public void restoreCaller() {
        RegExPerl.setPregMatchAllInternalCaller(saved);
    }

    private static Field callerField() throws Exception {
        Field f = RegExPerl.class.getDeclaredField("pregMatchAllInternalCaller");
        f.setAccessible(true);
        return f;
    }

    @Test
    public void pregReplaceCallbackBuildsOnPregMatchAll() {
        Callback cb = new Callback("swap", new Ref<Swapper>(new Swapper()));
        Ref<Integer> count = new Ref<Integer>();
        assertEquals("a x12 b y3 c", RegExPerl.preg_replace_callback("/(\\d+)-(\\w)/", cb, "a 12-x b 3-y c", -1, count));
        assertEquals(Integer.valueOf(2), count.value);
        RegExPerl.preg_replace_callback("/(\\d+)-(\\w)/", cb, "none", -1, count);
        assertEquals(Integer.valueOf(0), count.value);
        // A limit of 1 replaces only the first match.
        assertEquals("a x12 b 3-y c", RegExPerl.preg_replace_callback("/(\\d+)-(\\w)/", cb, "a 12-x b 3-y c", 1));
        Array<String> subjects = new ArrayBuilder<String>().put("1-a").put("none").getArray();
        // Each subject in the array is handled on its own, and one without a match comes back
        // unchanged.
        Array<String> res = RegExPerl.preg_replace_callback("/(\\d+)-(\\w)/", cb, subjects);
        assertEquals("a1", res.getValue(0));
        assertEquals("none", res.getValue(1));
    }

    @Test
    public void callbackFailureLeavesSubject() {
        // Swapper has no method named missing, so the subject comes back unchanged.
        assertEquals("1-a", RegExPerl.preg_replace_callback("/(\\d+)-(\\w)/", new Callback("missing", new Swapper()), "1-a"));
    }

    public static class Exits {
        public String exit(Array<Object> m) {
            com.qualevan.System.exit();
            return "";
        }
    }

    @Test(expected = com.qualevan.ExitException.class)
    public void exitInTheCallbackEndsThePage() {
        // The ExitException thrown inside the callback passes out of preg_replace_callback.
        RegExPerl.preg_replace_callback("/\\d/", new Callback("exit", new Exits()), "a1b2");
    }

    @Test
    public void quoteAndCallbackPatterns() {
        // Regex metacharacters and the given delimiter are escaped, and null gives an empty
        // string.
        assertEquals("1\\.5\\*\\[x\\]\\/", RegExPerl.preg_quote("1.5*[x]/", "/"));
        assertEquals("", RegExPerl.preg_quote(null));
        assertTrue(RegExPerl.isCallbackPattern("/a/e"));
        // The e in #e#i sits inside the pattern body rather than after the closing delimiter, and
        // is not counted.
        assertFalse(RegExPerl.isCallbackPattern("#e#i"));
    }
}
