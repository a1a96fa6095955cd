/*
 * Holds one static helper that takes an already evaluated expression value and ignores it.
 */
package com.qualevan.generic;

import org.apache.log4j.Logger;

public class ExpressionHelper {
	protected static final Logger LOG = Logger.getLogger(ExpressionHelper.class.getName());
	protected static final String CVS_IDENT = "$Id: ExpressionHelper.java,v 1.6 2008-10-13 15:24:07 devuser Exp $";

	public static void execExpr(Object expr) {
		// no-op
	}

}
