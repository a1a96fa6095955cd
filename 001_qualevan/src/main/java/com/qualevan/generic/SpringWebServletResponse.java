package com.qualevan.generic;

import java.io.PrintWriter;
import java.lang.reflect.Proxy;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.log4j.Logger;

/**
 * The response into which an included page's Spring view renders: what the view writes, through
 * getWriter or getOutputStream (a block of bytes read in the platform charset, in which
 * SpringBinaryOutputView writes it; a single byte as one char), goes to the given writer.
 * Headers, status and the like belong to the including page's response and are ignored here.
 */
public class SpringWebServletResponse extends HttpServletResponseWrapper
{
	protected static final Logger LOG = Logger.getLogger( SpringWebServletResponse.class.getName() );

	protected PrintWriter writer;

	public SpringWebServletResponse( PrintWriter writer )
	{
		super( (HttpServletResponse) Proxy.newProxyInstance( HttpServletResponse.class.getClassLoader(),
			new Class<?>[] { HttpServletResponse.class }, ( proxy, method, args ) ->
				method.getReturnType() == boolean.class ? Boolean.FALSE
					: method.getReturnType() == int.class ? Integer.valueOf( 0 ) : null ) );
		this.writer = writer;
	}

	public PrintWriter getWriter()
	{
		return writer;
	}

	public ServletOutputStream getOutputStream()
	{
		return new ServletOutputStream()
		{
			public void write( int b )
			{
				writer.write( b & 0xff );
			}

			public void write( byte[] b, int off, int len )
			{
				writer.write( new String( b, off, len ) );
			}

			public boolean isReady()
			{
				return true;
			}

			public void setWriteListener( WriteListener writeListener )
			{
			}
		};
	}
}
