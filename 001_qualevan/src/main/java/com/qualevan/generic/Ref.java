package com.qualevan.generic;

import org.apache.log4j.Logger;

/**
 * Holds a value that is passed by reference, as PHP's &$var: every holder of the same Ref sees
 * the changes made through the others.
 */
public class Ref<T> implements java.io.Serializable
{
	protected static final Logger LOG = Logger.getLogger( Ref.class.getName() );

	public T value;

	public Ref()
	{
	}

	/**
	 * The value may be of another type than T (ArrayEntry keeps a NullValue in any Ref).
	 */
	@SuppressWarnings("unchecked")
	public Ref( Object value )
	{
		this.value = (T) value;
	}

	public String toString()
	{
		return String.valueOf( value );
	}
}
