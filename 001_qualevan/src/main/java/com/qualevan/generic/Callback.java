package com.qualevan.generic;

import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.array.ArrayBuilder;

import java.lang.reflect.Method;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.log4j.Logger;

/**
 * Generic Callback object
 * 
 * PHP callback variables can be either function names or array objects in which the first element is the object instance
 * (or class) and the second element is a string representing the name of the method to be called. This class is the analogue
 * for this structure. It describes a callable method for a class
 */
public class Callback {
	protected static final Logger LOG = Logger.getLogger(Callback.class.getName());
	protected static final String CVS_IDENT = "$Id: Callback.java,v 1.13 2008-10-13 15:24:07 devuser Exp $";

	protected String methodName;

	// Only one of classInstance or clazz should be set.
	// If this is a virtual method call, classInstance should be set.
	// If this is a static method call then only clazz should be set
	protected Object classInstance;
	protected Class<?> clazz;

	public Callback(String methodName, Class<?> clazz) {
		super();
		this.methodName = methodName;
		this.clazz = clazz;
	}

	public Callback(String methodName, Object classInstance) {
		super();
		this.methodName = methodName;
		this.classInstance = classInstance;
	}

	/**
	 * Element 0 is the Class for a static call or the target object otherwise, and element 1 is
	 * the method name. A null array leaves every field null, so resolveMethod returns null and
	 * isCallable returns false.
	 */
	@SuppressWarnings("unchecked")
	public Callback(Array<Object> callback) {
		super();
		if (callback == null) {
			return;
		}
		methodName = VarHandling.strval(callback.getValue(1));
		if (callback.getValue(0) instanceof Class) {
			clazz = (Class) callback.getValue(0);
		} else {
			classInstance = callback.getValue(0);
		}
	}

	/**
	 * Finds the method described by this Callback.
	 * The method is only looked up, it is not executed.
	 * 
	 * @param parameterTypes        method parameter types
	 * @return  Returns the method object corresponding to this Callback description or null if neither an instance nor a class is set
	 * @throws SecurityException   if access to the target Method is not allowed
	 * @throws NoSuchMethodException    if the target Method does not exist
	 */
	public Method resolveMethod(Class<?>... parameterTypes) throws SecurityException, NoSuchMethodException {
		// The instance is checked before clazz, so when both are set (for example after update)
		// the instance wins.
		if (classInstance != null) {
			// method call
			Object instance = getDereferencedInstance();
			// The lookup uses the runtime class of the unwrapped instance. getMethod finds only
			// public methods, inherited ones included, and the parameter types must match exactly.
			return instance.getClass().getMethod(methodName, parameterTypes);
		} else if (clazz != null) {
			// static method call
			return clazz.getMethod(methodName, parameterTypes);
		}
		LOG.warn("Unspecified class instance AND clazz");
		return null;
	}

	/**
	 * Implements pointer dereferencing for the classInstance object.
	 */
	public Object getDereferencedInstance() {
		Object instance = classInstance;
		// Only one level of Ref is unwrapped. The value is read on every call, so a later change
		// to the Ref is picked up.
		if (instance instanceof Ref) {
			instance = ((Ref) instance).value;
		}
		return instance;
	}

	public String getMethodName() {
		return methodName;
	}

	public Object getClassInstance() {
		return classInstance;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	@Override
	public String toString() {
		return ReflectionToStringBuilder.reflectionToString(this);
	}

	/**
	 * Update object values from given object. Only not-null properties will be used
	 */
	public void update(Callback newCallback) {
		// A null field in newCallback keeps the current value, so update can never clear a field.
		if (newCallback.getMethodName() != null) {
			methodName = newCallback.getMethodName();
		}
		if (newCallback.getClassInstance() != null) {
			classInstance = newCallback.getClassInstance();
		}
		if (newCallback.getClazz() != null) {
			clazz = newCallback.getClazz();
		}
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void setClassInstance(Object classInstance) {
		this.classInstance = classInstance;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	public static Array<Object> createCallbackArray(Object instance, String methodName) {
		// The instance is put first and the method name second, which is the order the Array
		// constructor reads them in.
		return new ArrayBuilder<>().put(instance).put(methodName).getArray();
	}

	/**
	 * Equivalent of is_callable
	 */
	public static boolean isCallable(Callback callback) {
		if (callback == null) {
			LOG.debug("Null callback invoked from: ", new Exception());
			return false;
		}

		try {
			if (callback.classInstance != null) {
				return methodExists(callback.getDereferencedInstance().getClass(), callback.methodName);
			} else if (callback.clazz != null) {
				return methodExists(callback.clazz, callback.methodName);
			} else {
				LOG.debug("Unspecified class instance AND clazz");
				return false;
			}
		} catch (Exception err) {
			// Any reflection failure is reported as "not callable" and is not propagated.
			LOG.debug(err, err);
			return false;
		}
	}

	private static boolean methodExists(Class<? extends Object> clazz, String methodName) {
		// The match is by name only and ignores parameter types. Only public methods count, and a
		// match that differs only in case is logged but never counts.
		for (Method crtMethod : clazz.getMethods()) {
			if (crtMethod.getName().equals(methodName)) {
				return true;
			}
			// todo @php_compatibility Php module function calls are case insensitive. Should we simulate this behavior ?
			// it might lead to weird cases in which the php interpreter would find the wrong function call, which
			// doesn't really happen in Java
			if (crtMethod.getName().equalsIgnoreCase(methodName)) {
				LOG.debug(new StringBuilder().append("Case insensitive match for method name ").append(methodName).append(": ").append(crtMethod.getName()).append(" in class ").append(
						clazz.getCanonicalName()).toString());
			}

		}
		return false;
	}

}
