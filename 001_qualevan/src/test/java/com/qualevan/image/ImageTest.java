/*
 * Draws into a truecolor image and reads it back through PNG and GIF files, keyed by int handles
 * held in the environment. A second test checks that JPEG writing works without a quality
 * argument, and that repeated PNG writes do not leave file descriptors open.
 */
package com.qualevan.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualevan.generic.PhpWebEnvironment;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ImageTest {

    @Test
    public void drawWritePngAndReadBack() throws Exception {
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
        int img = Image.imagecreatetruecolor(env, 10, 5);
        int red = Image.imagecolorallocate(img, 255, 0, 0);
        // For a truecolor image the colour value is the packed 0xRRGGBB int, so 255, 0, 0 gives
        // 0xFF0000.
        assertEquals(0xFF0000, red);
        assertTrue(Image.imageline(env, img, 0, 2, 9, 2, red));
        assertEquals(red, Image.imagecolorat(env, img, 5, 2));
        // Row 0 was never drawn on, so it keeps the initial colour 0.
        assertEquals(0, Image.imagecolorat(env, img, 5, 0));

        File png = File.createTempFile("img", ".png");
        png.deleteOnExit();
        assertTrue(Image.imagepng(env, img, png.getAbsolutePath()));
        int back = Image.imagecreatefrompng(env, png.getAbsolutePath());
        assertEquals(10, Image.imagesx(env, back));
        assertEquals(5, Image.imagesy(env, back));
        assertEquals(red, Image.imagecolorat(env, back, 5, 2));

        File gif = File.createTempFile("img", ".gif");
        gif.deleteOnExit();
        assertTrue(Image.imagegif(env, img, gif.getAbsolutePath()));
        int fromGif = Image.imagecreatefromgif(env, gif.getAbsolutePath());
        assertEquals(10, Image.imagesx(env, fromGif));
        // The pixel read back from the GIF is masked to its 24 colour bits, since bits above them
        // may be set there.
        assertEquals(red, Image.imagecolorat(env, fromGif, 5, 2) & 0xFFFFFF);
        Image.closeAll(env);
    }

    @Test
    public void jpegWithoutQualityAndNoOpenFiles() throws Exception {
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
        int img = Image.imagecreatetruecolor(env, 10, 5);
        File dir = Files.createTempDirectory("img").toFile();
        assertTrue(Image.imagejpeg(env, img, dir + "/default.jpg"));

        // One write before counting lets any one-off descriptors open first, so they are not
        // counted as leaks.
        Image.imagepng(env, img, dir + "/warm.png");
        // Each entry under /proc/self/fd is an open descriptor of this process, so this check only
        // works on Linux.
        int before = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 100; i++) {
            Image.imagepng(env, img, dir + "/" + i + ".png");
        }
        // After 100 writes, fewer than 10 new descriptors may remain open, so every write must
        // close its file.
        assertTrue(new File("/proc/self/fd").list().length - before < 10);
        Image.closeAll(env);
        FileUtils.deleteDirectory(dir);
    }
}
