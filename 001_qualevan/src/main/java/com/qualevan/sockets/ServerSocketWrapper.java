package com.qualevan.sockets;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ServerSocketFactory;

import org.apache.log4j.Logger;

/**
 * Wrapper for {@link java.net.ServerSocket} class.
 */
public class ServerSocketWrapper implements AbstractSocketWrapper {

	/**
	 * Logger for this class
	 */
	protected static final Logger LOG = Logger.getLogger(ServerSocketWrapper.class.getName());
	protected static final String CVS_IDENT = "$Id: ServerSocketWrapper.java,v 1.1 2008-06-09 16:22:07 robert Exp $";
	/**
	 * Socket's host
	 */
	protected String host;
	/**
	 * Socket's port
	 */
	protected int port;
	/**
	 * Actual socket
	 */
	protected ServerSocket serverSocket;
	/**
	 * Stays 0 until setLastError is called.
	 */
	private int lastErrorCode;

	/* (non-Javadoc)
     * @see com.qualevan.sockets.AbstractSocketWrapper#close()
     */
	public void close() throws Exception {
		// Does nothing when connect has not yet created the socket.
		if (this.serverSocket != null) {
			this.serverSocket.close();
		}
	}

	/* (non-Javadoc)
     * @see com.qualevan.sockets.AbstractSocketWrapper#getHost()
     */
	public String getHost() {
		return this.host;
	}

	/* (non-Javadoc)
     * @see com.qualevan.sockets.AbstractSocketWrapper#getPort()
     */
	public int getPort() {
		return port;
	}

	/**
	 * Creates a server socket bound to the provided endpoint, with a backlog of 50.
	 *
	 * @param host IP or host name
	 * @param port Port number
	 * @return always {@code false}
	 * @throws IOException 
	 * @throws UnknownHostException 
	 */
	public boolean connect(String host, int port) throws UnknownHostException, IOException {
		this.host = host;
		this.port = port;
		// Binds immediately with a backlog of 50. An unresolvable host name throws
		// UnknownHostException before any socket exists.
		serverSocket = ServerSocketFactory.getDefault().createServerSocket(port, 50, InetAddress.getByName(host));
		// Returns false even on success, so failure is signalled only by an exception.
		return false;
	}

	/**
	 * @return the accepted connection
	 * @throws IOException 
	 */
	public Socket accept() throws IOException {
		// Blocks until a client connects. Requires connect to have run first, since serverSocket
		// is only assigned there.
		return serverSocket.accept();
	}

	/**
	 * @param address
	 * @param port
	 * @throws IOException 
	 */
	public void bind(String address, int port) throws IOException {
		// socket_create leaves no socket behind, so binding creates it (connect).
		connect(address, port);
	}

	public int getLastError() {
		return lastErrorCode;
	}

	public void setLastError(int lastErrorCode) {
		this.lastErrorCode = lastErrorCode;
	}

	/**
	 * The socket bound by connect already listens, so nothing is left to do; the backlog is ignored.
	 *
	 * @param backlog
	 * @throws IOException 
	 */
	public void listen(int backlog) throws IOException {
	}

	public void setTimeout(int timeoutValue) throws SocketException {
		// Timeout in milliseconds that applies to accept and listen; 0 waits without limit.
		serverSocket.setSoTimeout(timeoutValue);
	}
}
