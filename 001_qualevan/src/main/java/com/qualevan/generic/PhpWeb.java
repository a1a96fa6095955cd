package com.qualevan.generic;

import com.qualevan.ExitException;
import com.qualevan.PhpCommonConstants;
import com.qualevan.VarHandling;
import com.qualevan.ntile.utils.ValueContainer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.ViewResolver;

/**
 * Emulates the PHP include, require, include_once and require_once directives for translated pages.
 * <p>
 * Included pages are Java classes. For each request, one instance per page class is created and cached, and the
 * return value of each inclusion is recorded so that the "once" variants run a page at most once per request.
 * <p>
 * Depending on the output flavor, the included page either produces its content directly ("servlet") or additionally
 * renders a Spring view from its output blocks ("spring").
 */
public class PhpWeb implements PhpCommonConstants {
	protected static final Logger LOG = Logger.getLogger(PhpWeb.class.getName());
	protected static final String CVS_IDENT = "$Id: PhpWeb.java,v 1.9 2008-10-13 15:24:07 devuser Exp $";

	/**
	 * The once variants return this instead of running a page a second time.
	 */
	public static final int DEFAULT_VAL = 1;
	/**
	 * Entries are keyed by the request object and stay until closeAll, so every request must end
	 * with closeAll or its entries and page instances are kept.
	 */
	protected static Map<ServletRequest, Map<Class<? extends WebPageInterface>, ValueContainer<Object>>> returnValuesMap = new Hashtable<ServletRequest, Map<Class<? extends WebPageInterface>, ValueContainer<Object>>>();

	/**
	 * Included pages generate their content directly
	 */
	public static final String SERVLET_FLAVOR = "servlet";

	/**
	 * Included pages are additionally rendered through a Spring view
	 */
	public static final String SPRING_FLAVOR = "spring";
	/**
	 * This is static, so one flavor applies to the whole application. setOutputFlavor only ever
	 * stores "servlet" or "spring".
	 */
	protected static String outputFlavor = SERVLET_FLAVOR;

	/**
	 * Per-request cache of included page instances
	 */
	protected static final Map<ServletRequest, Map<Class<? extends WebPageInterface>, ContextCarrierInterface>> includesMap = new Hashtable<ServletRequest, Map<Class<? extends WebPageInterface>, ContextCarrierInterface>>();

	/**
	 * Drops the cached page instances and include results of the current request
	 */
	public static void closeAll(PhpWebEnvironment phpWebEnv) {
		// Both maps are keyed by the same request, so both must be dropped together.
		returnValuesMap.remove(phpWebEnv.getNonNullRequest());
		includesMap.remove(phpWebEnv.getNonNullRequest());
	}

	/**
	 * Page retrieval helper method.
	 * If a page instance of the target class is cached for the current request, its context is set and it is returned.
	 * Otherwise a new instance of the target class is created, its context is set and it is cached.
	 *
	 * @param targetPageClass the target include to be retrieved
	 * @param gVars              the execution variable context to be passed to the included page
	 * @param gConsts            the execution constant context to be passed to the included page
	 * @return the initialized page instance
	 */
	synchronized public static <T extends WebPageInterface> T getIncluded(Class<T> targetPageClass, GlobalVariablesContainer gVars,
	                                                                     GlobalConstantsInterface gConsts) {
		try {
			LOG.debug("getIncluded(" + targetPageClass + ")");
			HttpServletRequest request = gVars.webEnv.getNonNullRequest();
			Map<Class<? extends WebPageInterface>, ContextCarrierInterface> contextCarrierMappings = includesMap.get(request);
			if (contextCarrierMappings == null) {
				// create a mapping for this request for the page include's cache
				contextCarrierMappings = new HashMap<Class<? extends WebPageInterface>, ContextCarrierInterface>();
				includesMap.put(request, contextCarrierMappings);
			}
			ContextCarrierInterface pageClassInstance = contextCarrierMappings.get(targetPageClass);
			if (pageClassInstance == null) {
				LOG.debug("Creating new page class instance.");
				// The page class needs an accessible no-argument constructor and must implement
				// ContextCarrierInterface, or a ClassCastException follows.
				pageClassInstance = (ContextCarrierInterface) targetPageClass.newInstance();
				pageClassInstance.setContext(gVars, gConsts);

				contextCarrierMappings.put(targetPageClass, pageClassInstance);
			} else {
				LOG.debug("Using existing page class instance: " + pageClassInstance);
				// The context is reset on every retrieval, so a cached instance always runs with
				// the caller's current globals.
				pageClassInstance.setContext(gVars, gConsts);
			}

			return (T) pageClassInstance;
		} catch (ExitException ex) {
			throw ex;
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
	}

	/**
	 * Public include access point.
	 * Technically same as {@link #require}
	 *
	 * @param gVars              context globals of the running application (if web or console)
	 * @param gConsts            context constants of the running application (if web or console)
	 * @param targetPageClass            the page class to be included
	 * @return the return value of the included page
	 */
	public static Object include(GlobalVariablesContainer gVars, GlobalConstantsInterface gConsts,
	                             Class<? extends WebPageInterface> targetPageClass) {
		return require(gVars, gConsts, targetPageClass);
	}

	/**
	 * Public require access point.
	 * Runs the included page and records its return value for the current request.
	 *
	 * @param gVars              context globals of the running application (if web or console)
	 * @param gConsts            context constants of the running application (if web or console)
	 * @param targetPageClass             the page class to be included
	 * @return the return value of the included page, whatever it is.
	 */
	public static Object require(GlobalVariablesContainer gVars, GlobalConstantsInterface gConsts,
	                             Class<? extends WebPageInterface> targetPageClass) {
		try {
			// The lock is held for the whole page run, so includes across all requests are
			// serialized. Nested includes re-enter it, since monitors are reentrant.
			synchronized (returnValuesMap) {
				if (outputFlavor.equals(SERVLET_FLAVOR)) {
					return servletInclude(gVars, gConsts, targetPageClass);
				} else {
					// The assert is only checked when assertions are enabled; setOutputFlavor
					// already limits the value to the two flavors.
					assert (outputFlavor.equals(SPRING_FLAVOR));
					return springInclude(gVars, gConsts, targetPageClass);
				}
			}
		} catch (ExitException ex) {
			throw ex;
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
	}

	/**
	 * Spring content aware include method
	 */
	protected static Object springInclude(GlobalVariablesContainer gVars, GlobalConstantsInterface gConsts,
	                                      Class<? extends WebPageInterface> targetPageClass) throws Exception {

		// run the page first
		Object pageReturnVal = servletInclude(gVars, gConsts, targetPageClass);

		// This returns the instance cached by the run just above, because the request is the same.
		// In spring flavor, every page must implement SpringWebPageInterface.
		SpringWebPageInterface includedPage = (SpringWebPageInterface) getIncluded(targetPageClass, gVars, gConsts);

		String viewName = includedPage.getViewName();
		// With a null or empty view name, only the page's own output is kept and no view is
		// rendered.
		if (!StringUtils.isEmpty(viewName)) {
			includedPage.finalizeBlocks();
			Map<String, String> includedBuffers = includedPage.getOutputBlocks();

			// render the page's output blocks through its Spring view
			WebApplicationContext appContext = WebApplicationContextUtils.getRequiredWebApplicationContext(gVars.webEnv.getNonNullRequest().getSession().getServletContext());
			ViewResolver viewResolver = (ViewResolver) appContext.getBean("viewResolver");
			View includedView = viewResolver.resolveViewName(viewName, Locale.getDefault());
			StringWriter outputWriter = new StringWriter();
			// The view renders into a string buffer, and that text is then echoed through the same
			// path as page output.
			SpringWebServletResponse includedResponse = new SpringWebServletResponse(new PrintWriter(outputWriter));
			includedView.render(includedBuffers, gVars.webEnv.getNonNullRequest(), includedResponse);
			outputWriter.flush();
			VarHandling.echo(gVars.webEnv, outputWriter.toString());
		}

		return pageReturnVal;
	}

	protected static Object servletInclude(GlobalVariablesContainer gVars, GlobalConstantsInterface gConsts,
	                                       Class<? extends WebPageInterface> targetPageClass) throws ServletException, IOException {
		LOG.debug("require() call for " + targetPageClass);
		Object returnValue = getIncluded(targetPageClass, gVars, gConsts).generateContent(gVars.webEnv);
		// The result is recorded only after generateContent returns. If the page throws, nothing
		// is recorded and the once variants will run it again.
		registerResult(gVars, targetPageClass, returnValue);
		return returnValue;
	}

	/**
	 * Register the result of a page include so that we can later retrieve it
	 *
	 * @param gVars              context globals of the running application (if web or console)
	 * @param targetPageClass the included page class
	 * @param returnValue the value returned by the included page
	 */
	public static void registerResult(GlobalVariablesContainer gVars,
	                                  Class<? extends WebPageInterface> targetPageClass, Object returnValue) {
		Map<Class<? extends WebPageInterface>, ValueContainer<Object>> crtIncludeMap = returnValuesMap.get(gVars.webEnv.getNonNullRequest());
		if (crtIncludeMap == null) {
			crtIncludeMap = new HashMap<Class<? extends WebPageInterface>, ValueContainer<Object>>();
			returnValuesMap.put(gVars.webEnv.getNonNullRequest(), crtIncludeMap);
		}
		// Wrapping the value lets a page that returned null still count as included, because
		// requireOnce checks the container, not the value.
		crtIncludeMap.put(targetPageClass, new ValueContainer<Object>(returnValue));
	}

	/**
	 * Access point for include_once constructs.
	 * Technically same as {@link #requireOnce}
	 *
	 * @param gVars              context globals of the running application (if web or console)
	 * @param gConsts            context constants of the running application (if web or console)
	 * @param targetPageClass             the page class to be included
	 * @return the return value of the included page, or {@link #DEFAULT_VAL} if it was already included
	 */
	public static Object includeOnce(GlobalVariablesContainer gVars, GlobalConstantsInterface gConsts,
	                                 Class<? extends WebPageInterface> targetPageClass) {
		return requireOnce(gVars, gConsts, targetPageClass);
	}

	/**
	 * Access point for require_once constructs
	 *
	 * @param gVars              context globals of the running application (if web or console)
	 * @param gConsts            context constants of the running application (if web or console)
	 * @param targetPageClass             the page class to be included
	 * @return the return value of the included page, or {@link #DEFAULT_VAL} if it was already included
	 */
	public static Object requireOnce(GlobalVariablesContainer gVars, GlobalConstantsInterface gConsts,
	                                 Class<? extends WebPageInterface> targetPageClass) {
		try {
			synchronized (returnValuesMap) {
				Map<Class<? extends WebPageInterface>, ValueContainer<Object>> crtIncludeMap = returnValuesMap.get(gVars.webEnv.getNonNullRequest());
				// Only presence matters here; the cached value is never returned, and DEFAULT_VAL
				// is returned instead.
				if (crtIncludeMap != null) {
					LOG.debug("Inclusion already performed for " + targetPageClass);
					ValueContainer<Object> cachedReturnValue = crtIncludeMap.get(targetPageClass);
					if (cachedReturnValue != null) {
						return DEFAULT_VAL;
					}
				}
				// require takes the returnValuesMap lock again, which is allowed because this
				// thread already holds it.
				return require(gVars, gConsts, targetPageClass);
			}
		} catch (ExitException ex) {
			throw ex;
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
	}


	public static void setOutputFlavor(String outputFlavor) {
		// Matching ignores case, and the value is stored in lower case so the equals checks in
		// require match. A null argument throws; readParams only ever passes non-null values.
		if (outputFlavor.equalsIgnoreCase(SERVLET_FLAVOR) || outputFlavor.equalsIgnoreCase(SPRING_FLAVOR)) {
			PhpWeb.outputFlavor = outputFlavor.toLowerCase();
		} else {
			LOG.warn("Unknown output flavor detected: " + outputFlavor + ". Using " + PhpWeb.outputFlavor);
		}
	}

	public static String getOutputFlavor() {
		return outputFlavor;
	}
}
