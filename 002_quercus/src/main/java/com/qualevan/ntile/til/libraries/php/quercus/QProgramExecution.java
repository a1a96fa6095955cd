/*
 * Runs external commands through Quercus's MiscModule.exec and shell_exec. The exec overloads all
 * reach the Ref version. It converts any existing output Array into a Quercus array and lets exec
 * append the command's lines and set the exit status. It then copies the lines back into the
 * caller's Array or a new one and stores the status in returnVar. Text the Env writes goes to an
 * in-memory StringWriter closed after the Env, while shell_exec uses a plain Env.
 */
package com.qualevan.ntile.til.libraries.php.quercus;

import com.caucho.quercus.Quercus;
import com.caucho.quercus.env.ArrayValue;
import com.caucho.quercus.env.ArrayValueImpl;
import com.caucho.quercus.env.Env;
import com.caucho.quercus.env.LongValue;
import com.caucho.quercus.env.Var;
import com.caucho.quercus.lib.MiscModule;
import com.caucho.util.CharBuffer;
import com.caucho.vfs.StringWriter;
import com.caucho.vfs.WriteStream;
import com.qualevan.array.Array;
import com.qualevan.generic.Ref;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * nTile PHP-like methods implementation - Quercus version.
 */
public class QProgramExecution {
	@SuppressWarnings("hiding")
	protected static final Logger LOG = Logger.getLogger(QProgramExecution.class.getName());

	@SuppressWarnings("hiding")
	protected static final String CVS_IDENT = "$Id: QProgramExecution.java,v 1.1 2008-09-03 13:51:14 devel Exp $";

	public static String exec(String command) {
		// The casts select the Ref overload, since a bare null would fit both the Array and the
		// Ref parameter.
		return exec(command, (Ref<Array>)null, (Ref<Integer>)null);
	}

	public static String exec(String command, Ref<Array> output) {
		return exec(command, output, null);
	}

	public static String exec(String command, Array output, Ref<Integer> returnVar) {
		// A non-null Array is refilled in place later, so the caller's own object sees the lines;
		// a null Array only sets the new Ref, which the caller never sees.
		return exec(command, new Ref<Array>(output), returnVar);
	}

	public static String exec(String command, Ref<Array> output, Ref<Integer> returnVar) {
		Quercus quercus = null;
		Env env = null;

		quercus = QUtils.getQuercus();
		
        StringWriter stringWriter = null;
        WriteStream writeStream = null;
        stringWriter = new StringWriter(new CharBuffer(2048));
        stringWriter.openWrite();
        writeStream = new WriteStream(stringWriter);
        // writeStream is handed to the Env so that anything exec writes is kept in stringWriter.
        env = new Env(quercus, null, writeStream, null, null);
		try {
		env.setTimeLimit(0L);

		// The output holder starts with the lines the caller's Array already holds, as exec appends
		// to them; its contents are copied back into the caller's Array (or a new one) afterwards.
		ArrayValue qOutput = output != null && output.value != null
				? (ArrayValue) QUtils.toQValue(env, output.value) : new ArrayValueImpl();
		// The status starts at 0, so 0 is reported if exec never sets it.
		Var qReturnVar = new Var(new LongValue(0));

		String result = MiscModule.exec(env, command, qOutput, qReturnVar);

		if (output != null && output.value != null) {
			QUtils.fillNArray(env, output.value, qOutput);
		} else if (output != null) {
			output.value = QUtils.toNArray(env, qOutput);
		}

		if (returnVar != null) {
			returnVar.value = qReturnVar.toJavaInteger();
		}

		return result;
		} finally {
			// The Env is closed before writeStream; a failure closing the stream is only logged
			// and does not replace the result.
			env.close();
			try {
				writeStream.close();
			} catch (IOException e) {
				LOG.warn("Failed to close exec output stream", e);
			}
		}
	}
	
	public static String shell_exec(String command) {
		Quercus quercus = null;
		Env env = null;

		quercus = QUtils.getQuercus();
        env = new Env(quercus);

		try {
			// The call's result is returned as a Java String via toJavaString.
			return MiscModule.shell_exec(env, command).toJavaString();
		} finally {
			env.close();
		}
    }    
}
