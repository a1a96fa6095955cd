package com.qualevan.file;

import com.qualevan.generic.Ref;
import com.qualevan.sockets.AbstractSocketWrapper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.net.SocketFactory;

import org.apache.log4j.Logger;

/**
 * Wraps a client socket together with its buffered input and output streams.
 */
public class ClientSocketWrapper implements AbstractSocketWrapper {
  protected static final Logger LOG = Logger.getLogger(ClientSocketWrapper.class.getName());

  protected static final String
  CVS_IDENT = "$Id: ClientSocketWrapper.java,v 1.2 2008-07-16 18:13:41 devuser Exp $"; //NOI18N

  protected String
  host;
  protected int
  port;
  protected Ref<Integer>
  errNo;
  protected Ref<String>
  errString;
  protected double
  timeout;
  protected Socket
  socket;             //the socket
  protected BufferedInputStream
  in;     //the input stream to read from socket
  protected OutputStream
  out;                    //the output stream to write to socket
  protected boolean
  timedOut;               //was there a timeout or something

  private int lastErrorCode;

  public ClientSocketWrapper() {
    //the socket is created later by open()
  }

  //wraps an already existing socket
  public ClientSocketWrapper(Socket clientSocket) {
    this.socket = clientSocket;
  }

  /**
   * The arguments are stored before connecting, so getHost and getPort report them even when the
   * connect fails. The timeout is in seconds, so 2.5 becomes 2500 ms; 0 makes the connect wait
   * without limit.
   */
  public void open(String host, int port, Ref<Integer> errNo, Ref<String> errString, double timeout) throws Exception {
    this.host = host;
    this.port = port;
    this.errNo = errNo;
    this.errString = errString;
    this.timeout = timeout;

    try {
      final InetSocketAddress addr = new InetSocketAddress(host, port);

      socket = SocketFactory.getDefault().createSocket();
      //timeout is given in seconds
      socket.connect(addr, (int)(timeout * 1000.0));
    } catch (Exception err) {
      // On failure, the Ref holders are filled only when non-null (errNo is set to 1). The
      // exception is then rethrown, so the caller gets both the codes and the exception.
      LOG.warn(host + " " + port, err);

      if (errString != null) {
        errString.value = err.toString();
      }

      if (errNo != null) {
        errNo.value = 1;
      }

      throw err;
    }
  }

  public void setTimedOut(boolean timedOut) {
    this.timedOut = timedOut;
  }

  public boolean isTimedOut() {
    return timedOut;
  }

  public boolean isConnected() {
    if ((socket != null) && socket.isConnected()) {
      return true;
    }

    return false;
  }

  /**
   * The stream is created once and reused, so bytes held in its buffer are not lost between calls.
   * Data is sent only on flush or close.
   */
  public OutputStream getOutputStream() throws IOException {
    if (out == null) {
      out = new BufferedOutputStream(socket.getOutputStream());
    }

    return out;
  }

  public InputStream getInputStream() throws IOException {
    if (in == null) {
      in = new BufferedInputStream(socket.getInputStream());
    }

    return in;
  }

  protected void finalize() throws Throwable {
    close();
  }

  /**
   * Each part is closed only if it exists; the streams exist only after their getters were called.
   * The output goes first, so its buffer is flushed before the socket closes.
   */
  public void close() throws Exception {
    if (out != null) {
      out.close();
    }

    if (in != null) {
      in.close();
    }

    if (socket != null) {
      socket.close();
    }
  }

  /**
   * A null host falls back to the remote host of the socket, which must then exist.
   */
  public String getHost() {
    if (host != null) {
      return host;
    } else {
      return socket.getInetAddress().getHostName();
    }
  }

  /**
   * A port of 0 or less counts as unset, as with a wrapped socket, so the socket's remote port is
   * used.
   */
  public int getPort() {
    if (port > 0) {
      return port;
    } else {
      return socket.getPort();
    }
  }

  public void setHost(String host) {
    this.host = host;
  }

  public void setPort(int port) {
    this.port = port;
  }

  //socket functions
  public int getLastError() {
    return lastErrorCode;
  }

  public void setLastError(int lastErrorCode) {
    this.lastErrorCode = lastErrorCode;
  }

  /**
   * Unlike open, this value is in milliseconds; 0 lets reads block indefinitely. It needs an
   * existing socket.
   */
  public void setTimeout(int timeoutValue) throws SocketException {
    socket.setSoTimeout(timeoutValue);
  }
}
// end ClientSocketWrapper
