package com.qualevan.image;

import com.qualevan.PhpCommonConstants;
import com.qualevan.VarHandling;
import com.qualevan.error.ErrorHandler;
import com.qualevan.file.FileSystemOrSocket;
import com.qualevan.generic.IdGenerator;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.output.OutputControl;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.vfs.FileSystemException;
import org.apache.log4j.Logger;

/**
 * Image utilities
 */
public class ImageUtils extends IdGenerator {
    /** Logger */
    protected static final Logger LOG=Logger.getLogger(ImageUtils.class.getName());
    /** Version id */
    protected static final String CVS_IDENT="$Id: ImageUtils.java,v 1.10 2008-08-09 15:59:52 devuser1 Exp $";

    //image types
    public static final int TYPE_GIF=0;
    /**
     * Internal type codes, separate from the IMG_* and IMAGETYPE_* values; ImageWrapper.getType
     * maps them to ImageIO format names and treats any other code as GIF.
     */
    public static final int TYPE_JPEG=1;
    public static final int TYPE_PNG=2;

    /**
     * One entry per request, each holding that request's handle-to-image map. Lookups use only the
     * current request, so a handle is never visible from another request.
     */
    protected static Map<HttpServletRequest,RequestImageWrapper> images=new Hashtable<HttpServletRequest,RequestImageWrapper> ();

    /**
     * Loads image.
     * @param phpWebEnv PHP web environment
     * @param fileName input file
     * @return Image handler.
     */
    public static int loadImage(PhpWebEnvironment phpWebEnv, String fileName) {
        // A null or empty name returns 0, the failure handle.
        if (StringUtils.isEmpty(fileName)) {
            LOG.warn("invalid image file:"+fileName);
            return 0;
        }
        try {
            fileName=FileSystemOrSocket.processLocalFileName(phpWebEnv,fileName);
        }
        catch (FileSystemException e) {
            //keep the file name as given
        }
        // The file is read and decoded immediately; a decode failure yields 0.
        return loadImageInternal(phpWebEnv,fileName,null,true);
    }

    /**
     * Loads image from string.
     * @param phpWebEnv PHP web environment
     * @param data input data
     * @return Image handler.
     */
    public static int loadImageFromString(PhpWebEnvironment phpWebEnv, String data) {
        if (StringUtils.isEmpty(data)) {
            LOG.warn("invalid image data:"+data);
            return 0;
        }
        return loadImageInternal(phpWebEnv,null,data,false);
    }

    /**
     * Loads image or string image.
     * @param phpWebEnv PHP web environment
     * @param fileName input file
     * @param data input data
     * @param fromFile if to read from file or string
     * @return Image handler.
     */
    public static int loadImageInternal(PhpWebEnvironment phpWebEnv, String fileName, String data, boolean fromFile) {
        HttpServletRequest request=phpWebEnv.getNonNullRequest();
        try {
            // Create the per-request map on first use.
            if (!images.containsKey(request)) {
                images.put(request,new RequestImageWrapper());
            }
            RequestImageWrapper wrapper=images.get(request);
            // 0 serves as the failure result of this method, so callers treat it as "no image".
            int id=getNextId();
            // If the ImageWrapper constructor throws on unreadable or undecodable input, nothing
            // is stored and 0 is returned, though the id has already been drawn.
            wrapper.images.put(new Integer(id),new ImageWrapper(fileName,data,fromFile));
            return id;
        }
        catch (Exception err) {
            LOG.warn(fileName,err);
            ErrorHandler.processError(phpWebEnv,err,PhpCommonConstants.E_WARNING);
        }
        return 0;
    }

    /**
     * Gets image wrapper for the current request
     * @param phpWebEnv PHP web environment
     * @param handler image handler
     * @return image wrapper or rise a runtime error
     */
    public static ImageWrapper getImageWrapper(PhpWebEnvironment phpWebEnv, int handler) {
        // Unlike the other failure paths, an unknown request or handle throws here; callers that
        // call this before their try block let that RuntimeException reach their own caller.
        HttpServletRequest request=phpWebEnv.getNonNullRequest();
        RequestImageWrapper wrapper=images.get(request);
        if (wrapper==null) {
            throw new RuntimeException("no handlers found for this request");
        }
        ImageWrapper img=wrapper.images.get(new Integer(handler));
        if (img==null) {
            throw new RuntimeException("invalid handler id: "+handler);
        }
        return img;
    }

    /**
     * Saves image.
     * @param phpWebEnv PHP web environment
     * @param handler Image handler
     * @param type Image type (GIF,JPG,PNG)
     * @param fileName Output file name
     * @return <tt>true</tt> on success, false on fail
     */
    public static boolean saveImage(PhpWebEnvironment phpWebEnv, int handler, int type, String fileName) {
        return saveImage(phpWebEnv,handler,type,fileName,-1);
    }

    /**
     * Saves image.
     * @param phpWebEnv PHP web environment
     * @param handler Image handler
     * @param type Image type (GIF,JPG,PNG)
     * @param fileName Output file name
     * @param quality Output quality
     * @return <tt>true</tt> on success, false on fail
     */
    public static boolean saveImage(PhpWebEnvironment phpWebEnv, int handler, int type, String fileName, float quality) {
        // Looked up outside the try, so an invalid handle throws rather than returning false.
        ImageWrapper wrapper=getImageWrapper(phpWebEnv,handler);
        try {
            // An empty name means the image is written to the current output stream.
            if (!VarHandling.empty(fileName)) {
                try {
                    fileName=FileSystemOrSocket.processLocalFileName(phpWebEnv,fileName);
                }
                catch (FileSystemException e) {
                    //keep the file name as given
                }
                return wrapper.saveImage(fileName,type,quality);
            }
            OutputStream out= OutputControl.getCurrentOutputStream(phpWebEnv);
            return wrapper.outputImage(out,type,quality);
        }
        catch (Exception err) {
            LOG.warn(wrapper,err);
            ErrorHandler.processError(phpWebEnv,err,PhpCommonConstants.E_WARNING);
        }
        return false;
    }

    /**
     * Set antialias flag
     * @param phpWebEnv PHP web environment
     * @param handler image handler
     * @param on flag
     * @return true on success
     */
    public static boolean setAntialias(PhpWebEnvironment phpWebEnv, int handler, boolean on) {
        ImageWrapper wrapper=getImageWrapper(phpWebEnv,handler);
        wrapper.setAntialias(on);
        return true;
    }

    /**
     * Creates color
     * @param r Red
     * @param g Green
     * @param b Blue
     * @return Int color representation
     */
    public static int createColor(int r, int g, int b) {
        // Each channel is masked to 8 bits, so out-of-range inputs wrap: r=256 gives 0 and r=-1
        // gives 255. The top byte is always 0, which intToColor reads as fully opaque.
        return ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | ((b & 0xFF) << 0);
    }

    /**
     * Gets color of the pixel at the location specified
     * @param phpWebEnv PHP web environment
     * @param handler Handler of image
     * @param x X coordinate
     * @param y Y coordinate
     * @return  Returns the index of the color.
     */
    public static int getColorAt(PhpWebEnvironment phpWebEnv, int handler, int x, int y) {
        ImageWrapper wrapper=getImageWrapper(phpWebEnv,handler);
        try {
            return wrapper.getColorAt(x,y);
        }
        catch (Exception err) {
            LOG.warn(wrapper,err);
            ErrorHandler.processError(phpWebEnv,err,PhpCommonConstants.E_WARNING);
        }
        return -1;
    }

    /**
     * Copy image
     * @param phpWebEnv PHP web environment
     * @param dhandler destination image handlers
     * @param shandler source image handlers
     * @param dx destination x coord
     * @param dy destination y coord
     * @param sx source x coord
     * @param sy source y coord
     * @param dw destination width
     * @param dh destination height
     * @param sw source width
     * @param sh source height
     * @return  true if the image was drawn
     */
    public static boolean copy(PhpWebEnvironment phpWebEnv, int dhandler, int shandler, int dx, int dy, int sx, int sy, int dw, int dh, int sw, int sh) {
        ImageWrapper swrapper=getImageWrapper(phpWebEnv,shandler);
        ImageWrapper dwrapper=getImageWrapper(phpWebEnv,dhandler);
        // Draw on a copy of the destination graphics so the rendering hint set here never reaches
        // the Graphics2D shared by the image's other drawing calls.
        Graphics2D g=(Graphics2D)dwrapper.getGraphics().create();
        g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
        boolean res=g.drawImage(swrapper.bufferedImage,dx,dy,dx+dw,dy+dh,sx,sy,sx+sw,sy+sh,null);
        //return to defaults
        g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_DEFAULT);
        g.dispose();
        return res;
    }

    /**
     * Creates new image
     * @param phpWebEnv PHP web environment
     * @param w Width
     * @param h Height
     * @return  Image handler.
     */
    public static int createImage(PhpWebEnvironment phpWebEnv, int w, int h) {
        HttpServletRequest request=phpWebEnv.getNonNullRequest();
        try {
            if (!images.containsKey(request)) {
                images.put(request,new RequestImageWrapper());
            }
            RequestImageWrapper wrapper=images.get(request);
            int id=getNextId();
            wrapper.images.put(new Integer(id),new ImageWrapper(w,h));
            return id;
        }
        catch (Exception err) {
            // Non-positive sizes make BufferedImage throw; this is logged and 0 is returned.
            LOG.warn(""+w+" "+h,err);
            ErrorHandler.processError(phpWebEnv,err,PhpCommonConstants.E_WARNING);
        }
        return 0;
    }

    /**
     * Draw line
     * @param phpWebEnv PHP web environment
     * @param handler image handler
     * @param x1 X-coordinate for first point
     * @param y1 Y-coordinate for first point
     * @param x2 X-coordinate for second point
     * @param y2 Y-coordinate for second point
     * @param color color
     * @return  true on success or false on failure
     */
    public static boolean drawLine(PhpWebEnvironment phpWebEnv, int handler, int x1, int y1, int x2, int y2, int color) {
        ImageWrapper wrapper=getImageWrapper(phpWebEnv,handler);
        try {
            wrapper.drawLine(x1,y1,x2,y2,color);
            return true;
        }
        catch (Exception err) {
            LOG.warn(wrapper,err);
            ErrorHandler.processError(phpWebEnv,err,PhpCommonConstants.E_WARNING);
        }
        return false;
    }

    /**
     * Gets wrapper width
     * @param phpWebEnv PHP web environment
     * @param handler image handler
     * @return width
     */
    public static int getWidth(PhpWebEnvironment phpWebEnv, int handler) {
        ImageWrapper wrapper=getImageWrapper(phpWebEnv,handler);
        return wrapper.width;
    }

    /**
     * Gets wrapper height
     * @param phpWebEnv PHP web environment
     * @param handler image handler
     * @return height
     */
    public static int getHeight(PhpWebEnvironment phpWebEnv, int handler) {
        ImageWrapper wrapper=getImageWrapper(phpWebEnv,handler);
        return wrapper.height;
    }

    /**
     * Closes all image instances that are opened, for current request
     * @param phpWebEnv PHP web environment
     */
    public static void closeAll(PhpWebEnvironment phpWebEnv) {
        HttpServletRequest request=phpWebEnv.getNonNullRequest();
        RequestImageWrapper wrapper=images.get(request);
        if (wrapper!=null) {
            // Every image is closed even if one throws; errors are reported and the loop
            // continues.
            for (Iterator<ImageWrapper> it=wrapper.images.values().iterator();it.hasNext();) {
                ImageWrapper value=it.next();
                try {
                    value.close();
                }
                catch (Exception err) {
                    LOG.warn(value,err);
                    ErrorHandler.processError(phpWebEnv,err,PhpCommonConstants.E_NOTICE);
                }
            }
            // Drop the request's entry so the static map stops holding it.
            wrapper.images.clear();
            images.remove(request);
        }
    }

    /**
     * Sets alpha blending
     * @param phpWebEnv PHP web environment
     * @param handler image handler
     * @param blendMode alpha blending mode
     * @return true on success or false on failure
     */
    public static boolean setAlphaBlending(PhpWebEnvironment phpWebEnv, int handler, boolean blendMode) {
        ImageWrapper wrapper=getImageWrapper(phpWebEnv,handler);
        return wrapper.setAlphaBlending(blendMode);
    }

    /**
     * Set save alpha flag
     * @param phpWebEnv PHP web environment
     * @param handler image handler
     * @param saveFlag whether to save the alpha channel
     * @return true on success or false on failure
     */
    public static boolean saveAlphaFlag(PhpWebEnvironment phpWebEnv, int handler, boolean saveFlag) {
        ImageWrapper wrapper=getImageWrapper(phpWebEnv,handler);
        return wrapper.saveAlphaFlag(saveFlag);
    }

    /**
     * Closes image
     * @param webEnv PHP web environment
     * @param handler image handler
     */
    public static void close(PhpWebEnvironment webEnv, int handler) {
        HttpServletRequest request=webEnv.getNonNullRequest();
        RequestImageWrapper wrapper=images.get(request);
        if (wrapper!=null) {
            // Keys were stored as new Integer objects; removal matches by equals, so
            // Integer.valueOf finds them.
            wrapper.images.remove(Integer.valueOf(handler));
        }
    }
}
