package com.qualevan.phpcaller;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * Small wrapper for the Process object used for the interpreter server so that
 * we store the port and the connection together with the process.
 * 
 */
public class PhpProcess implements Runnable {
    /** This class' logger. */
    protected static final Logger LOG = Logger.getLogger(PhpProcess.class
            .getName());

    protected static final String CVS_IDENT = "$Id: PhpProcess.java,v 1.11 2008-08-29 15:19:51 asmith Exp $";

    protected static int serverLog = 0;

    /** Port on which the associated PHP interpreter server listens. */
    public int port;

    /**
     * The associated {@link Process}. Its STD OUT stream has to
     * be read irregularily to prevent the buffer from blocking the process.
     */
    public Process process;

    /** Socket representing the connection to the server. */
    public Socket socket;

    /**
     * Initializes the structure starting by connecting to the PHP interpreter
     * listening on the port referred in <code>port</code>. Finishes when the
     * server responds to a simple test request
     * 
     * @param port Port referred by the PHP interpreterServer.php. The server
     *        must already be started, after which it must be waited for the
     *        response by the connection to be established.
     * @param process Running process.
     */
    public PhpProcess(int port, Process process) throws UnknownHostException,
            IOException {
        // Connects to the server on the given port and returns only once it has answered a test
        // request. Retries until getPhpInitWaitTime() milliseconds have passed since start, then
        // throws.
        this.port = port;
        this.process = process;
        long startTime = System.currentTimeMillis();
        // retry until it works or timeout
        while (System.currentTimeMillis() - startTime < PhpProcessFactory
                .getPhpInitWaitTime()) {
            try {
                // Create an unconnected socket so that its options can be
                // set before connecting
                socket = new Socket(Proxy.NO_PROXY);
                // A new socket is made on every attempt, so options set on a failed one never
                // carry over.
                socket.setKeepAlive(true);
                socket.setTcpNoDelay(true);
                // 0x10 asks for low-delay IP service, as does TCP_NODELAY, since each request is a
                // small write waiting on a reply.
                socket.setTrafficClass(0x10);
                socket.connect(new InetSocketAddress(PhpCaller.defaultHost,
                        port), PhpProcessFactory.getPhpInitWaitTime());
                // Test the server
                String response = new String(PhpCaller.callPhpRetBytes("echo 'OK'",
                            this, true));
                if (!response.equals("OK")) {
                    throw new RuntimeException(
                            "Invalid response from PHP server on port " + port
                                    + ": " + response);
                }
                return;
            } catch (Throwable th) {
                // Catches Throwable so that a wrong test reply also leads to another attempt.
                LOG.debug("Error during connection. " + th.getMessage() + " Continuing attempts.");
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException closeEx) {
                        LOG.debug(closeEx);
                    }
                }
                // Check if process died
                try {
                    // exitValue() throws IllegalThreadStateException, a subclass of
                    // IllegalArgumentException, while the process is still running.
                    int exitValue = process.exitValue();
                    LOG.warn("Process " + this.toString()
                            + " exited abnormally with code " + exitValue);
                    LOG.warn("Process STD output: "
                            + IOUtils.toString(process.getInputStream()));
                    LOG.warn("Process ERR output: "
                            + IOUtils.toString(process.getErrorStream()));
                } catch (IllegalArgumentException ex) {
                    LOG.debug("Process " + this.toString()
                            + " is running.");
                }
            }
        }
        throw new RuntimeException("Cannot connect to PHP server on port "
                + port);
    }

    /**
     * Runs a loop in which the process' STD OUT output is read
     * irregularily in order to prevent the buffer from blocking the process.
     */
    public void run() {
        // Reads stdout until end of stream, which comes when the process exits or the stream is
        // closed.
        try {
            InputStream is = process.getInputStream();
            byte[] buffer = new byte[2 * 1024];
            int result = is.read(buffer);
            while (result != -1) {
                result = is.read(buffer);
                LOG.debug("Process output: " + result);
            }
        } catch (IOException ex) {
            LOG.debug(ex);
        }
    }

    /**
     * Closes the connection and kills the associated process.
     */
    public void close() throws IOException {
        // The socket is closed before the process is killed.
        if (socket != null) {
            socket.close();
        }
        if (process != null) {
            process.destroy();
        }
    }

    public static int getServerLog() {
        return serverLog;
    }

    public static void setServerLog(int serverLog) {
        PhpProcess.serverLog = serverLog;
    }
    
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
