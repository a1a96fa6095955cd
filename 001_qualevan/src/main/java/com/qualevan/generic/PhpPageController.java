package com.qualevan.generic;

import com.qualevan.ExitException;
import com.qualevan.Misc;
import com.qualevan.Options;
import com.qualevan.VarHandling;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Runs a translated page for each request that the dispatcher maps to this controller. The page
 * class, the application's GlobalVariablesContainer class and its GlobalConstantsInterface class
 * are set as bean properties in the dispatcher's Spring configuration.
 * <p>
 * In the servlet flavor the page's output is the answer. In the spring flavor the answer is the
 * page's view name with its output blocks as the model (SpringWebPageInterface).
 */
public class PhpPageController implements Controller {
	protected static final Logger LOG = Logger.getLogger(PhpPageController.class.getName());

	protected Class<? extends WebPageInterface> pageClass;
	protected Class<? extends GlobalVariablesContainer> globalVariablesClass;
	protected Class<? extends GlobalConstantsInterface> globalConstantsClass;

	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (!QualevanContextListener.isContextInitialized()) {
			throw new ServletException("The Qualevan context is not initialized; see the start-up log");
		}
		PhpWebEnvironment phpWebEnv = new PhpWebEnvironment(request, response);
		String outputBuffering = Options.ini_get(phpWebEnv, "output_buffering");
		phpWebEnv.setDefaultBuffer(VarHandling.intval(outputBuffering) != 0 || "on".equalsIgnoreCase(outputBuffering));
		GlobalVariablesContainer gVars = globalVariablesClass.newInstance();
		gVars.webEnv = phpWebEnv;
		GlobalConstantsInterface gConsts = globalConstantsClass.newInstance();
		boolean springFlavor = PhpWeb.SPRING_FLAVOR.equals(PhpWeb.getOutputFlavor());
		ModelAndView modelAndView = null;
		try {
			try {
				if (springFlavor) {
					// the page's view is rendered by the dispatcher, not inline as for an include
					PhpWeb.servletInclude(gVars, gConsts, pageClass);
				} else {
					PhpWeb.require(gVars, gConsts, pageClass);
				}
			} catch (ExitException ex) {
				LOG.debug("Page ended: " + ex.getMessage());
				VarHandling.echo(phpWebEnv, ex.output);
			}
			ShutdownHandler.executeShutdownHandlers(phpWebEnv);
			if (springFlavor) {
				SpringWebPageInterface page = (SpringWebPageInterface) PhpWeb.getIncluded(pageClass, gVars, gConsts);
				if (!StringUtils.isEmpty(page.getViewName())) {
					page.finalizeBlocks();
					modelAndView = new ModelAndView(page.getViewName(), page.getOutputBlocks());
				}
			}
			phpWebEnv.populateRequest();
		} finally {
			Misc.closeResources(phpWebEnv);
		}
		return modelAndView;
	}

	public void setPageClass(Class<? extends WebPageInterface> pageClass) {
		this.pageClass = pageClass;
	}

	public void setGlobalVariablesClass(Class<? extends GlobalVariablesContainer> globalVariablesClass) {
		this.globalVariablesClass = globalVariablesClass;
	}

	public void setGlobalConstantsClass(Class<? extends GlobalConstantsInterface> globalConstantsClass) {
		this.globalConstantsClass = globalConstantsClass;
	}
}
