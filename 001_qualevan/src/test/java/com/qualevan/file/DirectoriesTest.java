/*
 * Drives the directory functions on a temporary folder. It covers the handle calls opendir,
 * readdir, rewinddir and closedir, the Directory object that dir returns, chdir and getcwd as the
 * base for relative names, and the failures for a missing or empty path. JUnit gives each test a
 * fresh environment field, and closeAll runs after every test to release any handle the test left
 * open.
 */
package com.qualevan.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualevan.error.ErrorHandling;
import com.qualevan.generic.PhpWebEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class DirectoriesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final PhpWebEnvironment env =
        new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());

    @After
    public void closeAll() {
        // Also releases handles left open by a test that failed before it reached closedir.
        Directories.closeAll(env);
    }

    @Test
    public void opendirReadsEveryEntryThenFalse() throws Exception {
        tmp.newFile("a.txt");
        tmp.newFolder("sub");
        // A handle above 0 means success, and 0 means failure.
        int h = Directories.opendir(env, tmp.getRoot().getAbsolutePath());
        assertTrue(h > 0);
        Set<String> seen = new HashSet<String>();
        // readdir gives null once every entry has been returned, and that ends the loop.
        for (String e = Directories.readdir(env, h); e != null; e = Directories.readdir(env, h)) {
            seen.add(e);
        }
        // A set is compared so that the order of entries doesn't matter; the listing includes .
        // and .. as well as the real entries.
        assertEquals(new HashSet<String>(Arrays.asList(".", "..", "a.txt", "sub")), seen);
        Directories.rewinddir(env, h);
        // After rewinddir the listing starts again, and the first entry read is the . entry.
        assertEquals(".", Directories.readdir(env, h));
        Directories.closedir(env, h);
    }

    @Test
    public void dirObjectReadsThroughItsHandle() throws Exception {
        tmp.newFile("only.txt");
        Directory d = Directories.dir(env, tmp.getRoot().getAbsolutePath());
        assertEquals(tmp.getRoot().getAbsolutePath(), d.path);
        // Directory.read gives . and .. first and then the entries, so with one file the fourth
        // read is null.
        assertEquals(".", d.read());
        assertEquals("..", d.read());
        assertEquals("only.txt", d.read());
        assertNull(d.read());
        d.close();
    }

    @Test
    public void chdirMovesTheBaseOfRelativeNames() throws Exception {
        tmp.newFolder("sub");
        tmp.newFile("sub/in.txt");
        assertTrue(Directories.chdir(env, tmp.getRoot().getAbsolutePath()));
        // getcwd reports the canonical path, which may differ from the absolute path when the
        // temporary folder lies behind a symbolic link.
        assertEquals(tmp.getRoot().getCanonicalPath(), Directories.getcwd(env));
        // After chdir, relative names resolve against the new directory, both for dir and for
        // is_file.
        Directory d = Directories.dir(env, "sub");
        d.read();
        d.read();
        assertEquals("in.txt", d.read());
        assertTrue(FileSystemOrSocket.is_file(env, "sub/in.txt"));
    }

    @Test
    public void missingDirectoryFails() {
        // A missing directory gives 0 and records a last error message, and an empty path also
        // gives 0.
        assertEquals(0, Directories.opendir(env, new File(tmp.getRoot(), "nope").getAbsolutePath()));
        assertNotNull(ErrorHandling.getLastErrorMessage(env));
        assertEquals(0, Directories.opendir(env, ""));
    }
}
