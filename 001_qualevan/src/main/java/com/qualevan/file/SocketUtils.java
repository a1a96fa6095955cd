/*
 * Implements PHP-style stream and socket functions (fsockopen, fgets, fwrite, fclose, feof,
 * socket_create, bind, listen, accept and related calls) on top of Java sockets inside a servlet
 * environment. Every socket belongs to the HTTP request that created it: a static map from request
 * to RequestSocketWrapper holds, per request, a map from handler id to socket wrapper, plus the
 * error messages registered along the way. Handler ids come from getNextNegId, while open returns
 * 0 when it fails. A socket from serverCreate starts as a placeholder and becomes a client or
 * server wrapper the first time it is looked up as one, so the first bind, listen or connect
 * decides its role. Entries stay in the static map until closeAll closes and removes them.
 */
package com.qualevan.file;

import com.qualevan.Misc;
import com.qualevan.PhpCommonConstants;
import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.array.ArrayEntry;
import com.qualevan.error.ErrorHandler;
import com.qualevan.generic.IdGenerator;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;
import com.qualevan.sockets.AbstractSocketWrapper;
import com.qualevan.sockets.PlaceholderSocketWrapper;
import com.qualevan.sockets.ServerSocketWrapper;
import static com.qualevan.sockets.Sockets.*;

import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * socket type handling functions:
 * fclose
 * feof
 * fgets
 * fsockopen
 * fwrite
 * socket_get_status
 */
public class SocketUtils extends IdGenerator implements PhpCommonConstants {
    protected static final Logger LOG = Logger.getLogger(SocketUtils.class.getName());
    protected static final String CVS_IDENT =
        "$Id: SocketUtils.java,v 1.24 2008-07-09 13:43:01 jdoe Exp $";
    /**
     * Shared by all requests; Hashtable synchronizes each single call. Entries are added lazily by
     * open and registerSocketWrapper and removed only by closeAll.
     */
    protected static Map<HttpServletRequest, RequestSocketWrapper> sockets = new Hashtable<HttpServletRequest, RequestSocketWrapper>();

    //---------------- fsockopen ----------------
    public static int open(PhpWebEnvironment phpWebEnv, String host, int port, Ref<Integer> errNo,
                           Ref<String> errString, double timeout) {
        // The per-request holder is created on first use. containsKey and put are separate calls,
        // so the check and the insert are not one atomic step.
        HttpServletRequest request = phpWebEnv.getNonNullRequest();
        if (!sockets.containsKey(request)) {
            sockets.put(request, new RequestSocketWrapper());
        }
        RequestSocketWrapper wrapper = sockets.get(request);
        // If the socket did not connect, id stays 0 and the socket is still stored under key 0,
        // where a later failed open replaces it; callers treat a returned 0 as failure.
        int id = 0;
        ClientSocketWrapper socket = new ClientSocketWrapper();
        // A host beginning with "ssl" or "tls" is refused before any connection is tried. The
        // error is registered and the exception propagates instead of returning 0.
        if (host.startsWith("ssl") || host.startsWith("tls")) { // TODO SSL/TLS connection support
            RuntimeException runtimeException = new RuntimeException("SSL not supported yet");
            wrapper.registerErrorMessage(socket, runtimeException);
            throw runtimeException;
        } else {
            try {
                socket.open(host, port, errNo, errString, timeout);
                if (socket.isConnected()) {
                    id = getNextNegId();
                }
                wrapper.sockets.put(new Integer(id), socket);
                return id;
            } catch (Exception err) {
                LOG.warn(host + " " + port, err);
                wrapper.registerErrorMessage(socket, err);
                ErrorHandler.processError(phpWebEnv, err, E_WARNING);
                return 0;
            }
        }
    }

    /**
     * A single read call may return fewer bytes than asked. Example: length 8 with 3 bytes
     * available gives readCount 3 and a 3-character string. At end of stream read returns -1, so
     * buildString scans the untouched zero buffer and returns "".
     */
    public static String readBinary(PhpWebEnvironment phpWebEnv, int handler, int length) {
        ClientSocketWrapper socket = getClientSocketWrapper(phpWebEnv, handler);
        if (socket == null) {
            return STRING_FALSE;
        }
        byte[] c = new byte[length];
        int readCount;
        try {
            readCount = socket.getInputStream().read(c, 0, length);
            return buildString(c, readCount);
        } catch (EOFException err) {
            return buildString(c, -1);
        } catch (Exception err) {
            LOG.warn(socket.host + " " + socket.port, err);
            ErrorHandler.processError(phpWebEnv, err, E_WARNING);
            // Marking the timeout lets socket_get_status report timed_out as true afterwards.
            if (err instanceof SocketTimeoutException) {
                socket.setTimedOut(true);
            }
            return STRING_FALSE;
        }
    }

    /**
     * Reads one byte at a time and maps each byte straight to a char. It stops at '\n' or '\r',
     * which ends the returned line. For "\r\n" only '\r' is consumed, so the next call
     * returns "\n".
     */
    public static String readText(PhpWebEnvironment phpWebEnv, int handler, int length) {
        ClientSocketWrapper socket = getClientSocketWrapper(phpWebEnv, handler);
        if (socket == null) {
            return STRING_FALSE;
        }
        StringBuilder builder = new StringBuilder(length);
        try {
            char crtChar;
            for (int i = 0; i < length; i++) {
                // Each byte comes from a separate read call on the stream. A -1 ends the line
                // early and returns whatever was collected, possibly "".
                int read = socket.getInputStream().read();
                if (read == -1) {
                    break;
                }
                crtChar = (char)read;
                builder.append(crtChar);
                if (crtChar == '\n' || crtChar == '\r') {
                    break;
                }
            }
            return builder.toString();
        } catch (Exception err) {
            LOG.warn(socket.host + " " + socket.port, err);
            ErrorHandler.processError(phpWebEnv, err, E_WARNING);
            // Unlike readBinary, this path also registers the error on the request holder, so
            // getLastError and getErrorMessage can see it.
            getRequestSocketWrapper(phpWebEnv).registerErrorMessage(socket, err);
            if (err instanceof SocketTimeoutException) {
                socket.setTimedOut(true);
            }
            return STRING_FALSE;
        }
    }

    /**
     * Returns null when the handler holds a wrapper of another type or when converting a
     * placeholder fails. Throws when the request has no holder.
     */
    public static ClientSocketWrapper getClientSocketWrapper(PhpWebEnvironment phpWebEnv,
                                                             int handler) {
        return (ClientSocketWrapper)ensureSocketWrapperOfType(phpWebEnv, handler,
                                                              ClientSocketWrapper.class);
    }

    public static ServerSocketWrapper getServerSocketWrapper(PhpWebEnvironment phpWebEnv,
                                                             int handler) {
        return (ServerSocketWrapper)ensureSocketWrapperOfType(phpWebEnv, handler,
                                                              ServerSocketWrapper.class);
    }

    /**
     * Compares exact classes, so a subclass of wrapperClass does not match. Example: serverCreate
     * returns a placeholder under handler h; bind calls getServerSocketWrapper(h), which stores a
     * new ServerSocketWrapper under h. A later connect on h then finds a server wrapper, not a
     * placeholder, and gets null.
     */
    protected static AbstractSocketWrapper ensureSocketWrapperOfType(
            PhpWebEnvironment phpWebEnv, int handler, Class<?> wrapperClass) {
        RequestSocketWrapper wrapper = getRequestSocketWrapper(phpWebEnv);
        if (wrapper != null) {
            AbstractSocketWrapper socketWrapper = wrapper.sockets.get(new Integer(handler));
            if (!socketWrapper.getClass().equals(wrapperClass)) {
                if (socketWrapper.getClass().equals(PlaceholderSocketWrapper.class)) {
                    try {
                        // Requires wrapperClass to have an accessible no-argument constructor.
                        AbstractSocketWrapper newSocketWrapper = (AbstractSocketWrapper)wrapperClass.newInstance();
                        // The int handler is autoboxed to an Integer equal to the key used for the
                        // lookup, so the placeholder is replaced in place.
                        wrapper.sockets.put(handler, newSocketWrapper);
                        return newSocketWrapper;
                    } catch (InstantiationException ex) {
                        LOG.warn(ex, ex);
                        wrapper.registerErrorMessage(socketWrapper, ex);
                    } catch (IllegalAccessException ex) {
                        LOG.warn(ex, ex);
                        wrapper.registerErrorMessage(socketWrapper, ex);
                    }
                    // Reached only when instantiation failed; the error is already registered
                    // against the placeholder.
                    return null;
                }
                String message = "Client socket wrapper detected when expecting server wrapper for handler " +
                                 handler;
                LOG.warn(message);
                wrapper.registerErrorMessage(socketWrapper, message);
                return null;
            }
            return socketWrapper;
        }
        throw new RuntimeException("no handlers found for this request");
    }

    /**
     * Performs no type check or placeholder conversion. An unknown handler and a request with no
     * holder both throw instead of returning null.
     */
    public static AbstractSocketWrapper getSocketWrapper(PhpWebEnvironment phpWebEnv, int handler) {
        RequestSocketWrapper wrapper = getRequestSocketWrapper(phpWebEnv);
        if (wrapper != null) {
            AbstractSocketWrapper socket = wrapper.sockets.get(new Integer(handler));
            if (socket != null) {
                return socket;
            } else {
                throw new RuntimeException("invalid handler id: " + handler);
            }
        } else {
            throw new RuntimeException("no handlers found for this request");
        }
    }

    /**
     * Returns null if this request never opened or created a socket.
     */
    private static RequestSocketWrapper getRequestSocketWrapper(PhpWebEnvironment phpWebEnv) {
        HttpServletRequest request = phpWebEnv.getNonNullRequest();
        return sockets.get(request);
    }

    //---------------- fwrite ----------------
    public static int write(PhpWebEnvironment phpWebEnv, int handler, String string, int length) {
        ClientSocketWrapper socket = getClientSocketWrapper(phpWebEnv, handler);
        byte[] bytes = Misc.getAsByteArray(string);
        int len = Math.min(bytes.length, length);
        try {
            socket.getOutputStream().write(bytes, 0, len);
            // Flushed on every call, so the data has been handed to the socket before its length is
            // returned.
            socket.getOutputStream().flush();
            return len;
        } catch (Exception err) {
            LOG.warn(socket.host + " " + socket.port, err);
            ErrorHandler.processError(phpWebEnv, err, E_WARNING);
            // Write failures are reported as warnings and return 0, without registering on the
            // request holder.
            return 0;
        }
    }

    protected static String buildString(byte[] b, int exactCount) {
        int length = b.length;
        if (exactCount != -1) {
            length = exactCount;
        }
        StringBuilder sb = new StringBuilder(b.length);
        for (int i = 0; i < length; i++) {
            if ((b[i] != 0) || (exactCount != -1)) {
                sb.append((char)b[i]);
            } else {
                break;
            }
        }
        return sb.toString();
    }

    //---------------- fclose ----------------
    public static boolean close(PhpWebEnvironment phpWebEnv, int handler) {
        // getSocketWrapper throws for an unknown handler. A closed wrapper stays in the map under
        // the same id until closeAll.
        AbstractSocketWrapper socket = getSocketWrapper(phpWebEnv, handler);
        try {
            socket.close();
            return true;
        } catch (Exception err) {
            LOG.warn(socket.getHost() + " " + socket.getPort(), err);
            ErrorHandler.processError(phpWebEnv, err, E_WARNING);
            getRequestSocketWrapper(phpWebEnv).registerErrorMessage(socket, err);
            return false;
        }
    }

    //---------------- socket_get_status ----------------
    public static Array socket_get_status(PhpWebEnvironment phpWebEnv, int handler) {
        // The returned array has the single key "timed_out", set by the read methods when a
        // SocketTimeoutException occurs.
        ClientSocketWrapper socket = getClientSocketWrapper(phpWebEnv, handler);
        try {
            // TODO return correctly array with values:
            // blocked, eof, unread_bytes
            return new Array<>(new ArrayEntry("timed_out", Boolean.valueOf(socket.isTimedOut())));
        } catch (Exception err) {
            LOG.warn(socket.host + " " + socket.port, err);
            ErrorHandler.processError(phpWebEnv, err, E_WARNING);
            return new Array<>();
        }
    }

    public static boolean socket_set_timeout(PhpWebEnvironment phpWebEnv, int handler, int seconds,
                                             int microseconds) {
        // TODO add to AbstractSocketWrapper
        ClientSocketWrapper socket = getClientSocketWrapper(phpWebEnv, handler);
        try {
            // Converts to milliseconds, dropping sub-millisecond parts. Example: 2 seconds and
            // 500000 microseconds give 2000 + 500 = 2500 ms. A total of 0 means no timeout for
            // java.net.Socket.
            socket.socket.setSoTimeout(seconds * 1000 + microseconds / 1000);
            return true;
        } catch (Exception err) {
            LOG.warn(socket.host + " " + socket.port, err);
            ErrorHandler.processError(phpWebEnv, err, E_WARNING);
            return false;
        }
    }

    //---------------- feof ----------------
    public static boolean feof(PhpWebEnvironment phpWebEnv, int handler) {
        ClientSocketWrapper socket = getClientSocketWrapper(phpWebEnv, handler);
        try {
            // peek one byte, then rewind
            socket.getInputStream().mark(4);
            int b = socket.getInputStream().read();
            if (b == -1) {
                // Only a -1 from read reports end of stream; an exception is reported as a warning
                // and yields false.
                return true;
            } else {
                socket.getInputStream().reset();
            }
        } catch (Exception err) {
            LOG.warn(socket.host + " " + socket.port, err);
            ErrorHandler.processError(phpWebEnv, err, E_WARNING);
        }
        return false;
    }

    /**
     * A failure closing one socket is reported as a notice and does not stop the loop. Removing
     * the request's entry makes later lookups for this request throw "no handlers found".
     */
    public static void closeAll(PhpWebEnvironment phpWebEnv) {
        HttpServletRequest request = phpWebEnv.getNonNullRequest();
        RequestSocketWrapper wrapper = sockets.get(request);
        if (wrapper != null) {
            AbstractSocketWrapper value;
            for (Iterator it = wrapper.sockets.values().iterator(); it.hasNext();) {
                value = (AbstractSocketWrapper)it.next();
                try {
                    value.close();
                } catch (Exception err) {
                    LOG.warn(value.getHost() + " " + value.getPort(), err);
                    ErrorHandler.processError(phpWebEnv, err, E_NOTICE);
                }
            }
            wrapper.sockets.clear();
            sockets.remove(request);
        }
    }

    //---------------- fgets ----------------
    public static String fgets(PhpWebEnvironment phpWebEnv, int handler, int length) {
        ClientSocketWrapper socket = getClientSocketWrapper(phpWebEnv, handler);
        if (socket == null) {
            return STRING_FALSE;
        }
        try {
            // Line splitting and the length limit are left to FileSystemOrSocket.readLine on the
            // socket's stream.
            return FileSystemOrSocket.readLine(length, socket.getInputStream());
        } catch (Exception err) {
            LOG.warn(socket.host + " " + socket.port, err);
            ErrorHandler.processError(phpWebEnv, err, E_WARNING);
            if (err instanceof SocketTimeoutException) {
                socket.setTimedOut(true);
            }
            return STRING_FALSE;
        }
    }

    /**
     * Nothing is opened here; the placeholder only reserves a handler until bind, listen or
     * connect gives it a type.
     */
    public static int serverCreate(PhpWebEnvironment phpWebEnv, int domain, int type, int protocol) {
        // Only AF_INET, SOCK_STREAM and SOL_TCP (or 0, its default) are accepted. Anything else
        // returns 0 without registering an error.
        if (domain != AF_INET) {
            LOG.warn("Unsupported socket domain: " + domain);
            return 0;
        }
        if (type != SOCK_STREAM) {
            LOG.warn("Unsupported socket type: " + type);
            return 0;
        }
        if (protocol != SOL_TCP && protocol != 0) {
            LOG.warn("Unsupported socket protocol: " + protocol);
            return 0;
        }

        PlaceholderSocketWrapper socket = new PlaceholderSocketWrapper();

        return registerSocketWrapper(phpWebEnv, socket);
    }

    /**
     * Ids here always come from getNextNegId, never 0, unlike open, which stores failed sockets
     * under 0.
     */
    protected static int registerSocketWrapper(PhpWebEnvironment phpWebEnv,
                                               AbstractSocketWrapper socket) {

        HttpServletRequest request = phpWebEnv.getNonNullRequest();
        if (!sockets.containsKey(request)) {
            sockets.put(request, new RequestSocketWrapper());
        }
        RequestSocketWrapper wrapper = sockets.get(request);
        int id = getNextNegId();
        wrapper.sockets.put(new Integer(id), socket);
        return id;
    }

    /**
     * Looking the handler up as a client turns a placeholder into a ClientSocketWrapper. A timeout
     * of 0.0 is passed to open.
     */
    public static boolean connect(PhpWebEnvironment phpWebEnv, int socket, String address, int port) {
        ClientSocketWrapper socketWrapper = getClientSocketWrapper(phpWebEnv, socket);
        Ref<Integer> errNo = new Ref<Integer>();
        Ref<String> errString = new Ref<String>();
        try {
            socketWrapper.open(address, port, errNo, errString, 0.0);
            return socketWrapper.isConnected();
        } catch (Exception ex) {
            LOG.warn("Error connecting to " + address + ":" + port + ": " + errNo + " - " +
                     errString);
            getRequestSocketWrapper(phpWebEnv).registerErrorMessage(socketWrapper, ex);
        }
        return false;
    }

    public static int serverAccept(PhpWebEnvironment phpWebEnv, int socket) {
        ServerSocketWrapper socketWrapper = getServerSocketWrapper(phpWebEnv, socket);
        try {
            // The accepted connection is wrapped and registered under a new handler, and the
            // listening socket keeps its own.
            Socket clientSocket = socketWrapper.accept();
            ClientSocketWrapper clientSocketWrapper = new ClientSocketWrapper(clientSocket);
            // The accepted client takes the server's host and port, not the peer's address.
            clientSocketWrapper.setHost(socketWrapper.getHost());
            clientSocketWrapper.setPort(socketWrapper.getPort());

            return registerSocketWrapper(phpWebEnv, clientSocketWrapper);
        } catch (IOException ex) {
            LOG.warn(ex, ex);
            getRequestSocketWrapper(phpWebEnv).registerErrorMessage(socketWrapper, ex);
            return 0;
        }
    }

    /**
     * Always returns false. It uses getSocketWrapper, so a placeholder is left unconverted.
     */
    public static boolean bind(PhpWebEnvironment phpWebEnv, int socket, String address) {
        String message = "Unsupported bind() variant";
        LOG.warn(message);
        getRequestSocketWrapper(phpWebEnv).registerErrorMessage(getSocketWrapper(phpWebEnv, socket),
                                                                message);
        return false;
    }

    public static boolean bind(PhpWebEnvironment phpWebEnv, int socket, String address, int port) {
        ServerSocketWrapper socketWrapper = getServerSocketWrapper(phpWebEnv, socket);
        try {
            socketWrapper.bind(address, port);
            return true;
        } catch (IOException ex) {
            LOG.warn(ex, ex);
            getRequestSocketWrapper(phpWebEnv).registerErrorMessage(socketWrapper, ex);
            return false;
        }
    }

    public static boolean getSocketName(PhpWebEnvironment phpWebEnv, int socket, Ref<String> addr) {
        // The port is written into a throwaway Ref and discarded.
        return getSocketName(phpWebEnv, socket, addr, new Ref<Integer>());
    }

    public static boolean getSocketName(PhpWebEnvironment phpWebEnv, int socket, Ref<String> addr,
                                        Ref<Integer> port) {
        AbstractSocketWrapper socketWrapper = getSocketWrapper(phpWebEnv, socket);
        // A client's host and port are its peer's; its own side is that of its socket.
        if (socketWrapper instanceof ClientSocketWrapper && ((ClientSocketWrapper)socketWrapper).isConnected()) {
            Socket local = ((ClientSocketWrapper)socketWrapper).socket;
            addr.value = local.getLocalAddress().getHostAddress();
            port.value = local.getLocalPort();
            return true;
        }
        // Server wrappers, placeholders and unconnected clients report their stored host and port.
        addr.value = socketWrapper.getHost();
        port.value = socketWrapper.getPort();
        return true;
    }

    public static int getLastError(PhpWebEnvironment phpWebEnv) {
        // Returns the request-wide last error code kept by the holder; the overload below asks a
        // single socket instead.
        return getRequestSocketWrapper(phpWebEnv).getLastErrorCode();
    }

    public static int getLastError(PhpWebEnvironment phpWebEnv, int socket) {
        AbstractSocketWrapper socketWrapper = getSocketWrapper(phpWebEnv, socket);
        return socketWrapper.getLastError();
    }

    public static String getErrorMessage(PhpWebEnvironment phpWebEnv, int errNo) {
        return getRequestSocketWrapper(phpWebEnv).getErrorMessage(errNo);
    }

    public static boolean listen(PhpWebEnvironment phpWebEnv, int socket) {
        // The default backlog passed to the server wrapper is 50.
        return listen(phpWebEnv, socket, 50);
    }

    public static boolean listen(PhpWebEnvironment phpWebEnv, int socket, int backlog) {
        ServerSocketWrapper socketWrapper = getServerSocketWrapper(phpWebEnv, socket);
        try {
            socketWrapper.listen(backlog);
            return true;
        } catch (IOException ex) {
            LOG.warn(ex, ex);
            getRequestSocketWrapper(phpWebEnv).registerErrorMessage(socketWrapper, ex);
            return false;
        }
    }

    /**
     * optVal is converted with VarHandling.intval before being applied as a timeout. A
     * SocketException from applying it is logged and registered, and false is returned.
     */
    public static boolean setOption(PhpWebEnvironment phpWebEnv, int socket, int level, int optName,
                                    Object optVal) {
        AbstractSocketWrapper socketWrapper = getSocketWrapper(phpWebEnv, socket);
        try {
            // Only SO_RCVTIMEO and, on a server socket, SO_SNDTIMEO are applied. The other listed
            // options fall through to "Unsupported option" and return false.
            if (level == SOL_SOCKET) {
                switch (optName) {
                case SO_DONTROUTE:
                    break;
                case SO_KEEPALIVE:
                    break;
                case SO_OOBINLINE:
                    break;

                case SO_RCVTIMEO:
                    ((ClientSocketWrapper)socketWrapper).setTimeout(VarHandling.intval(optVal));
                    return true;

                case SO_REUSEADDR:
                    break;

                case SO_SNDBUF:
                    break;

                case SO_SNDTIMEO:
                    if (socketWrapper instanceof ServerSocketWrapper) {
                        ((ServerSocketWrapper)socketWrapper).setTimeout(VarHandling.intval(optVal));
                        return true;
                    }
                    break;

                case SO_BINDTODEVICE:
                    break;
                case SO_BROADCAST:
                    break;

                case SO_ERROR:
                    break;
                }
                String message = "Unsupported option: " + optName;
                LOG.warn(message);
                getRequestSocketWrapper(phpWebEnv).registerErrorMessage(socketWrapper, message);
            } else {
                String message = "Unsupported level: " + level;
                LOG.warn(message);
                getRequestSocketWrapper(phpWebEnv).registerErrorMessage(socketWrapper, message);
            }
        } catch (SocketException ex) {
            LOG.warn(ex, ex);
            getRequestSocketWrapper(phpWebEnv).registerErrorMessage(socketWrapper, ex);
        }
        return false;
    }
}
