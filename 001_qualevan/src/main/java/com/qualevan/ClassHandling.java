package com.qualevan;

import com.qualevan.array.Array;
import com.qualevan.generic.GlobalConstantsInterface;
import com.qualevan.generic.GlobalVariablesContainer;
import com.qualevan.generic.StdClass;
import com.qualevan.generic.WebPageInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Class/Object Information
 */
public class ClassHandling {
	
	//////////////////////////////////////////////////////////////////////////////
	// CONST

    /** Logging */
	protected static final Logger    LOG = Logger.getLogger (ClassHandling.class.getName ());

    /** CVS info */
	protected static final String CVS_IDENT = "$Id: ClassHandling.java,v 1.9 2008-10-10 19:39:13 jdoe Exp $";
	
	/////////////////////////////////////////////////////////////////////////////////
	// METHODS
	
	/**
	 * Gets properties from an object.
	 * @param object object to get variables from.
	 * @return array associating property names to their values or empty array is
     * object cannot be queried. 
	 */
	public static Array<Object> get_object_vars(final Object object) {	
		// Result for a null object and the starting point for the reflection path.
		Array<Object> res = new Array<Object>();
        if(object==null) {
            LOG.warn("get_object_vars invoked on null object");
            return res;
        }
		if(object instanceof StdClass){
			// The StdClass field array is returned as is, so changes made by the caller reach the
			// object.
			return ((StdClass)object).fields;
		}
		try {
			// getFields lists only public fields, including inherited and static ones.
			final Field[] fields = object.getClass().getFields();
			for (int i = 0; i < fields.length; i++) {
				// Fields whose type is a global variables container or a global constants holder
				// are left out of the result.
				if (!GlobalVariablesContainer.class.isAssignableFrom(fields[i].getType()) // skip global variable containers
					&& !GlobalConstantsInterface.class.isAssignableFrom(fields[i].getType())) { // skip globals
					res.putValue(fields[i].getName(), fields[i].get(object));
				}
			}
			
			return res;
		} catch (Exception err) {	
			// A failure partway leaves the fields read so far in res, so the returned array may be
			// partial.
			LOG.warn (object, err);
		}
		return res;
	}
	
	 /**
     * Retrieves the class name.
     * @param object object to check.
     * @return String of class name or empty string in case of error.
     */
    public static String get_class(Object object) {
        // A null object throws NullPointerException inside the try, so null yields an empty
        // string.
        try {
            if(object instanceof WebPageInterface) {
                return ""; // web pages report no class name
            } else {
                return object.getClass().getSimpleName();
            }
        } catch (Exception e) {
            return "";
        }
    }
    
    /** is_a check applied to Object object */
    public static boolean is_a(final Object object, final String className) {
    	// Null object or name is never an instance of anything.
    	if (object==null || className==null) {
    		return false;
    	}
    	Class<?> clazz = object.getClass();
    	return is_a(clazz, className);	
    }
    /**
     * Matches the simple class name case-insensitively, so the package is ignored. Superclasses
     * and interfaces are walked recursively, so interfaces of ancestors count too.
     */
    private static boolean is_a(final Class<?> clazz, final String className) {
    	if (clazz.getSimpleName().equalsIgnoreCase(className)) {
			return true; // test directly the class
		}
    	Class<?> parent = clazz.getSuperclass();
    	if (parent!=null && is_a(parent, className)) {
    		return true; // test the parent class
    	}
    	Class<?>[] interfaces = clazz.getInterfaces();
		if (interfaces!=null) { //test the utilized interfaces
			for (Class<?> c : interfaces) {
				if (is_a(c, className)) {
					return true;
				}
			}					
	    	return false;
		}
		return false;
    }
    
    
    /** is_sub_class_of check applied to String subclassName and String className */
    public static boolean is_subclass_of(final String subclassName, final String className) {
    	if (subclassName==null || className==null) {
    		return false;
    	}
    	try {
    		// The class must be named fully qualified. The class itself does not count, only its
    		// ancestors and interfaces. Any failure yields false.
    		Class<?> subclass = Class.forName(subclassName);
    		return !subclass.getSimpleName().equalsIgnoreCase(className) && is_a(subclass, className);
    	} catch (Exception err) {
    		LOG.warn(subclassName + " " + className, err);
            return false;
    	}
    }
    
    /** is_sub_class_of check applied to Object object and String className */
    public static boolean is_subclass_of(final Object object, final String className) {    	
    	// A null object throws NullPointerException here.
    	Class<?> clazz = object.getClass();

    	// The class itself does not count, only its ancestors and interfaces.
    	if (clazz.getSimpleName().equalsIgnoreCase(className)) {
			return false; // test directly the class
		}
    	Class<?> parent = clazz.getSuperclass();
    	if (parent!=null && is_a(parent, className)) {
    		return true; // test the parent class
    	}
    	Class<?>[] interfaces = clazz.getInterfaces();
		if (interfaces!=null) { //test the utilized interfaces
			for (Class<?> c : interfaces) {
				if (is_a(c, className)) {
					return true;
				}
			}					
	    	return false;
		}
		return false;
    }
    
    /** method_exists check applied to String className and String methodName */
    public static boolean method_exists(final String className, final String methodName) {
    	if (className==null || methodName==null) {
    		return false;
    	}
    	try {
    		Class<?> clazz = Class.forName(className);
    		// Inspects the public methods of the class, inherited ones included. Any failure
    		// yields false.
    		for (Method method : clazz.getMethods()) {
    			if (method.getName().equalsIgnoreCase(methodName)) {
    				return true;
    			}
    		}
    		return false;
    	} catch (Exception err) {
    		LOG.warn(className + " " + methodName, err);
            return false;
    	}
    }
    
    /** method_exists check applied to Object object and String methodName */
    public static boolean method_exists(final Object object, final String methodName) {
    	Class<?> clazz = object.getClass();
    	// Only public methods are seen, inherited ones included. Names compare case-insensitively
    	// and parameter count is ignored.
    	Method[] methods = clazz.getMethods();
    	for (Method method : methods) {
			if (method.getName().equalsIgnoreCase(methodName)) {
				return true;
			}
		}
        return false;
    }
    
    
    
}
