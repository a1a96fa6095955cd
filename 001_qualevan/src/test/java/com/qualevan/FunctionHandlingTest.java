/*
 * Calls methods through Callback and FunctionHandling. The cases are static methods named with a
 * class, callback arrays, instances given directly or in a Ref, varargs packing, surplus arguments
 * and shutdown callbacks. It also checks reuse of a resolved Method and the func_get_arg family
 * over a flattened argument array.
 */
package com.qualevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qualevan.array.Array;
import com.qualevan.generic.Callback;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;
import com.qualevan.generic.ShutdownHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class FunctionHandlingTest {

    /**
     * Target offers a static method, a static varargs method and an instance method that reads the
     * instance's prefix field.
     */
    public static class Target {
        public String prefix = "hi ";

        public static int add(int a, int b) {
            return a + b;
        }

        public static String join(String sep, Object... parts) {
            StringBuilder sb = new StringBuilder();
            for (Object p : parts) {
                sb.append(sb.length() > 0 ? sep : "").append(p);
            }
            return sb.toString();
        }

        public String greet(String name) {
            return prefix + name;
        }
    }

    @Test
    public void callUserFuncOnStaticAndInstanceCallbacks() {
        // Both the name-plus-class form and the array from createCallbackArray reach the static
        // add, so 2 + 3 gives 5.
        assertEquals(5, FunctionHandling.call_user_func(new Callback("add", Target.class), 2, 3));
        assertEquals(5, FunctionHandling.call_user_func(new Callback(Callback.createCallbackArray(Target.class, "add")), 2, 3));
        // The instance's prefix is used, so "bob" comes back as "hi bob".
        Callback greet = new Callback("greet", new Ref<Target>(new Target()));
        assertEquals("hi bob", FunctionHandling.call_user_func(greet, "bob"));
        assertTrue(Callback.isCallable(greet));
        assertFalse(Callback.isCallable(new Callback("nope", Target.class)));
    }

    @Test
    public void argumentsAdaptToTheMethod() {
        Callback join = new Callback("join", Target.class);
        // The first argument fills sep and the other three are packed into the varargs array,
        // giving a-b-c.
        assertEquals("a-b-c", FunctionHandling.call_user_func(join, "-", "a", "b", "c"));
        // a trailing empty argument is dropped when no method takes it
        assertEquals("hi x", FunctionHandling.call_user_func(new Callback("greet", new Target()), "x", ""));
        // A second, non-empty argument fits no method, and the call gives null, as an unknown
        // method name does.
        assertNull(FunctionHandling.call_user_func(new Callback("greet", new Target()), "x", "y"));
        assertNull(FunctionHandling.call_user_func(new Callback("missing", Target.class)));
        // a null shutdown argument is looked up as Object, as call_user_func does
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
        ArrayList<Object> list = new ArrayList<Object>();
        // The call resolves to ArrayList.add(Object), so running the handlers appends one null
        // element.
        FunctionHandling.register_shutdown_function(env, new Callback("add", list), (Object) null);
        ShutdownHandler.executeShutdownHandlers(env);
        assertEquals(1, list.size());
    }

    @Test
    public void resolvedMethodIsReused() {
        Callback add = new Callback("add", Target.class);
        // The empty Ref receives the Method found on the first call, and the second call leaves
        // the same Method in it. The args array still holds its two entries afterwards.
        Ref<Method> resolved = new Ref<Method>();
        Array<Object> args = new Array<Object>();
        args.putAllValues(new Object[] {1, 2});
        assertEquals(3, FunctionHandling.call_user_func_arrayInternal(add, args, resolved));
        Method first = resolved.value;
        assertEquals("add", first.getName());
        assertEquals(3, FunctionHandling.call_user_func_arrayInternal(add, args, resolved));
        assertSame(first, resolved.value);
        assertEquals(2, Array.count(args));
    }

    @Test
    public void functionArguments() {
        // Two leading arguments followed by an array of the rest flatten to a, b, c, d. The count
        // is 4, and index 4 lies past the end, so it gives null.
        Object[] args = FunctionHandling.buildTotalArgs("a", "b", new Object[] {"c", "d"});
        assertEquals(4, FunctionHandling.func_num_args(args));
        assertEquals("c", FunctionHandling.func_get_arg(args, 2));
        assertNull(FunctionHandling.func_get_arg(args, 4));
        // A null argument array counts as zero arguments.
        assertEquals(0, FunctionHandling.func_num_args(null));
        assertEquals("d", FunctionHandling.func_get_args(args).getValue(3));
    }
}
