package com.qualevan;

import com.qualevan.array.Array;
import com.qualevan.array.NullValue;
import com.qualevan.generic.Callback;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;
import com.qualevan.generic.ShutdownHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * Function handling and information
 */
public class FunctionHandling {

    //////////////////////////////////////////////////////////////////////////////
    // CONST

    /** Logging */
    protected static final Logger    LOG = Logger.getLogger (FunctionHandling.class.getName ());

    /** CVS info */
    protected static final String CVS_IDENT = "$Id: FunctionHandling.java,v 1.26 2008-10-10 19:39:13 jdoe Exp $";

    ////////////////////////////////////////////////////////////////////////////////
    // METHODS

    /**
     * Calls a callback with the given arguments.
     */
    public static Object call_user_func(final Callback callback, final Object... args) {
        // Packs the varargs into an Array so both entry points share one implementation.
        final Array<Object> argsArray = new Array<Object>();
        argsArray.putAllValues(args);
        return call_user_func_array(callback, argsArray);
    }
    public static Object call_user_func_array(final Callback callback, final Array<?> params) {
        // A fresh Ref means no method is cached between separate calls.
        return call_user_func_arrayInternal(callback, params, new Ref<Method>());
    }

    /**
     * When resolvedMethod already holds a method it is invoked directly. Otherwise the method
     * found here is stored in it for later calls.
     */
    public static Object call_user_func_arrayInternal(final Callback callback, Array<?> params, Ref<Method>resolvedMethod) {
        if (params == null) {
            params = new Array<Object>();
        } else {
            // The retry loop below pops trailing arguments, so it works on a copy to leave the
            // caller's array unchanged.
            params = Array.arrayCopy(params); // to be invoked separately to avoid removing elements from initial params
        }
        // Cached path: no resolution and no fallbacks. An ExitException from the target goes on to
        // the caller; any other exception is logged and gives null.
        if ((resolvedMethod != null) && (resolvedMethod.value != null)) {
            final Object[] p = new Object[Array.count(params)];
            for (int i = 0; i < p.length; i++) {
                p[i] = getParamValue(params, i);
            }
            try {
                return resolvedMethod.value.invoke(callback.getDereferencedInstance(), p);
            } catch (Exception ex) {
                if (ex.getCause() instanceof ExitException) {
                    throw (ExitException) ex.getCause();
                }
                LOG.warn("Problems invoking method " + callback + " with params: " + VarHandling.var_export_internal(params), ex);
                return null;
            }
        }

        // Each failed pass may drop one trailing empty argument and try again. Every path ends in
        // a return or an exception from the loop.
        while (true) {
            try {
                final Object instance = callback.getDereferencedInstance();
                final Class<?>[] paramClasses = new Class<?>[Array.count(params)];
                final Object[] p = new Object[Array.count(params)];
                for (int i = 0; i < paramClasses.length; i++) {
                    // Parameter types come from the runtime argument values, and a null value maps
                    // to Object.
                    paramClasses[i] = getParamClass(params, i);
                    p[i] = getParamValue(params, i);
                }
                try {
                    // Exact lookup by runtime classes comes first. Failure falls through to the
                    // name-based search below.
                    final Method method = callback.resolveMethod(paramClasses);
                    resolvedMethod.value = method;
                    return method.invoke(instance, p);
                } catch (final InvocationTargetException ex){
                    // Rethrown from a catch clause, this reaches the outer handler, not the
                    // sibling catch below.
                    throw ex;
                } catch (final Exception err) {
                    // For an instance-bound callback the scan uses the dereferenced instance's
                    // class, otherwise the static class.
                    final Class<?> theClass = callback.getClassInstance() != null ? callback.getDereferencedInstance().getClass() : callback.getClazz();
                    Method crtMethod;
                    Class<?>[] declaredParamTypes;
                    // Every public method with a matching name, in any case, is a candidate, in
                    // whatever order getMethods returns them.
                    for (final Method element : theClass.getMethods()) {
                        crtMethod = element;
                        if (crtMethod.getName().equalsIgnoreCase(callback.getMethodName())) {
                            declaredParamTypes = crtMethod.getParameterTypes();

                            // Transfer Ref params
                            for (int paramIndex = 0; paramIndex < p.length; paramIndex++) {
                                // Positions declared as Ref receive the Ref from params instead of
                                // the plain value.
                                if ((paramIndex < declaredParamTypes.length) && declaredParamTypes[paramIndex].equals(Ref.class)) {
                                    p[paramIndex] = params.getRefAt(paramIndex);
                                } else {
                                    p[paramIndex] = getParamValue(params, paramIndex);
                                }
                            }

                            try {
                                // With matching arity the call is tried as is. A type mismatch
                                // throws and is swallowed, so the variable-argument adaptations
                                // get a chance.
                                if (declaredParamTypes.length == Array.count(params)) {
                                    resolvedMethod.value = crtMethod;
                                    return crtMethod.invoke(instance, p);
                                }
                            } catch (final InvocationTargetException ex){
                                throw ex;
                            } catch (final Exception err2) {
                                // fall through to the variable-argument adaptations below
                            }

                            // One argument short with a trailing array parameter: the array slot
                            // gets null. For example, m(a, Object[] rest) called with (x) runs as
                            // m(x, null).
                            if ((declaredParamTypes.length - Array.count(params) == 1) && (declaredParamTypes[declaredParamTypes.length - 1].isArray())) {
                                final Object[] newParams = new Object[p.length + 1];
                                java.lang.System.arraycopy(p, 0, newParams, 0, p.length);
                                newParams[p.length] = null;

                                resolvedMethod.value = crtMethod;
                                return crtMethod.invoke(callback.getDereferencedInstance(), newParams);
                            } else if ((Array.count(params) >= declaredParamTypes.length) && (declaredParamTypes.length > 0)
                                && declaredParamTypes[declaredParamTypes.length - 1].isArray()) {
                                // Surplus arguments are packed into the trailing array. For
                                // example, 2 declared parameters and 4 arguments give varArgParams
                                // of 4 - 2 + 1 = 3 elements, p[1..3]. With equal counts the last
                                // argument is wrapped in a one-element array.
                                final Object[] newParams = new Object[declaredParamTypes.length];
                                java.lang.System.arraycopy(p, 0, newParams, 0, newParams.length - 1);
                                final Object[] varArgParams = new Object[Array.count(params) - declaredParamTypes.length + 1];
                                java.lang.System.arraycopy(p, declaredParamTypes.length - 1, varArgParams, 0, varArgParams.length);
                                newParams[newParams.length - 1] = varArgParams;

                                resolvedMethod.value = crtMethod;
                                return crtMethod.invoke(callback.getDereferencedInstance(), newParams);
                            }
                        }
                    }
                    // No candidate fitted, so the original resolution error goes to the outer
                    // handler.
                    throw err;
                }
            } catch (final InvocationTargetException ex) {
                // Script exit is not logged: it ends the page, so it goes on to the caller.
                if(ex.getCause() instanceof ExitException) {
                    throw (ExitException) ex.getCause();
                }
                LOG.warn("Problems invoking method " + callback + " with params: " + VarHandling.var_export_internal(params), ex);
                return null;
            } catch (final Exception err) {
                // The stored method failed, so it is cleared before any retry.
                resolvedMethod.value = null;
                // Only an empty last argument is dropped, one per pass. A non-empty last argument
                // or no arguments at all ends the loop with null.
                if ((Array.count(params) > 0) && VarHandling.empty(params.getValueAt(Array.count(params) - 1))) {
                    LOG.debug(err);
                    Array.array_pop(params); // remove last empty param and retry
                }else{
                    LOG.warn("Problems invoking method " + callback + " with params: " + VarHandling.var_export_internal(params), err);
                	return null;
                }
            }
        }
    }

    /**
     * Null maps to Object.class so resolution looks for an Object parameter in that position.
     */
    protected static Class<?> getParamClass(final Array<?> params, final int i) {
        final Object paramValue = getParamValue(params, i);
        if (paramValue == null) {
            return Object.class;
        }
        return paramValue.getClass();
    }

    protected static Object getParamValue (final Array<?> params, final int i) {
        final Object value = params.getValueAt(i);
        // The NullValue placeholder is passed to Java methods as a real null.
        if (value instanceof NullValue) {
            return null;
        }
        return value;
    }

    /**
     * Registers given callback to be executed when script finishes.
     * @param phpWebEnv web environment holding the request
     * @param callback callback to execute
     */
    public static void register_shutdown_function(final PhpWebEnvironment phpWebEnv, final Callback callback) {
        // The null literal reaches the varargs overload as a null params array, not as an array
        // holding null.
        register_shutdown_function(phpWebEnv, callback, null);
    }
    /**
     * Registers given callback to be executed with given parameters when script finishes.
     * @param phpWebEnv web environment holding the request
     * @param callback callback to execute
     * @param params array of parameters
     */
    public static void register_shutdown_function(final PhpWebEnvironment phpWebEnv, final Callback callback, final Object... params) {
        // The handler is registered against the request held by the web environment.
        ShutdownHandler.registerShutdownHandler(phpWebEnv.getNonNullRequest(), callback, params);
    }

    /**
     * Return an item from the argument list. Should be called from function
     * declared with variable extra parameters (... in Java).
     *
     * @param args function arguments
     * @param index arguments index
     */
    public static Object func_get_arg(final Object[] args, final int index) {
        if(args==null){
            LOG.warn("Null arguments");
            return null;
        }
        // An index past the end logs and returns null. A negative index passes this check and
        // throws ArrayIndexOutOfBoundsException.
        if (args.length <= index) {
            LOG.warn("Function argument index out of bounds: " + index + " in " + ToStringBuilder.reflectionToString(args));
            return null;
        }
        return args[index];
    }

    /**
     * Return the number of arguments passed to the function. Should be called
     * from function declared with variable extra parameters (... in Java).
     *
     * @param args function arguments
     */
    public static int func_num_args(final Object[] args){
        if(args==null) {
            // A null argument array counts as zero arguments.
            return 0;
        }
        return args.length;
    }

    /**
     * Flattens the arguments: the last argument is an array whose values,
     * if it is not null, are appended after the other arguments.
     * @param args the arguments passed to a function
     */
    public static Object[] buildTotalArgs(final Object... args) {
    	// Null or no arguments give an empty array.
    	if(args == null || args.length == 0) {
        	return new Object[0];
    	}

    	// compute actual length of total parameters
    	final Object[] lastArgArray = (Object[]) args[args.length - 1];
    	// The last argument must be an Object[] or null, otherwise the cast throws
    	// ClassCastException. For example, (a, b, {c, d}) gives length 2 + 2 = 4: {a, b, c, d}.
    	final Object[] totalArgs = new Object[args.length - 1 +
        	((lastArgArray==null) ? 0 : lastArgArray.length)];

        // add all of the parameters to the array, except for the array itself
    	java.lang.System.arraycopy(args, 0, totalArgs, 0, args.length-1);

        // add the parameters from the array itself
    	if(lastArgArray != null){
			java.lang.System.arraycopy(lastArgArray, 0, totalArgs, args.length-1, lastArgArray.length);
		}

    	return totalArgs;
    }

	/**
	 * Same as PHP function with the same name.
	 */
	public static Array func_get_args(final Object[] args) {
		final Array<Object> retVal = new Array<Object>();
		retVal.putAllValues(args);
		return retVal;
	}
}
