/*
 * Tests the socket_* functions of Sockets and the stream-style socket functions of
 * FileSystemOrSocket against each other and against plain java.net sockets on the loopback
 * address. Handles are ints opened through a PhpWebEnvironment, with separate environments for the
 * server side and the client side. The client half of a conversation runs on a single-thread
 * executor, so the test thread can block in accept and read. After each test, closeAll stops the
 * executor and closes whatever handles remain open in either environment.
 */
package com.qualevan.sockets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qualevan.file.FileSystemOrSocket;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;

import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class SocketsTest {

    /**
     * Two environments keep the server's handles and the client's handles apart, so each side
     * opens and closes through its own.
     */
    private final PhpWebEnvironment server = newEnv();
    private final PhpWebEnvironment client = newEnv();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static PhpWebEnvironment newEnv() {
        return new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
    }

    /**
     * Binding port 0 lets the OS pick an unused port, and closing the socket releases that number
     * for the test to bind or connect to.
     */
    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @After
    public void closeAll() {
        executor.shutdownNow();
        FileSystemOrSocket.closeAll(server);
        FileSystemOrSocket.closeAll(client);
    }

    @Test(timeout = 10000)
    public void serverSocketAnswersFsockopenClient() throws Exception {
        final int port = freePort();
        int s = Sockets.socket_create(server, Sockets.AF_INET, Sockets.SOCK_STREAM, Sockets.SOL_TCP);
        assertTrue(Sockets.socket_bind(server, s, "127.0.0.1", port));
        assertTrue(Sockets.socket_listen(server, s));

        // The client runs on another thread because socket_accept blocks the test thread until a
        // connection arrives.
        Future<String> answer = executor.submit(() -> {
            int c = FileSystemOrSocket.fsockopen(client, "127.0.0.1", port, null, null, 5);
            FileSystemOrSocket.fwrite(client, c, "ping\n");
            // fgets stops after the newline and gives "pong\n", then fread takes the remaining
            // "bye".
            String line = FileSystemOrSocket.fgets(client, c, 100);
            String rest = FileSystemOrSocket.fread(client, c, 100);
            // The server closes its side after writing, so the client expects feof to be true and
            // the next fgets to return null.
            boolean eof = FileSystemOrSocket.feof(client, c);
            String end = FileSystemOrSocket.fgets(client, c, 100);
            FileSystemOrSocket.fclose(client, c);
            return line + "|" + rest + "|" + eof + "|" + end;
        });

        // A handle of 0 signals failure, so any accepted connection must have a non-zero handle.
        int a = Sockets.socket_accept(server, s);
        assertTrue(a != 0);
        // PHP_NORMAL_READ stops at the newline, so only "ping\n" is returned.
        assertEquals("ping\n", Sockets.socket_read(server, a, 100, Sockets.PHP_NORMAL_READ));
        // "pong\nbye" is 8 bytes: four letters, the newline and three more letters.
        assertEquals(8, Sockets.socket_write(server, a, "pong\nbye"));
        Sockets.socket_close(server, a);
        assertEquals("pong\n|bye|true|null", answer.get(5, TimeUnit.SECONDS));
        Ref<String> addr = new Ref<String>();
        // getsockname fills the reference with the address the listening socket was bound to.
        assertTrue(Sockets.socket_getsockname(server, s, addr));
        assertEquals("127.0.0.1", addr.value);
        Sockets.socket_close(server, s);
    }

    @Test(timeout = 10000)
    public void clientOfProtocolZeroKnowsItsLocalSide() throws Exception {
        ServerSocket peer = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        try {
            // Protocol 0 is passed instead of SOL_TCP; the client's local port must still be
            // known.
            int s = Sockets.socket_create(client, Sockets.AF_INET, Sockets.SOCK_STREAM, 0);
            Sockets.socket_connect(client, s, "127.0.0.1", peer.getLocalPort());
            Ref<Integer> port = new Ref<Integer>();
            Sockets.socket_getsockname(client, s, new Ref<String>(), port);
            // The port the client reports for its own side must equal the remote port seen by the
            // accepting peer.
            assertEquals(Integer.valueOf(peer.accept().getPort()), port.value);
        } finally {
            peer.close();
        }
    }

    @Test(timeout = 10000)
    public void readTimeoutIsReportedInStatus() throws Exception {
        // This peer never accepts or writes, so any read from it can only end by timeout.
        ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        try {
            int c = FileSystemOrSocket.fsockopen(client, "127.0.0.1", silent.getLocalPort(), null, null, 5);
            // 0 seconds plus 200000 microseconds gives a 200 ms read timeout.
            assertTrue(FileSystemOrSocket.socket_set_timeout(client, c, 0, 200000));
            // A timed-out fread returns null, and the timeout shows in the status array under
            // timed_out.
            assertEquals(null, FileSystemOrSocket.fread(client, c, 10));
            assertEquals(Boolean.TRUE, FileSystemOrSocket.socket_get_status(client, c).getValue("timed_out"));
        } finally {
            silent.close();
        }
    }

    @Test(timeout = 10000)
    public void refusedConnectionReportsError() throws Exception {
        int first = Sockets.socket_create(client, Sockets.AF_INET, Sockets.SOCK_STREAM, Sockets.SOL_TCP);
        // Nothing listens on the fresh port, so the connect fails and a non-zero last error is
        // recorded.
        assertTrue(!Sockets.socket_connect(client, first, "127.0.0.1", freePort()));
        assertTrue(Sockets.socket_last_error(client, first) != 0);

        Ref<Integer> errNo = new Ref<Integer>(0);
        Ref<String> errString = new Ref<String>("");
        // A failed fsockopen returns handle 0, sets the error number reference to 1 and fills the
        // error text.
        assertEquals(0, FileSystemOrSocket.fsockopen(client, "127.0.0.1", freePort(), errNo, errString, 2));
        assertEquals(Integer.valueOf(1), errNo.value);
        assertNotNull(errString.value);

        int s = Sockets.socket_create(client, Sockets.AF_INET, Sockets.SOCK_STREAM, Sockets.SOL_TCP);
        assertTrue(!Sockets.socket_connect(client, s, "127.0.0.1", freePort()));
        assertNotNull(Sockets.socket_strerror(client, Sockets.socket_last_error(client, s)));
    }
}
