/*
 * Exposes PHP-style xml_* functions as static methods backed by XMLParserWrapper objects grouped
 * per servlet request. xml_parser_create stores a new wrapper in the request's
 * RequestXMLParserWrapper under a fresh id and returns that id. The other xml_* functions resolve
 * the id through findXmlParserWrapper and delegate; an unknown id logs a warning and yields 0 or
 * false. xml_parser_free closes one wrapper, and closeAll closes every wrapper of a request and
 * drops the request from the shared static connections map.
 */
package com.qualevan.xml;

import com.qualevan.PhpCommonConstants;
import com.qualevan.array.Array;
import com.qualevan.error.ErrorHandler;
import com.qualevan.generic.Callback;
import com.qualevan.generic.IdGenerator;
import com.qualevan.generic.PhpWebEnvironment;

import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class XMLParserUtils extends IdGenerator {

	protected static final Logger LOG = Logger.getLogger(XMLParserUtils.class.getName());

	protected static final String CVS_IDENT = "$Id: XMLParserUtils.java,v 1.9 2008-06-09 15:14:55 jdoe Exp $"; //$NON-NLS-1$

	public static final String DEFAULT_NS_SEPARATOR = ":";   //$NON-NLS-1$

	/**
	 * Keyed by request object and shared by all requests; an entry is added lazily by
	 * xml_parser_create and removed only by closeAll, so xml_parser_free can leave an empty entry
	 * behind.
	 */
	protected static Map<HttpServletRequest, RequestXMLParserWrapper> connections = new Hashtable<HttpServletRequest, RequestXMLParserWrapper>();

	/**
	 * Yields null in three cases: phpEnv is null, the request has no entry, or the id is not
	 * registered for that request; every caller treats null as an invalid id.
	 */
	protected static XMLParserWrapper findXmlParserWrapper(PhpWebEnvironment phpWebEnv, int resourceId) {
		if (phpWebEnv == null)
			return null;

		HttpServletRequest nonNullRequest = phpWebEnv.getNonNullRequest();
		RequestXMLParserWrapper requestWrapper = connections.get(nonNullRequest);
		if (requestWrapper == null)
			return null;
		
		return requestWrapper.wrappers.get(resourceId);
	}

	public static int xml_parser_create(PhpWebEnvironment phpWebEnv, String encoding) throws ParserConfigurationException, SAXException {
		// Not namespace aware and using ":", which is the only separator the XMLParserWrapper
		// constructor accepts; any other separator makes it throw SAXException.
		return xml_parser_create(phpWebEnv, encoding, false, DEFAULT_NS_SEPARATOR);
	}
	
	/**
	 * Unlike findXmlParserWrapper, phpEnv must be non-null here. If the wrapper constructor
	 * throws, the request entry created below remains but no wrapper is stored under the new id.
	 */
	public static int xml_parser_create(PhpWebEnvironment phpEnv, String encoding, boolean namespaceAware, String separator) throws ParserConfigurationException, SAXException {		
		HttpServletRequest nonNullRequest = phpEnv.getNonNullRequest();
		RequestXMLParserWrapper requestWrapper = connections.get(nonNullRequest);
		
		if (requestWrapper == null) {
			requestWrapper = new RequestXMLParserWrapper();
			connections.put(nonNullRequest, requestWrapper);
		}

		int id = getNextId();
		requestWrapper.wrappers.put(id, new XMLParserWrapper(encoding, namespaceAware, separator));
		return id;
	}

	public static int xml_parse(PhpWebEnvironment phpEnv, int resourceId, String data, boolean is_final) {
		XMLParserWrapper wrapper = findXmlParserWrapper(phpEnv, resourceId);
		if (wrapper == null) {
			LOG.warn("Invalid resource ID: " + resourceId);
			return 0;
		}

		// Blocks until the wrapper's parser thread has consumed this chunk; the result is 1 when
		// no error was recorded, otherwise 0, and every call after the final chunk returns 0.
		return wrapper.parse(resourceId, data, is_final);
	}

	public static int xml_parse_into_struct(PhpWebEnvironment phpEnv, int resourceId, String data, Array<Object> values, Array<Object> index) {
		// Null data becomes an empty string so the StringReader is never given null.
		if (data == null)
			data = ""; //$NON-NLS-1$
		if (values == null) {
			LOG.warn("'values' argument is null. Cannot parse."); //$NON-NLS-1$
			return 0;
		}

		XMLParserWrapper wrapper = findXmlParserWrapper(phpEnv, resourceId);
		if (wrapper == null) {
			LOG.warn("Invalid resource ID: " + resourceId); //$NON-NLS-1$
			return 0;
		}

		// Parses synchronously on the caller's thread with a new parser. It replaces the wrapper's
		// start, end and character handlers with ones that fill values and index, and those
		// handlers remain set afterwards. It returns 1, or 0 on any exception.
		return wrapper.parseIntoStruct(resourceId, data, values, index);
	}

	public static boolean xml_set_element_handler(PhpWebEnvironment phpEnv, int resourceId,
			Callback start_element_handler, Callback end_element_handler) {
		XMLParserWrapper wrapper = findXmlParserWrapper(phpEnv, resourceId);
		if (wrapper == null) {
			LOG.warn("Invalid resource ID: " + resourceId); //$NON-NLS-1$
			return false;
		}

		// An existing callback keeps its object and takes only the new method name, and an object
		// from xml_set_object replaces the class instance.
		wrapper.set_element_handler(start_element_handler, end_element_handler);
		return true;
	}

	public static boolean xml_set_character_data_handler(PhpWebEnvironment phpEnv, int resourceId, Callback handler) {
		XMLParserWrapper wrapper = findXmlParserWrapper(phpEnv, resourceId);
		if (wrapper == null) {
			LOG.warn("Invalid resource ID: " + resourceId); //$NON-NLS-1$
			return false;
		}

		wrapper.set_character_data_handler(handler);
		return true;
	}

	public static boolean xml_set_default_handler(PhpWebEnvironment phpEnv, int resourceId, Callback handler) {
		XMLParserWrapper wrapper = findXmlParserWrapper(phpEnv, resourceId);
		if (wrapper == null) {
			LOG.warn("Invalid resource ID: " + resourceId); //$NON-NLS-1$
			return false;
		}

		return wrapper.xml_set_default_handler(handler);
	}

	public static boolean xml_set_start_namespace_decl_handler(PhpWebEnvironment phpEnv, int resourceId, Callback handler) {
		XMLParserWrapper wrapper = findXmlParserWrapper(phpEnv, resourceId);
		if (wrapper == null) {
			LOG.warn("Invalid resource ID: " + resourceId); //$NON-NLS-1$
			return false;
		}

		return wrapper.xml_set_start_namespace_decl_handler(handler);
	}

	public static boolean xml_set_end_namespace_decl_handler(PhpWebEnvironment phpEnv, int resourceId, Callback handler) {
		XMLParserWrapper wrapper = findXmlParserWrapper(phpEnv, resourceId);
		if (wrapper == null) {
			LOG.warn("Invalid resource ID: " + resourceId); //$NON-NLS-1$
			return false;
		}

		return wrapper.xml_set_end_namespace_decl_handler(handler);
	}

	public static int xml_get_error_code(PhpWebEnvironment phpEnv, int resourceId) {
		XMLParserWrapper wrapper = findXmlParserWrapper(phpEnv, resourceId);
		if (wrapper == null) {
			LOG.warn("Invalid resource ID: " + resourceId); //$NON-NLS-1$
			return 0;
		}

		return wrapper.get_error_code();
	}

	public static boolean xml_parser_free(PhpWebEnvironment phpEnv, int resourceId) {
		XMLParserWrapper wrapper = findXmlParserWrapper(phpEnv, resourceId);
		if (wrapper == null) {
			LOG.warn("Invalid resource ID: " + resourceId); //$NON-NLS-1$
			return false;
		}

		HttpServletRequest nonNullRequest = phpEnv.getNonNullRequest();
		RequestXMLParserWrapper requestWrapper = connections.get(nonNullRequest);
		// Cannot be null here, because findXmlParserWrapper has just reached the wrapper through
		// this entry.
		requestWrapper.wrappers.remove(resourceId);
		// Removing first makes the id unresolvable even while close waits; close hands the parser
		// thread an empty final chunk and joins it.
		wrapper.close();
		return true;
	}

	public static boolean xml_parser_set_option(PhpWebEnvironment phpEnv, int resourceId, int option, Object value) {
		XMLParserWrapper wrapper = findXmlParserWrapper(phpEnv, resourceId);
		if (wrapper == null) {
			LOG.warn("Invalid resource ID: " + resourceId); //$NON-NLS-1$
			return false;
		}

		// Rejects target encoding, skip tagstart and any option outside the CASE_FOLDING to
		// SKIP_WHITE range, returning false.
		return wrapper.set_option(option, value);
	}

	public static boolean xml_set_object(PhpWebEnvironment phpEnv, int resourceId, Object object) {
		XMLParserWrapper wrapper = findXmlParserWrapper(phpEnv, resourceId);
		if (wrapper == null) {
			LOG.warn("Invalid resource ID: " + resourceId); //$NON-NLS-1$
			return false;
		}

		// The object is applied only to handlers set after this call, since createOrUpdateHandler
		// is where it becomes their class instance.
		return wrapper.set_object(object);
	}

	public static int xml_get_current_column_number(PhpWebEnvironment phpEnv, int resourceId) {
		XMLParserWrapper wrapper = findXmlParserWrapper(phpEnv, resourceId);
		if (wrapper == null) {
			LOG.warn("Invalid resource ID: " + resourceId); //$NON-NLS-1$
			return 0;
		}

		// With no recorded error position this is the input stream's column, or 0 before parsing
		// has started.
		return wrapper.get_current_column_number();
	}

	public static int xml_get_current_line_number(PhpWebEnvironment phpEnv, int resourceId) {
		XMLParserWrapper wrapper = findXmlParserWrapper(phpEnv, resourceId);
		if (wrapper == null) {
			LOG.warn("Invalid resource ID: " + resourceId); //$NON-NLS-1$
			return 0;
		}

		return wrapper.get_current_line_number();
	}
	
	/**
	 * phpEnv must be non-null. A failing close is logged and reported as a notice, and the loop
	 * carries on with the remaining wrappers.
	 */
	public static void closeAll(PhpWebEnvironment phpEnv) {
		final HttpServletRequest request = phpEnv.getNonNullRequest();
		RequestXMLParserWrapper wrapper = connections.get(request);

		if (wrapper != null) {
			for (XMLParserWrapper value : wrapper.wrappers.values()) {

				try {
					value.close();
				} catch (Exception err) {
					LOG.warn(value, err);
					ErrorHandler.processError(phpEnv, err, PhpCommonConstants.E_NOTICE);
				}
			}
			
			// Afterwards every id of this request is invalid, and the map no longer holds the
			// request.
			wrapper.wrappers.clear();
			connections.remove(request);
		}
	}
}
