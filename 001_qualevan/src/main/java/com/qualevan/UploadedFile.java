package com.qualevan;

import org.apache.log4j.Logger;

/**
 * A file uploaded with the request, as $_FILES describes it: the client's file name, size, type,
 * where it was stored and PHP's upload error code (0 UPLOAD_ERR_OK).
 */
public class UploadedFile
{
    protected static final Logger LOG = Logger.getLogger(UploadedFile.class.getName());

    protected String text;
    protected long size;
    protected String type;
    protected String tmpName = "";
    protected int errorCode;

    public UploadedFile(String text, long size, String type)
    {
        this.text = text;
        this.size = size;
        this.type = type;
    }

    public String getText()
    {
        return text;
    }

    public long getSize()
    {
        return size;
    }

    public String getType()
    {
        return type;
    }

    public String getTmpName()
    {
        return tmpName;
    }

    public void setTmpName(String tmpName)
    {
        this.tmpName = tmpName;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }
}
