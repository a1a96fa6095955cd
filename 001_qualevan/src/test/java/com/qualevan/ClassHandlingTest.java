/*
 * Checks ClassHandling's PHP-style class functions. It covers get_object_vars on a plain object, a
 * StdClass and null, then get_class, is_a, is_subclass_of and method_exists, given either objects
 * or fully qualified class-name strings.
 */
package com.qualevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qualevan.array.Array;
import com.qualevan.generic.GlobalVariablesContainer;
import com.qualevan.generic.StdClass;

import java.util.ArrayList;

import org.junit.Test;

public class ClassHandlingTest {

    /**
     * Page has four fields and three are public, yet the expected count is two. Only a and b come
     * back, so neither the GlobalVariablesContainer field nor the protected one is listed.
     */
    public static class Page {
        public int a = 1;
        public String b = "x";
        public GlobalVariablesContainer gVars;
        protected String hidden = "h";
    }

    @Test
    public void objectVarsAndStdClass() {
        Array<Object> vars = ClassHandling.get_object_vars(new Page());
        assertEquals(2, Array.count(vars));
        assertEquals(1, vars.getValue("a"));
        assertEquals("x", vars.getValue("b"));
        StdClass std = new StdClass();
        std.fields.putValue("k", "v");
        // For a StdClass the call returns the very fields array of the object, as assertSame
        // checks.
        assertSame(std.fields, ClassHandling.get_object_vars(std));
        assertEquals("v", StdClass.getValue(std, "k"));
        assertEquals(0, Array.count(ClassHandling.get_object_vars(null)));
    }

    @Test
    public void classRelations() {
        ArrayList<Object> list = new ArrayList<Object>();
        assertEquals("ArrayList", ClassHandling.get_class(list));
        assertEquals("", ClassHandling.get_class(null));
        // Names match regardless of case, and an implemented interface such as Collection also
        // counts.
        assertTrue(ClassHandling.is_a(list, "arraylist"));
        assertTrue(ClassHandling.is_a(list, "Collection"));
        assertFalse(ClassHandling.is_a(list, "Map"));
        // A class is not its own subclass, but superclasses and interfaces are, whether the
        // subject is an object or a class name.
        assertFalse(ClassHandling.is_subclass_of(list, "ArrayList"));
        assertTrue(ClassHandling.is_subclass_of(list, "AbstractList"));
        assertTrue(ClassHandling.is_subclass_of("java.util.ArrayList", "Iterable"));
        assertFalse(ClassHandling.is_subclass_of("java.util.ArrayList", "ArrayList"));
        assertTrue(ClassHandling.is_subclass_of("java.util.AbstractList", "Collection"));
        assertTrue(ClassHandling.method_exists("java.util.AbstractList", "size"));
        // Method names match regardless of case, and a class name that cannot be loaded gives
        // false.
        assertTrue(ClassHandling.method_exists(list, "ADD"));
        assertTrue(ClassHandling.method_exists("java.util.ArrayList", "size"));
        assertFalse(ClassHandling.method_exists("no.such.Clazz", "size"));
    }
}
