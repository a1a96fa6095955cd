package com.qualevan;

import com.qualevan.array.Array;
import com.qualevan.generic.Ref;
import com.qualevan.phpcaller.PhpCaller;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * Static counterparts of PHP math functions. Invalid input is logged and answered with 0 or "0"
 * rather than an exception.
 */
public class Math implements PhpCommonConstants {
	protected static final Logger LOG = Logger.getLogger(Math.class.getName());
	protected static final String CVS_IDENT = "$Id: Math.java,v 1.39 2008-10-10 19:39:13 maintainer Exp $";
	
	/**
	 * Pi value.
	 */
	public static final double M_PI = 3.141592653589793;
	/**
	 * Base of logarithm.
	 */
	public static final double M_E = 2.718281828459045;
	/**
	 * Log<sub>2</sub>e.
	 */
	public static final double M_LOG2E = 1.4426950408889634;
	/**
	 * Log<sub>10</sub>e.
	 */
	public static final double M_LOG10E = 0.4342944819032518;
	/**
	 * Natural log of 2.
	 */
	public static final double M_LN2 = 0.6931471805599453;
	/**
	 * Natural log of 10.
	 */
	public static final double M_LN10 = 2.302585092994046;
	/**
	 * Pi / 2.
	 */
	public static final double M_PI_2 = 1.5707963267948966;
	/**
	 * Pi / 4.
	 */
	public static final double M_PI_4 = 0.7853981633974483;
	/**
	 * 1 / Pi.
	 */
	public static final double M_1_PI = 0.3183098861837907;
	/**
	 * 2 / Pi.
	 */
	public static final double M_2_PI = 0.6366197723675814;
	/**
	 * Square root of Pi.
	 */
	public static final double M_SQRTPI = 1.772453850905516;
	/**
	 * 2 / square root of Pi.
	 */
	public static final double M_2_SQRTPI = 1.1283791670955126;
	/**
	 * Square root of 2.
	 */
	public static final double M_SQRT2 = 1.4142135623730951;
	/**
	 * Square root of 3.
	 */
	public static final double M_SQRT3 = 1.7320508075688772;
	/**
	 * Square root of 1/2.
	 */
	public static final double M_SQRT1_2 = 0.7071067811865476;
	/**
	 * Natural log of Pi.
	 */
	public static final double M_LNPI = 1.1447298858494002;
	/**
	 * Euler constant.
	 */
	public static final double M_EULER = 0.57721566490153286061;
	
	/**
	 * Convert a number between arbitrary bases. 
	 * Characters that are not valid digits in the initial base are ignored.
	 *  
	 * @param	number String input value
	 * @param	fromBase int initial base to switch
	 * @param	toBase int destination base to switch
	 * @return	String value in base toBase
	 */
	public static String base_convert(String number, int fromBase, int toBase) {
		// A null or empty number gives "0" before the bases are checked.
		if (number == null || number.length() == 0) return "0";
		// Bases are limited to 2..36 because digits run 0-9 then a-z, the same range BigInteger
		// accepts as a radix.
		if (fromBase < 2 || fromBase > 36) {
			LOG.warn("Invalid fromBase: " + fromBase);
			return "0";
		}
		if (toBase < 2 || toBase > 36) {
			LOG.warn("Invalid toBase: " + toBase);
			return "0";
		}
		/* BigInteger doesn't allow invalid characters in number */
		char [] chars = number.toCharArray();
		StringBuilder filteredNumber = new StringBuilder(chars.length);
		// Characters outside 0-9, a-z and A-Z are skipped, including a '-' sign, so the result is
		// never negative. Letters match in either case.
		for (char ch : chars) {
			int value = 0;
			if (ch >= '0' && ch <= '9') {
				value = ch - '0';
			} else if (ch >= 'a' && ch <= 'z') {
				value = ch - 'a' + 10;
			} else if (ch >= 'A' && ch <= 'Z') {
				value = ch - 'A' + 10;
			} else {
				continue;
			}
			// A digit must be below fromBase to be kept. In base 16, "1g2" becomes "12".
			if (fromBase > value) {
				filteredNumber.append(ch);
			}
		}
		// BigInteger rejects an empty string, so input with no usable digit gives "0".
		if (filteredNumber.length() == 0) {
			return "0";
		}
		BigInteger bigInt = new BigInteger(filteredNumber.toString(), fromBase);
		// Letters in the result come out lowercase. For example, base_convert("ff", 16, 2) gives
		// "11111111".
		return bigInt.toString(toBase);
	}
	
	/**
	 * Returns the dec equivalent of the hex number.
	 *  
	 * @param number String value to convert
	 * @return the dec equivalent of the hex number.
	 */
	public static Integer hexdec(String number) {
		// A result beyond int range does not parse. For example, "ffffffff" is 4294967295, so the
		// error is logged and 0 returned.
		String res = base_convert(number, 16, 10);
		try {
			return Integer.parseInt(res);
		} catch (NumberFormatException err) {
			LOG.warn(number, err);
			return 0;
		}
	}
	
	/**
	 * Returns the hex equivalent of the dec number.
	 *  
	 * @param number int value to convert
	 * @return the hex equivalent of the dec number.
	 */
	public static String dechex(int number) {
		// A negative number gives its 32-bit two's complement, so dechex(-1) gives "ffffffff".
		return Integer.toHexString(number);
	}
	
	/**
	 * Returns the oct equivalent of the dec number.
	 *  
	 * @param number int value to convert
	 * @return the oct equivalent of the dec number.
	 */
	public static String decoct(int number) {
		return Integer.toOctalString(number);
	}
	
	/**
	 * Gets the next integer value of a float.
	 * 
	 * @param	val double value
	 * @return	int ceil of a float
	 */
	public static int ceil(double val) {
		// The narrowing to int clamps results outside int range and turns NaN into 0.
		return Double.valueOf(java.lang.Math.ceil(val)).intValue();
	}
	
	/**
	 * Gets lowest value.
	 * 
	 * @param	val	float value
	 * @return	int floor of a given float 
	 */
	public static int floor(double val) {
		return Double.valueOf(java.lang.Math.floor(val)).intValue();
	}
	
	/**
	 * Rounds a float.
	 * 
	 * @param	val	float value
	 * @return int rounded float
	 */
	public static int round(double val) {
		// Halves round away from zero, so round(-2.5) is -3 and round(2.5) is 3.
		return (int)round(val, 0);
	}
	
	/**
	 * Rounds a float
	 * 
	 * @see	double
	 * @see	int
	 * @param	val	float value
	 * @param	precision integer value
	 * @return	double double-float value of rounded float
	 */
	public static double round(double val, int precision) {
		// Makes the rounding
		if (precision > 0) {
			// This scales up, rounds and scales back. For round(3.14159, 2): 314.159 becomes 314,
			// then 3.14.
			double exp = java.lang.Math.pow(10, precision);
			return (val < 0 ? -java.lang.Math.round(-val * exp) : java.lang.Math.round(val * exp)) / exp;
		} else if (precision == 0) {
			return val < 0 ? -java.lang.Math.round(-val) : java.lang.Math.round(val);
		} else {
			// A negative precision rounds to tens, hundreds and so on. For round(1234, -2): 12.34
			// becomes 12, then 1200.
			long pow = (long)java.lang.Math.pow(10, -precision);
			long lVal = val < 0 ? -java.lang.Math.round(-val / pow) : java.lang.Math.round(val / pow);
			return lVal * pow;
		}
	}
	
	/**
	 * Numbers and numeric strings compare numerically. Any other string against a number counts as
	 * 0, so "abc" sorts below 5.
	 * Two strings compare by String.compareTo. Any other mix compares by strval.
	 */
	protected static class MinMaxComparator implements Comparator<Object> {
		public int compare(Object o1, Object o2) {
			if (VarHandling.is_numeric(o1) && VarHandling.is_numeric(o2)) {
				return Double.compare(VarHandling.doubleval(o1), VarHandling.doubleval(o2));
			} else if (o1 instanceof String && o2 instanceof Number) {
				return Double.compare(0, ((Number)o2).doubleValue());
			} else if (o1 instanceof Number && o2 instanceof String) {
				return Double.compare(((Number)o1).doubleValue(), 0);
			} else if (o1 instanceof String && o2 instanceof String) {
				return ((String)o1).compareTo((String)o2);
			}
			LOG.debug("Comparing (using strval) " + o1 + " with " + o2);
			return VarHandling.strval(o1).compareTo(VarHandling.strval(o2));
		}
	}
	
	/**
	 * The comparator keeps no state, so one shared instance serves every call.
	 */
	protected static final Comparator<Object> DEFAULT_MIN_MAX_COMPARATOR = new MinMaxComparator();
	
	/**
	 * Gets the lowest value.
	 * It accepts an array or multiple arguments 
	 * 
	 * @param	value1 Array
	 * @return	Object minimum value
	 */
	public static Object min(Array value1, Array...values) {
		// With several arrays the result comes from PHP itself. A single array is searched over
		// its elements.
		if (values.length > 0) {
			return minMaxCli(true, FunctionHandling.buildTotalArgs(value1, values));
		} else {
			// It's an array
			return minMax(true, new Object[] {value1});
		}
	}
	
	/**
	 * Gets the lowest value.
	 * It accepts an array or multiple arguments 
	 * 
	 * @param	values Object[]
	 * @return	Object minimum value
	 */
	public static Object min(Object...values) {
		// No arguments at all gives 0.
		if (values == null || values.length == 0) {
			return 0;
		} else {
			// It's an array
			return minMax(true, values);
		}
	}
	
	/**
	 * Gets the highest value.
	 * It accepts an array or multiple arguments 
	 * 
	 * @param	value1 Array
	 * @return	Object maximum value
	 */
	public static Object max(Array value1, Array... values) {
		if (values.length > 0) {
			return minMaxCli(false, FunctionHandling.buildTotalArgs(value1, values));
		} else {
			// It's an array
			return minMax(false, new Object[] {value1});
		}
	}
	
	/**
	 * Gets the highest value.
	 * It accepts an array or multiple arguments 
	 * 
	 * @param	values Object[]
	 * @return	Object maximum value 
	 */
	public static Object max(Object...values) {
		if (values == null || values.length == 0) {
			return 0;
		} else {
			// It's an array
			return minMax(false, values);
		}
	}
	
	/**
	 * A lone Array argument is replaced by its values and handled again. Several values that
	 * include an Array go to PHP, because the comparator has no rule for arrays.
	 */
	protected static Object minMax(boolean isMin, Object[] values) {
		if (values.length == 1 && values[0] instanceof Array) {
			@SuppressWarnings("unchecked")
			Array<Object> arrayValue = (Array<Object >)values[0];
			values = new Object[Array.count(arrayValue)];
			int i = 0;
			for (Ref<Object> crtVal : arrayValue.getMap().values()) {
				values[i] = crtVal.value;
				i++;
			}
			return minMax(isMin, values);
		}
		if (values.length > 1) {
			for (Object crtVal : values) {
				if (crtVal instanceof Array) {
					return minMaxCli(isMin, values);
				}
			}
		}
		if (values.length == 0) {
			LOG.warn("Empty array given");
			return 0;
		}
		// This sorts the given array in place, so the caller's array is reordered.
		Arrays.sort(values, DEFAULT_MIN_MAX_COMPARATOR);
		Object returnVal = isMin ? values[0] : values[values.length - 1];
		if (returnVal instanceof Array) {
			return VarHandling.strval(returnVal);
		} else {
			return returnVal;
		}
	}

	/**
	 * Computes min or max by evaluating the expression with PHP.
	 * 
	 * @param isMin true for min, false for max
	 * @param values the arguments
	 * @return the result parsed as int, double, Array or String
	 */
	protected static Object minMaxCli(boolean isMin, Object[] values) {
		// var_export prints the result as a PHP literal, which the parse attempts below decode.
		String phpExpression = "var_export(";
		phpExpression += (isMin ? "min" : "max");
		phpExpression += "(";
		phpExpression += parseMinMaxExpression(true, values);
		phpExpression += "));";
		try {
			String res = PhpCaller.callPhp(phpExpression);
			int val;
			try {
				// Int is tried before double so that "5" keeps its integer type. The string
				// fallback always succeeds, so it must come last.
				val = Integer.parseInt(res);
				return val;
			} catch (NumberFormatException err) { 
			}
			try {
				return Double.parseDouble(res);
			} catch (NumberFormatException err) { 
			}
			try {
				return Misc.parseArray(res);
			}catch (Exception e) { 
			}
			return PhpCaller.toJavaString(res);
		} catch (IOException err) {
			// If PHP cannot be run, the error is logged and 0 returned.
			LOG.warn(phpExpression, err);
			return 0;
		}
	}
	
	/**
	 * Renders Java values as PHP source: strings quoted and escaped, entries as key=>value, Arrays
	 * as array(...), and anything else by toString. isFirst suppresses the leading comma.
	 */
	protected static String parseMinMaxExpression(boolean isFirst, Object[] values) {
		String phpExpression = "";
		for (int i = 0; i < values.length; i++) {
			if (!isFirst) { 
				phpExpression += ",";
			}
			isFirst = false;
			// Null becomes "" and is written back into the caller's array.
			if (values[i] == null) {
				values[i] = "";
			}
			if (values[i] instanceof String) {
				phpExpression += "\"";
				phpExpression += Misc.getPhpString(values[i].toString());
				phpExpression += "\"";
			} else if (values[i] instanceof com.qualevan.array.ArrayEntry) {
				com.qualevan.array.ArrayEntry entry = (com.qualevan.array.ArrayEntry)values[i];
				phpExpression += parseMinMaxExpression(true, new Object[] {entry.getKey()});
				phpExpression += "=>";
				phpExpression += parseMinMaxExpression(true, new Object[] {entry.getValue()});
			} else if (values[i] instanceof Array) {
				Array array = (Array)values[i];
				Object[] arrayValues = new Object[array.getMap().size()];
				// Entries are emitted in index order with their keys kept.
				for (int j = 0; j < array.getMap().size(); j++) {
					arrayValues[j] = new com.qualevan.array.ArrayEntry(array.getKeyAt(j), array.getValueAt(j));
				}
				phpExpression += "array(";
				phpExpression += parseMinMaxExpression(true, arrayValues);
				phpExpression += ")";
			} else {
				phpExpression += values[i].toString();
			}
		}
		return phpExpression;
	}
	
	/**
	 * Generate random numbers.
	 * 
	 * @return	int pseudo random value between 0 and 2147483646
	 */
	public static int rand() {
		return rand(0, 2147483646);
	}
	
	/**
	 * Generate random numbers.
	 * min and max are swapped if needed.
	 * 
	 * @param	min	int minimum value
	 * @param	max int maximum value
	 * @return	int pseudo random value between min and max
	 */
	public static int rand(int min, int max) {
		if (min == max) {
			return min;
		}
		if (min > max) {
			// Invert them
			int tmp = min;
			min = max;
			max = tmp;
		}
		
		//
		// Generate a random integer between min and max
		//
		Random random = new Random();
		// The remainder of a non-negative long by max - min + 1, taken in long so that a wide range
		// cannot overflow, is 0..max-min. A new Random is created on every call.
		return (int)(min + (random.nextLong() >>> 1) % ((long)max - min + 1));
	}

	/**
	 * Does nothing; the random number generator is seeded automatically.
	 */
	public static void mt_srand() {
	}
	
	/**
	 * Does nothing; the random number generator is seeded automatically
	 * and the given seed is ignored.
	 * 
	 * @param	seed	ignored
	 */
	public static void mt_srand(int seed) {
	}
	
	/**
	 * Does nothing; the random number generator is seeded automatically.
	 */
	public static void srand() {
	}
	
	/**
	 * Does nothing; the random number generator is seeded automatically
	 * and the given seed is ignored.
	 * 
	 * @param	seed	ignored
	 */
	public static void srand(int seed) {
	}
	
	/**
	 * This uses the same generator as rand().
	 */
	public static int mt_rand() {
		return rand();
	}
	
	public static int mt_rand(int min, int max) {
		return rand(min, max);
	}
	
	/**
	 * Returns the absolute value of the number.
	 * 
	 * @param	number int value
	 * @return	int absolute value for an integer
	 */
	public static int abs(int number) {
		// Java returns Integer.MIN_VALUE unchanged here.
		return java.lang.Math.abs(number);
	}
	
	/**
	 * Returns the absolute value of the number.
	 * 
	 * @param	number float value
	 * @return	float absolute value for a float
	 */
	public static float abs(float number) {
		return java.lang.Math.abs(number);
	}
	
	/**
	 * Returns base raised to the power of the exp.
	 * 
	 * @param	base Integer value
	 * @param exp Float power value
	 * @return	The result is integer if possible, or float if not.
	 */
	public static Number pow(int base, float exp) {
		// The result is an int only when its text ends in ".0". pow(2, 3f) gives 8, while pow(2,
		// 0.5f) stays a double. From 1.0E7 upward the text is in E notation, so the result stays a
		// double.
		double res = java.lang.Math.pow(base, exp);
		if ((res + "").endsWith(".0")) {
			return (int)res;
		}
		return res;
	}
	
	/**
	 * Returns base raised to the power of the exp.
	 * 
	 * @param	base Float value
	 * @param exp Float power value
	 * @return	The result is float.
	 */
	public static double pow(double base, float exp) {
		return java.lang.Math.pow(base, exp);
	}
	
	/**
	 * Computes the natural logarithm of the given number.
	 * 
	 * @param	arg float value
	 * @return	float natural logarithm of arg, or 0 if arg is not positive
	 */
	public static float log(float arg) {
		// Zero and negative arguments give 0 with a warning instead of NaN or -Infinity.
		if (arg <= 0) {
			LOG.warn("invalid argument: " + arg);
			return 0;
		}
		
		return (float)java.lang.Math.log(arg);
	}
	
	/**
	 * Computes the logarithm of the given number in base given.
	 * 
	 * @param	arg float value
	 * @param	base number base for logarithm
	 * @return	float logarithm of number in base
	 */
	public static float log(float arg, float base) {
		// The magnitude of arg is used, so log(-8, 2) gives 3.
		return (float)(java.lang.Math.log(abs(arg)) / java.lang.Math.log(base));
	}
	
	/**
	 * Returns the sine of number.
	 * 
	 * @param	number float value
	 * @return	float sine of number
	 */
	public static float sin(float number) {
		return (float)java.lang.Math.sin(number);
	}
	
	/**
	 * Returns the cosine of number.
	 * 
	 * @param	number float value
	 * @return	float cosine of number
	 */
	public static float cos(float number) {
		return (float)java.lang.Math.cos(number);
	}
	
	/**
	 * Returns the arc sine of number.
	 * 
	 * @param	number float value
	 * @return	float arc sine of number
	 */
	public static float asin(float number) {
		return (float)java.lang.Math.asin(number);
	}
	
	/**
	 * Converts the number in degrees to the radian equivalent.
	 * 
	 * @param	degree float value
	 * @return	float radian equivalent of degree
	 */
	public static float deg2rad(float degree) {
		return (float)java.lang.Math.toRadians(degree);
	}
	/**
	 * Converts the radian number to the equivalent number in degrees.
	 * 
	 * @param	radians float value
	 * @return	float equivalent in degrees of radians 
	 */
	public static float rad2deg(float radians) {
		return (float)java.lang.Math.toDegrees(radians);
	}
	
	/**
	 * Calculates the floating-point's remainder of x/y with x, y float values.
	 * 
	 * @param	x float value
	 * @param	y float value
	 * @return	float floating-point's remainder of x/y
	 */
	public static float fmod(float x, float y) {
		// The quotient is truncated toward zero, so the remainder takes the sign of x. For
		// fmod(-7, 2): -3.5 becomes -3, and the result is -7 + 6 = -1.
		return x % y;
	}
	
}
