package com.qualevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualevan.array.Array;
import com.qualevan.array.ArrayBuilder;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class VarHandlingTest {

    @Test
    public void printRAndVarDumpWriteTheArray() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), response);
        Array<Object> a = new ArrayBuilder<Object>().put("a", 1).put("b", "x").getArray();
        assertEquals("Array\n    (\n        [a] => 1\n        [b] => x\n    )", VarHandling.print_r(env, a, true));
        VarHandling.var_dump(env, "s", 1.5, null);
        assertEquals("string(1) \"s\"\nfloat(1.5)\nNULL\n", response.getContentAsString());
        VarHandling.print(env, true);
        assertTrue(response.getContentAsString().endsWith("NULL\n1"));

        // var_export writes PHP's 'key' => 'value' form, quotes escaped, which parseArray reads back
        Array<Object> q = new ArrayBuilder<Object>().put("k'", "it's").put(new ArrayBuilder<Object>().put(1).getArray()).getArray();
        String exported = VarHandling.var_export(env, q, true);
        assertTrue(exported, exported.contains("'k\\'' => 'it\\'s',"));
        assertTrue(exported, exported.endsWith("\n    ),\n)"));
        assertEquals(VarHandling.var_export_internal(q), VarHandling.var_export_internal(Misc.parseArray(exported)));
    }

    @Test
    public void serializeRoundTripAndBadInput() {
        Array<Object> a = new ArrayBuilder<Object>().put("a", 1)
                .put("b", new ArrayBuilder<Object>().put("x").put(null).getArray()).getArray();
        Array<?> back = (Array<?>) VarHandling.unserialize(VarHandling.serialize(a));
        assertEquals(VarHandling.var_export_internal(a), VarHandling.var_export_internal(back));
        assertNull(VarHandling.unserialize("garbage!", false));
        assertNull(VarHandling.unserialize(VarHandling.serialize(new java.io.File("a")), false));
    }

    @Test
    public void conversionsFollowPhp() {
        assertEquals(12, VarHandling.intval("12abc"));
        assertEquals(0, VarHandling.intval("abc"));
        assertEquals(3, VarHandling.intval(3.9));
        assertEquals(1000, VarHandling.intval("1e3"));
        assertEquals(1.5, VarHandling.doubleval("1.5x"), 0);
        assertEquals("1", VarHandling.strval(true));
        assertEquals("", VarHandling.strval(false));
        assertEquals("0.3", VarHandling.strval(0.1 + 0.2));
        assertTrue(VarHandling.empty(0.0) && !VarHandling.is_numeric("1.5f"));
        assertFalse(VarHandling.booleanval("0"));
        assertFalse(VarHandling.booleanval(0.0));
        assertFalse(VarHandling.booleanval(new Array<Object>()));
        assertTrue(VarHandling.booleanval("a"));
        assertTrue(VarHandling.equal(1, "1"));
        assertFalse(VarHandling.strictEqual(1, "1"));
        assertEquals("Array", VarHandling.strval(new ArrayBuilder<Object>().put(1).getArray()));
        assertEquals("integer", VarHandling.gettype(5L));
        assertFalse(VarHandling.equal(0.1, 0.10000000001));
        assertFalse(VarHandling.equal(new ArrayBuilder<Object>().put(1).getArray(),
                new ArrayBuilder<Object>().put(1).put(2).getArray()));
        assertTrue(VarHandling.strictEqual(new Ref<Integer>(5), 5));
        assertTrue(VarHandling.strictEqual(new Ref<Object>(null), null));
    }
}
