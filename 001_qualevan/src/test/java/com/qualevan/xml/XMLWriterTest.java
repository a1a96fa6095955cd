/*
 * Checks that XMLWriter builds documents in memory. outputMemory returns the text written since
 * the last call, and the encoding is upper-cased in the XML declaration. Attribute values and text
 * are escaped, and newline, tab and carriage return inside an attribute are written as character
 * references.
 */
package com.qualevan.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XMLWriterTest {

    @Test
    public void buildsSmallDocument() {
        XMLWriter w = new XMLWriter();
        w.openMemory();
        w.startDocument("1.0", "utf-8");
        w.startElement("a");
        w.writeAttribute("id", "1");
        w.startElement("b");
        w.text("x");
        w.endElement();
        w.endElement();
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><a id=\"1\"><b>x</b></a>", w.outputMemory());
        // The first outputMemory call drained the text, so a second call returns an empty string.
        assertEquals("", w.outputMemory());

        w.startElement("c");
        w.writeAttribute("t", "a&b<c>\"d");
        w.text("x&y<z>");
        w.endElement();
        assertEquals("<c t=\"a&amp;b&lt;c&gt;&quot;d\">x&amp;y&lt;z&gt;</c>", w.outputMemory());
    }

    @Test
    public void attributeAfterTextFailsAndWhitespaceIsEscaped() {
        XMLWriter w = new XMLWriter();
        w.startElement("a");
        w.writeAttribute("k", "x\ny\tz\r");
        w.text("text");
        // An attribute written after text is not expected in the output.
        w.writeAttribute("late", "x");
        w.endElement();
        assertEquals("<a k=\"x&#10;y&#9;z&#13;\">text</a>", w.outputMemory());
    }
}
