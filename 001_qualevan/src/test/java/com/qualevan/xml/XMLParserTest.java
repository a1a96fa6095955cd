/*
 * Tests the expat-style XMLParser functions. A parser is an int handle in a PhpWebEnvironment, and
 * handlers are Callbacks naming methods on a Handlers object. xml_parse takes the document whole
 * or in chunks, with the final flag set on the last chunk. Element names reach handlers
 * upper-cased, and a parse error exposes an error code and a line number. A parser still waiting
 * for its last chunk has a parser thread that xml_parser_free is expected to end. Handles created
 * at the same time in separate environments, curl handles included, are expected to differ.
 */
package com.qualevan.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qualevan.array.Array;
import com.qualevan.curl.Curl;
import com.qualevan.generic.Callback;
import com.qualevan.generic.PhpWebEnvironment;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class XMLParserTest {

    /** Collects the events as the translated handlers would. */
    public static class Handlers {
        /**
         * The start, end and text handlers append to this one builder, so it shows the order of
         * events and any text split across calls reads as one run.
         */
        public final StringBuilder events = new StringBuilder();

        public void start(int parser, String name, Array attrs) {
            // Attribute keys arrive upper-cased as well, so the id attribute is looked up as "ID".
            events.append("<" + name + (attrs.getValue("ID") != null ? " " + attrs.getValue("ID") : "") + ">");
        }

        public void end(int parser, String name) {
            events.append("</" + name + ">");
        }

        public void text(int parser, String text) {
            events.append(text);
        }
    }

    private static PhpWebEnvironment env() {
        return new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
    }

    @Test(timeout = 10000)
    public void handlersSeeElementsAndText() {
        PhpWebEnvironment env = env();
        Handlers h = new Handlers();
        int parser = XMLParser.xml_parser_create(env);
        XMLParser.xml_set_element_handler(env, parser, new Callback("start", h), new Callback("end", h));
        XMLParser.xml_set_character_data_handler(env, parser, new Callback("text", h));
        // xml_parse returns 1 on success and 0 on failure.
        assertEquals(1, XMLParser.xml_parse(env, parser, "<a id=\"1\"><b>x</b></a>", true));
        assertEquals("<A 1><B>x</B></A>", h.events.toString());
        XMLParser.xml_parser_free(env, parser);

        // The struct is filled also where element handlers were set
        parser = XMLParser.xml_parser_create(env);
        XMLParser.xml_set_element_handler(env, parser, new Callback("start", h), new Callback("end", h));
        Array<Object> values = new Array<Object>();
        // Although element handlers are set, the values array still gets three entries: open a,
        // complete b, close a.
        XMLParser.xml_parse_into_struct(env, parser, "<a><b>x</b></a>", values, new Array<Object>());
        assertEquals(3, Array.count(values));
        XMLParser.closeAll(env);
    }

    @Test(timeout = 10000)
    public void badDocumentGivesErrorAndPosition() {
        PhpWebEnvironment env = env();
        int parser = XMLParser.xml_parser_create(env);
        // The line number is 1 before anything has been parsed.
        assertEquals(1, XMLParser.xml_get_current_line_number(env, parser));
        assertEquals(0, XMLParser.xml_parse(env, parser, "<a>\n<b></a>", true));
        assertEquals(XMLParser.XML_ERROR_SYNTAX, XMLParser.xml_get_error_code(env, parser));
        assertEquals(2, XMLParser.xml_get_current_line_number(env, parser));
        XMLParser.closeAll(env);
    }

    @Test(timeout = 30000)
    public void chunkedParsesReturnAndKeepTheText() throws Exception {
        PhpWebEnvironment env = env();
        int ok = 0, parser = 0;
        for (int i = 0; i < 200; i++) {
            parser = XMLParser.xml_parser_create(env);
            // Each parser takes two chunks and each xml_parse returns 1, so 200 parsers give 400.
            ok += XMLParser.xml_parse(env, parser, "<a>x", false) + XMLParser.xml_parse(env, parser, "</a>", true);
        }
        assertEquals(400, ok);
        // Input after the final chunk fails, and the test expects error code 0 here; the text for
        // code 2 is checked separately.
        assertEquals(0, XMLParser.xml_parse(env, parser, "<more/>", true));
        assertEquals("0 Invalid document start", XMLParser.xml_get_error_code(env, parser) + " " + XMLParser.xml_error_string(2));

        Handlers h = new Handlers();
        parser = XMLParser.xml_parser_create(env);
        XMLParser.xml_set_element_handler(env, parser, new Callback("start", h), new Callback("end", h));
        XMLParser.xml_set_character_data_handler(env, parser, new Callback("text", h));
        // A tag name and its text are split across three chunks but must still come out as one
        // ITEM holding "hello".
        XMLParser.xml_parse(env, parser, "<list><it", false);
        XMLParser.xml_parse(env, parser, "em>hel", false);
        XMLParser.xml_parse(env, parser, "lo</item></list>", true);
        assertEquals("<LIST><ITEM>hello</ITEM></LIST>", h.events.toString());

        // Freeing a parser whose last chunk never came ends its thread
        parser = XMLParser.xml_parser_create(env);
        XMLParser.xml_parse(env, parser, "<a>x", false);
        // The thread reference is taken before freeing, so the thread can be checked after the
        // parser is gone.
        Thread thread = XMLParserUtils.findXmlParserWrapper(env, parser).parserThread;
        XMLParser.xml_parser_free(env, parser);
        thread.join(5000);
        assertFalse(thread.isAlive());
        XMLParser.closeAll(env);
    }

    @Test(timeout = 30000)
    public void handlesOfRequestsAtOnceDiffer() throws Exception {
        // A concurrent set, because four threads add to it at once.
        Set<Integer> ids = ConcurrentHashMap.newKeySet();
        ExecutorService pool = Executors.newFixedThreadPool(4);
        for (int t = 0; t < 4; t++) {
            pool.submit(() -> {
                PhpWebEnvironment env = env();
                for (int i = 0; i < 500; i++) {
                    ids.add(XMLParser.xml_parser_create(env));
                    ids.add(Curl.curl_init(env, "http://127.0.0.1:1/"));
                }
            });
        }
        pool.shutdown();
        pool.awaitTermination(20, TimeUnit.SECONDS);
        // 4 threads × 500 rounds × 2 handles make 4000 values, and all of them must be distinct.
        assertEquals(4000, ids.size());
    }
}
