package com.qualevan.generic;

import com.qualevan.Misc;
import com.qualevan.VarHandling;
import com.qualevan.file.FileUtils;
import com.qualevan.phpcaller.PhpCaller;
import com.qualevan.phpcaller.PhpProcess;
import com.qualevan.phpcaller.PhpProcessFactory;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;

/**
 * Initializes the framework when the web application is loaded within the servlet container.
 * Reads context parameters that might set some behaviour of the framework.
 * Properly closes the created resources when the application is unloaded.
 */
public class QualevanContextListener implements ServletContextListener {
	protected static final Logger LOG = Logger.getLogger(QualevanContextListener.class.getName());
	protected static final String CVS_IDENT = "$Id: QualevanContextListener.java,v 1.18 2008-10-13 15:24:07 devuser Exp $";

	// Context parameters
	protected static final String PHP_PATH = "php_path"; // Path to PHP executable
	protected static final String PHP_CALLER_BASE_PORT = "php_caller_base_port"; // Base port on which the php server is started
	protected static final String PHP_INIT_WAIT_TIME = "php_init_wait_time"; // Time to wait for php to completely initialize
	protected static final String PHP_POOL_INIT_IDLE = "php_pool_init_idle"; // Size of initial php server process pool
	protected static final String PHP_POOL_MAX_IDLE = "php_pool_max_idle"; // Maximum number of idle PHP server processes
	protected static final String PHP_POOL_TIME_BETWEEN_EVICTION_RUNS = "php_pool_time_between_eviction_runs"; // Time between eviction runs
	protected static final String PHP_POOL_MIN_EVICTABLE_IDLE_TIME = "php_pool_min_evictable_idle_time"; // Minimum evictable idle time
	protected static final String PHP_SERVER_LOG = "php_server_log"; // Defines php server logging mode
	protected static final String TEMP_DIR_OVERRIDE = "temp_dir_override"; // Allows temp dir to be overriden.
	protected static final String PHP_ENABLED = "php_enabled"; // Allows to run a no-PHP installation
	protected static final String QUALEVAN_INI = "qualevan.ini";
	protected static final String PAGE_EXTENSION = "page_extension";
	protected static final String OUTPUT_FLAVOR = "output_flavor";

	// set once the context has been initialized successfully
	private static boolean contextInitialized;

	/**
	 * {@inheritDoc}
	 * Context initialization
	 */
	public void contextInitialized(ServletContextEvent e) {
		// Any Throwable leaves contextInitialized false and tears the pool down without
		// rethrowing, so the application still loads and no half-started PHP processes stay alive.
		try {
			ServletContext context = e.getServletContext();

			// This must run first because it sets php_enabled, which decides whether the pool
			// below is built at all.
			readParams(context);

			if (PhpCaller.isPhpEnabled()) {
				// Pool parameters are read before the server and pool are created, so the new
				// values take effect.
				readPhpPoolParams(context);
				PhpProcessFactory.initPhpServer(context);
				PhpCaller.initProcessPool();
			}

			// Logging happens after reading, so the log shows the effective values, defaults
			// included.
			logParameters();

			// read qualevan.ini file and update PHP properties
			String phpIniFile = context.getRealPath("/" + QUALEVAN_INI);
			LOG.info("Reading initialization parameters from " + phpIniFile);
			Properties prop = new Properties();
			FileInputStream iniStream = new FileInputStream(phpIniFile);
			try {
				prop.load(iniStream);
			} finally {
				iniStream.close();
			}
			Enumeration<Object> en = prop.keys();
			while (en.hasMoreElements()) {
				// Properties iteration order is unspecified, so the settings are applied in no
				// particular order.
				String key = (String) en.nextElement();
				Object value = prop.get(key);
				LOG.info("    " + key + " = " + value);
				Misc.phpIniSet(key, value);
			}

			// The flag is set only after every step above has succeeded.
			contextInitialized = true;
		} catch (Throwable ex) {
			contextInitialized = false;
			LOG.error("Error while initializing context", ex);

			PhpCaller.destroyProcessPool();
		}
	}

	/**
	 * Each parameter that is absent leaves the current setting unchanged.
	 */
	protected void readParams(ServletContext context) {
		// PHP enabled
		String phpEnabled = context.getInitParameter(PHP_ENABLED);
		if (phpEnabled != null) {
			PhpCaller.setPhpEnabled(VarHandling.booleanval(phpEnabled));
		}

		// page extension to be used
		String pageExtension = context.getInitParameter(PAGE_EXTENSION);
		if (pageExtension != null) {
			Misc.setPageExtension(pageExtension);
		}

		// Temporary dir override
		String tempDirOverride = context.getInitParameter(TEMP_DIR_OVERRIDE);
		if (tempDirOverride != null) {
			FileUtils.setTempDir(tempDirOverride);
		}

		// Output flavor: spring or servlet
		String outputFlavor = context.getInitParameter(OUTPUT_FLAVOR);
		if (outputFlavor != null) {
			// An unrecognised value is logged and ignored by setOutputFlavor.
			PhpWeb.setOutputFlavor(outputFlavor);
		}
	}

	protected void readPhpPoolParams(ServletContext servletContext) {
		// Path to the php executable
		String phpPath = servletContext.getInitParameter(PHP_PATH);
		// Without php_path, a default derived from the servlet context is used.
		if (phpPath != null) {
			PhpCaller.setPhpPath(phpPath);
		} else {
			PhpCaller.setDefaultPhpPath(servletContext);
		}

		// base port on which the php instance will run
		String phpCallerBasePort = servletContext.getInitParameter(PHP_CALLER_BASE_PORT);
		if (phpCallerBasePort != null) {
			// Each numeric parameter that is not an integer is logged and skipped, keeping the
			// existing setting. There is no range check, so zero or negative values are passed on
			// as they are.
			try {
				PhpProcessFactory.setBasePort(Integer.parseInt(phpCallerBasePort));
			} catch (NumberFormatException ex) {
				LOG.warn("Parameter " + PHP_CALLER_BASE_PORT + " has invalid value format: " + phpCallerBasePort);
			}
		}

		// time to wait for php to initialize itself
		String phpInitWaitTime = servletContext.getInitParameter(PHP_INIT_WAIT_TIME);
		if (phpInitWaitTime != null) {
			try {
				PhpProcessFactory.setPhpInitWaitTime(Integer.parseInt(phpInitWaitTime));
			} catch (NumberFormatException ex) {
				LOG.warn("Parameter " + PHP_INIT_WAIT_TIME + " has invalid value format: " + phpInitWaitTime);
			}
		}

		// Size of initial php server process pool
		String phpPoolInit = servletContext.getInitParameter(PHP_POOL_INIT_IDLE);
		if (phpPoolInit != null) {
			try {
				PhpCaller.setInitIdle(Integer.parseInt(phpPoolInit));
			} catch (NumberFormatException ex) {
				LOG.warn("Parameter " + PHP_POOL_INIT_IDLE + " has invalid value format: " + phpPoolInit);
			}
		}

		// Maximum number of idle PHP server processes
		String phpPoolMax = servletContext.getInitParameter(PHP_POOL_MAX_IDLE);
		if (phpPoolMax != null) {
			try {
				PhpCaller.setMaxIdle(Integer.parseInt(phpPoolMax));
			} catch (NumberFormatException ex) {
				LOG.warn("Parameter " + PHP_POOL_MAX_IDLE + " has invalid value format: " + phpPoolMax);
			}
		}

		// Time between eviction runs
		String phpPoolTimeBetweenEvictionRuns = servletContext.getInitParameter(PHP_POOL_TIME_BETWEEN_EVICTION_RUNS);
		if (phpPoolTimeBetweenEvictionRuns != null) {
			try {
				PhpCaller.setTimeBetweenEvictionRuns(Integer.parseInt(phpPoolTimeBetweenEvictionRuns));
			} catch (NumberFormatException ex) {
				LOG.warn("Parameter " + PHP_POOL_TIME_BETWEEN_EVICTION_RUNS + " has invalid value format: " + phpPoolTimeBetweenEvictionRuns);
			}
		}

		// Minimum evictable idle time
		String phpPoolMinEvictableIdleTime = servletContext.getInitParameter(PHP_POOL_MIN_EVICTABLE_IDLE_TIME);
		if (phpPoolMinEvictableIdleTime != null) {
			try {
				PhpCaller.setMinEvictableIdleTime(Integer.parseInt(phpPoolMinEvictableIdleTime));
			} catch (NumberFormatException ex) {
				LOG.warn("Parameter " + PHP_POOL_MIN_EVICTABLE_IDLE_TIME + " has invalid value format: " + phpPoolMinEvictableIdleTime);
			}
		}

		// PHP server logging mode
		String phpServerLog = servletContext.getInitParameter(PHP_SERVER_LOG);
		if (phpServerLog != null) {
			try {
				PhpProcess.setServerLog(Integer.parseInt(phpServerLog));
			} catch (NumberFormatException ex) {
				LOG.warn("Parameter " + PHP_SERVER_LOG + " has invalid value format: " + phpServerLog);
			}
		}
	}

	protected void logParameters() {
		LOG.info("Running on Java version " + SystemUtils.JAVA_RUNTIME_VERSION);
		// 1048576 is 1024 * 1024. Integer division truncates, e.g. 1610612736 bytes is logged as
		// 1536 MB.
		LOG.info("Java maximum memory is " + (Runtime.getRuntime().maxMemory() / 1048576) + " MB");
		StringBuilder builder = new StringBuilder();

		// Page extension
		builder.append("\tpage_extension=" + Misc.getPageExtension());
		builder.append('\n');

		// PHP enabled
		builder.append("\tphp_enabled=" + PhpCaller.isPhpEnabled());
		builder.append('\n');

		// PHP properties
		if (PhpCaller.isPhpEnabled()) {
			builder.append("\tphp_path=" + PhpCaller.getPhpPath());
			builder.append('\n');
			builder.append("\tphp_caller_base_port=" + PhpProcessFactory.getBasePort());
			builder.append('\n');
			builder.append("\tphp_init_wait_time=" + PhpProcessFactory.getPhpInitWaitTime() + " ms");
			builder.append('\n');
			builder.append("\tphp_pool_init_idle=" + PhpCaller.getInitIdle());
			builder.append('\n');
			builder.append("\tphp_pool_max_idle=" + PhpCaller.getMaxIdle());
			builder.append('\n');
			builder.append("\tphp_pool_time_between_eviction_runs=" + PhpCaller.getTimeBetweenEvictionRuns() + " ms");
			builder.append('\n');
			builder.append("\tphp_pool_min_evictable_idle_time=" + PhpCaller.getMinEvictableIdleTime() + " ms");
			builder.append('\n');
			builder.append("\tphp_server_log=" + PhpProcess.getServerLog());
			builder.append('\n');
		}

		// Temp dir
		builder.append("\ttemporary directory=" + FileUtils.getTempDir());
		builder.append('\n');



		// Output flavor
		builder.append("\toutput flavor=" + PhpWeb.getOutputFlavor());
		builder.append('\n');

		LOG.info("Context parameters:\n" + builder);
	}

	/**
	 * {@inheritDoc}
	 * Context destruction.
	 */
	public void contextDestroyed(ServletContextEvent e) {
		// This does not check contextInitialized, so teardown also runs after a failed start.
		PhpCaller.destroyProcessPool();
	}

	/**
	 * The flag is true only when the last contextInitialized run completed every step.
	 */
	public static boolean isContextInitialized() {
		return contextInitialized;
	}
}
