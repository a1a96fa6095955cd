package com.qualevan.sockets;

import com.qualevan.file.SocketUtils;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;

import org.apache.log4j.Logger;

/**
 * PHP socket functions, delegating to {@link SocketUtils}.
 */
public class Sockets {

	/**
	 * Logger for this class
	 */
	protected static final Logger LOG = Logger.getLogger(Sockets.class.getName());
	protected static final String CVS_IDENT = "$Id: Sockets.java,v 1.3 2008-10-10 13:00:31 robert Exp $";
	/**
	 * Address family codes accepted as the domain argument of socket_create.
	 */
	public static final int AF_UNIX = 1;
	public static final int AF_INET = 2;
	public static final int AF_INET6 = 23;
	/**
	 * Socket type codes accepted as the type argument of socket_create.
	 */
	public static final int SOCK_STREAM = 1;
	public static final int SOCK_DGRAM = 2;
	public static final int SOCK_RAW = 3;
	public static final int SOCK_SEQPACKET = 5;
	public static final int SOCK_RDM = 4;
	/**
	 * Message flag bits. MSG_WAITALL is 0, so OR-ing it into other flags changes nothing.
	 */
	public static final int MSG_OOB = 1;
	public static final int MSG_WAITALL = 0;
	public static final int MSG_PEEK = 2;
	public static final int MSG_DONTROUTE = 4;
	/**
	 * Option names used with level SOL_SOCKET in socket_set_option.
	 */
	public static final int SO_DEBUG = 1;
	public static final int SO_REUSEADDR = 4;
	public static final int SO_KEEPALIVE = 8;
	public static final int SO_DONTROUTE = 16;
	public static final int SO_LINGER = 128;
	public static final int SO_BROADCAST = 32;
	public static final int SO_OOBINLINE = 256;
	public static final int SO_SNDBUF = 4097;
	public static final int SO_RCVBUF = 4098;
	public static final int SO_SNDLOWAT = 4099;
	public static final int SO_RCVLOWAT = 4100;
	public static final int SO_SNDTIMEO = 4101;
	public static final int SO_RCVTIMEO = 4102;
	public static final int SO_TYPE = 4104;
	public static final int SO_ERROR = 4103;
	public static final int SO_BINDTODEVICE = 25;
	public static final int SOL_SOCKET = 65535;
	/**
	 * Read modes for the type argument of socket_read.
	 */
	public static final int PHP_NORMAL_READ = 1;
	public static final int PHP_BINARY_READ = 2;
	/**
	 * Protocol levels for socket_set_option, alongside SOL_SOCKET.
	 */
	public static final int SOL_TCP = 6;
	public static final int SOL_UDP = 17;
	/**
	 * These share the values of MSG_OOB and MSG_PEEK, so a flag value alone cannot tell them
	 * apart.
	 */
	public static final int MSG_EOR = 1;
	public static final int MSG_EOF = 2;

	/**
	 * Creates an endpoint for communication in the domain specified by domain,
     * of type specified by type.
	 *
	 * @param webEnv
	 * @param domain <p>
     * The domain parameter specifies a communications domain within
     * which communication will take place; this selects the protocol family
     * which should be used.
     * </p>
     * <p>
     * The currently understood formats are:
     * <p><b>Table.1.&#160;Socket protocol families</b></p>
     * <table>
     * <tr><td>Domain</td><td>Description</td></tr>
     * <tr><td>AF_INET</td><td>IPv4 Internet based protocols.
     * TCP and UDP are common protocols of this protocol family</td></tr>
     * <tr><td>AF_INET6</td><td>IPv6 Internet based protocols.
     * TCP and UDP are common protocols of this protocol family.</td></tr>
     * <tr><td>AF_UNIX</td><td>Local communication protocol family. High efficiency
     * and low overhead make it a great form of IPC (Interprocess Communication)
     * </td></tr>
     * </table>
     * </p>
	 * @param type <p>
     * The type parameter selects the type of communication
     * to be used by the socket.
     * </p>
     * <p><b>Table.2.&#160;Socket Types</b></p>
     * <table>
     * <tr><td>Type</td><td>Description</td></tr>
     * <tr><td>SOCK_STREAM</td><td>Provides sequenced, reliable,
     * full-duplex, connection-based byte streams.
     * An out-of-band data transmission mechanism may be supported.
     * The TCP protocol is based on this socket type.</td></tr>
     * <tr><td>SOCK_DGRAM</td><td>Supports datagrams (connectionless,
     * unreliable messages of a fixed maximum length).
     * The UDP protocol is based on this socket type.</td></tr>
     * <tr><td>SOCK_SEQPACKET</td><td>Provides a sequenced, reliable,
     * two-way connection-based data transmission path for datagrams of fixed maximum length;
     * a consumer is required to read an entire packet with each read call.</td></tr>
     * <tr><td>SOCK_RAW</td><td>Provides raw network protocol access.</td></tr>
     * <tr><td>SOCK_RDM</td><td>Provides a reliable datagram layer that does not
     * guarantee ordering. This is not implemented in most operating systems.</td></tr>
     * </table>
     * </p>
	 * @param protocol <p>
     * The protocol specifies a particular protocol to be used with the
     * socket. Normally only a single protocol exists to support a
     * particular socket type within a given protocol family. However,
     * it is possible that many protocols may exist, in which case a
     * particular protocol must be specified in this manner. The protocol
     * number to use is product-specific to the domain in which the communication
     * is to take place.
     * </p>
     * <p>
     * A value of 0 may be used to select a default protocol from the
     * selected domain and type.
     * </p>
	 * @return int the socket handle
	 */
	public static int socket_create(PhpWebEnvironment webEnv, int domain, int type, int protocol) {
		// The int returned here is the handle that every other function in this class takes as
		// socket.
		return SocketUtils.serverCreate(webEnv, domain, type, protocol);
	}

	/**
	 * Initiates a connection on a socket, using port 0.
	 *
	 * @param webEnv
	 * @param socket
	 * @param address <p>
     * The address parameter is either an IPv4 address in
     * dotted-quad notation (e.g. 127.0.0.1)
     * if socket is AF_INET,
     * a valid IPv6 address (e.g. ::1)
     * if IPv6 support is enabled and socket is
     * AF_INET6 or the pathname
     * of a Unix domain socket, if the socket family
     * is AF_UNIX.
     * </p>
	 * @return bool
	 */
	public static boolean socket_connect(PhpWebEnvironment webEnv, int socket, String address) {
		// Passes port 0 unchanged to SocketUtils.connect.
		return socket_connect(webEnv, socket, address, 0);
	}

	public static boolean socket_connect(PhpWebEnvironment webEnv, int socket, String address, int port) {
		return SocketUtils.connect(webEnv, socket, address, port);
	}

	/**
	 * Accepts an incoming connection on a socket
	 *
	 * @param webEnv
	 * @param socket
	 * @return int
	 */
	public static int socket_accept(PhpWebEnvironment webEnv, int socket) {
		// Returns the handle of the newly accepted connection, not the listening socket's handle.
		return SocketUtils.serverAccept(webEnv, socket);
	}

	/**
	 * Binds <code>socket</code> to a particular address
	 *
	 * @param webEnv
	 * @param socket
	 * @param address <p>
     * If the socket is of the AF_INET family, the address
     * is an IP in dotted-quad notation (e.g. 127.0.0.1).
     * </p>
     * <p>
     * If the socket is of the AF_UNIX family, the address
     * is the path of a Unix-domain socket (e.g. /tmp/my.sock).
     * </p>
	 */
	public static boolean socket_bind(PhpWebEnvironment webEnv, int socket, String address) {
		// Form without a port, for addresses such as Unix-domain paths that do not use one.
		return SocketUtils.bind(webEnv, socket, address);
	}

	/**
	 * Binds <code>socket</code> to a particular address
	 *
	 * @param address <p>
     * If the socket is of the AF_INET family, the address
     * is an IP in dotted-quad notation (e.g. 127.0.0.1).
     * </p>
     * <p>
     * If the socket is of the AF_UNIX family, the address
     * is the path of a Unix-domain socket (e.g. /tmp/my.sock).
     * </p>
	 * @param port The port parameter is only used when binding
     * an AF_INET socket, and designates the port on which
     * to listen for connections.
	 * @return bool
	 */
	public static boolean socket_bind(PhpWebEnvironment webEnv, int socket, String address, int port) {
		// The port is passed unchanged to SocketUtils.bind.
		return SocketUtils.bind(webEnv, socket, address, port);
	}

	/**
	 * Closes a socket resource
	 *
	 * @param webEnv
	 * @param socket
	 */
	public static void socket_close(PhpWebEnvironment webEnv, int socket) {
		SocketUtils.close(webEnv, socket);
	}

	/**
	 * Queries the local side of the given socket.
	 *
	 * @param webEnv
	 * @param socket
	 * @param addr receives the address
	 * @return bool
	 */
	public static boolean socket_getsockname(PhpWebEnvironment webEnv, int socket, Ref<String> addr) {
		return SocketUtils.getSocketName(webEnv, socket, addr);
	}

	/**
	 * Queries the local side of the given socket.
	 *
	 * @param webEnv
	 * @param socket
	 * @param addr receives the address
	 * @param port receives the port
	 * @return bool
	 */
	public static boolean socket_getsockname(PhpWebEnvironment webEnv, int socket, Ref<String> addr, Ref<Integer> port) {
		return SocketUtils.getSocketName(webEnv, socket, addr, port);
	}

	/**
	 * Returns the error code of the last failed socket function
	 *
	 * @param webEnv
	 * @return int
	 */
	public static int socket_last_error(PhpWebEnvironment webEnv) {
		// Environment-wide last error, not tied to any one socket handle.
		return SocketUtils.getLastError(webEnv);
	}

	/**
	 * Returns the error code stored in the <code>socket</code> by the last failed socket function
	 *
	 * @param webEnv
	 * @param sockid
	 * @return int
	 */
	public static int socket_last_error(PhpWebEnvironment webEnv, int sockid) {
    	// Per-socket last error, looked up by the handle sockid.
    	return SocketUtils.getLastError(webEnv, sockid);
	}

	/**
	 * Returns a string describing a socket error code
	 *
	 * @param webEnv
	 * @param errNo
	 * @return string
	 */
	public static String socket_strerror(PhpWebEnvironment webEnv, int errNo) {
		// Turns a code from either socket_last_error form into a message.
		return SocketUtils.getErrorMessage(webEnv, errNo);
	}

	/**
	 * Listens for a connection on a socket
	 *
	 * @param webEnv
	 * @param socket
	 * @return bool
	 */
	public static boolean socket_listen(PhpWebEnvironment webEnv, int socket) {
		// Form without a backlog, so SocketUtils chooses the backlog.
		return SocketUtils.listen(webEnv, socket);
	}

	/**
	 * @param webEnv
	 * @param socket
	 * @param backlog
	 * @return bool
	 */
	public static boolean socket_listen(PhpWebEnvironment webEnv, int socket, int backlog) {
		return SocketUtils.listen(webEnv, socket, backlog);
	}

	/**
	 * Reads a maximum of length bytes from a socket in binary mode
	 *
	 * @param webEnv
	 * @param socket
	 * @param length
	 * @return string
	 */
	public static String socket_read(PhpWebEnvironment webEnv, int socket, int length) {
		// Defaults to binary mode, matching the doc above.
		return socket_read(webEnv, socket, length, PHP_BINARY_READ);
	}

	/**
	 * @param webEnv
	 * @param socket
	 * @param length
	 * @param type
	 * @return string
	 */
	public static String socket_read(PhpWebEnvironment webEnv, int socket, int length, int type) {
		// Only PHP_NORMAL_READ selects text reading. Any other type, including unknown values,
		// reads in binary mode.
		if (type == PHP_NORMAL_READ) {
			return SocketUtils.readText(webEnv, socket, length);
		} else {
			return SocketUtils.readBinary(webEnv, socket, length);
		}
	}

	/**
	 * Write the whole buffer to a socket
	 *
	 * @param webEnv
	 * @param socket
	 * @param buf
	 * @return int
	 */
	public static int socket_write(PhpWebEnvironment webEnv, int socket, String buf) {
		// buf.length() counts UTF-16 chars, not bytes. A null buf throws NullPointerException
		// here, before SocketUtils is called.
		return SocketUtils.write(webEnv, socket, buf, buf.length());
	}

	/**
	 * Write to a socket
	 *
	 * @param webEnv
	 * @param socket
	 * @param buf
	 * @param length
	 * @return int
	 */
	public static int socket_write(PhpWebEnvironment webEnv, int socket, String buf, int length) {
		// length is passed on unchanged and is not checked against buf here.
		return SocketUtils.write(webEnv, socket, buf, length);
	}

	/**
	 * Sets socket options for the socket
	 *
	 * @param webEnv
	 * @param socket
	 * @param level
	 * @return bool
	 */
	public static boolean socket_set_option(PhpWebEnvironment webEnv, int socket, int level, int optName, Object optVal) {
		// optVal is passed through as an untyped Object. How it is read depends on level and
		// optName inside SocketUtils.
		return SocketUtils.setOption(webEnv, socket, level, optName, optVal);
	}
}
