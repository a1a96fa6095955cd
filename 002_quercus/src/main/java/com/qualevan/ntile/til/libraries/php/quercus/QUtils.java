/*
 * Converts values both ways between the application's Java objects (String, Boolean, Integer,
 * Long, Float, Double, Ref, Array) and Quercus Value types, and holds the one shared Quercus
 * engine. toQValue and toNValue choose a branch by runtime type and recurse for nested arrays,
 * toNValue through toNArray. Both log and return null for kinds they don't handle. fillNArray
 * builds on toNArray to refill an existing Array in place.
 */
package com.qualevan.ntile.til.libraries.php.quercus;

import com.caucho.quercus.Quercus;
import com.caucho.quercus.env.ArrayValue;
import com.caucho.quercus.env.ArrayValueImpl;
import com.caucho.quercus.env.BooleanValue;
import com.caucho.quercus.env.DoubleValue;
import com.caucho.quercus.env.Env;
import com.caucho.quercus.env.LongValue;
import com.caucho.quercus.env.NullValue;
import com.caucho.quercus.env.StringValue;
import com.caucho.quercus.env.Value;
import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.generic.Ref;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 *  Quercus utility.
 *
 */
public class QUtils {
	protected final static Logger LOG = Logger.getLogger(QUtils.class.getName());

	protected final static String CVS_IDENT = "$Id: QUtils.java,v 1.3 2008-09-06 10:46:47 devuser Exp $";
	
	/**
	 * Java-to-quercus translator. Not fully implemented!
	 * Unsupported kinds are logged and yield null.
	 */
	public static Value toQValue(Env env, Object nValue) {
		// Null is checked first, so it never reaches the type tests below and maps to the PHP NULL
		// singleton.
		if (VarHandling.is_null(nValue)) {
			return NullValue.NULL;
		}
		
		if (nValue instanceof Ref) {
			// A Ref is unwrapped and its held value converted recursively, so Refs nested in Refs
			// collapse to the innermost value.
			return toQValue(env, ((Ref) nValue).value);
		}
		
		if (nValue instanceof String) {
			return StringValue.create((String) nValue);
		}
		
		if (nValue instanceof Boolean)  {
			return BooleanValue.create((Boolean) nValue);
		}
		
		// Integer and Long both become a PHP integer; for example, Integer 5 gives LongValue 5.
		if (nValue instanceof Integer || nValue instanceof Long) {
			return LongValue.create((Number) nValue);
		}
		
		if (nValue instanceof Float || nValue instanceof Double) {
			return DoubleValue.create((Number) nValue);
		}
		
		if (nValue instanceof Array) {
			Array nArray = (Array) nValue;
			ArrayValue qArray = new ArrayValueImpl();

			for (Iterator it = nArray.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				
				// Keys and values are each converted recursively, so nested Arrays become nested
				// ArrayValues, filled in the order the entrySet iterator yields them.
				qArray.put(toQValue(env, entry.getKey()), toQValue(env, entry.getValue()));
			}

			return qArray;
		}

		LOG.warn("Unsupported nValue kind: " + nValue);
		
		return null;
	}

	protected static Object toNValue(Env env, Value qValue) {
		// Arrays are tested first and passed to toNArray, which calls back here for each key and
		// value.
		if (qValue instanceof ArrayValue) {
			return toNArray(env, (ArrayValue) qValue);
		}
		
		if (qValue instanceof BooleanValue) {
			return qValue.toBoolean();
		}
		
		if (qValue instanceof NullValue) {
			return null;
		}
		
		if (qValue instanceof DoubleValue) {
			return qValue.toDouble();
		}
		
		if (qValue instanceof LongValue) {
			// PHP integers come back through toInt, so LongValue 5 yields Integer 5, the same type
			// toQValue accepts.
			return qValue.toInt();
		}

		if (qValue instanceof StringValue) {
			return qValue.toString();
		}
		
		LOG.warn("Unsupported qValue in conversion: " + qValue);
		
		return null;
	}

	public static Array toNArray(Env env, ArrayValue qArray) {
		Array nArray = new Array();

		// Keys and values both go through toNValue, so a string key becomes a String and an
		// integer key an Integer.
		Iterator<Map.Entry<Value, Value>> it = qArray.getIterator(env);
		while (it.hasNext()) {
			Map.Entry<Value, Value> crtEntry = it.next();
			
			nArray.putValue(
					toNValue(env, crtEntry.getKey()), 
					toNValue(env, crtEntry.getValue()));
		}
		
		return nArray;
	}

	/**
	 * A single Quercus is created and initialized (init loads its modules) at class load, and every
	 * caller of getQuercus shares it.
	 */
	private static Quercus quercus = new Quercus();
	static {
		quercus.init();
		// Warnings stay unreported, as before init defined error_reporting: the Envs made on this
		// Quercus have no thread Env or output to report them with.
		quercus.setIni("error_reporting", "0");
	}

	public static Quercus getQuercus() {
		return quercus;
	}

	public static Value[] toQValueArray(Env env, Object... args) {
		// Each argument is converted at the same index; an unsupported kind leaves a null element
		// in the result.
		Value[] valueArgs = new Value[args.length];

		for (int i = 0; i < args.length; i++) {
			valueArgs[i] = toQValue(env, args[i]);
		}

		return valueArgs;
	}

	/**
	 * Replaces the content of qArray with the converted entries of nArray.
	 */
	public static void fillNArray(Env env, Array qArray, ArrayValue nArray) {
		// The target is cleared before conversion starts, so if toNArray throws, qArray is left
		// empty.
		qArray.clear();
		
		Array newNArray = QUtils.toNArray(env, nArray);

		for (Iterator it = newNArray.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();

			// Entries are copied one by one into the caller's Array, so that same object holds the
			// new content.
			qArray.putValue(entry.getKey(), entry.getValue());
		}
	}
}
