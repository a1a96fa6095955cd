package com.qualevan.xml;

import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.generic.Callback;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLParserWrapper {
	
	protected static final Logger LOG = Logger.getLogger(XMLParserWrapper.class.getName());

	protected static final String CVS_IDENT = "$Id: XMLParserWrapper.java,v 1.8 2008-04-08 19:52:38 asmith Exp $";  //$NON-NLS-1$

	protected static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage"; //$NON-NLS-1$

	protected static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource"; //$NON-NLS-1$

	protected SAXParser saxParser;

	protected Thread parserThread;

	protected XMLParserDynamicInputStream parserInputStream;

	protected boolean endParse = false;

	protected String crtChunk;

	protected Object readThreadToken = new Object();

	protected Object parserReturnToken = new Object();

	protected boolean parserReturned;

	protected Callback startElementHandler;

	protected Callback endElementHandler;

	protected Callback characterDataHandler;

	protected Callback defaultHandler;

	protected Callback startNamespaceDeclHandler;

	protected Callback endNamespaceDeclHandler;

	protected Throwable lastErrorThrowable;

	protected int lastError = XMLParser.XML_ERROR_NONE;

	protected Map<Integer, Object> options = new HashMap<Integer, Object>();

	protected boolean namespaceAware;

	protected Object classInstanceOverride;

	protected int currentErrorColumnNumber;

	protected int currentErrorLineNumber;

	public XMLParserWrapper(String encoding, boolean namespaceAware, String separator) throws ParserConfigurationException, SAXException {
		// Any separator other than ":" fails here, before a parser exists.
		if (!separator.equals(":")) //$NON-NLS-1$
			throw new SAXException("Unsupported namespace separator string: " + separator); //$NON-NLS-1$
		this.namespaceAware = namespaceAware;

		setupDefaultOptions();
	}

	/**
	 * Creates a new non-validating SAX parser.
	 * 
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @see #close()
	 */
	private void setupParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(namespaceAware);
		spf.setValidating(false);
		// Keep external entities and DTDs from being loaded
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		} catch (ParserConfigurationException | SAXException ex) {
			LOG.debug(ex, ex);
		}
		saxParser = spf.newSAXParser();
	}

	protected void setupDefaultOptions() {
		options.put(XMLParser.XML_OPTION_CASE_FOLDING, 1);
	}

	/**
	 * Feeds one chunk to a parser that runs on its own thread. The first call builds the parser
	 * and starts the thread, and later calls notify readThreadToken to resume the reader. crtChunk
	 * and endParse are set before either, so the reader sees this chunk and knows whether it is
	 * the last. In both cases the caller blocks on parserReturnToken until parserReturned is set.
	 * Once the parser thread has ended, endParse stays set and later calls return 0.
	 */
	public int parse(final int resourceId, final String data, final boolean is_final) {
		if (endParse)
			return 0;
		crtChunk = data;
		endParse = is_final;
		parserReturned = false;
		currentErrorColumnNumber = 0;
		currentErrorLineNumber = 0;
		// Error state is reset on every call, so the error code and position describe only the
		// latest chunk.
		setLastError(XMLParser.XML_ERROR_NONE);
		setLastErrorThrowable(null);
		if (parserThread == null) {
			try {
				setupParser();
			} catch (ParserConfigurationException ex) {
				LOG.debug(ex, ex);
				setLastErrorThrowable(ex);
				setLastError(2);
				return 0;
			} catch (SAXException ex) {
				LOG.debug(ex, ex);
				setLastErrorThrowable(ex);
				setLastError(2);
				return 0;
			}
			
			parserThread = new Thread(new Runnable() {
				public void run() {
					// The input stream is created on the parser thread, so parserInputStream stays
					// null until that thread runs.
					parserInputStream = new XMLParserDynamicInputStream(XMLParserWrapper.this);
					try {
						LOG.debug("Starting parse"); //$NON-NLS-1$
						saxParser.parse(parserInputStream, new XMLParserSaxHandler(XMLParserWrapper.this, resourceId));
						LOG.debug("Parsing finished"); //$NON-NLS-1$
					} catch (SAXException ex) {
						// A parse failure sets error code 2 and keeps the throwable for
						// getLastErrorMessage.
						LOG.debug(ex, ex);
						setLastErrorThrowable(ex);
						setLastError(2);
					} catch (IOException ex) {
						LOG.debug(ex, ex);
						setLastErrorThrowable(ex);
						setLastError(2);
					} finally {
						// Wakes the caller blocked in parse once the document is read or has failed.
						synchronized (parserReturnToken) {
							endParse = true;
							parserReturned = true;
							parserReturnToken.notify();
						}
					}
				}
			}, "XMLParserThread [".concat(String.valueOf(saxParser.hashCode())).concat("]")); //$NON-NLS-1$ //$NON-NLS-2$
			parserThread.start();
		} else {
			// Resume reader
			synchronized (readThreadToken) {
				readThreadToken.notify();
			}
		}
		// Wait until reader returns or finishes;
		synchronized (parserReturnToken) {
			try {
				while (!parserReturned)
					parserReturnToken.wait();
			} catch (InterruptedException ex) {
				LOG.debug(ex, ex);
				setLastErrorThrowable(ex);
				setLastError(2);
				return 0;
			}
		}
		// Returns 1 when lastError still has the value XML_ERROR_NONE set at the start of the call,
		// otherwise 0.
		return VarHandling.intval(getLastError() == XMLParser.XML_ERROR_NONE);
	}

	/**
	 * Builds the flat values/index arrays for parseIntoStruct. A start tag adds an "open" entry.
	 * An end tag that directly follows its own open entry turns that entry into "complete", and
	 * any other end tag adds a "close" entry. For example <a><b>x</b></a> gives a/open/level 1,
	 * then b/complete/level 2 with value x, then a/close/level 1.
	 */
	class ParseIntoStructHandler {

		protected Array<Object> values;

		protected Array<Object> index; // Initialized only if provided, otherwise it is null

		protected int crtLevel = 0;

		protected Array<Object> crtElemArr;

		public ParseIntoStructHandler(Array<Object> values, Array<Object> index) {
			this.values = values;
			this.index = index;
		}

		protected void storeIndex(String valuesIndex) {
			if (index != null) {
				Array<Object> valuesWithSpecificTag = index.getArrayValue(valuesIndex);
				// index maps each tag name to the positions of its entries in values. count - 1 is
				// the entry just appended, so the third entry stores 2.
				valuesWithSpecificTag.putValue(Array.count(values) - 1);
			}
		}

		public void elemStart(int resId, String name, Array<?> attributes) {
			crtLevel++;
			crtElemArr = new Array<Object>();
			crtElemArr.putValue("tag", name); //$NON-NLS-1$
			crtElemArr.putValue("type", "open"); //$NON-NLS-1$ //$NON-NLS-2$
			crtElemArr.putValue("level", crtLevel); //$NON-NLS-1$
			if (Array.count(attributes) > 0)
				crtElemArr.putValue("attributes", attributes); //$NON-NLS-1$
			values.putValue(crtElemArr);
			storeIndex(name);
		}

		public void elemEnd(int resId, String name) {
			// Only the newest entry is checked, so an element that has children always ends with a
			// separate close entry.
			Array<Object> prevElemArr = (Array<Object>) values.getValueAt(Array.count(values) - 1);
			if (prevElemArr.getValue("tag").equals(name) && prevElemArr.getValue("type").equals("open")) { //$NON-NLS-1$ //$NON-NLS-2$
				prevElemArr.putValue("type", "complete");
			} else {
				crtElemArr = new Array<Object>();
				crtElemArr.putValue("tag", name); //$NON-NLS-1$
				crtElemArr.putValue("type", "close"); //$NON-NLS-1$ //$NON-NLS-2$
				crtElemArr.putValue("level", crtLevel); //$NON-NLS-1$
				values.putValue(crtElemArr);
				storeIndex(name);
			}
			crtLevel--;
		}

		public void chars(int resId, String chars) {
			if (crtElemArr.getValue("type").equals("open")) { //$NON-NLS-1$ //$NON-NLS-2$
				crtElemArr.putValue("value", chars); //$NON-NLS-1$
			} else {
				// Text after a nested element has closed belongs to the enclosing level. It takes
				// its tag from the newest entry at crtLevel.
				Array<Object> oldElemArr = findLastTagWithSameLevel(crtLevel);
				crtElemArr = new Array<Object>();
				String name = VarHandling.strval(oldElemArr.getValue("tag")); //$NON-NLS-1$
				crtElemArr.putValue("tag", name); //$NON-NLS-1$
				crtElemArr.putValue("value", chars); //$NON-NLS-1$
				crtElemArr.putValue("type", "cdata"); //$NON-NLS-1$ //$NON-NLS-2$
				crtElemArr.putValue("level", crtLevel); //$NON-NLS-1$
				values.putValue(crtElemArr);
				storeIndex(name);
			}
		}

		protected Array<Object> findLastTagWithSameLevel(final int levelToMatch) {
			for (int i = Array.count(values) - 1; i >= 0; i--) {
				Array<Object> crtValue = values.getArrayValue(i);
				if (VarHandling.intval(crtValue.getValue("level")) == levelToMatch) //$NON-NLS-1$
					return crtValue;
			}
			return null;
		}
	}

	public int parseIntoStruct(final int resourceId, final String data, final Array<Object> values, final Array<Object> index) {
		try {
			setupParser();
			ParseIntoStructHandler handler = new ParseIntoStructHandler(values, index);
			startElementHandler = new Callback("elemStart", handler); //$NON-NLS-1$
			endElementHandler = new Callback("elemEnd", handler); //$NON-NLS-1$
			characterDataHandler = new Callback("chars", handler); //$NON-NLS-1$
			// Runs on the caller's thread with a fresh parser each time. The string is read as
			// characters, so no charset conversion takes place.
			saxParser.parse(new InputSource(new StringReader(data)), new XMLParserSaxHandler(this, resourceId));
			return 1;
		} catch (Exception ex) {
			LOG.warn(ex, ex);
			return 0;
		}
	}

	public void set_element_handler(Callback start_element_handler, Callback end_element_handler) {
		startElementHandler = createOrUpdateHandler(startElementHandler, start_element_handler);
		endElementHandler = createOrUpdateHandler(endElementHandler, end_element_handler);
	}

	public void set_character_data_handler(Callback handler) {
		characterDataHandler = createOrUpdateHandler(characterDataHandler, handler);
	}

	public boolean xml_set_default_handler(Callback handler) {
		defaultHandler = createOrUpdateHandler(defaultHandler, handler);
		return true;
	}

	public boolean xml_set_start_namespace_decl_handler(Callback handler) {
		startNamespaceDeclHandler = createOrUpdateHandler(startNamespaceDeclHandler, handler);
		return true;
	}

	public boolean xml_set_end_namespace_decl_handler(Callback handler) {
		endNamespaceDeclHandler = createOrUpdateHandler(endNamespaceDeclHandler, handler);
		return true;
	}

	public int get_error_code() {
		return getLastError();
	}

	public int getLastError() {
		return lastError;
	}

	/**
	 * @param lastError the lastError to set
	 */
	public void setLastError(int lastError) {
		this.lastError = lastError;
	}

	public String getLastErrorMessage() {
		if (lastErrorThrowable != null) {
			return lastErrorThrowable.getMessage();
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * @param lastErrorThrowable the lastErrorThrowable to set
	 */
	public void setLastErrorThrowable(Throwable lastErrorThrowable) {
		this.lastErrorThrowable = lastErrorThrowable;
	}

	public void close() {
		if (parserThread != null && !endParse) {
			// Hand the reader an empty last chunk so the parser thread can finish.
			crtChunk = ""; //$NON-NLS-1$
			endParse = true;
			synchronized (readThreadToken) {
				readThreadToken.notify();
			}
			// Waits for it, so the parser is not reset while that thread still uses it.
			if (parserThread != Thread.currentThread()) {
				try {
					parserThread.join();
				} catch (InterruptedException ex) {
					LOG.debug(ex, ex);
				}
			}
		}
		// Once saxParser is null, later calls do nothing.
		if (saxParser != null) {
			saxParser.reset();
			saxParser = null;
		}
	}

	public boolean set_option(int option, Object value) {
		if (option == XMLParser.XML_OPTION_TARGET_ENCODING) {
			LOG.warn("Unsupported XML parser option: XML_OPTION_TARGET_ENCODING"); //$NON-NLS-1$
			return false;
		}
		if (option == XMLParser.XML_OPTION_SKIP_TAGSTART) {
			LOG.warn("Unsupported XML parser option: XML_OPTION_SKIP_TAGSTART"); //$NON-NLS-1$
			return false;
		}
		// Options 2 and 3 are already rejected above, so only 1 and 4 are stored.
		if (!(XMLParser.XML_OPTION_CASE_FOLDING <= option && option <= XMLParser.XML_OPTION_SKIP_WHITE)) {
			LOG.warn("Invalid XML parser option specified: " + option); //$NON-NLS-1$
			return false;
		}

		options.put(option, value);
		return true;
	}

	public boolean set_object(Object object) {
		classInstanceOverride = object;
		return true;
	}

	/**
	 * If there is no existing callback, the new one is used. Otherwise the new callback can overwrite the method to be called
	 * (if a method is specified) on the existing callback. If an object was set with set_object, it becomes the callback's class instance.
	 * 
	 * @param existingCallback
	 * @param newCallback
	 * @return the callback to use
	 */
	protected Callback createOrUpdateHandler(Callback existingCallback, Callback newCallback) {
		// A later set call only replaces the method name and keeps the existing instance.
		// classInstanceOverride is applied on every call, so set_object affects only handlers set
		// after it.
		if (existingCallback == null) {
			existingCallback = newCallback;
		} else if (newCallback.getMethodName() != null) {
			existingCallback.setMethodName(newCallback.getMethodName());
		}
		if (classInstanceOverride != null) {
			existingCallback.setClassInstance(classInstanceOverride);
		}
		return existingCallback;
	}

	public int get_current_column_number() {
		// XXX: Not thread safe.
		if (currentErrorColumnNumber > 0)
			return currentErrorColumnNumber;
		// A recorded error position wins over the stream position. parse resets both to 0.
		return parserInputStream == null ? 0 : parserInputStream.getCrtColumn();
	}

	public int get_current_line_number() {
		// XXX: Not thread safe.
		if (currentErrorLineNumber > 0)
			return currentErrorLineNumber;
		return parserInputStream == null ? 1 : parserInputStream.getCrtLine();
	}
}
