/*
 * Sends mail through Quercus's MailModule.mail, using the SMTP host and port from the web
 * environment's PHP ini settings. The shorter overloads pass null for the extra headers and
 * parameters. Output the Env writes is captured in an in-memory StringWriter, and when sending
 * fails that captured text is logged. Exceptions are logged with the recipient, subject and
 * message and reported as false, and a created Env is closed in every case.
 */
package com.qualevan.ntile.til.libraries.php.quercus;

import com.caucho.quercus.Quercus;
import com.caucho.quercus.env.Env;
import com.caucho.quercus.env.StringValue;
import com.caucho.quercus.lib.mail.MailModule;
import com.caucho.util.CharBuffer;
import com.caucho.vfs.StringWriter;
import com.caucho.vfs.WriteStream;
import com.qualevan.Misc;
import com.qualevan.generic.PhpWebEnvironment;

import java.io.IOException;

import org.apache.log4j.Logger;

/** 
 * nTile PHP-like methods implementation - Quercus version.
 */
public class QMail {
	@SuppressWarnings("hiding")
	protected static final Logger LOG = Logger.getLogger(QMail.class.getName());

	@SuppressWarnings("hiding")
	protected static final String CVS_IDENT = "$Id: QMail.java,v 1.2 2008-09-03 13:51:14 devel Exp $";

	public static boolean mail(PhpWebEnvironment phpWebEnv, String to, String subject, String message) {
		return mail(phpWebEnv, to, subject, message, null, null);
	}
	
	public static boolean mail(PhpWebEnvironment phpWebEnv, String to, String subject, String message, String additionalHeaders) {
		return mail(phpWebEnv, to, subject, message, additionalHeaders, null);
	}
	
	public static boolean mail(PhpWebEnvironment phpWebEnv, String to, String subject, String message, String additionalHeaders, String additionalParameters) {
		Quercus quercus = null;
		Env env = null;
		StringWriter stringWriter = null;
		WriteStream writeStream = null;

		try {
			quercus = QUtils.getQuercus();

			stringWriter = new StringWriter(new CharBuffer(2048));
			stringWriter.openWrite();
			writeStream = new WriteStream(stringWriter);
			// writeStream is handed to the Env so that anything the mail call writes lands in
			// stringWriter.
			env = new Env(quercus, null, writeStream, null, null);
			// The String casts require phpIniGet to return strings; any other type throws
			// ClassCastException, which the outer catch turns into false.
			env.setIni("SMTP", (String)Misc.phpIniGet(phpWebEnv, "SMTP"));
			env.setIni("smtp_port", (String)Misc.phpIniGet(phpWebEnv, "smtp_port"));
			env.setTimeLimit(0L);
			boolean retVal = MailModule.mail(env, to, subject, (StringValue)StringValue.create(message), additionalHeaders, additionalParameters);

			if (!retVal) {
				try {
		            // WriteStream buffers its output, so it is flushed before stringWriter is
		            // read; otherwise the logged text could be incomplete.
		            writeStream.flushBuffer();
		            String str = stringWriter.getString();
		            LOG.warn(str);
	            } catch (IOException ex) {
		            // If the captured output cannot be read, the call's arguments are logged
		            // instead and false is still returned.
		            LOG.warn(to + ", " + subject + ", " + message, ex);
	            }
			}

			return retVal;
		} catch (Exception ex) {
			LOG.warn(to + ", " + subject + ", " + message, ex);

			return false;
		} finally {
			if (env != null) {
				env.close();
			}
		}
	}
}
