package com.qualevan.xml;

import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.generic.Callback;
import com.qualevan.generic.PhpWebEnvironment;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Provides an impl of the PHP API for parsing
 * xml documents based on the Expat library (see http://expat.sourceforge.net/)
 */
public class XMLParser {
   protected static final Logger LOG = Logger.getLogger(XMLParser.class.getName());

   protected static final String CVS_IDENT =
      "$Id: XMLParser.java,v 1.10 2008-10-10 13:00:31 cvsuser Exp $";

   // ============
   // Error codes
   // ============
   public static final int XML_ERROR_NONE = 0;
   /**
    * Codes 1 to 21 follow the order of the list in the xml_get_error_code documentation.
    */
   public static final int XML_ERROR_NO_MEMORY = 1;
   public static final int XML_ERROR_SYNTAX = 2;
   public static final int XML_ERROR_NO_ELEMENTS = 3;
   public static final int XML_ERROR_INVALID_TOKEN = 4;
   public static final int XML_ERROR_UNCLOSED_TOKEN = 5;
   public static final int XML_ERROR_PARTIAL_CHAR = 6;
   public static final int XML_ERROR_TAG_MISMATCH = 7;
   public static final int XML_ERROR_DUPLICATE_ATTRIBUTE = 8;
   public static final int XML_ERROR_JUNK_AFTER_DOC_ELEMENT = 9;
   public static final int XML_ERROR_PARAM_ENTITY_REF = 10;
   public static final int XML_ERROR_UNDEFINED_ENTITY = 11;
   public static final int XML_ERROR_RECURSIVE_ENTITY_REF = 12;
   public static final int XML_ERROR_ASYNC_ENTITY = 13;
   public static final int XML_ERROR_BAD_CHAR_REF = 14;
   public static final int XML_ERROR_BINARY_ENTITY_REF = 15;
   public static final int XML_ERROR_ATTRIBUTE_EXTERNAL_ENTITY_REF = 16;
   public static final int XML_ERROR_MISPLACED_XML_PI = 17;
   public static final int XML_ERROR_UNKNOWN_ENCODING = 18;
   public static final int XML_ERROR_INCORRECT_ENCODING = 19;
   public static final int XML_ERROR_UNCLOSED_CDATA_SECTION = 20;
   public static final int XML_ERROR_EXTERNAL_ENTITY_HANDLING = 21;

   // =======================================================
   // Option constants used for set/get/parser_set_option
   // =======================================================
   public static final int XML_OPTION_CASE_FOLDING = 1;
   /**
    * These are keys into the parser option map; XMLParserSaxHandler reads CASE_FOLDING and
    * SKIP_WHITE from it through VarHandling.booleanval.
    */
   public static final int XML_OPTION_TARGET_ENCODING = 2;
   public static final int XML_OPTION_SKIP_TAGSTART = 3;
   public static final int XML_OPTION_SKIP_WHITE = 4;

   //String constants
   public static final String STRUCT_ATTRIBUTES_KEY = "attributes";
   public static final String STRUCT_TYPE_CDATA = "cdata";
   public static final String STRUCT_TYPE_CLOSE = "close";
   public static final String STRUCT_TYPE_COMPLETE = "complete";
   public static final String STRUCT_TYPE_OPEN = "open";
   public static final String STRUCT_VALUE_KEY = "value";
   public static final String STRUCT_LEVEL_KEY = "level";
   public static final String STRUCT_TYPE_KEY = "type";
   public static final String STRUCT_TAG_KEY = "tag";

   // error code to error description
   protected static final Map<Integer, String> errorStrings = new HashMap<Integer, String>();

   static {
      // Only codes 1 to 21 get an entry; xml_error_string looks every other code, XML_ERROR_NONE
      // included, up as null.
      errorStrings.put(XML_ERROR_NO_MEMORY, "No memory");
      errorStrings.put(XML_ERROR_SYNTAX, "Invalid document start");
      errorStrings.put(XML_ERROR_NO_ELEMENTS, "Empty document");
      errorStrings.put(XML_ERROR_INVALID_TOKEN, "Not well-formed (invalid token)");
      errorStrings.put(XML_ERROR_UNCLOSED_TOKEN, "Invalid document end");
      errorStrings.put(XML_ERROR_PARTIAL_CHAR,
         "Invalid hexadecimal character reference");
      errorStrings.put(XML_ERROR_TAG_MISMATCH,
         "Invalid decimal character reference");
      errorStrings.put(XML_ERROR_DUPLICATE_ATTRIBUTE,
         "Invalid character reference");
      errorStrings.put(XML_ERROR_JUNK_AFTER_DOC_ELEMENT, "Invalid character");
      errorStrings.put(XML_ERROR_PARAM_ENTITY_REF, "XML_ERR_CHARREF_AT_EOF");
      errorStrings.put(XML_ERROR_UNDEFINED_ENTITY, "XML_ERR_CHARREF_IN_PROLOG");
      errorStrings.put(XML_ERROR_RECURSIVE_ENTITY_REF,
         "XML_ERR_CHARREF_IN_EPILOG");
      errorStrings.put(XML_ERROR_ASYNC_ENTITY, "XML_ERR_CHARREF_IN_DTD");
      errorStrings.put(XML_ERROR_BAD_CHAR_REF, "XML_ERR_ENTITYREF_AT_EOF");
      errorStrings.put(XML_ERROR_BINARY_ENTITY_REF,
         "XML_ERR_ENTITYREF_IN_PROLOG");
      errorStrings.put(XML_ERROR_ATTRIBUTE_EXTERNAL_ENTITY_REF,
         "XML_ERR_ENTITYREF_IN_EPILOG");
      errorStrings.put(XML_ERROR_MISPLACED_XML_PI, "XML_ERR_ENTITYREF_IN_DTD");
      errorStrings.put(XML_ERROR_UNKNOWN_ENCODING,
         "PEReference at end of document");
      errorStrings.put(XML_ERROR_INCORRECT_ENCODING,
         "PEReference in prolog");
      errorStrings.put(XML_ERROR_UNCLOSED_CDATA_SECTION,
         "PEReference in epilog");
      errorStrings.put(XML_ERROR_EXTERNAL_ENTITY_HANDLING,
         "PEReference: forbidden within markup decl in internal subset");
   }

   protected static final String TRANSLIT = "//TRANSLIT";

   /**
    * Each UTF-16 char becomes one to three chars, each holding one UTF-8 byte value. For example
    * 'é' (0xE9) gives 0xC3 0xA9 and '€' (0x20AC) gives 0xE2 0x82 0xAC. data must not be null, and
    * empty input gives an empty string.
    */
   public static String utf8_encode(String data) {
      StringBuilder sb = new StringBuilder();
      int len = data.length();
      char str[] = data.toCharArray();
      for (int ix = 0; ix < len; ix++) {
         int crtChar = str[ix];
         // Values below 0x80 pass through as a single unchanged char.
         if (crtChar < 0x80) {
            sb.append((char) crtChar);
         } else if (crtChar < 0x0800) {
            sb.append((char) (0xc0 + (crtChar >> 6)));
            sb.append((char) (0x80 + (crtChar & 0x3f)));
         } else {
            // Three-byte form: a Java char never exceeds 0xFFFF, so crtChar >> 12 fits in the low
            // 4 bits of 0xE0.
            sb.append((char) (0xe0 + (crtChar >> 12)));
            sb.append((char) (0x80 + ((crtChar >> 6) & 0x3f)));
            sb.append((char) (0x80 + (crtChar & 0x3f)));
         }
      }
      return sb.toString();
   }

   /**
    * creates an xml parser. returns 0 (false) in case of a failure.
    * otherwise a resource integer is returned.
    *
    * @return parser handler or false
    */
   public static int xml_parser_create(PhpWebEnvironment phpWebEnv) {
      String encoding = "";
      return xml_parser_create(phpWebEnv, encoding);
   }

   /**
    * creates an xml parser. returns 0 (false) in case of a failure.
    * otherwise a resource integer is returned.
    *
    * @return parser handler or false
    */
   public static int xml_parser_create(PhpWebEnvironment phpWebEnv, String encoding) {
      // Any exception during creation is logged and turned into 0, the PHP false value, so callers
      // compare the handle with 0 rather than catch.
      try {
         return XMLParserUtils.xml_parser_create(phpWebEnv, encoding);
      } catch (Exception ex) {
         LOG.warn("Could not create XML parser", ex);

         return 0;
      }
   }

   /**
    * creates an xml parser with namespace support.
    * The separator is ":". returns 0 (false) in case of a failure.
    * otherwise a resource integer is returned.
    *
    * @return parser handler or false
    */
   public static int xml_parser_create_ns(PhpWebEnvironment phpWebEnv) {
      String encoding = "";
      String namespaceSeparator = ":";
      return xml_parser_create_ns(phpWebEnv, encoding, namespaceSeparator);
   }

   /**
    * creates an xml parser with namespace support.
    * The separator is ":". returns 0 (false) in case of a failure.
    * otherwise a resource integer is returned.
    *
    * @return parser handler or false
    */
   public static int xml_parser_create_ns(PhpWebEnvironment phpWebEnv, String encoding) {
      String namespaceSeparator = ":";
      return xml_parser_create_ns(phpWebEnv, encoding, namespaceSeparator);
   }

   /**
    * creates an xml parser with namespace support using the given separator.
    * returns 0 (false) in case of a failure.
    * otherwise a resource integer is returned.
    *
    * @return parser handler or false
    */
   public static int xml_parser_create_ns(PhpWebEnvironment phpWebEnv, String encoding, String separator) {
      // true turns namespace handling on. A failure returns 0, as the non-namespace form does.
      try {
         return XMLParserUtils.xml_parser_create(phpWebEnv, encoding, true,
            separator);
      } catch (Exception ex) {
         LOG.warn("Could not create XML parser", ex);

         return 0;
      }
   }

   /**
    * Parses the given data chunk
    *
    * parser parameter is the xml parser handler
    *
    * data is the data to be parsed
    *
    * is_final indicates if this is the final chunk
    *
    * A lot of times you won't be parsing within a loop, so the is_final parameter is pretty useless,
    * you can just make sure you set it to true on this (final/only) iteration.
    *
    * If a chunk contains a complete XML tag, all the processing that can be performed on it will be
    * performed before this functions returns.
    *
    * returns 1 (true) on success, 0 (false) on failure.
    *
    *  To retrieve information about the error, you can use
    *
    *    * [[xml_get_current_line_number()]]
    *    * [[xml_get_current_column_number()]]
    *    * [[xml_get_error_code()]]
    *    * [[xml_error_string()]]
    */
   public static int xml_parse(PhpWebEnvironment phpWebEnv, int parser, String data, boolean is_final) {
      // Unlike creation, nothing is caught here, so an exception from XMLParserUtils reaches the
      // caller.
      return XMLParserUtils.xml_parse(phpWebEnv, parser, data, is_final);
   }

   /**
    * Parses the given data chunk as a non-final chunk.
    *
    * parser parameter is the xml parser handler
    *
    * data is the data to be parsed
    *
    * If a chunk contains a complete XML tag, all the processing that can be performed on it will be
    * performed before this functions returns.
    *
    * returns 1 (true) on success, 0 (false) on failure.
    *
    *  To retrieve information about the error, you can use
    *
    *    * [[xml_get_current_line_number()]]
    *    * [[xml_get_current_column_number()]]
    *    * [[xml_get_error_code()]]
    *    * [[xml_error_string()]]
    */
   public static int xml_parse(PhpWebEnvironment phpWebEnv, int parser, String data) {
      // Omitting is_final treats this chunk as non-final, so more data is expected.
      boolean is_final = false;

      return xml_parse(phpWebEnv, parser, data, is_final);
   }

   /**
    * values parameter - out parameter (type conversion done in runtime),
    * will contain the XML file in a linear array format (see PHP manual)
    *
    * returns 0 or 1 (false or true) depending or the proper parsing
    * of the whole XML document.
    */
   public static int xml_parse_into_struct(PhpWebEnvironment phpWebEnv, int parser,
      String data, Array<Object> values) {
      Array<Object> index = null;

      return xml_parse_into_struct(phpWebEnv, parser, data, values, index);
   }

   /**
    * values parameter - out parameter (type conversion done in runtime),
    * will contain the XML file in a linear array format (see PHP manual)
    *
    * index parameter - out parameter (type conversion done in runtime),
    * will contain structured info about the XML document
    *
    * returns 0 or 1 (false or true) depending or the proper parsing
    * of the whole XML document.
    */
   public static int xml_parse_into_struct(PhpWebEnvironment phpWebEnv, int parser, String data,
      Array<Object> values, Array<Object> index) {
      return XMLParserUtils.xml_parse_into_struct(phpWebEnv, parser, data,
         values, index);
   }

   /**
    * Sets the given callback functions to be called
    * when the parser encounters the start/end of an element.
    *
    * start_element_handler is the start xml element handler
    * end_element_handler is the end xml element handler
    */
   public static boolean xml_set_element_handler(PhpWebEnvironment phpWebEnv, int parser,
      Callback start_element_handler, Callback end_element_handler) {
      // The start handler is invoked with (resource id, tag name, attribute Array) and the end
      // handler with (resource id, tag name). Names are upper-cased when XML_OPTION_CASE_FOLDING
      // is set.
      return XMLParserUtils.xml_set_element_handler(phpWebEnv, parser,
         start_element_handler, end_element_handler);
   }

   /**
    * Sets the given callback function to be called when the parser encounters the character data.
    *
    * handler is the character data handler
    * Returns true in case of success or false if it fails.
    */
   public static boolean xml_set_character_data_handler(PhpWebEnvironment phpWebEnv,
      int parser, Callback handler) {
      // Invoked with (resource id, text). When XML_OPTION_SKIP_WHITE is set, blank text is dropped
      // before this handler sees it.
      return XMLParserUtils.xml_set_character_data_handler(phpWebEnv, parser,
         handler);
   }

   /**
    * xml_set_default_handler
    *
    * Sets the given callback function to be called for parser events
    * that have no more specific handler set.
    *
    * handler is the default handler function
    *
    * Returns true in case of success or false if it fails.
    */
   public static boolean xml_set_default_handler(PhpWebEnvironment phpWebEnv, int parser,
      Callback handler) {
      // Start tags, end tags and text reach this handler only when their specific handler is
      // absent. Tags arrive rebuilt as markup, e.g. <A x="1" > and </A>.
      return XMLParserUtils.xml_set_default_handler(phpWebEnv, parser, handler);
   }

   public static boolean xml_set_start_namespace_decl_handler(
      PhpWebEnvironment phpWebEnv, int parser, Callback handler) {
      // The callback is invoked with (resource id, prefix, uri). It has no default-handler
      // fallback.
      return XMLParserUtils.xml_set_start_namespace_decl_handler(phpWebEnv,
         parser, handler);
   }

   public static boolean xml_set_end_namespace_decl_handler(PhpWebEnvironment phpWebEnv,
      int parser, Callback handler) {
      // The callback is invoked with (resource id, prefix). It has no default-handler fallback.
      return XMLParserUtils.xml_set_end_namespace_decl_handler(phpWebEnv,
         parser, handler);
   }

   /**
    * Returns a parser error code. The parser should be a valid parser identifier returned
    * by [[xml_parser_create()]].
    * Below, you can find the list of the error codes you may receive.
    *
    *    *  The shortcut name is the named constant that is defined in the xml extension and you may use for checking against this error code.
    *    * Error code
    *    * Shortcut name
    *    * Error description
    *    * 1
    *  XML_ERROR_NO_MEMORY
    *  Out of memory
    *    * 2
    *  XML_ERROR_SYNTAX
    *  Syntax error
    *    * 3
    *  XML_ERROR_NO_ELEMENTS
    *  No element found
    *    * 4
    *  XML_ERROR_INVALID_TOKEN
    *  Not well-formed (invalid token)
    *    * 5
    *  XML_ERROR_UNCLOSED_TOKEN
    *  Unclosed token
    *    * 6
    *  XML_ERROR_PARTIAL_CHAR
    *  Partial character
    *    * 7
    *  XML_ERROR_TAG_MISMATCH
    *  Mismatched tag
    *    * 8
    *  XML_ERROR_DUPLICATE_ATTRIBUTE
    *  Duplicate attribute
    *    * 9
    *  XML_ERROR_JUNK_AFTER_DOC_ELEMENT
    *  Junk after document element
    *    * 10
    *  XML_ERROR_PARAM_ENTITY_REF
    *  Illegal parameter entity reference
    *    * 11
    *  XML_ERROR_UNDEFINED_ENTITY
    *  Undefined entity
    *    * 12
    *  XML_ERROR_RECURSIVE_ENTITY_REF
    *  Recursive entity reference
    *    * 13
    *  XML_ERROR_ASYNC_ENTITY
    *  Asynchronous entity
    *    * 14
    *  XML_ERROR_BAD_CHAR_REF
    *  Reference to invalid character number
    *    * 15
    *  XML_ERROR_BINARY_ENTITY_REF
    *  Reference to binary entity
    *    * 16
    *  XML_ERROR_ATTRIBUTE_EXTERNAL_ENTITY_REF
    *  Reference to external entity in attribute
    *    * 17
    *  XML_ERROR_MISPLACED_XML_PI
    *  XML or text declaration not at start of entity
    *    * 18
    *  XML_ERROR_UNKNOWN_ENCODING
    *  Unknown encoding
    *    * 19
    *  XML_ERROR_INCORRECT_ENCODING
    *  Encoding specified in XML declaration is incorrect
    *    * 20
    *  XML_ERROR_UNCLOSED_CDATA_SECTION
    *  Unclosed CDATA section
    *    * 21
    *  XML_ERROR_EXTERNAL_ENTITY_HANDLING
    *
    */
   public static int xml_get_error_code(PhpWebEnvironment phpWebEnv, int parser) {
      // XMLParserSaxHandler and XMLParserDynamicInputStream record every failure as
      // XML_ERROR_SYNTAX, including warnings, callback exceptions and interrupts.
      return XMLParserUtils.xml_get_error_code(phpWebEnv, parser);
   }

   /**
    * Converts an XML error code to a textual description
    *
    * code is the error id
    *
    * returns the error description
    */
   public static String xml_error_string(int code) {
      // A code with no entry looks up null, and that null is what is handed to VarHandling.strval.
      return VarHandling.strval(errorStrings.get(code));
   }

   /**
    * Performs the free action for the parser handler.
    *
    * parser is the parser handler.
    *
    * returns true in case of success and false in case of failure
    */
   public static boolean xml_parser_free(PhpWebEnvironment phpWebEnv, int parser) {
      return XMLParserUtils.xml_parser_free(phpWebEnv, parser);
   }

   /**
    * Parser option setting
    *
    * parser is the parser instance handler
    *
    * option is one of the following constants:
    *
    * * XML_OPTION_CASE_FOLDING
    * * XML_OPTION_TARGET_ENCODING
    * * XML_OPTION_SKIP_WHITE -- parser removes all white spaces
    * * XML_OPTION_SKIP_TAGSTART -- tag start is skipped
    * value value should be an integer or a string depending
    * on the option type
    *
    * true in case of success or false in case of failure
    */
   public static boolean xml_parser_set_option(PhpWebEnvironment phpWebEnv, int parser,
      int option, Object value) {
      // The SAX handler tests CASE_FOLDING and SKIP_WHITE with VarHandling.booleanval, so any
      // PHP-truthy value turns them on.
      return XMLParserUtils.xml_parser_set_option(phpWebEnv, parser, option,
         value);
   }

   /**
    * Replaces a php class instance when callback methods are called
    *
    * parser is the parser instance handler
    *
    * object is a php class instance
    *
    * returns true in case of success or false in case of failure
    */
   public static boolean xml_set_object(PhpWebEnvironment phpWebEnv, int parser,
      Object object) {
      return XMLParserUtils.xml_set_object(phpWebEnv, parser, object);
   }

   /**
    * Returns the current column number of the parser.
    *
    * parser is the xml parser handler
    */
   public static int xml_get_current_column_number(PhpWebEnvironment phpWebEnv, int parser) {
      return XMLParserUtils.xml_get_current_column_number(phpWebEnv, parser);
   }

   /**
    * Returns the current line number of the parser.
    *
    * parser is the xml parser handler
    */
   public static int xml_get_current_line_number(PhpWebEnvironment phpWebEnv, int parser) {
      return XMLParserUtils.xml_get_current_line_number(phpWebEnv, parser);
   }

   /**
    * Closes all the open xml parsers.
    */
   public static void closeAll(PhpWebEnvironment phpWebEnv) {
      XMLParserUtils.closeAll(phpWebEnv);
   }
}
