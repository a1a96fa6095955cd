/*
 * Holds one AWT BufferedImage, either decoded from a file or string or created blank, plus its
 * cached size and one Graphics2D taken at construction. Drawing and settings calls all go through
 * that shared graphics, so antialias and blending choices persist for later draws. outputImage
 * encodes the buffer through ImageIO into a stream, and saveImage feeds it a file stream. Colors
 * are packed ints whose top byte is PHP-style alpha (0 opaque), converted by intToColor on the way
 * in and by getColorAt on the way out.
 */
package com.qualevan.image;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringBufferInputStream;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import org.apache.log4j.Logger;

public class ImageWrapper {
    /** Logger */
    protected static final Logger LOG=Logger.getLogger(ImageWrapper.class.getName());
    /** Version id */
    protected static final String CVS_IDENT="$Id: ImageWrapper.java,v 1.7 2008-10-03 18:10:19 devuser1 Exp $";
    protected String fileName;
    protected int width;
    protected int height;
    protected BufferedImage bufferedImage;
    protected Graphics2D graphics;

    /**
     * fromFile selects reading the path or decoding the string. If ImageIO.read recognizes no
     * format it returns null, so the getWidth call below throws, which loadImageInternal catches
     * and turns into handle 0.
     */
    public ImageWrapper(String fileName, String data, boolean fromFile) throws Exception {
        if (fromFile) {
            this.bufferedImage=ImageIO.read(new File(fileName));
            this.fileName=fileName;
        }
        else {
            this.bufferedImage=ImageIO.read(new StringBufferInputStream(data));
        }
        this.width=bufferedImage.getWidth();
        this.height=bufferedImage.getHeight();
        this.graphics=(Graphics2D)this.bufferedImage.getGraphics();
    }

    /**
     * SrcOver blends later draws over existing pixels, while Src replaces them outright, alpha
     * included.
     */
    public boolean setAlphaBlending(boolean blendMode) {
        graphics.setComposite(blendMode?AlphaComposite.SrcOver:AlphaComposite.Src);
        return true;
    }

    public boolean saveAlphaFlag(boolean saveFlag) {
        //TODO implement saveAlphaFlag();
        return false;
    }

    /**
     * The try-with-resources closes the file stream after outputImage has finished, even when it
     * throws.
     */
    public boolean saveImage(String outputFileName, int type, float quality) throws Exception {
        try (OutputStream out=new FileOutputStream(new File(outputFileName))) {
            return outputImage(out,type,quality);
        }
    }

    public boolean outputImage(OutputStream out, int type, float quality) throws Exception {
        String typeStr=getType(type);
        ImageWriter writer = null;
        Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName(typeStr);
        if (iter.hasNext()) {
            writer = iter.next();
        }
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            ImageWriteParam iwparam=null;
            // Quality is applied only for JPEG; other formats use the writer's defaults. A negative
            // quality (none given) is PHP's default 75.
            if (type==ImageUtils.TYPE_JPEG) {
                iwparam=getImageWriteParam(type);
                iwparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                iwparam.setCompressionQuality(quality<0 ? 0.75f : quality);
            }
            writer.write(null,new IIOImage(bufferedImage,null,null),iwparam);
            ios.flush();
        }
        finally {
            writer.dispose();
            ios.close();
        }
        return true;
    }

    /**
     * Only called for JPEG today, giving the JPEG-specific param; other types get an anonymous
     * ImageWriteParam with defaults.
     */
    private ImageWriteParam getImageWriteParam(final int type) {
        if (type==ImageUtils.TYPE_JPEG) {
            return new JPEGImageWriteParam(Locale.getDefault());
        }
        return new ImageWriteParam(){

		};
    }

    /**
     * Any value other than TYPE_JPEG or TYPE_PNG, including TYPE_GIF and unknown ones, falls back
     * to "gif".
     */
    protected String getType(int type) {
        String typeStr = "gif";
        if (type==ImageUtils.TYPE_JPEG) {
            typeStr="jpeg";
        }
        else if (type==ImageUtils.TYPE_PNG) {
            typeStr="png";
        }
        return typeStr;
    }

    public void setAntialias(boolean on) {
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                  on? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    public int getColorAt(int x, int y) throws Exception {
        // Coordinates are zero based, so a 100-pixel-wide image accepts x from 0 to 99; the
        // exception becomes -1 in ImageUtils.getColorAt.
        if (x<0 || x>=width || y<0 || y>=height) {
            throw new Exception("invalid coordinates: "+x+" "+y);
        }
        // AWT's alpha is turned back into PHP's top byte (0 opaque), the inverse of intToColor.
        int argb=bufferedImage.getRGB(x,y);
        return ((255-(argb>>>24))<<24)|(argb&0xFFFFFF);
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    /**
     * TYPE_INT_RGB stores no alpha channel and starts all black; fileName stays null for these
     * images.
     */
    public ImageWrapper(int w, int h) throws Exception {
        bufferedImage=new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
        width=bufferedImage.getWidth();
        height=bufferedImage.getHeight();
        graphics=(Graphics2D)bufferedImage.getGraphics();
    }

    /**
     * The stroke is reset to width 1 on each call, so every line is one pixel wide.
     */
    public void drawLine(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(intToColor(color));
        graphics.setStroke(new BasicStroke(1f));
        graphics.draw(new Line2D.Float(x1,y1,x2,y2));
    }

    /**
     * Example: 0x7F0000FF has top byte 127, giving AWT alpha 128 and pure blue; 0x00FF0000 gives
     * opaque red.
     */
    public static Color intToColor(int color) {
        int alpha=255-((color>>24)&0xff);
        return new Color((color>>16)&0xff,(color>>8)&0xff,(color >> 0) & 0xff,alpha);
    }

    /**
     * Nothing is released here; ImageUtils.closeAll still calls it for each image before clearing
     * the map.
     */
    public void close() {
    }
}
