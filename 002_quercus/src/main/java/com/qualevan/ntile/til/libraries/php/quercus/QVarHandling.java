/*
 * Runs a string of PHP code on the shared Quercus from QUtils and returns everything it echoed as
 * a Java string. eval parses the code, executes it in a new Env whose output goes to an in-memory
 * buffer, then reads that buffer. main prints two sample runs.
 */
package com.qualevan.ntile.til.libraries.php.quercus;

import com.caucho.quercus.Quercus;
import com.caucho.quercus.env.Env;
import com.caucho.quercus.env.StringValue;
import com.caucho.quercus.parser.QuercusParser;
import com.caucho.quercus.program.QuercusProgram;
import com.caucho.util.CharBuffer;
import com.caucho.vfs.StringWriter;
import com.caucho.vfs.WriteStream;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 *  Quercus utility.
 *
 */
public class QVarHandling {
	protected final static Logger LOG = Logger.getLogger(QVarHandling.class.getName());

	protected final static String CVS_IDENT = "$Id: QVarHandling.java,v 1.2 2008-09-03 13:51:14 devuser Exp $";

	/**
	 * Runs a few sample evaluations.
	 */
	public static void main(String[] args) throws IOException {
		System.out.println("Started...");
		
		// Here $b is 2 + 1, so the printed output is b=3; the next line prints b=6.
		System.out.println(eval("$a = 2; $b = $a + 1; echo 'b='.$b;"));
		System.out.println(eval("$a = 2; $b = $a + 4; echo 'b='.$b;"));
		
		System.out.println("END");
	}
	
	/**
	 * Evaluates PHP code and returns its output, or null on failure.
	 */
	public static String eval(String phpCode) throws IOException {
		Quercus quercus = null;
		Env env = null;

		try {
			try {
				QuercusProgram program;
				
				quercus = QUtils.getQuercus();
				program = QuercusParser.parseEval(quercus, (StringValue)StringValue.create(phpCode));

				CharBuffer cb = new CharBuffer(2048);
				StringWriter stringWriter = new StringWriter(cb);
				stringWriter.openWrite();
				WriteStream writeStream = new WriteStream(stringWriter);

				// A new Env is made for each call, so variables such as $a from one eval don't
				// carry into the next, while the Quercus itself is shared.
				env = new Env(quercus, program.getCompiledPage(), writeStream, null, null);
				env.setTimeLimit(0);
				program.execute(env);
				
				// The WriteStream's buffer must be flushed before getString, or the text still
				// held in it would be missing from the result.
				writeStream.flushBuffer();

				String str = stringWriter.getString();
				
				stringWriter.close();
				writeStream.close();
				
				return str;
			} finally {
				// The Env is closed whether execution finished or threw; env is still null if
				// parsing failed before it was made.
				if (env != null) {
					env.close();
				}
			}
		} catch (Exception ex) {
			// Any failure, in parsing or at run time, is logged with the PHP code as the message
			// and becomes a null return.
			LOG.warn(phpCode, ex);
			return null;
		}
	}
}
