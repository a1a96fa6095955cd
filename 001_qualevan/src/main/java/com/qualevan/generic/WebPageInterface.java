/*
 * Declares the one method a page implements to produce its content from the request environment.
 */
package com.qualevan.generic;

import java.io.IOException;

import javax.servlet.ServletException;

public interface WebPageInterface
{
	Object generateContent( PhpWebEnvironment phpWebEnv )
		throws
			ServletException,
			IOException;
}
