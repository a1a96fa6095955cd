package com.qualevan.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

/**
 * Reads an open file from its current position (ftp_fput). Closing the stream leaves the file open.
 */
public class RandomAccessFileInputStream extends InputStream
{
    protected static final Logger LOG = Logger.getLogger(RandomAccessFileInputStream.class.getName());

    protected RandomAccessFile file;

    public RandomAccessFileInputStream(RandomAccessFile file)
    {
        this.file = file;
    }

    public int read() throws IOException
    {
        return file.read();
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        return file.read(b, off, len);
    }
}
