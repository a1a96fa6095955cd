package com.qualevan.xml;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * An InputStream which allows the xml parsing of xml documents sent in parts.
 * When the current chunk is exhausted, the reading thread waits until the
 * next chunk is fed by the parser wrapper.
 */
public final class XMLParserDynamicInputStream extends InputStream {
   protected static final Logger LOG = Logger.getLogger(
         XMLParserDynamicInputStream.class.getName());
   
   // reference to the data containing parser
   private final XMLParserWrapper parserWrapper;

   /**
    * Current position in the current chunk
    */
   protected int crtIdx;

   /**
    * Current line number, 1-based as in PHP
    */
   protected int crtLine = 1;

   /**
    * Current column number
    */
   protected int crtColumn;

   XMLParserDynamicInputStream(XMLParserWrapper parserWrapper) {
      this.parserWrapper = parserWrapper;
   }

   /**
    * @see java.io.InputStream#read()
    */
   @Override
   public int read() throws IOException {
      // Loops because a wakeup only means the state may have changed. The chunk and endParse are
      // rechecked under readThreadToken on every pass.
      while (true) {
         synchronized (parserWrapper.readThreadToken) {
            // attempt to read from the current chunk
            if ((parserWrapper.crtChunk != null) &&
                  (crtIdx < parserWrapper.crtChunk.length())) {
               char crtChar = parserWrapper.crtChunk.charAt(crtIdx++);

               if (crtChar == '\n') {
                  crtLine++;
                  crtColumn = 0;
               } else {
                  crtColumn++;
               }

               return crtChar;
            }

            parserWrapper.crtChunk = null;
            crtIdx = 0;

            // end of input?
            if (!parserWrapper.endParse) {
               // no more data available, the parse thread needs to be notified it can feed...
               try {
                  LOG.debug("Wait for the next chunk to be fed.");

                  // This runs while readThreadToken is still held, so no thread can notify
                  // readThreadToken before wait() releases it.
                  synchronized (parserWrapper.parserReturnToken) {
                     parserWrapper.parserReturned = true;
                     parserWrapper.parserReturnToken.notify();
                  }
                  parserWrapper.readThreadToken.wait();
               } catch (InterruptedException ex) {
                  // After an interrupt the loop repeats and waits again unless endParse is set.
                  LOG.debug(ex, ex);
                  parserWrapper.setLastErrorThrowable(ex);
                  parserWrapper.setLastError(XMLParser.XML_ERROR_SYNTAX);
               }
            } else {
               return -1;
            }
         }
      }
   }

   /**
    * Returns the current line number. To be used by callers.
    */
   public int getCrtLine() {
      return crtLine;
   }

   /**
    * Returns the current column number.
    */
   public int getCrtColumn() {
      return crtColumn;
   }
}
