/*
 * Renders a Spring view by writing every model value straight to the response body, in the map's
 * iteration order, rather than forwarding to a resource.
 */
package com.qualevan.generic;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.view.InternalResourceView;

public class SpringBinaryOutputView extends InternalResourceView
{
	protected static final Logger LOG = Logger.getLogger( SpringBinaryOutputView.class.getName() );
	protected static final String CVS_IDENT =
		"$Id: SpringBinaryOutputView.java,v 1.4 2008-10-13 15:24:07 jdoe Exp $";

	public SpringBinaryOutputView()                                              {super();}

	public void render(
		Map						model,
		HttpServletRequest		request,
		HttpServletResponse		response
	) throws Exception
	{
		for ( Object crtValue : model.values() )
		{
			// Each value must be a String or the cast throws ClassCastException; the bytes use the
			// platform default charset.
			response.getOutputStream().write( ( (String) crtValue ).getBytes() );
		}
	}
}
