/*
 * Holds one connected FTP client together with the host, port and timeout used to open it. The
 * constructor connects straight away and throws on a greeting outside the 2xx range, so a finished
 * instance starts connected. Callers then use getClient for transfers, delete for removals and
 * close to disconnect.
 */
package com.qualevan.ftp;

import java.io.IOException;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

public class FtpWrapper
{
    protected static final Logger LOG = Logger.getLogger(FtpWrapper.class.getName());
    protected static final String CVS_IDENT = "$Id: FtpWrapper.java,v 1.3 2008-06-08 13:05:40 devuser Exp $";

    protected FTPClient client;

    protected String host;
    protected int port;
    protected int timeout;

    public FtpWrapper(String host, int port, int timeout) throws SocketException, IOException
    {
        this.host = host;
        this.port = port;
        this.timeout = timeout;

        client = new FTPClient();
        client.connect(host, port);

        // check the response code
        int reply = client.getReplyCode();

        // Any greeting code outside the 2xx range counts as failure and aborts construction.
        if (!FTPReply.isPositiveCompletion(reply))
        {
            throw new RuntimeException(new StringBuilder("server reply code: ").append(reply).toString());
        }

        // The timeout, in milliseconds, is set after connecting, so it limits reads on the open
        // socket rather than the connect call itself.
        client.setSoTimeout(timeout);
    }

    /**
     * Disconnects when the garbage collector reclaims an instance that was never closed.
     */
    @Override
    protected void finalize() throws Throwable
    {
        close();
    }

    /**
     * Checks isConnected first, so calls after the first disconnect do nothing.
     */
    public void close() throws Exception
    {
        if (client.isConnected())
        {
            client.disconnect();
        }
    }

    public FTPClient getClient()
    {
        return client;
    }

    /**
     * Sends DELE and judges success by a 2xx reply code; refusals and I/O errors are logged and
     * return false.
     */
    public boolean delete(String path)
    {
        try
        {
            int reply = client.dele(path);
            if (FTPReply.isPositiveCompletion(reply))
            {
                return true;
            } else
            {
                LOG.warn(new StringBuilder("Error code ").append(reply).append(" received while deleting ").append(path).toString());
                return false;
            }
        } catch (IOException ex)
        {
            LOG.warn(new StringBuilder("Unable to delete FTP file with path: ").append(path).toString());
            return false;
        }
    }
}
