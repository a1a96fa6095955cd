/*
 * A serializable object whose properties live in one public Array keyed by name; the static
 * getValue reads one property and returns null for a null object.
 */
package com.qualevan.generic;

import com.qualevan.array.Array;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class StdClass
	implements Serializable
{
	private static final long	serialVersionUID = -3494546559995118390L;
	protected static final Logger LOG = Logger.getLogger( StdClass.class.getName() );
	protected static final String CVS_IDENT =
		"$Id: StdClass.java,v 1.7 2008-10-13 15:24:07 jdoe Exp $";

	public Array<Object> fields = new Array<Object>();

	public static Object getValue( StdClass instance, String key )
	{
		if ( instance == null ) return null;
		return instance.fields.getValue( key );
	}
}
