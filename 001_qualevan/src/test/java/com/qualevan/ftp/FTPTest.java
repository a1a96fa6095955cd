/*
 * Runs the FTP calls against an embedded Apache FtpServer. The server is started before each test
 * on a free local port, with one user whose home is a temporary folder. One test uploads a file,
 * lists it, reads its size, downloads it into an open file handle, uploads it again from a handle
 * and deletes it. The other test checks a wrong password and a connection attempt after the server
 * has stopped. FTP handles and file handles live in the same environment, so teardown closes both
 * kinds before it stops the server.
 */
package com.qualevan.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualevan.array.Array;
import com.qualevan.file.FileSystemOrSocket;
import com.qualevan.generic.PhpWebEnvironment;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class FTPTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final PhpWebEnvironment env =
        new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
    private FtpServer server;
    private int port;

    @Before
    public void startServer() throws Exception {
        File home = tmp.newFolder("home");
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("php");
        user.setPassword("secret");
        user.setHomeDirectory(home.getAbsolutePath());
        // The write permission lets the user store and delete files, which the put and delete
        // steps need.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        users.save(user);
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port, and the real port is read back from the
        // listener once the server has started.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
        port = factory.getListener("default").getPort();
    }

    @After
    public void stopServer() {
        // Connections and file handles are closed before the server stops.
        FTP.closeAll(env);
        FileSystemOrSocket.closeAll(env);
        server.stop();
    }

    /**
     * The timeout fails the test instead of letting it hang if a transfer blocks.
     */
    @Test(timeout = 20000)
    public void putListGetDelete() throws Exception {
        String local = new File(tmp.getRoot(), "local.txt").getAbsolutePath();
        FileSystemOrSocket.file_put_contents(env, local, "ftp data");
        // ftp_connect gives a positive handle, or 0 when no server answers, as the second test
        // shows.
        int h = FTP.ftp_connect(env, "127.0.0.1", port);
        assertTrue(h > 0);
        assertTrue(FTP.ftp_login(env, h, "php", "secret"));
        assertTrue(FTP.ftp_put(env, h, "up.txt", local, FTP.FTP_BINARY));
        int open = 0;
        // Counts this process's open descriptors that resolve to the uploaded local file, through
        // the Linux /proc listing, so the test fails if ftp_put leaves its input open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            open += fd.getCanonicalPath().equals(new File(local).getCanonicalPath()) ? 1 : 0;
        }
        assertEquals("descriptors left open on the uploaded file", 0, open);
        // The raw listing of the home folder holds only up.txt, and its single line ends with that
        // name.
        Array<Object> list = FTP.ftp_rawlist(env, h, ".");
        assertEquals(1, list.getMap().size());
        assertTrue(String.valueOf(list.getValueAt(0)).endsWith("up.txt"));
        // The remote size is the byte count of "ftp data", which is 8.
        assertEquals(8, FTP.ftp_size(env, h, "up.txt"));

        String copy = new File(tmp.getRoot(), "copy.txt").getAbsolutePath();
        int f = FileSystemOrSocket.fopen(env, copy, "w");
        assertTrue(FTP.ftp_fget(env, h, f, "up.txt", FTP.FTP_BINARY));
        // The download target is closed before file_get_contents reads the copy.
        FileSystemOrSocket.fclose(env, f);
        assertEquals("ftp data", FileSystemOrSocket.file_get_contents(env, copy));

        f = FileSystemOrSocket.fopen(env, copy, "r");
        // ftp_fput reads the upload from a handle opened for reading, so the new remote file has
        // the same 8 bytes.
        assertTrue(FTP.ftp_fput(env, h, "again.txt", f, FTP.FTP_BINARY));
        assertEquals(8, FTP.ftp_size(env, h, "again.txt"));

        assertTrue(FTP.ftp_delete(env, h, "up.txt"));
        // A missing remote file reports size -1, and deleting it a second time gives false.
        assertEquals(-1, FTP.ftp_size(env, h, "up.txt"));
        assertFalse(FTP.ftp_delete(env, h, "up.txt"));
        assertTrue(FTP.ftp_close(env, h));
    }

    @Test(timeout = 20000)
    public void badLoginAndRefusedConnectionFail() throws Exception {
        int h = FTP.ftp_connect(env, "127.0.0.1", port);
        // A wrong password makes login fail on a connection that has already opened.
        assertFalse(FTP.ftp_login(env, h, "php", "wrong"));
        server.stop();
        // Once the server has stopped, the connection is refused and ftp_connect gives 0.
        assertEquals(0, FTP.ftp_connect(env, "127.0.0.1", port));
    }
}
