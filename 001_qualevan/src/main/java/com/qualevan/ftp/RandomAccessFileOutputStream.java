package com.qualevan.ftp;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

/**
 * Writes to an open file at its current position (ftp_fget). Closing the stream leaves the file open.
 */
public class RandomAccessFileOutputStream extends OutputStream
{
    protected static final Logger LOG = Logger.getLogger(RandomAccessFileOutputStream.class.getName());

    protected RandomAccessFile file;

    public RandomAccessFileOutputStream(RandomAccessFile file)
    {
        this.file = file;
    }

    public void write(int b) throws IOException
    {
        file.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        file.write(b, off, len);
    }
}
