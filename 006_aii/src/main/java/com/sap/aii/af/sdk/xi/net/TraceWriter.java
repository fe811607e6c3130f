/*
 * Collects written characters in a buffer and, on each flush or close, emits them as one trace
 * record at the set severity, then empties the buffer.
 */
package com.sap.aii.af.sdk.xi.net;

import com.sap.tc.logging.Location;

import java.io.Writer;

public class TraceWriter extends Writer 
{
     private Location loc;
     private  int severity = 300;
     private StringBuffer buf = new StringBuffer(2000);

    public TraceWriter()
    {
        super(); 
        // flush synchronizes on buf here; the Class constructor keeps Writer's default lock, the
        // writer itself.
        lock = buf;
        loc = Location.getLocation(TraceWriter.class);
    }

   public TraceWriter(Class c)
    {
        super(); 
        loc = Location.getLocation(c);
    }

    public void setTracingLevel(int s)
    {
        severity = s;
    }
    
    public void write(char cbuf[], int off, int len)
    {
        buf.append(new String(cbuf,off,len));
    }
    public void close() {flush();}
    public void flush() 
    {
        synchronized(lock)
        {
            loc.logT(severity, buf.toString());
            buf.delete(0,buf.length());
        }
    }
}
