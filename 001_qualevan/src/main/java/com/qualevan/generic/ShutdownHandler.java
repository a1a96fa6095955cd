/*
 * Keeps a list of callbacks and their arguments for each request, and later runs them by
 * reflection. registerShutdownHandler appends to the request's list. executeShutdownHandlers takes
 * that list out of the shared map and invokes the callbacks in registration order, so a second run
 * for the same request finds nothing. A failing callback is logged and the rest still run.
 */
package com.qualevan.generic;

import com.qualevan.ntile.utils.Pair;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class ShutdownHandler
{
	protected static final Logger LOG = Logger.getLogger( ShutdownHandler.class.getName() );
	protected static final String CVS_IDENT =
		"$Id: ShutdownHandler.java,v 1.5 2008-10-13 15:24:07 jdoe Exp $";

	/**
	 * Shared by all requests; Hashtable rejects a null key, so a null request throws
	 * NullPointerException on lookup.
	 */
	protected static Map<HttpServletRequest, List<Pair<Callback,Object[]>>> handlers =
		new Hashtable<HttpServletRequest, List<Pair<Callback,Object[]>>>();

	@SuppressWarnings("unchecked")
	public static void registerShutdownHandler(
		HttpServletRequest request, Callback callback, Object... params
	)
	{
		List<Pair<Callback,Object[]>> callbacks = handlers.get( request );
		if ( callbacks == null )
		{
			callbacks = new ArrayList<Pair<Callback,Object[]>>();
		}
		callbacks.add( new Pair( callback, params ) );
		handlers.put( request, callbacks );
	}

	public static void executeShutdownHandlers(
		PhpWebEnvironment	phpWebEnv
	)
	{
		// Because the list is removed first, callbacks registered while these run go into a new
		// list and are not run by this pass.
		List<Pair<Callback,Object[]>> callbacks = handlers.remove( phpWebEnv.getNonNullRequest() );
		if ( callbacks != null )
		{
			int size = callbacks.size();
			for ( int j = 0; j < size; j++ )
			{
				Pair<Callback,Object[]> element = callbacks.remove( 0 );
				Callback callback = element.first;
				Object[] params = element.second;

				Object instance = callback.getClassInstance() != null ?
					callback.getClassInstance() : null;

				// The runtime classes of the arguments, with Object standing for a null argument,
				// are what resolveMethod receives to pick the method.
				Class[] paramClasses = ( Class[] ) null;
				if ( params != null )
				{
					paramClasses = new Class[ params.length ];
					for ( int i = 0; i < params.length; i++ )
					{
						paramClasses[ i ] = params[ i ] != null ? params[ i ].getClass() : Object.class;
					}
				}

				try
				{
					Method method = callback.resolveMethod( paramClasses );
					method.invoke( instance, params );
				}
				catch ( Exception err )
				{
					LOG.warn( callback, err );
				}
			}
		}
	}
}
