/*
 * Turns SAX2 parse events into calls on user callbacks held by an XMLParserWrapper. The
 * constructor copies the wrapper's six callbacks and resolves each one to a reflective Method, so
 * callbacks must be set on the wrapper before this handler is built. Each event then invokes its
 * resolved method with the resource id as the first argument. Element and character events fall
 * back to the default handler when no specific callback exists. Resolution failures, callback
 * exceptions and SAX error reports are logged and recorded on the wrapper as the last throwable
 * with XML_ERROR_SYNTAX, rather than thrown.
 */
package com.qualevan.xml;

import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.generic.Callback;

import java.lang.reflect.Method;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX2 Handler for the xml extension Callbacks
 * see http://www.saxproject.org/
 */
public final class XMLParserSaxHandler extends DefaultHandler {
   protected static final Logger LOG = Logger.getLogger(XMLParserSaxHandler.class.getName());

   // resource id
   protected int resourceId;

   /**
    * The callbacks are copied from the wrapper at construction. A null callback means that event
    * is not forwarded, or goes to the default handler where a fallback exists.
    */
   protected Callback startElementHandler;
   protected Callback endElementHandler;
   protected Callback characterDataHandler;
   protected Callback defaultHandler;
   protected Callback startNamespaceDeclHandler;
   protected Callback endNamespaceDeclHandler;

   // caching the methods to work faster
   protected Method startElementHandlerMethod;
   /**
    * These match the Callback fields one to one. Each is null when its callback is absent or could
    * not be resolved, and every event method checks this before invoking.
    */
   protected Method endElementHandlerMethod;
   protected Method characterDataHandlerMethod;
   protected Method defaultHandlerMethod;
   protected Method startNamespaceDeclMethod;
   protected Method endNamespaceDeclMethod;

   // reference to the data containing parser
   protected XMLParserWrapper parserWrapper;

   /////////////////////////
   // Ctors & Inits
   /////////////////////////

   public XMLParserSaxHandler(XMLParserWrapper parserWrapper, int resourceId) {
      this.parserWrapper = parserWrapper;
      this.resourceId = resourceId;

      // This is a snapshot: replacing a handler on the wrapper later does not affect this
      // instance.
      startElementHandler = parserWrapper.startElementHandler;
      endElementHandler = parserWrapper.endElementHandler;
      characterDataHandler = parserWrapper.characterDataHandler;
      defaultHandler = parserWrapper.defaultHandler;
      startNamespaceDeclHandler = parserWrapper.startNamespaceDeclHandler;
      endNamespaceDeclHandler = parserWrapper.endNamespaceDeclHandler;
      // This must run after the assignments above, because resolution reads the copied Callback
      // fields.
      resolveCallbackMethods();
   }

   /**
    * Each expected signature starts with int for the resource id and then lists the types that the
    * matching event method passes. For example, the start element handler takes name and
    * attributes, and the start namespace handler takes prefix and uri.
    */
   protected void resolveCallbackMethods() {
      // resolve the methods and store them            
      startElementHandlerMethod = resolveCallbackMethod(startElementHandler,
            new Class[] {
               int.class, String.class, Array.class
            }, "start element handler");
      endElementHandlerMethod = resolveCallbackMethod(endElementHandler,
            new Class[] { int.class, String.class }, "end element handler");
      characterDataHandlerMethod = resolveCallbackMethod(characterDataHandler,
            new Class[] { int.class, String.class }, "character data handler");
      defaultHandlerMethod = resolveCallbackMethod(defaultHandler,
            new Class[] { int.class, String.class }, "default handler");
      startNamespaceDeclMethod = resolveCallbackMethod(startNamespaceDeclHandler,
            new Class[] { int.class, String.class, String.class },
            "start namespace declaration handler");
      endNamespaceDeclMethod = resolveCallbackMethod(endNamespaceDeclHandler,
            new Class[] { int.class, String.class },
            "end namespace declaration handler");
   }

   /**
    * Returns null when the callback is null or lookup fails. A failure only records the error, so
    * the handler is still built and the other callbacks keep working.
    */
   protected Method resolveCallbackMethod(Callback elementHandler,
      Class<?>[] expectedSignature, String description) {
      if (elementHandler != null) {
         try {
            //set the class instance override if applicable
            if (parserWrapper.classInstanceOverride != null) {
               // This sets the override on the same Callback object the wrapper holds, before its
               // method is resolved.
               elementHandler.setClassInstance(parserWrapper.classInstanceOverride);
            }

            return elementHandler.resolveMethod(expectedSignature);
         } catch (SecurityException ex) {
            LOG.warn("Cannot access " + description + " method: " +
               elementHandler, ex);
            parserWrapper.setLastErrorThrowable(ex);
            parserWrapper.setLastError(XMLParser.XML_ERROR_SYNTAX);
         } catch (NoSuchMethodException ex) {
            LOG.warn("Cannot find " + description + " method: " +
               elementHandler, ex);
            parserWrapper.setLastErrorThrowable(ex);
            parserWrapper.setLastError(XMLParser.XML_ERROR_SYNTAX);
         }
      }

      return null;
   }

   /////////////////////////
   // OVERRIDDEN METHODS
   /////////////////////////

   ////////
   // Callbacks
   ////////
   @Override
   public void startElement(String uri, String localName, String name,
      Attributes attributes) throws SAXException {
      //call the callback
      if (startElementHandlerMethod != null) {
         try {
            // The int resource id is autoboxed to match the int parameter. Catching Exception also
            // covers exceptions thrown inside the callback, which arrive wrapped by Method.invoke.
            // They are recorded instead of rethrown, so SAX keeps parsing.
            startElementHandlerMethod.invoke(startElementHandler.getClassInstance(),
               resourceId, caseFoldName(name), buildAttribsArray(attributes));
         } catch (Exception ex) {
            LOG.warn(ex, ex);
            parserWrapper.setLastErrorThrowable(ex);
            parserWrapper.setLastError(XMLParser.XML_ERROR_SYNTAX);
         }
      } else if (defaultHandlerMethod != null) {
         // call the default handler
         try {
            // Without a start element callback, the default handler receives the start tag rebuilt
            // as text.
            defaultHandlerMethod.invoke(defaultHandler.getClassInstance(),
               resourceId, buildStartElementString(name, attributes));
         } catch (Exception ex) {
            LOG.warn(ex, ex);
            parserWrapper.setLastErrorThrowable(ex);
            parserWrapper.setLastError(XMLParser.XML_ERROR_SYNTAX);
         }
      }
   }

   /**
    * Rebuilds the tag text with folded names. For example, element a with attribute x="1" and case
    * folding on gives <A X="1" >. With no attributes it gives <A >, because a space always follows
    * the name.
    */
   protected String buildStartElementString(String name, Attributes attributes) {
      StringBuilder builder = new StringBuilder();
      builder.append('<');
      builder.append(caseFoldName(name));
      builder.append(' ');

      //process attributes
      for (int i = 0; i < attributes.getLength(); i++) {
         builder.append(caseFoldName(attributes.getQName(i)));
         builder.append('=');
         builder.append('"');
         builder.append(attributes.getValue(i));
         builder.append('"');
         builder.append(' ');
      }

      builder.append('>');

      return builder.toString();
   }

   /**
    * Maps each attribute's qualified name, folded like element names, to its value. An element
    * with no attributes yields an empty Array.
    */
   protected Array<?> buildAttribsArray(Attributes attributes) {
      Array<Object> attribsArray = new Array<Object>();

      for (int i = 0; i < attributes.getLength(); i++) {
         attribsArray.putValue(caseFoldName(attributes.getQName(i)),
            attributes.getValue(i));
      }

      return attribsArray;
   }

   @Override
   public void endElement(String uri, String localName, String name)
      throws SAXException {
      if (endElementHandlerMethod != null) {
         try {
            endElementHandlerMethod.invoke(endElementHandler.getClassInstance(),
               resourceId, caseFoldName(name));
         } catch (Exception ex) {
            LOG.warn(ex, ex);
            parserWrapper.setLastErrorThrowable(ex);
            parserWrapper.setLastError(XMLParser.XML_ERROR_SYNTAX);
         }
      } else if (defaultHandlerMethod != null) {
         //call the default handler
         try {
            // The default handler gets the end tag as text, for example </A> when case folding is
            // on.
            defaultHandlerMethod.invoke(defaultHandler.getClassInstance(),
               resourceId, "</" + caseFoldName(name) + '>');
         } catch (Exception ex) {
            LOG.warn(ex, ex);
            parserWrapper.setLastErrorThrowable(ex);
            parserWrapper.setLastError(XMLParser.XML_ERROR_SYNTAX);
         }
      }
   }

   /**
    * Converts the name to upper case in case of XML_OPTION_CASE_FOLDING
    */
   protected String caseFoldName(String name) {
      // The option is read from the wrapper on every call, so changing it between parse calls
      // affects the names reported in later events. toUpperCase uses the default locale.
      if (VarHandling.booleanval(parserWrapper.options.get(XMLParser.XML_OPTION_CASE_FOLDING))) {
         return name.toUpperCase();
      } else {
         return name;
      }
   }

   @Override
   public void characters(char[] ch, int start, int length)
      throws SAXException {
      // SAX may split one text run across several characters calls, so the callback can receive
      // one text node in pieces.
      String chars = new String(ch, start, length);

      // remove empty characters data if indicated by the XML_OPTION_SKIP_WHITE option
      if (VarHandling.booleanval(
               parserWrapper.options.get(XMLParser.XML_OPTION_SKIP_WHITE)) &&
            StringUtils.isBlank(chars)) {
         // A chunk that is entirely whitespace is skipped and is sent to neither the character
         // handler nor the default handler. Because of splitting, only whole whitespace pieces are
         // dropped, not whitespace inside text.
         return; // skip empty character data
      }

      if (characterDataHandlerMethod != null) {
         try {
            characterDataHandlerMethod.invoke(characterDataHandler.getClassInstance(),
               resourceId, chars);
         } catch (Exception ex) {
            LOG.warn(ex, ex);
            parserWrapper.setLastErrorThrowable(ex);
            parserWrapper.setLastError(XMLParser.XML_ERROR_SYNTAX);
         }
      } else if (defaultHandlerMethod != null) {
         // call the default handler
         try {
            defaultHandlerMethod.invoke(defaultHandler.getClassInstance(),
               resourceId, chars);
         } catch (Exception ex) {
            LOG.warn(ex, ex);
            parserWrapper.setLastErrorThrowable(ex);
            parserWrapper.setLastError(XMLParser.XML_ERROR_SYNTAX);
         }
      }
   }

   @Override
   public void endPrefixMapping(String prefix) throws SAXException {
      // Namespace events have no default handler fallback; with no resolved method they are
      // ignored.
      if (endNamespaceDeclMethod != null) {
         try {
            endNamespaceDeclMethod.invoke(endNamespaceDeclHandler.getClassInstance(),
               resourceId, prefix);
         } catch (Exception ex) {
            LOG.warn(ex, ex);
            parserWrapper.setLastErrorThrowable(ex);
            parserWrapper.setLastError(XMLParser.XML_ERROR_SYNTAX);
         }
      }
   }

   @Override
   public void startPrefixMapping(String prefix, String uri)
      throws SAXException {
      if (startNamespaceDeclMethod != null) {
         try {
            startNamespaceDeclMethod.invoke(startNamespaceDeclHandler.getClassInstance(),
               resourceId, prefix, uri);
         } catch (Exception ex) {
            LOG.warn(ex, ex);
            parserWrapper.setLastErrorThrowable(ex);
            parserWrapper.setLastError(XMLParser.XML_ERROR_SYNTAX);
         }
      }
   }

   ////////
   // ERRORS
   ////////
   @Override
   public void error(SAXParseException ex) throws SAXException {
      // The location is stored before the error is recorded, so callers asking for line and column
      // see where this error occurred.
      updateLocationInfo(ex);
      LOG.debug(ex, ex);
      parserWrapper.setLastErrorThrowable(ex);
      parserWrapper.setLastError(XMLParser.XML_ERROR_SYNTAX);
   }

   protected void updateLocationInfo(SAXParseException ex) {
      // SAX positions are 1-based; as in PHP the line stays 1-based and the column is stored
      // 0-based, e.g. line 3 column 5 becomes 3 and 4. An unavailable position (-1) stays negative.
      parserWrapper.currentErrorColumnNumber = ex.getColumnNumber() - 1;
      parserWrapper.currentErrorLineNumber = ex.getLineNumber();
   }

   @Override
   public void fatalError(SAXParseException ex) throws SAXException {
      // Returning normally does not stop the parse from here; the record on the wrapper is what
      // marks the failure.
      updateLocationInfo(ex);
      LOG.debug(ex, ex);

      parserWrapper.setLastErrorThrowable(ex);
      parserWrapper.setLastError(XMLParser.XML_ERROR_SYNTAX);
   }

   @Override
   public void warning(SAXParseException ex) throws SAXException {
      // Warnings are recorded the same way as errors, so a warning alone leaves XML_ERROR_SYNTAX
      // as the wrapper's last error.
      updateLocationInfo(ex);
      LOG.debug(ex, ex);
      parserWrapper.setLastErrorThrowable(ex);
      parserWrapper.setLastError(XMLParser.XML_ERROR_SYNTAX);
   }
}
