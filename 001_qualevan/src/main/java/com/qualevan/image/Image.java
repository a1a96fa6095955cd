package com.qualevan.image;

import com.qualevan.Misc;
import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.file.FileSystemOrSocket;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;
import com.qualevan.phpcaller.PhpCaller;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.vfs.FileSystemException;
import org.apache.log4j.Logger;

/**
 * Implements some native GD functions using Java AWT API
 */
public class Image {
    /** Logger */
    protected static final Logger LOG=Logger.getLogger(Image.class.getName());
    /** Version id */
    protected static final String CVS_IDENT="$Id: Image.java,v 1.13 2008-10-10 19:39:13 devuser1 Exp $";

    //constants
    public static final int IMG_GIF=1;
    /**
     * IMG_JPG and IMG_JPEG share the value 2, so either name selects the same format.
     */
    public static final int IMG_JPG=2;
    public static final int IMG_JPEG=2;

    /**
     * The format flags are distinct powers of two (1, 2, 4, 8, 16), so they can be combined with
     * OR and tested with AND.
     */
    public static final int IMG_PNG=4;
    public static final int IMG_WBMP=8;
    public static final int IMG_XPM=16;
    //colors
    public static final int IMG_COLOR_TILED=-5;
    /**
     * Special color values are negative, so they never collide with colors from
     * imagecolorallocate, which always fall in 0..0xFFFFFF.
     */
    public static final int IMG_COLOR_STYLED=-2;
    public static final int IMG_COLOR_BRUSHED=-3;
    public static final int IMG_COLOR_STYLEDBRUSHED=-4;
    public static final int IMG_COLOR_TRANSPARENT=-6;
    //arcs
    public static final int IMG_ARC_ROUNDED=0;
    /**
     * Pie and rounded share 0; chord, nofill and edged are separate bits that are ORed onto
     * either.
     */
    public static final int IMG_ARC_PIE=IMG_ARC_ROUNDED;
    public static final int IMG_ARC_CHORD=1;
    public static final int IMG_ARC_NOFILL=2;
    public static final int IMG_ARC_EDGED=4;
    //formats
    public static final int IMG_GD2_RAW=1;
    public static final int IMG_GD2_COMPRESSED=2;
    // alpha blending effects
    public static final int IMG_EFFECT_REPLACE=0;
    public static final int IMG_EFFECT_ALPHABLEND=1;
    public static final int IMG_EFFECT_NORMAL=2;
    public static final int IMG_EFFECT_OVERLAY=3;
    //filters
    //Reverses all colors of the image.
    public static final int IMG_FILTER_NEGATE=0;
    //Converts the image into grayscale.
    public static final int IMG_FILTER_GRAYSCALE=1;
    // Changes the brightness of the image. Use args to set the level of brightness.
    public static final int IMG_FILTER_BRIGHTNESS=2;
    // Changes the contrast of the image. Use arg1 to set the level of contrast.
    public static final int IMG_FILTER_CONTRAST=3;
    // Like IMG_FILTER_GRAYSCALE, except you can specify the color
    public static final int IMG_FILTER_COLORIZE=4;
    // Uses edge detection to highlight the edges in the image.
    public static final int IMG_FILTER_EDGEDETECT=5;
    //Blurs the image using the Gaussian method.
    public static final int IMG_FILTER_GAUSSIAN_BLUR=7;
    //Blurs the image.
    public static final int IMG_FILTER_SELECTIVE_BLUR=8;
    //Embosses the image.
    public static final int IMG_FILTER_EMBOSS=6;
    //Uses a mean removal to achieve a "sketchy" effect.
    public static final int IMG_FILTER_MEAN_REMOVAL=9;
    //Makes the image smoother.
    public static final int IMG_FILTER_SMOOTH=10;
    //image types
    public static final int IMAGETYPE_GIF=1;
    /**
     * These are fixed identifiers and are not contiguous in declaration order, so compare by
     * constant and never by position.
     */
    public static final int IMAGETYPE_JPEG=2;
    public static final int IMAGETYPE_PNG=3;
    public static final int IMAGETYPE_SWF=4;
    public static final int IMAGETYPE_PSD=5;
    public static final int IMAGETYPE_BMP=6;
    public static final int IMAGETYPE_WBMP=15;
    public static final int IMAGETYPE_XBM=16;
    /** TIFF version - byte order is II */
    public static final int IMAGETYPE_TIFF_II=7;
    /** TIFF version - byte order is MM */
    public static final int IMAGETYPE_TIFF_MM=8;
    public static final int IMAGETYPE_IFF=14;
    /** JBIG2 bitmap in JBIG2 format */
    public static final int IMAGETYPE_JB2=12;
    /** JPEG2000 codestream */
    public static final int IMAGETYPE_JPC=9;
    /** JPEG2000 */
    public static final int IMAGETYPE_JP2=10;
    /** JPEG2000 family file */
    public static final int IMAGETYPE_JPX=11;
    public static final int IMAGETYPE_SWC=13;

    //PNG filters
    public static final int PNG_NO_FILTER=0;
    /**
     * The filter flags start at 0x08, so PNG_NO_FILTER (0) stays distinct from PNG_FILTER_NONE;
     * PNG_ALL_FILTERS is 0x08|0x10|0x20|0x40|0x80 = 0xF8.
     */
    public static final int PNG_FILTER_NONE=0x08;
    public static final int PNG_FILTER_SUB=0x10;
    public static final int PNG_FILTER_UP=0x20;
    public static final int PNG_FILTER_AVG=0x40;
    public static final int PNG_FILTER_PAETH=0x80;
    public static final int PNG_ALL_FILTERS=PNG_FILTER_NONE|PNG_FILTER_SUB|PNG_FILTER_UP|PNG_FILTER_AVG|PNG_FILTER_PAETH;

    /**
     * Get the size of an image as 4-element array
     * @param phpWebEnv PHP web environment
     * @param fileName File name
     * @return Result
     */
    public static Array getimagesize(PhpWebEnvironment phpWebEnv, String fileName) {
        // A bare null would match both the Array and the Ref overload, so the cast picks the Ref
        // form, meaning no extra info is requested.
        return Image.getimagesize(phpWebEnv,fileName, (Ref<Array>)null);
    }

    /**
     * Get the size of an image as 4-element array
     * @param phpWebEnv PHP web environment
     * @param fileName File name
     * @param imageInfo Additional information
     * @return Result
     */
    public static Array getimagesize(PhpWebEnvironment phpWebEnv, String fileName, Array imageInfo) {
        // Wraps the caller's array so all overloads share one implementation; nothing is ever
        // written into it.
        return Image.getimagesize(phpWebEnv,fileName,new Ref<Array>(imageInfo));
    }

    /**
     * Get the size of an image as 4-element array
     * @param phpWebEnv PHP web environment
     * @param fileName File name
     * @param imageInfo Additional information
     * @return Result
     */
    public static Array getimagesize(PhpWebEnvironment phpWebEnv, String fileName, Ref<Array> imageInfo) {
        // A non-null info reference only produces a warning and is left untouched.
        if (imageInfo!=null) {
            LOG.warn("image info not supported yet,ignoring");
        }
        try {
            // Resolve the name against the environment; if that fails, the name is used unchanged
            // rather than aborting.
            fileName=FileSystemOrSocket.processLocalFileName(phpWebEnv,fileName);
        }
        catch (FileSystemException e) {
            //keep the file name as given
        }
        // The size comes from running PHP's own getimagesize through PhpCaller; the name goes
        // through Misc.getPhpString before it is placed inside the double-quoted literal.
        String phpExpression="var_export(getimagesize(\""+Misc.getPhpString(fileName)+"\"));";
        try {
            String res=PhpCaller.callPhp(phpExpression);
            // PHP returns false for unreadable or unrecognised images, which maps to an empty
            // Array, the same result as any exception below.
            if (VarHandling.equal(res,"false")) {
                return new Array();
            }
            else {
                return Misc.parseArray(res);
            }
        }
        catch (Exception err) {
            // Failures are only logged, so callers cannot tell an error from a missing image: both
            // give an empty Array.
            LOG.warn(fileName,err);
        }
        return new Array();
    }

    /**
     * Creates new image from file
     * @param phpWebEnv PHP web environment
     * @param fileName File name
     * @return Result
     */
    public static int imagecreatefromgif(PhpWebEnvironment phpWebEnv, String fileName) {
        // The GIF, JPEG and PNG loaders share one path; ImageIO detects the format from the
        // contents, so the format in the function name is never checked.
        return ImageUtils.loadImage(phpWebEnv,fileName);
    }

    /**
     * Creates new image from file
     * @param phpWebEnv PHP web environment
     * @param fileName File name
     * @return Result
     */
    public static int imagecreatefromjpeg(PhpWebEnvironment phpWebEnv, String fileName) {
        return ImageUtils.loadImage(phpWebEnv,fileName);
    }

    /**
     * Creates new image from file
     * @param phpWebEnv PHP web environment
     * @param fileName File name
     * @return Result
     */
    public static int imagecreatefrompng(PhpWebEnvironment phpWebEnv, String fileName) {
        return ImageUtils.loadImage(phpWebEnv,fileName);
    }

    /**
     * Creates new image from string
     * @param phpWebEnv PHP web environment
     * @param data Data
     * @return Result
     */
    public static int imagecreatefromstring(PhpWebEnvironment phpWebEnv, String data) {
        // Returns 0 for null or empty data, otherwise a handle that is valid only for the current
        // request.
        return ImageUtils.loadImageFromString(phpWebEnv,data);
    }

    /**
     * Output GIF image to browser
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @return true on success or false on failure.
     */
    public static boolean imagegif(PhpWebEnvironment phpWebEnv, int handler) {
        if (!SystemUtils.isJavaVersionAtLeast(1.6f)) {
            LOG.warn("must use JAva 1.6+ in order to save GIFs, see http://forum.java.sun.com/thread.jspa?threadID=770668&messageID=4391702");
            return false;
        }
        // A null file name sends the image to the current output stream instead of a file.
        return ImageUtils.saveImage(phpWebEnv,handler,ImageUtils.TYPE_GIF,null);
    }

    /**
     * Output GIF image to file
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @param fileName The path.
     * @return true on success or false on failure.
     */
    public static boolean imagegif(PhpWebEnvironment phpWebEnv, int handler, String fileName) {
        if (!SystemUtils.isJavaVersionAtLeast(1.6f)) {
            LOG.warn("must use JAva 1.6+ in order to save GIFs, see http://forum.java.sun.com/thread.jspa?threadID=770668&messageID=4391702");
            return false;
        }
        return ImageUtils.saveImage(phpWebEnv,handler,ImageUtils.TYPE_GIF,fileName);
    }

    /**
     * Output image to browser
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @return true on success or false on failure.
     */
    public static boolean imagejpeg(PhpWebEnvironment phpWebEnv, int handler) {
        return ImageUtils.saveImage(phpWebEnv,handler,ImageUtils.TYPE_JPEG,null);
    }

    /**
     * Output image to file
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @param fileName The path.
     * @return true on success or false on failure.
     */
    public static boolean imagejpeg(PhpWebEnvironment phpWebEnv, int handler, String fileName) {
        return ImageUtils.saveImage(phpWebEnv,handler,ImageUtils.TYPE_JPEG,fileName);
    }

    /**
     * Output image to file
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @param fileName The path.
     * @param quality Quality of JPEG files
     * @return true on success or false on failure.
     */
    public static boolean imagejpeg(PhpWebEnvironment phpWebEnv, int handler, String fileName, int quality) {
        // PHP quality 0..100 is scaled to ImageIO's 0.0..1.0 range, so for example 75 becomes
        // 0.75f.
        return ImageUtils.saveImage(phpWebEnv,handler,ImageUtils.TYPE_JPEG,fileName,((float)quality)/100.0f);
    }

    /**
     * Output image to browser
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @return true on success or false on failure.
     */
    public static boolean imagepng(PhpWebEnvironment phpWebEnv, int handler) {
        return ImageUtils.saveImage(phpWebEnv,handler,ImageUtils.TYPE_PNG,null);
    }

    /**
     * Output image to file
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @param fileName The path.
     * @return true on success or false on failure.
     */
    public static boolean imagepng(PhpWebEnvironment phpWebEnv, int handler, String fileName) {
        return ImageUtils.saveImage(phpWebEnv,handler,ImageUtils.TYPE_PNG,fileName);
    }

    /**
     * Output image to file
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @param fileName The path.
     * @param quality could be used, but not in this version
     * @return true on success or false on failure.
     */
    public static boolean imagepng(PhpWebEnvironment phpWebEnv, int handler, String fileName, int quality) {
        // Quality is passed on unscaled, but outputImage applies quality only for JPEG, so it has
        // no effect on PNG output.
        LOG.warn("quality param not suported, ignoring it: "+quality);
        return ImageUtils.saveImage(phpWebEnv,handler,ImageUtils.TYPE_PNG,fileName,quality);
    }

    /**
     * Output image to file
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @param fileName The path.
     * @param quality could be used, but not in this version
     * @param filters could be used, but not in this version
     * @return true on success or false on failure.
     */
    public static boolean imagepng(PhpWebEnvironment phpWebEnv, int handler, String fileName, int quality, int filters) {
        LOG.warn("quality param not suported, ignoring it: "+quality);
        LOG.warn("filters param not suported, ignoring it: "+filters);
        // Filters are only logged; quality is handled as in the overload above.
        return ImageUtils.saveImage(phpWebEnv,handler,ImageUtils.TYPE_PNG,fileName,quality);
    }

    /**
     * Set antialias flag
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @param on If this parameter is TRUE, the antialias is on, otherwise off.
     * @return true on success or false on failure.
     */
    public static boolean imageantialias(PhpWebEnvironment phpWebEnv, int handler, boolean on) {
        return ImageUtils.setAntialias(phpWebEnv,handler,on);
    }

    /**
     * Allocate a color for an image
     * @param handler Handler of image
     * @param r Red
     * @param g Green
     * @param b Blue
     * @return A color identifier.
     */
    public static int imagecolorallocate(int handler, int r, int g, int b) {
        // The handle is unused: colors are packed RGB values, not palette entries, so the same r,
        // g, b gives the same value for every image; for example (255,128,0) gives 0xFF8000.
        return ImageUtils.createColor(r,g,b);
    }

    /**
     * Get the index of the color of a pixel
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @param x X coordinate
     * @param y Y coordinate
     * @return  Returns the index of the color.
     */
    public static int imagecolorat(PhpWebEnvironment phpWebEnv, int handler, int x, int y) {
        // Returns the packed color as imagecolorallocate makes it (0xRRGGBB for an opaque pixel),
        // not a palette index, or -1 when the coordinates are out of range.
        return ImageUtils.getColorAt(phpWebEnv,handler,x,y);
    }

    /**
     * Copy and resize part of an image with resampling
     * @param phpWebEnv PHP web environment
     * @param dhandler handle of destination image
     * @param shandler handle of src image
     * @param dx x-coordinate of destination point
     * @param dy y-coordinate of destination point
     * @param sx x-coordinate of source point
     * @param sy y-coordinate of source point
     * @param dw destination width
     * @param dh destination height
     * @param sw source width
     * @param sh source height
     * @return bool true on success or false on failure.
     */
    public static boolean imagecopyresampled(PhpWebEnvironment phpWebEnv, int dhandler, int shandler, int dx, int dy, int sx, int sy, int dw, int dh, int sw, int sh) {
        // The source rectangle (sx,sy,sw,sh) is scaled into the destination rectangle
        // (dx,dy,dw,dh); for example sw=200 with dw=100 halves the width.
        return ImageUtils.copy(phpWebEnv,dhandler,shandler,dx,dy,sx,sy,dw,dh,sw,sh);
    }

    /**
     * Should antialias functions be used or not
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @return bool always TRUE
     */
    public static boolean imageantialias(PhpWebEnvironment phpWebEnv, int handler) {
        //TODO actually always return true
        return true;
    }

    /**
     * Create a new true color image
     * @param phpWebEnv PHP web environment
     * @param w image width
     * @param h image height
     * @return An image resource identifier on success, 0 on errors.
     */
    public static int imagecreatetruecolor(PhpWebEnvironment phpWebEnv, int w, int h) {
        return ImageUtils.createImage(phpWebEnv,w,h);
    }

    /**
     * Draw a line
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @param x1 X-coordinate for first point
     * @param y1 Y-coordinate for first point
     * @param x2 X-coordinate for second point
     * @param y2 Y-coordinate for second point
     * @param color The line color.
     * @return TRUE on success or FALSE on failure.
     */
    public static boolean imageline(PhpWebEnvironment phpWebEnv, int handler, int x1, int y1, int x2, int y2, int color) {
        // The color's top byte is read as PHP-style transparency, where 0 is opaque; values from
        // imagecolorallocate always have a zero top byte.
        return ImageUtils.drawLine(phpWebEnv,handler,x1,y1,x2,y2,color);
    }

    /**
     * Get image width
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @return The width of the image in pixels.
     */
    public static int imagesx(PhpWebEnvironment phpWebEnv, int handler) {
        return ImageUtils.getWidth(phpWebEnv,handler);
    }

    /**
     * Get image height
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @return The height of the image in pixels.
     */
    public static int imagesy(PhpWebEnvironment phpWebEnv, int handler) {
        return ImageUtils.getHeight(phpWebEnv,handler);
    }

    /**
     * Closes all image instances that are opened, for current request
     * @param phpWebEnv PHP web environment
     */
    public static void closeAll(PhpWebEnvironment phpWebEnv) {
        // Call this at the end of a request; the static map entry keyed by that request is removed
        // only here.
        ImageUtils.closeAll(phpWebEnv);
    }

    /**
     * Set the blending mode for an image
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @param blendMode Whether to enable the blending mode or not.
     * @return TRUE on success or FALSE on failure.
     */
    public static boolean imagealphablending(PhpWebEnvironment phpWebEnv, int handler, boolean blendMode) {
        // true makes later drawing blend with source-over compositing; false overwrites
        // destination pixels, alpha included.
        return ImageUtils.setAlphaBlending(phpWebEnv,handler,blendMode);
    }

    /**
     * Include alpha channel to a saved image
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @param saveFlag Whether to save the alpha channel or not.
     * @return true on success or false on failure.
     */
    public static boolean imagesavealpha(PhpWebEnvironment phpWebEnv, int handler, boolean saveFlag) {
        // ImageWrapper.saveAlphaFlag returns false, so this always reports failure.
        return ImageUtils.saveAlphaFlag(phpWebEnv,handler,saveFlag);
    }

    /**
     * Destroys image, for current request
     * @param webEnv PHP web environment
     * @param handler handler
     */
    public static void imagedestroy(PhpWebEnvironment webEnv, int handler) {
        // Removes only this handle, and unknown handles are ignored; the request's entry stays
        // until closeAll.
        ImageUtils.close(webEnv,handler);
    }
}
