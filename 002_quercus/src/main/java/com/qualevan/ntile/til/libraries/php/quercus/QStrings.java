package com.qualevan.ntile.til.libraries.php.quercus;

import com.caucho.quercus.Quercus;
import com.caucho.quercus.env.Env;
import com.caucho.quercus.env.StringValue;
import com.caucho.quercus.env.Value;
import com.caucho.quercus.lib.string.StringModule;
import com.qualevan.array.Array;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.output.OutputControl;

import java.io.OutputStream;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class QStrings
{
	protected final static Logger LOG = Logger.getLogger( QStrings.class.getName() );
	protected final static String CVS_IDENT = "";

	/** PHP's default list of the characters that trim strips. */
	protected final static String DEFAULT_CHAR_LIST = " \t\n\r\0\u000B";

	public static int printf(PhpWebEnvironment phpWebEnv, String format, Object... args)
	{
		OutputStream out=OutputControl.getCurrentOutputStream(phpWebEnv);

		try {
			String str=sprintf(format, args);
			out.write(str.getBytes());
			return str.length();
		} catch (Exception err) {
			LOG.warn(format+" "+ArrayUtils.toString(args), err);			
		}

		return 0;
	}

	public static String sprintf(String format, Object... args)
	{
		if (format==null)
			return "";
		if (args==null)
			return format;

		Quercus quercus=null;
		Env env=null;
		try {
			quercus=QUtils.getQuercus();
			env=new Env(quercus);
			env.setTimeLimit(0);

			Value []valueArgs=QUtils.toQValueArray(env, args);
			Value val=StringModule.sprintf(env, (StringValue)StringValue.create(format), valueArgs);
			return val.toString();
		} catch (Exception ex) {
			LOG.warn(format+" "+ArrayUtils.toString(args), ex);
			return format;
		} finally {
			if (env!=null)
				env.close();
		}
	}

	public static String vsprintf(String format, Array args)
	{
		if (args==null)
			args=new Array();

		Object[] argsArray=new Object[Array.count(args)];
		for (int i=0; i<argsArray.length; i++)
			argsArray[i]=args.getValueAt(i);

		return sprintf(format, argsArray);
	}

	public static String ltrim(String string)
	{
		return ltrim(string, DEFAULT_CHAR_LIST);
	}

	public static String ltrim(String string, String charList)
	{
		return trim(string, charList, true, false);
	}

	public static String rtrim(String string)
	{
		return rtrim(string, DEFAULT_CHAR_LIST);
	}

	public static String rtrim(String string, String charList)
	{
		return trim(string, charList, false, true);
	}

	public static String chop(String string)
	{
		return chop(string, DEFAULT_CHAR_LIST);
	}

	public static String chop(String string, String charList)
	{
		return trim(string, charList, false, true);
	}

	public static String trim(String string)
	{
		return trim(string, DEFAULT_CHAR_LIST);
	}

	public static String trim(String string, String charList)
	{
		return trim(string, charList, true, true);
	}
	
	protected static String trim(String string, String charList, boolean leftTrim, boolean rightTrim)
	{
		if (StringUtils.isEmpty(string))
			return "";
		if (StringUtils.isEmpty(charList))
			return string;

		if (charList.indexOf("")!=-1)
		{
			Quercus quercus=null;
			Env env=null;
			try {
				quercus=QUtils.getQuercus();
				env=new Env(quercus);
				env.setTimeLimit(0);

				Value val;
				if (leftTrim && rightTrim)
					val=StringModule.trim(env, (StringValue)StringValue.create(string), charList);
				else
				if (leftTrim)
					val=StringModule.ltrim(env, (StringValue)StringValue.create(string), charList);
				else
					val=StringModule.rtrim(env, (StringValue)StringValue.create(string), charList);
				return val.toString();
			} catch (Exception ex) {
				LOG.warn(string+" "+charList+" "+leftTrim+" "+rightTrim, ex);
				return string;
			} finally {
				if (env!=null)
					env.close();
			}
		}
		
		if (leftTrim && rightTrim)
			return StringUtils.strip(string, charList);
		if (leftTrim)
			return StringUtils.stripStart(string, charList);
		else
			return StringUtils.stripEnd(string, charList);
	}
	
	public static String crypt(String string)
	{
		return crypt(string, null);
	}

	public static String crypt(String string, String salt)
	{
		return StringModule.crypt(string, salt);
	}
}
