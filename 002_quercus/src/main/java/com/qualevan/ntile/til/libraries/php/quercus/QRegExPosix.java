/*
 * Provides PHP's POSIX regex functions split, ereg, eregi and ereg_replace on plain Java types by
 * delegating to Quercus's RegexpModule. Each call builds and closes its own Quercus Env, so calls
 * share no state. Empty or null inputs are answered before Quercus is reached. ereg and eregi
 * share eregeregi, which picks the case-sensitive or case-insensitive compile and match.
 * Exceptions are logged and turned into an empty Array, 0 or "".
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
import com.qualevan.array.Array;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class QRegExPosix
{
	protected final static Logger LOG = Logger.getLogger( QRegExPosix.class.getName() );
	protected final static String CVS_IDENT = "$Id: QRegExPosix.java,v 1.2 2008-09-03 13:51:14 devuser Exp $";

	public static Array<String> split(String pattern, String string)
	{
		return split(pattern, string, Integer.MIN_VALUE);
	}

	public static Array<String> split(String pattern, String string, int limit)
	{
		// The string check comes first, so an empty string gives a one-element Array holding ""
		// even when the pattern is empty too; an empty pattern alone gives an empty Array.
		if (string==null || string.length()==0)
			return new Array("");
		if (pattern==null || pattern.length()==0)
			return new Array();

		Quercus quercus=null;
		Env env=null;
		try {
			quercus = QUtils.getQuercus();
			env = new Env(quercus);
			env.setTimeLimit(0);

			// The pattern is compiled with createEreg, the case-sensitive form.
			Value val=RegexpModule.split(env, RegexpModule.createEreg(env, QUtils.toQValue(env, pattern)), (StringValue)QUtils.toQValue(env, string), limit);

			return QUtils.toNArray(env, (ArrayValue)val);
		} catch (Exception ex) {
			LOG.warn(pattern+" "+string,ex);
			return new Array();
		} finally {
			if (env!=null)
				env.close();
		}
	}
	
	public static int ereg(String pattern, String string)
	{
		return eregeregi(false, pattern, string, null);
	}
	
	public static int eregi(String pattern, String string)
	{
		return eregeregi(true, pattern, string, null);
	}
	
	public static int ereg(String pattern, String string, Array res)
	{
		return eregeregi(false, pattern, string, res);
	}
	
	public static int eregi(String pattern, String string, Array res)
	{
		return eregeregi(true, pattern, string, res);
	}

	/* isEregI selects case insensitive matching */
	protected static int eregeregi(boolean isEregI, String pattern, String string, Array matches)
	{
		// A null or empty string or pattern returns 0 before any matching, leaving matches
		// untouched.
		if (string==null || string.length()==0)
			return 0;
		if (pattern==null || pattern.length()==0)
			return 0;

		Quercus quercus=null;
		Env env=null;
		try {
			quercus = QUtils.getQuercus();
			env = new Env(quercus);
			env.setTimeLimit(0);

			// tmpVar stays null when no result array is wanted, and Quercus then receives null for
			// the match output.
			Var tmpVar=null;
			if (matches!=null)
			{
				ArrayValue matchesArray=new ArrayValueImpl();
				tmpVar=new Var(matchesArray);
			}
			
			Value val;
			if (isEregI)
				val=RegexpModule.eregi(env, RegexpModule.createEregi(env, QUtils.toQValue(env, pattern)), (StringValue)QUtils.toQValue(env,string), tmpVar);
			else
				val=RegexpModule.ereg(env, RegexpModule.createEreg(env, QUtils.toQValue(env, pattern)), (StringValue)QUtils.toQValue(env,string), tmpVar);

			if (matches!=null)
				QUtils.fillNArray(env, matches, (ArrayValue)tmpVar.getArray());

			// Converts the Quercus result to an int; a no-match result becomes 0.
			return val.toJavaInteger();
		} catch (Exception ex) {
			LOG.warn(pattern+" "+string,ex);
			return 0;
		} finally {
			if (env!=null)
				env.close();
		}
	}

	public static String ereg_replace(String pattern, String replacement, String string)
	{
		if (string==null || string.length()==0)
			return "";
		// Unlike the other early exits, an empty pattern yields null, while an empty string yields
		// "".
		if (pattern==null || pattern.equals(""))
			return null;

		if (replacement==null)
			replacement="";

		Quercus quercus=null;
		Env env=null;
		try {
			quercus = QUtils.getQuercus();
			env = new Env(quercus);
			env.setTimeLimit(0);

			// The pattern is handed to Quercus uncompiled, whereas ereg, eregi and split compile
			// it first.
			Value val=RegexpModule.ereg_replace(env, QUtils.toQValue(env, pattern), QUtils.toQValue(env, replacement), (StringValue)QUtils.toQValue(env, string));
			return val.toJavaString();
		} catch (Exception ex) {
			LOG.warn(pattern+" "+replacement+" "+string,ex);
			return "";
		} finally {
			if (env!=null)
				env.close();
		}
	}
}
