/*
 * Keeps each request's open gzip files in the shared connections map, one RequestGZWrapper per
 * request, holding handle ids from getNextId. open creates the entry and returns the id, or 0
 * after an I/O error. Every other call resolves the id through getGZWrapper. Its RuntimeException
 * for an unknown request or id is thrown outside the callers' try blocks, so it reaches the
 * caller. close leaves the id registered; only closeAll closes every file and removes the
 * request's entry.
 */
package com.qualevan.gzip;

import com.qualevan.Misc;
import com.qualevan.PhpCommonConstants;
import com.qualevan.error.ErrorHandler;
import com.qualevan.file.FileSystemOrSocket;
import com.qualevan.file.FileUtils;
import com.qualevan.generic.IdGenerator;
import com.qualevan.generic.PhpWebEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class GZUtils
	extends IdGenerator
	implements PhpCommonConstants
{
	protected static final Logger LOG =
		Logger.getLogger( FileUtils.class.getName() );
	protected static final String CVS_IDENT =
		"$Id: GZUtils.java,v 1.5 2008-06-09 15:14:55 asmith Exp $";

	protected static Map<HttpServletRequest, RequestGZWrapper> connections =
		new Hashtable<HttpServletRequest, RequestGZWrapper>();

	static public int open( PhpWebEnvironment phpWebEnv, String path, String mode, boolean useIncludePath )
	{
		HttpServletRequest request = phpWebEnv.getNonNullRequest();

		try
		{
			// a relative name is resolved against the web root, as fopen does
			path = FileSystemOrSocket.processLocalFileName( phpWebEnv, path );

			// Modes are matched by prefix, so "rb" and "wb" work too; any other mode throws a
			// RuntimeException, which the IOException catch does not handle.
			if ( mode.startsWith( "r" ) )
			{
				// The GZIPInputStream constructor reads the gzip header, so a missing or non-gzip
				// file fails here with an IOException and open returns 0.
				GZIPInputStream zip = new GZIPInputStream( new FileInputStream( path ) );

				if ( ! connections.containsKey( request ) )
				{
					connections.put( request, new RequestGZWrapper() );
				}

				RequestGZWrapper wrapper = connections.get( request );

				int id = getNextId();
				wrapper.files.put( new Integer( id ), new GZWrapper( zip ) );
				return id;
			}
			else if ( mode.startsWith( "w" ) || mode.startsWith( "a" ) )
			{
				File gz = new File( path );
				// "w" discards an existing file; "a" keeps it.
				if ( gz.exists() && mode.startsWith( "w" ) )
				{
					gz.delete();
				}

				// "a" appends a new gzip member after the existing ones
				GZIPOutputStream zip = new GZIPOutputStream( new FileOutputStream( path, mode.startsWith( "a" ) ) );

				if ( ! connections.containsKey( request ) )
				{
					connections.put( request, new RequestGZWrapper() );
				}

				RequestGZWrapper wrapper = connections.get( request );

				int id = getNextId();
				wrapper.files.put( new Integer( id ), new GZWrapper( zip ) );
				return id;
			}
			else
			{
				throw new RuntimeException( "invalid mode: " + mode );
			}
		}
		catch ( IOException err )
		{
			// useIncludePath is used only in this log message.
			LOG.warn( path + " " + mode + " " + useIncludePath,  err );
			ErrorHandler.processError( phpWebEnv, err, E_WARNING );
			return 0;
		}
	}

	static public GZWrapper getGZWrapper( PhpWebEnvironment phpWebEnv, int handler )
	{
		HttpServletRequest request = phpWebEnv.getNonNullRequest();

		RequestGZWrapper wrapper = connections.get( request );

		if ( wrapper == null )
		{
			throw new RuntimeException( "no handlers found for this request" );
		}

		GZWrapper conn = wrapper.files.get( new Integer( handler ) );

		if ( conn == null )
		{
			throw new RuntimeException( "invalid handler id: " + handler );
		}

		return conn;
	}

	static public boolean close( PhpWebEnvironment phpWebEnv, int handler )
	{
		GZWrapper wrapper = getGZWrapper( phpWebEnv, handler );

		try
		{
			wrapper.close();
			return true;
		}
		catch ( Exception err )
		{
			LOG.warn( wrapper, err );
			ErrorHandler.processError( phpWebEnv, err, E_WARNING );
			return false;
		}
	}

	static public String gets( PhpWebEnvironment phpWebEnv, int handler, int length )
	{
		GZWrapper wrapper = getGZWrapper( phpWebEnv, handler );

		try
		{
			// at most length - 1 chars, up to and including the "\n", read one by one from the
			// reader; false at the end of the file
			String s = FileSystemOrSocket.readLine( length - 1, new InputStream()
			{
				// Chars come from an ISO-8859-1 reader, so each is 0 to 255, or -1 at the end,
				// which fits the InputStream.read contract.
				public int read()
					throws IOException
				{
					return wrapper.getReader().read();
				}
			} );

			// An empty line means end of file and yields STRING_FALSE; an error returns an empty
			// string instead.
			return StringUtils.isEmpty( s ) ? STRING_FALSE : s;
		}
		catch ( Exception err )
		{
			LOG.warn( wrapper, err );
			ErrorHandler.processError( phpWebEnv, err, E_WARNING );
			return "";
		}
	}

	static public boolean eof( PhpWebEnvironment phpWebEnv, int handler )
	{
		// A handle opened for writing has no reader; the resulting exception is reported and eof
		// returns false.
		GZWrapper wrapper = getGZWrapper( phpWebEnv, handler );

		try
		{
			// Mark and reset make the probe non-consuming; the 4096 limit only has to cover the
			// one char read.
			wrapper.getReader().mark( 4096 );

			if ( wrapper.getReader().read() == -1 )
			{
				return true;
			}
			else
			{
				wrapper.getReader().reset();
			}

			return false;
		}
		catch ( Exception err )
		{
			LOG.warn( wrapper, err );
			ErrorHandler.processError( phpWebEnv, err, E_WARNING );
			return false;
		}
	}

	static public void closeAll( PhpWebEnvironment phpWebEnv )
	{
		HttpServletRequest request = phpWebEnv.getNonNullRequest();

		RequestGZWrapper wrapper = connections.get( request );

		if ( wrapper != null )
		{
			// A failing close is reported as a notice, and the remaining files are still closed.
			Iterator<GZWrapper> it = wrapper.files.values().iterator();

			while ( it.hasNext() )
			{
				GZWrapper value = it.next();
				try
				{
					value.close();
				}
				catch ( Exception err )
				{
					LOG.warn( value, err );
					ErrorHandler.processError( phpWebEnv, err, E_NOTICE );
				}
			}

			wrapper.files.clear();

			connections.remove( request );
		}
	}

	static public String read( PhpWebEnvironment phpWebEnv, int handler, int length )
	{
		GZWrapper wrapper = getGZWrapper( phpWebEnv, handler );

		try
		{
			// A negative length fails here; the read may fill fewer than length chars, and only
			// the filled prefix is returned.
			char[] chars = new char[ length ];
			int bytesRead = wrapper.getReader().read( chars, 0, length );
			String all = new String( chars );

			return all.substring( 0, bytesRead );
		}
		catch ( Exception err )
		{
			LOG.warn( wrapper, err );
			ErrorHandler.processError( phpWebEnv, err, E_WARNING );
			return "";
		}
	}

	static public int write( PhpWebEnvironment phpWebEnv, int handler, String string, int length )
	{
		GZWrapper wrapper = getGZWrapper( phpWebEnv, handler );

		try
		{
			// Example: writing "abcdef" with length 4 writes "abcd" and returns 4.
			if ( string.length() > length )
			{
				string = string.substring( 0, length );
			}

			// one byte per char, the low byte, as Misc.getAsByteArray keeps it
			wrapper.getWriter().write( new String( Misc.getAsByteArray( string ), StandardCharsets.ISO_8859_1 ) );

			// The data stays in the BufferedWriter until it fills or the handle is closed, so it
			// may not be in the file yet when this returns.
			return string.length();
		}
		catch ( Exception err )
		{
			LOG.warn( wrapper, err );
			ErrorHandler.processError( phpWebEnv, err, E_WARNING );
			return 0;
		}
	}
}
