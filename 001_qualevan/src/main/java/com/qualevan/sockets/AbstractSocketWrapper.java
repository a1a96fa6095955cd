package com.qualevan.sockets;

/**
 * Abstraction for differences between socket connector types.
 */
public interface AbstractSocketWrapper {

	/**
	 * Close this socket connection
	 *
	 * @throws Exception
	 */
	void close() throws Exception;

	/**
	 * Get socket's host name
	 */
	String getHost();

	/**
	 * Get socket's port
	 */
	int getPort();

	/**
	 * Error code recorded by the last failed operation on this socket.
	 */
	int getLastError();

	void setLastError(int errorCode);
}
