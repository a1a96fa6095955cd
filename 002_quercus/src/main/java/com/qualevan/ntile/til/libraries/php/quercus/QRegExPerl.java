/*
 * Adapts PHP's preg_* regex functions to plain Java types by running Quercus's RegexpModule for
 * each call. Each entry point follows the same flow. Null arguments become defaults, and a fresh
 * Quercus Env is built with a time limit of 0. Java values are converted to Quercus values, and
 * the module function runs. Results and by-reference outputs are copied back into Array or Ref
 * objects, and the Env is closed in finally. A static initializer registers the preg_match_all
 * implementation with RegExPerl, and the public preg_match_all methods reach it through
 * RegExPerl.preg_match_all_internal.
 */
package com.qualevan.ntile.til.libraries.php.quercus;

import com.caucho.quercus.Quercus;
import com.caucho.quercus.env.ArrayValue;
import com.caucho.quercus.env.ArrayValueImpl;
import com.caucho.quercus.env.Env;
import com.caucho.quercus.env.StringValue;
import com.caucho.quercus.env.Value;
import com.caucho.quercus.env.Var;
import com.caucho.quercus.lib.regexp.RegexpModule;
import com.qualevan.PregMatchAllInternalCaller;
import com.qualevan.RegExPerl;
import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.generic.Ref;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class QRegExPerl extends RegExPerl
{
	protected final static Logger LOG = Logger.getLogger( QRegExPerl.class.getName() );
	protected final static String CVS_IDENT = "$Id: QRegExPerl.java,v 1.3 2008-09-03 13:51:14 devuser Exp $";

	/**
	 * Runs once, when QRegExPerl is initialized, and hands RegExPerl a caller backed by Quercus;
	 * the preg_match_all methods below depend on this because they call
	 * RegExPerl.preg_match_all_internal rather than Quercus directly.
	 */
	static
	{
		// Redirect call
		RegExPerl.setPregMatchAllInternalCaller(new PregMatchAllInternalCaller()
		{
			public int preg_match_all_internal(String pattern, String subject, Array<Array<Object>> matches, int flags, int offset)
			{
				if (matches==null)
				{
					// Frame 0 is this method, so index 2 skips it and the frame that invoked it,
					// logging the code one step further up that passed the null array.
					StackTraceElement exc=new Exception().getStackTrace()[2];
					LOG.warn("NULL matches array as param in preg_match_all - "+exc.getClassName()+":"+exc.getLineNumber()	);
					// Returns 0 without running the pattern, so the caller sees the same result as
					// when nothing matches.
					return 0;
				}
				// A null pattern becomes an empty pattern between slash delimiters and a null
				// subject becomes an empty string, so Quercus never receives null.
				if (pattern==null)
					pattern="//";
				if (subject==null)
					subject="";


				Quercus quercus=null;
				Env env=null;
				try {
					quercus = QUtils.getQuercus();
					env = new Env(quercus);
					// As with PHP's set_time_limit, a limit of 0 keeps the regex call from being
					// stopped by an execution time limit.
					env.setTimeLimit(0);

					ArrayValue matchesArray=new ArrayValueImpl();
					// Quercus writes the matches into this Var as PHP would into a by-reference
					// argument; the caller's Array is only filled after the call returns without
					// error.
					Var tmpVar=new Var(matchesArray);
					
					Value val=RegexpModule.preg_match_all(env, RegexpModule.createRegexp((StringValue)StringValue.create(pattern)), (StringValue)StringValue.create(subject), tmpVar, flags, offset);

					// The caller's matches object must be filled rather than replaced, since this
					// method only returns the int count.
					if (matches!=null)
						QUtils.fillNArray(env, matches, (ArrayValue)tmpVar.getArray());

					// The Quercus result is the number of full matches; for example, pattern "/a/"
					// on "banana" gives 3.
					return val.toJavaInteger();
				} catch (Exception ex) {
					LOG.warn(pattern+" "+subject,ex);
					return 0;
				} finally {
					// env is null only if getQuercus or the Env constructor threw, in which case
					// there is nothing to close.
					if (env!=null)
						env.close();
				}
			}

			// Returns Quercus's own value for the offset-capture flag rather than a separately
			// defined constant.
			public int getPREG_OFFSET_CAPTURE() {
				return RegexpModule.PREG_OFFSET_CAPTURE;
			}

		});
	}
	
	/**
	 * Each preg_replace overload forwards to preg_replace_internal. A String subject gives a
	 * String via VarHandling.strval, while an Array subject gives the Array cast back. Overloads
	 * without limit pass -1, which PHP treats as no limit.
	 */
	public static String preg_replace(String pattern, String replacement, String subject)
	{
		return VarHandling.strval(preg_replace_internal(pattern, replacement, subject, -1, null));
	}

	public static String preg_replace(Array<String> pattern, String replacement, String subject)
	{
		return VarHandling.strval(preg_replace_internal(pattern, replacement, subject, -1, null));
	}

	public static String preg_replace(String pattern, Array<String> replacement, String subject)
	{
		return VarHandling.strval(preg_replace_internal(pattern, replacement, subject, -1, null));
	}

	public static Array<String> preg_replace(String pattern, String replacement, Array<String> subject)
	{
		return (Array<String>)preg_replace_internal(pattern, replacement, subject, -1, null);
	}

	public static String preg_replace(Array<String> pattern, Array<String> replacement, String subject)
	{
		return VarHandling.strval(preg_replace_internal(pattern, replacement, subject, -1, null));
	}

	public static Array<String> preg_replace(Array<String> pattern, String replacement, Array<String> subject)
	{
		return (Array<String>)preg_replace_internal(pattern, replacement, subject, -1, null);
	}

	public static Array<String> preg_replace(String pattern, Array<String> replacement, Array<String> subject)
	{
		return (Array<String>)preg_replace_internal(pattern, replacement, subject, -1, null);
	}

	/**
	 * limit caps replacements per pattern and subject; for example, pattern "/a/", replacement
	 * "b", subject "aaa" and limit 2 give "bba".
	 */
	public static String preg_replace(String pattern, String replacement, String subject, int limit)
	{
		return VarHandling.strval(preg_replace_internal(pattern, replacement, subject, limit, null));
	}

	public static String preg_replace(Array<String> pattern, String replacement, String subject, int limit)
	{
		return VarHandling.strval(preg_replace_internal(pattern, replacement, subject, limit, null));
	}

	public static String preg_replace(String pattern, Array<String> replacement, String subject, int limit)
	{
		return VarHandling.strval(preg_replace_internal(pattern, replacement, subject, limit, null));
	}

	public static Array<String> preg_replace(String pattern, String replacement, Array<String> subject, int limit)
	{
		return (Array<String>)preg_replace_internal(pattern, replacement, subject, limit, null);
	}

	public static String preg_replace(Array<String> pattern, Array<String> replacement, String subject, int limit)
	{
		return VarHandling.strval(preg_replace_internal(pattern, replacement, subject, limit, null));
	}

	public static Array<String> preg_replace(Array<String> pattern, String replacement, Array<String> subject, int limit)
	{
		return (Array<String>)preg_replace_internal(pattern, replacement, subject, limit, null);
	}

	public static Array<String> preg_replace(String pattern, Array<String> replacement, Array<String> subject, int limit)
	{
		return (Array<String>)preg_replace_internal(pattern, replacement, subject, limit, null);
	}

	/**
	 * count receives the total number of replacements made; the example above would set it to 2.
	 */
	public static String preg_replace(String pattern, String replacement, String subject, int limit, Ref<Integer> count)
	{
		return VarHandling.strval(preg_replace_internal(pattern, replacement, subject, limit, count));
	}

	public static String preg_replace(Array<String> pattern, String replacement, String subject, int limit, Ref<Integer> count)
	{
		return VarHandling.strval(preg_replace_internal(pattern, replacement, subject, limit, count));
	}

	public static String preg_replace(String pattern, Array<String> replacement, String subject, int limit, Ref<Integer> count)
	{
		return VarHandling.strval(preg_replace_internal(pattern, replacement, subject, limit, count));
	}

	public static Array<String> preg_replace(String pattern, String replacement, Array<String> subject, int limit, Ref<Integer> count)
	{
		return (Array<String>)preg_replace_internal(pattern, replacement, subject, limit, count);
	}

	public static String preg_replace(Array<String> pattern, Array<String> replacement, String subject, int limit, Ref<Integer> count)
	{
		return VarHandling.strval(preg_replace_internal(pattern, replacement, subject, limit, count));
	}

	public static Array<String> preg_replace(Array<String> pattern, String replacement, Array<String> subject, int limit, Ref<Integer> count)
	{
		return (Array<String>)preg_replace_internal(pattern, replacement, subject, limit, count);
	}

	public static Array<String> preg_replace(String pattern, Array<String> replacement, Array<String> subject, int limit, Ref<Integer> count)
	{
		return (Array<String>)preg_replace_internal(pattern, replacement, subject, limit, count);
	}

	/**
	 * Takes Object arguments so one body serves every overload: a pattern may be a String or an
	 * Array of Strings compiled together by createRegexpArray, and replacement and subject are
	 * converted by QUtils.toQValue.
	 */
	protected static Object preg_replace_internal(Object pattern, Object replacement, Object subject, int limit, Ref<Integer> count)
	{
		if (pattern==null)
			pattern="//";
		if (replacement==null)
			replacement="";
		if (subject==null)
			subject="";

		Quercus quercus=null;
		Env env=null;
		try {
			quercus = QUtils.getQuercus();
			env = new Env(quercus);
			env.setTimeLimit(0);

			// Quercus stores the replacement total here; it is copied into count only when a Ref
			// was supplied.
			Var countValue=new Var();
			Value val=RegexpModule.preg_replace(env, RegexpModule.createRegexpArray(QUtils.toQValue(env, pattern)), QUtils.toQValue(env, replacement), QUtils.toQValue(env, subject), limit, countValue);

			if (count!=null)
				count.value=countValue.toJavaInteger();

			// An array subject yields an ArrayValue, which is converted to Array; any other result
			// is returned in string form.
			if (val instanceof ArrayValue)
			{
				ArrayValue arrayVal=val.toArray();
				return QUtils.toNArray(env, arrayVal);
			}

			return val.toString();
		} catch (Exception ex) {
			// On failure the result is an empty Array even for String-subject overloads, which
			// then pass it through VarHandling.strval.
			LOG.warn(pattern+" "+replacement+" "+subject,ex);
			return new Array();
		} finally {
			if (env!=null)
				env.close();
		}
	}

	/**
	 * Passes null matches, which preg_match_internal accepts by skipping the fill; the overloads
	 * that take a matches argument reject null instead.
	 */
	public static boolean preg_match(String pattern, String subject)
	{
		return preg_match_internal(pattern, subject, null, 0, 0);
	}

	public static boolean preg_match(String pattern, String subject, Array<Object> matches)
	{
		// A null matches here is treated as a caller error: frame 1 is the caller, whose class and
		// line are logged, and false is returned without matching.
		if (matches==null)
		{
			StackTraceElement exc=new Exception().getStackTrace()[1];
			LOG.warn("NULL matches array as param in preg_match - "+exc.getClassName()+":"+exc.getLineNumber()	);
			return false;
		}

		return preg_match_internal(pattern, subject, matches, 0, 0);
	}

	public static boolean preg_match(String pattern, String subject, Array<Object> matches, int flags)
	{
		if (matches==null)
		{
			StackTraceElement exc=new Exception().getStackTrace()[1];
			LOG.warn("NULL matches array as param in preg_match - "+exc.getClassName()+":"+exc.getLineNumber()	);
			return false;
		}

		return preg_match_internal(pattern, subject, matches, flags, 0);
	}

	public static boolean preg_match(String pattern, String subject, Array<Object> matches, int flags, int offset)
	{
		if (matches==null)
		{
			StackTraceElement exc=new Exception().getStackTrace()[1];
			LOG.warn("NULL matches array as param in preg_match - "+exc.getClassName()+":"+exc.getLineNumber()	);
			return false;
		}

		return preg_match_internal(pattern, subject, matches, flags, offset);
	}


	/**
	 * Same flow as the preg_match_all caller above, but RegexpModule.preg_match stops at the first
	 * match; a result of 1 becomes true, and 0 or an error becomes false.
	 */
	public static boolean preg_match_internal(String pattern, String subject, Array<Object> matches, int flags, int offset)
	{
		if (pattern==null)
			pattern="//";
		if (subject==null)
			subject="";

		Quercus quercus=null;
		Env env=null;
		try {
			quercus = QUtils.getQuercus();
			env = new Env(quercus);
			env.setTimeLimit(0);

			ArrayValue matchesArray=new ArrayValueImpl();
			Var tmpVar=new Var(matchesArray);
			
			Value val=RegexpModule.preg_match(env, RegexpModule.createRegexp((StringValue)StringValue.create(pattern)), (StringValue)StringValue.create(subject), tmpVar, flags, offset);

			// matches is null only when the two-argument preg_match is used or null is passed here
			// directly.
			if (matches!=null)
				QUtils.fillNArray(env, matches, (ArrayValue)tmpVar.getArray());

			return val.toBoolean();
		} catch (Exception ex) {
			LOG.warn(pattern+" "+subject,ex);
			return false;
		} finally {
			if (env!=null)
				env.close();
		}
	}

	/**
	 * Defaults to PREG_PATTERN_ORDER and offset 0.
	 */
	public static int preg_match_all(String pattern, String subject, Array<Array<Object>> matches)
	{
		return preg_match_all(pattern, subject, matches, RegExPerl.PREG_PATTERN_ORDER, 0);
	}

	public static int preg_match_all(String pattern, String subject, Array<Array<Object>> matches, int flags)
	{
		return preg_match_all(pattern, subject, matches, flags, 0);
	}

	public static int preg_match_all(String pattern, String subject, Array<Array<Object>> matches, int flags, int offset)
	{
		// Goes through RegExPerl, which reaches the Quercus-backed caller registered in the static
		// initializer.
		return RegExPerl.preg_match_all_internal(pattern, subject, matches, flags, offset);
	}

	/**
	 * Defaults to limit -1, meaning no limit as in PHP, and flags 0.
	 */
	public static Array preg_split(String pattern, String subject)
	{
		return preg_split(pattern, subject, -1, 0);
	}

	public static Array preg_split(String pattern, String subject, int limit)
	{
		return preg_split(pattern, subject, limit, 0);
	}

	public static Array preg_split(String pattern, String subject, int limit, int flags)
	{
		if (pattern==null)
			pattern="//";
		if (subject==null)
			subject="";

		Quercus quercus=null;
		Env env=null;
		try {
			quercus = QUtils.getQuercus();
			env = new Env(quercus);
			env.setTimeLimit(0);

			// The pattern is compiled on every call, since no Env or regexp is kept between calls.
			Value val=RegexpModule.preg_split(env, RegexpModule.createRegexp((StringValue)StringValue.create(pattern)), (StringValue)StringValue.create(subject), limit, flags);
			ArrayValue arrayVal=val.toArray();
			return QUtils.toNArray(env, arrayVal);
		} catch (Exception ex) {
			LOG.warn(pattern+" "+subject,ex);
			// Errors are logged and yield an empty Array.
			return new Array();
		} finally {
			if (env!=null)
				env.close();
		}
	}
	
}
