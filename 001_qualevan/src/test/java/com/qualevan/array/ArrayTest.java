/*
 * Checks the PHP-style array runtime against the results PHP gives. The helpers list() and dump()
 * let each assertion compare one string: list() builds an array from values, and dump() renders
 * keys and values back in order. The tests cover the array functions, the sort flags and
 * directions, natural case sorting, parsing var_export text through Misc.parseArray, and how a
 * callback that calls com.qualevan.System.exit ends each function that takes a callback.
 */
package com.qualevan.array;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualevan.ExitException;
import com.qualevan.Misc;
import com.qualevan.generic.Callback;
import com.qualevan.array.parser.ArrayParserException;

import java.util.Map;

import org.junit.Test;

public class ArrayTest {

    /**
     * Values are put without keys, so the builder numbers them; the tests expect 0, 1, 2…, and
     * list("a", "b") dumps as "0=>a,1=>b".
     */
    private static Array<Object> list(Object... values) {
        ArrayBuilder<Object> builder = new ArrayBuilder<Object>();
        for (Object value : values) {
            builder.put(value);
        }
        return builder.getArray();
    }

    /** Keys and values in order, as "k=>v,k=>v". */
    private static String dump(Array<?> array) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, ?> entry : array.getMap().entrySet()) {
            // Map values are Ref wrappers, so the real value is read from .value; any other entry
            // type makes this cast throw.
            Object value = ((com.qualevan.generic.Ref<?>) entry.getValue()).value;
            // The comma is added only once sb already holds an entry, and nested arrays recurse
            // inside brackets, so the output looks like "b=>[0=>1]".
            sb.append(sb.length() > 0 ? "," : "").append(entry.getKey()).append("=>")
                    .append(value instanceof Array ? "[" + dump((Array<?>) value) + "]" : value);
        }
        return sb.toString();
    }

    @Test
    public void arrayFunctionsGivePhpResults() {
        Array<Object> merged = Array.array_merge(new ArrayBuilder<Object>().put("a", 1).put(0, 2).getArray(),
                new ArrayBuilder<Object>().put("a", 3).put(0, 4).getArray());
        // The string key "a" is overwritten by the later 3, while integer keys are renumbered: 2
        // becomes key 0 and 4 becomes key 1.
        assertEquals("a=>3,0=>2,1=>4", dump(merged));
        assertEquals("0=>b,1=>c", dump(Array.array_slice(list("a", "b", "c", "d"), 1, 2)));
        Array<Object> shifted = new ArrayBuilder<Object>().put(3, "a").put("x", "b").put(7, "c").getArray();
        // array_shift returns "a" and renumbers the remaining integer keys (7 becomes 0), but
        // keeps the string key "x".
        assertEquals("a", Array.array_shift(shifted));
        assertEquals("x=>b,0=>c", dump(shifted));
        // The first occurrence of each value wins: the second "a" (key 2) goes, and "1" (key 4)
        // counts as a duplicate of 1 (key 3), leaving keys 0, 1 and 3.
        assertEquals("0=>a,1=>b,3=>1", dump(Array.array_unique(list("a", "b", "a", 1, "1"))));
        assertEquals(1, Array.array_search((Object) 2, list(1, 2, 3)));
        // Stepping by 3 from 1 gives 1, 4, 7 and 10; the end value 10 is included because the step
        // lands on it exactly.
        assertEquals("0=>1,1=>4,2=>7,3=>10", dump(Array.range(1, 10, 3)));
        assertTrue(Array.in_array((Object) 2, list(1, 2, 3), true));
        assertEquals("0=>5", dump(Array.range(5, 5)));
        com.qualevan.generic.Ref<Array<Object>> spliced = new com.qualevan.generic.Ref<Array<Object>>(list("a", "b", "c"));
        Array.array_splice(spliced, 3, 0, (Object) "X");
        // An offset of -5 on three elements clamps to the start, so the slice gives a,b; splicing
        // at offset 3, which equals the count, appends X.
        assertEquals("0=>a,1=>b|0=>a,1=>b,2=>c,3=>X", dump(Array.array_slice(list("a", "b", "c"), -5, 2)) + "|" + dump(spliced.value));
        com.qualevan.generic.Ref<Array<Object>> front = new com.qualevan.generic.Ref<Array<Object>>(list("a", "b", "c"));
        Array.array_splice(front, -5, 1, (Object) "X");
        com.qualevan.generic.Ref<Array<Object>> none = new com.qualevan.generic.Ref<Array<Object>>(list("a", "b", "c"));
        // A length of -3 from offset 0 of three elements ends at position 0, so nothing is
        // removed.
        Array.array_splice(none, 0, -3);
        assertEquals("0=>X,1=>b,2=>c|0=>a,1=>b,2=>c", dump(front.value) + "|" + dump(none.value));
        // Each value becomes a key holding its old key, so 5 maps to 0.
        assertEquals(0, Array.array_flip(list(5, 7)).getValue(5));
        assertTrue(Array.array_key_exists("", new ArrayBuilder<Object>().put("", 1).getArray()));
        // Without bias the first value is not always moved to the end.
        boolean firstNotLast = false;
        // Stops at the first shuffle that leaves something other than "a" last; a fair shuffle
        // puts "a" last a third of the time, so all 50 tries fail with chance (1/3)^50.
        for (int i = 0; i < 50 && !firstNotLast; i++) {
            com.qualevan.generic.Ref<Array<Object>> shuffled = new com.qualevan.generic.Ref<Array<Object>>(list("a", "b", "c"));
            Array.shuffle(shuffled);
            firstNotLast = !"a".equals(shuffled.value.getValue(2));
        }
        assertTrue(firstNotLast);
    }

    @Test
    public void sortFlagsAndDirections() {
        Array<Object> a = list(10, 9, 2);
        // SORT_STRING compares the numbers as text, so "10" sorts before "2" and "2" before "9".
        Array.sort(a, Array.SORT_STRING);
        assertEquals("0=>10,1=>2,2=>9", dump(a));
        a = list("10", "9", "2", "0.5", 1.5);
        // SORT_NUMERIC compares numeric strings and the double 1.5 by value.
        Array.sort(a, Array.SORT_NUMERIC);
        assertEquals("0=>0.5,1=>1.5,2=>2,3=>9,4=>10", dump(a));
        a = list(3, 1, 2);
        Array.rsort(a);
        assertEquals("0=>3,1=>2,2=>1", dump(a));
        a = list("10", "9", "2", "1");
        // Without a flag, numeric strings are ordered by value, not as text.
        Array.sort(a);
        assertEquals("0=>1,1=>2,2=>9,3=>10", dump(a));
        a = new ArrayBuilder<Object>().put("a", 3).put("b", 1).put("c", 2).getArray();
        // arsort orders by descending value and keeps each key with its value.
        Array.arsort(a);
        assertEquals("a=>3,c=>2,b=>1", dump(a));
        a = new ArrayBuilder<Object>().put(10, "a").put(9, "b").put(2, "c").getArray();
        Array.ksort(a);
        assertEquals("2=>c,9=>b,10=>a", dump(a));
    }

    @Test
    public void natcasesortKeepsKeysAndIgnoresCase() {
        Array<Object> a = list("IMG12.png", "img10.png", "img2.png", "IMG1.png");
        // Keys stay with their values, and digit runs are compared as numbers regardless of case:
        // 1 < 2 < 10 < 12.
        Array.natcasesort(a);
        assertEquals("3=>IMG1.png,2=>img2.png,1=>img10.png,0=>IMG12.png", dump(a));
    }

    @Test
    public void varExportTextParsesBack() throws Exception {
        // Text as PHP 8.2 prints var_export(['a' => 1, 'b' => [1, -2.5, true, null], 'c' => "it's \\ x\\", 5 => false])
        String text = "array (\n  'a' => 1,\n  'b' => \n  array (\n    0 => 1,\n    1 => -2.5,\n    2 => true,\n"
                + "    3 => NULL,\n  ),\n  'c' => 'it\\'s \\\\ x\\\\',\n  5 => false,\n)";
        Array<?> parsed = Misc.parseArray(text);
        // The NULL entry renders as nothing after "3=>", and the escaped quote and backslashes
        // come back unescaped.
        assertEquals("a=>1,b=>[0=>1,1=>-2.5,2=>true,3=>],c=>it's \\ x\\,5=>false", dump(parsed));
        // NULL parses to a NullValue object, not Java null.
        assertEquals(NullValue.class, parsed.getArrayValue("b").getValue(3).getClass());
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so the parser yields a Long.
        assertEquals(3000000000L, Misc.parseArray("array (\n  'size' => 3000000000,\n)").getValue("size"));
    }

    /** Callbacks that end the page, as PHP's exit inside them does. */
    public static class Exits {
        /**
         * Each method exits before its return; the return gives the method the shape the callback
         * caller expects.
         */
        public int both(Object a, Object b) {
            com.qualevan.System.exit();
            return 0;
        }

        public boolean one(Object a) {
            com.qualevan.System.exit();
            return true;
        }

        public int reduce(int acc, Object a) {
            com.qualevan.System.exit();
            return 0;
        }
    }

    @Test
    public void exitInACallbackEndsThePage() {
        Exits exits = new Exits();
        // Five calls, each expected to end by throwing ExitException.
        Runnable[] calls = {
            () -> Array.uasort(list(3, 1, 2), new Callback("both", exits)),
            () -> Array.uksort(list(3, 1, 2), new Callback("both", exits)),
            () -> Array.array_filter(list(1, 2), new Callback("one", exits)),
            () -> Array.array_reduce(list(1, 2), new Callback("reduce", exits), 0),
            () -> Array.array_walk(list(1, 2), new Callback("both", exits)) };
        int ended = 0;
        for (Runnable call : calls) {
            try {
                call.run();
            } catch (ExitException ex) {
                ended++;
            }
        }
        // A call that returns normally leaves ended short of calls.length, and any other exception
        // escapes the loop and fails the test.
        assertEquals(calls.length, ended);
    }

    @Test(expected = ArrayParserException.class)
    public void missingCommaIsRejected() throws Exception {
        // There is no comma between the two entries.
        Misc.parseArray("array (0 => 1 1 => 2)");
    }
}
