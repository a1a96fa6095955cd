/*
 * Wraps one gzip stream, for reading or for writing, behind a buffered reader or writer using
 * ISO-8859-1, so each char maps to exactly one byte. Only one side is set, and the other getter
 * returns null.
 */
package com.qualevan.gzip;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

public class GZWrapper
{
	protected static final Logger LOG = Logger.getLogger( GZWrapper.class.getName() );
	protected static final String CVS_IDENT =
		"$Id: GZWrapper.java,v 1.2 2008-06-09 09:46:18 asmith Exp $";

	protected BufferedReader		reader;
	protected BufferedWriter		writer;

	protected GZIPInputStream		in;
	protected GZIPOutputStream		out;

	public GZWrapper( GZIPInputStream in )
	{
		this.in = in;
		reader = new BufferedReader( new InputStreamReader( in, StandardCharsets.ISO_8859_1 ) );
	}

	public GZWrapper( GZIPOutputStream out )
	{
		this.out = out;
		writer = new BufferedWriter( new OutputStreamWriter( out, StandardCharsets.ISO_8859_1 ) );
	}

	@Override
	protected void finalize()
		throws Throwable
	{
		close();
	}

	public void close()
		throws
			Exception
	{
		// Closing the buffered layer first flushes pending chars into the gzip stream before its
		// trailer is written on close.
		if ( reader != null )
		{
			reader.close();
			in.close();
		}

		if ( writer != null )
		{
			writer.close();
			out.close();
		}
	}

	public BufferedReader getReader()
	{
		return reader;
	}

	public BufferedWriter getWriter()
	{
		return writer;
	}
}
