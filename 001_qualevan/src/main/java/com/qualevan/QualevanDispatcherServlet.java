/*
 * Dispatches requests through Spring's DispatcherServlet unchanged, adding only the
 * SingleThreadModel marker so the servlet container does not run two requests in one instance at
 * once.
 */
package com.qualevan;

import javax.servlet.SingleThreadModel;

import org.springframework.web.servlet.DispatcherServlet;

/**
 * Central dispatcher for MVC architecture.
 */
public class QualevanDispatcherServlet extends DispatcherServlet implements SingleThreadModel {

	private static final long serialVersionUID = 1474276275575715688L;
	protected static final String CVS_IDENT = "$Id: QualevanDispatcherServlet.java,v 1.3 2008-10-10 19:39:13 devuser Exp $"; 

}
