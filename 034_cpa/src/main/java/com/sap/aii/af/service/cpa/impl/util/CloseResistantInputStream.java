/*
 * Passes reads, skip and available straight to the wrapped stream but ignores close. This lets the
 * wrapped stream be given to code that closes its input without ending it. The owner calls
 * closeExplicitly when done.
 */
package com.sap.aii.af.service.cpa.impl.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapped InputStream which ignores calls to close()
 */
public class CloseResistantInputStream extends java.io.InputStream
{   
    private InputStream ips;
    
    public CloseResistantInputStream(InputStream ips)
    {
        this.ips = ips;
    }
            
    public int available() throws IOException
    {
        return ips.available();
    }
    
    public void close() throws IOException
    {
        // Intentionally ignored; use closeExplicitly() to close the wrapped stream
    }
    
    /**
     * The only method here that closes the wrapped stream.
     */
    public void closeExplicitly() throws IOException{
        ips.close();
    } 
    
    public int read() throws IOException
    {
        return ips.read();
    }
    
    public int read(byte[] b) throws IOException
    {
        return ips.read(b);
    }
    
    public int read(byte[] b,int off,int len) throws IOException
    {
        return ips.read(b,off,len);
    }
    
    public long skip(long n) throws IOException
    {
        return ips.skip(n);
    }
}
