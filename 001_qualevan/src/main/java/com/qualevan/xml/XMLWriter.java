package com.qualevan.xml;

import com.qualevan.string.Strings;

import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;

public class XMLWriter {
	
	private static final Logger LOG = Logger.getLogger(XMLWriter.class.getName());
	private static final String CVS_IDENT = "$Id: XMLWriter.java,v 1.4 2008-10-10 12:59:34 asmith Exp $"; //$NON-NLS-1$

	protected static final int DEFAULT_BUFFER_SIZE = 1024;
	
	protected static final String INDENT_STRING = " "; //$NON-NLS-1$
	
	protected StringBuilder buffer;

	protected boolean indent;
	
	protected int indentLevel;

	protected Stack<String> elements = new Stack<String>();

	protected boolean textAdded;
	
	public XMLWriter() {
		buffer = new StringBuilder(DEFAULT_BUFFER_SIZE);
	}
	
	public boolean openMemory() {
		// Contrary to PHP, this method does nothing but is retained for compatibility anyway.
		return true;
	}

	/**
	 * Output buffered XML without marking the document as complete. <BR>
	 * After outputting, the buffer is cleared automatically.
	 * 
	 * @return buffered XML so far
	 */
	public String outputMemory() {
		return outputMemory(true);
	}

	/**
	 * Output buffered XML. If flush is set, the buffer is cleared afterwards.
	 * 
	 * @return buffered XML so far
	 */
	public String outputMemory(boolean flush) {
		// Unclosed elements only cause a warning, and the content is still returned.
		if (elements.size() > 0)
			LOG.warn("unclosed XMl elements: " + elements.size()); //$NON-NLS-1$
		
		String content = buffer.toString();
		if (flush)
			buffer.setLength(0);
		
		return content;
	}

	/**
	 * Starts document, default version is 1.0
	 * 
	 * @return true on success or false on failure.
	 */
	public boolean startDocument() {
		return startDocument("1.0", null, null); //$NON-NLS-1$
	}

	public boolean startDocument(String version) {
		return startDocument(version, null, null);
	}

	/**
	 * Starts document
	 * 
	 * @param version if null, then 1.0 is used.
	 * @param encoding if null, no encoding is written.
	 * @return true
	 */
	public boolean startDocument(String version, String encoding) {
		return startDocument(version, encoding, null);
	}

	public boolean startDocument(String version, String encoding, String standalone) {
		if (version == null)
			version = "1.0";
		
		buffer.append("<?xml version=\"" + version + "\""); //$NON-NLS-1$ //$NON-NLS-2$

		if (encoding != null) {
			// The encoding is upper-cased, so "utf-8" is written as "UTF-8".
			encoding = encoding.toUpperCase();
			buffer.append(" encoding=\"" + encoding + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (standalone != null)
			buffer.append(" standalone=\"" + standalone + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("?>"); //$NON-NLS-1$

		return true;
	}

	public boolean setIndent(boolean indent) {
		this.indent = indent;
		return true;
	}

	public boolean startElement(String name) {
		if (name == null) {
			LOG.warn("attempting to start null element");
			return false;
		}
		if (indent) {
			buffer.append(SystemUtils.LINE_SEPARATOR);
			for (int i = 0; i < indentLevel; i++) {
				buffer.append(INDENT_STRING);
			}
		}
		buffer.append("<" + name + ">"); //$NON-NLS-1$ //$NON-NLS-2$
		// indentLevel and the elements stack grow and shrink together.
		indentLevel++;
		elements.push(name);
		// Cleared so the matching endElement indents unless text is written in between.
		textAdded = false;

		return true;
	}
	
	public boolean endElement() {
		if (elements.isEmpty()) {
			LOG.debug("attempting to close unopen XML element");
			return false;
		}

		String name = elements.pop();
		indentLevel--;

		// After text the closing tag stays on the same line, giving <a>x</a>. An element holding
		// only children gets its closing tag on a new indented line.
		if (indent && !textAdded) {
			buffer.append(SystemUtils.LINE_SEPARATOR);
			for (int i = 0; i < indentLevel; i++) {
				buffer.append(INDENT_STRING);
			}
		}
		buffer.append("</" + name + ">"); //$NON-NLS-1$ //$NON-NLS-2$

		textAdded = false;
		
		return true;
	}

	public boolean text(String text) {
		if (text != null) {
			buffer.append(escape(text));
		}
		textAdded = true;

		return true;
	}

    /**
     * Note: Attributes must be contextually properly placed.
	 * @param name
	 * @param value
	 * @return true, or false after text
	 */
	public boolean writeAttribute(String name, String value) {
		if (textAdded)
			return false;
		// delete trailing ">" from the open tag
		buffer.deleteCharAt(buffer.length() - 1);
		// Removes the last character, which must be the ">" of the tag just opened. So this call
		// is valid only directly after startElement or another writeAttribute. For example "<a>"
		// with ("id", "1") becomes <a id="1">. Newline, tab and CR are written as character
		// references, as PHP does in attribute values.
		value = StringUtils.replaceEach(escape(value), new String[] {"\n", "\t", "\r"}, new String[] {"&#10;", "&#9;", "&#13;"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		buffer.append(" " + name + "=\"" + value + "\">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		textAdded = false;

		return true;
	}

	/** Escapes &amp;, &lt;, &gt; and the double quote, as PHP's XMLWriter does in text and attribute values. */
	private static String escape(String s) {
		return s == null ? null : Strings.htmlspecialchars(s);
	}
}
