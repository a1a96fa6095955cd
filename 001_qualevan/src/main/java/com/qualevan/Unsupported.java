/*
 * Gives callers static entry points for functions that this runtime does not implement, so that
 * every call fails loudly instead of returning a made-up value. Each method either throws a
 * RuntimeException carrying UNSUPPORTED_FUNCTION_MESSAGE or fills in default arguments and
 * forwards to a longer overload that throws. No method reads or changes any state, so call order
 * does not matter. Catching RuntimeException and checking its message is the only way a caller can
 * tell this case apart from other failures.
 */
package com.qualevan;

import com.qualevan.array.Array;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;
import com.qualevan.generic.StdClass;

import org.apache.log4j.Logger;

/**
 * Contains implementation of the functions that are not supported by current implementation.
 *
 */
public class Unsupported {
    /**
     * Logger access
     */
    protected static final Logger LOG = Logger.getLogger(com.qualevan.Unsupported.class.getName());

    /**
     * Version control identifier
     */
    protected static final String CVS_IDENT = "$Id: Unsupported.java,v 1.13 2008-10-10 19:39:13 devuser Exp $";

    /**
     * Error message that is thrown when an unsupported function is called
     */
    protected static final String UNSUPPORTED_FUNCTION_MESSAGE = "Unsupported function";

    /**
     * Throws rather than returning an empty Array, so calling code cannot mistake the lack of
     * support for a server that has no modules.
     */
    public static Array<Object> apache_get_modules() {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static boolean class_exists(String class_name) {
        // Forwards with autoload set to true. class_exists("Foo") therefore reaches the
        // two-argument overload and throws from there.
        return class_exists(class_name, true);
    }

    public static boolean class_exists(String class_name, boolean autoload) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

	/**
	 * The arguments are never parsed. Any args and code strings, including null, end in the same
	 * exception.
	 */
	public static String create_function(String args, String code) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }
	
	/**
	 * Like func_get_args and func_num_args, this takes no reference to a caller frame, so it has
	 * no arguments to report and throws at once.
	 */
	public static Object func_get_arg(int arg_num) {
	    throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
	}
	
	public static Array<Object> func_get_args() {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
	}
	
	public static int func_num_args() {
	    throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
	}

    public static boolean is_callable(Object var) {
    	// Fills in syntax_only as true and passes the call down the chain, which ends in the
    	// three-argument overload.
    	return is_callable(var, true);
    }

    public static boolean is_callable(Object var, boolean syntax_only) {
    	// Passes null for callable_name, so no name would be written back even if the check were
    	// supported.
    	return is_callable(var, syntax_only, null);
    }

    /**
     * Every is_callable overload ends here, so this throw is the one place to change if support is
     * added.
     */
    public static boolean is_callable(Object var, boolean syntax_only, Ref<String> callable_name) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    /**
     * Pairs with popen. Since popen never returns a handle, no valid handle can reach this method.
     */
    public static int pclose(int handle) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static String php_sapi_name() {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static int popen(String command, String mode) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }
    
    public static boolean function_exists(String function) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static Array<Object> get_declared_classes() {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    /**
     * Each pspell method throws on its own. None of them forwards to a shared overload.
     */
    public static boolean pspell_check(int dictionary_link, String word) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static int pspell_new(String language) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    /**
     * Unlike class_exists or exif_read_data, the pspell_new overloads do not chain. Supporting one
     * of them leaves the other four still throwing.
     */
    public static int pspell_new(String language, String spelling) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static int pspell_new(String language, String spelling, String jargon) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static int pspell_new(String language, String spelling, String jargon, String encoding) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static int pspell_new(String language, String spelling, String jargon, String encoding, int mode) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static Array<Object> pspell_suggest(int dictionary_link, String word) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    /**
     * The Ref is left untouched, so after the exception var still holds its earlier value.
     */
    public static boolean settype(Ref<Object> var, String type) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    /**
     * The phpWebEnv parameter is accepted but not read, and the call throws before any socket is
     * touched.
     */
    public static boolean socket_set_blocking(PhpWebEnvironment phpWebEnv, int handler) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static boolean socket_set_blocking(PhpWebEnvironment phpWebEnv, int handler, int mode) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

	public static Array exif_read_data(String fileName) {
		// Fills in sections as null and both arrays and thumbnails as false, then forwards to the
		// four-argument overload.
		return exif_read_data(fileName, null, false, false);
	}

	public static Array exif_read_data(String fileName, String sections) {
		return exif_read_data(fileName, sections, false, false);
	}

	public static Array exif_read_data(String fileName, String sections, boolean arrays) {
		return exif_read_data(fileName, sections, arrays, false);
	}

	public static Array exif_read_data(String fileName, String sections, boolean arrays, boolean thumbnails) {
	    throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
	}

	public static int dl(String fileName) {
	    throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
	}

	public static Array get_defined_constants() {
		// Passes null for categories, so both overloads end in the same throw.
		return get_defined_constants(null);
	}

	public static Array get_defined_constants(Object categories) {
	    throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
	}

	public static Array get_loaded_extensions() {
	    throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
	}

	public static int getmypid() {
	    throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
	}

    public static Array iptcparse(String iptcblock) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

	public static Array phpinfo() {
		// Forwards a null what to the one-argument overload, which throws.
		return phpinfo(null);
	}

	public static Array phpinfo(String what) {
	    throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
	}
	
	public static Array posix_getgrgid(int id) {
	    throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
	}

	public static Array posix_getpwuid(int id) {
	    throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
	}

    public static boolean stream_set_timeout(int handler, int seconds) {
        // Fills in microseconds as 0. For example, stream_set_timeout(h, 5) becomes
        // stream_set_timeout(h, 5, 0), which throws.
        return stream_set_timeout(handler, seconds, 0);
    }

    public static boolean stream_set_timeout(int handler, int seconds, int microseconds) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static int ftp_ssl_connect(PhpWebEnvironment phpWebEnv, String host) {
        // Fills in port 21 and timeout 90. ftp_ssl_connect(env, "host") becomes
        // ftp_ssl_connect(env, "host", 21, 90).
        return ftp_ssl_connect(phpWebEnv, host, 21, 90);
    }

    public static int ftp_ssl_connect(PhpWebEnvironment phpWebEnv, String host, int port) {
        // Keeps the caller's port and fills in only the timeout of 90.
        return ftp_ssl_connect(phpWebEnv, host, port, 90);
    }

    public static int ftp_ssl_connect(PhpWebEnvironment phpWebEnv, String host, int port, int timeout) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }
    public static boolean getmxrr(String hostname, Ref<Array> mxhosts) {
        // Passes null for weight, so only mxhosts would receive results.
        return getmxrr(hostname, mxhosts, null);
    }

    public static boolean getmxrr(String hostname, Ref<Array> mxhosts, Ref<Array> weight) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static StdClass pg_fetch_object(int result) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    /**
     * These int-typed pg_fetch_object overloads throw directly and do not chain, unlike the
     * class_name pair below.
     */
    public static StdClass pg_fetch_object(int result, int row) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static StdClass pg_fetch_object(int result, int row, int result_type) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static Object pg_fetch_object(int result, int row, String class_name) {
        // Fills in params as null and forwards to the five-argument overload.
        return pg_fetch_object(result, row, class_name, null);
    }

    public static Object pg_fetch_object(int result, int row, String class_name, Array params) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static String pg_fetch_result(int result, Object field) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static String pg_fetch_result(int result, int row, Object field) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static int pg_num_rows(int result) {
        throw new RuntimeException(UNSUPPORTED_FUNCTION_MESSAGE);
    }

    public static int pg_numrows(int result) {
        // Acts as an alias that forwards to pg_num_rows, so both names fail the same way.
        return pg_num_rows(result);
    }
}
