package com.sap.aii.af.service.util.io;

import com.sap.aii.af.service.trace.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * This class is used to copy/transfer/connect streams.  Terminates a stream transfer if the InputStream
 * does not provide any more data and the OutputStream accepts no more data.  The stream objects are closed
 * in case of termination.  A thread terminates prematurely if
 * <ul>
 *   <li> the Thread is interrupted
 * </ul>
 */
public class StreamConnector extends Thread
{
    // Buffer size used for copying.
    private static final int BUF_SIZE = 8192;
    
    private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/io/StreamConnector.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    private static final String VERSION = "2016";

    // The input stream from which the data is read from
    private InputStream in_;
    // The output stream to which the data is written to
    private OutputStream out_;
    // Reader corresponding to in_ (in cases where in_ is actually a reader)
    private Reader inReader_; 
    // Writer corresponding to out_ (in cases where out_ is actually a writer)
    private Writer outWriter_;
    // Flag indicating whether the threaded object is running or not
    private boolean running_ = true;
    // Remember an IOException that occurred (at the most one)
    private IOException e_;
        
    /**
     * Instances exist only through connectStreams or connectReaderToWriter, which start them as
     * daemon threads.
     */
    private StreamConnector(InputStream in, OutputStream out)
    {
        super("StreamConnector");

        final String SIGNATURE = "StreamConnector(InputStream, OutputStream)";
        TRACE.entering(SIGNATURE, new Object[]{VERSION, in, out});
        
        in_ = in;
        out_ = out;
        inReader_ = null;
        outWriter_ = null;
        e_ = null;
        
        TRACE.exiting(SIGNATURE);
    }

    private StreamConnector(Reader in, Writer out)
    {
        super("StreamConnector[ReaderToWriter]");

        final String SIGNATURE = "StreamConnector(Reader, Writer)";
        TRACE.entering(SIGNATURE, new Object[]{VERSION, in, out});
        
        in_ = null;
        out_ = null;
        inReader_ = in;
        outWriter_ = out;
        e_ = null;
        
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Connects the InputStream <code>in</code> to the OutputStream <code>out</code> in the current thread.
     *
     * @param in the InputStream to be copied
     * @param out the OutputStream to be copied to
     */    
    public static void copyStream(InputStream in, OutputStream out) throws IOException
    {
        final String SIGNATURE = "copyStream(InputStream, OutputStream)";
        TRACE.entering(SIGNATURE, new Object[]{VERSION, in, out});
        
        copyStreamImpl(in, out, null);
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Called from <code>copyStream</code> and <code>StreamConnector.run</code>
     * If <code>sc</code> != null, regularly checks <code>sc.running_</code>
     */
    protected static void copyStreamImpl(InputStream in, OutputStream out, StreamConnector sc)
        throws IOException
    {
        final String SIGNATURE = "copyStreamImpl(InputStream, OutputStream, StreamConnector)";
        TRACE.entering(SIGNATURE, new Object[]{VERSION, in, out, sc});
        
        byte[] buf = new byte[BUF_SIZE];
        try
        {
            int len;
            
            while (true)
            {
                // running_ is cleared by interrupt() or at the end of run(); it is checked once
                // per loop pass, so a blocked read delays the stop.
                if (sc != null && !sc.running_)
                {
                    break;
                }
                
                else if (sc == null || in.available() > 0)
                {
                    if ((len = in.read(buf)) > -1)
                    {
                        out.write(buf, 0, len);
                    }
                    else
                    {
                        break;
                    }
                }
                else
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException ex)
                    {
                        // An interrupt returns straight away; the finally block still closes both
                        // streams, but the exit trace is skipped.
                        return;
                    }
                    // read anyway: returns -1 at the end of the stream, otherwise waits for data;
                    // data read after a stop signal is not written
                    if (!sc.running_ || (len = in.read(buf)) < 0 || !sc.running_)
                    {
                        break;
                    }
                    out.write(buf, 0, len);
                }
            }
        }
        finally
        {
            // Both sides are always closed, including on error or stop, and close failures are
            // dropped so the copy's own exception is the one reported.
            try { in.close(); } catch (IOException ex) {}
            try { out.close(); } catch (IOException ex) {}
        }
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Connects the Reader <code>in</code> to the Writer <code>out</code> in the current thread.
     *
     * @param in the Reader to be copied
     * @param out the Writer to be copied to
     */    
    public static void copyReaderToWriter(Reader in, Writer out)
        throws IOException
    {
        final String SIGNATURE = "copyReaderToWriter(Reader, Writer)";
        TRACE.entering(SIGNATURE, new Object[]{VERSION, in, out});
        
        copyReaderToWriterImpl(in, out, null);
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Called from <code>copyReaderToWriter</code> and <code>StreamConnector.run</code>
     * If <code>sc</code> != null, regularly checks <code>sc.running_</code>
     */
    public static void copyReaderToWriterImpl(Reader in, Writer out, StreamConnector sc)
        throws IOException
    {
        final String SIGNATURE = "copyReaderToWriterImpl(Reader, Writer, StreamConnector)";
        TRACE.entering(SIGNATURE, new Object[]{VERSION, in, out, sc});
        
        char[] buf = new char[BUF_SIZE];
        try
        {
            int len;
            
            while (true)
            {
                if (sc != null && !sc.running_)
                {
                    break;
                }
                
                else if (sc == null || in.ready())
                {
                    if ((len = in.read(buf)) > -1)
                    {
                        out.write(buf, 0, len);
                    }
                    else
                    {
                        break;
                    }
                }
                else
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException ex)
                    {
                        // Unlike the stream variant, an interrupt breaks out of the loop, so the
                        // exit trace is still written.
                        break;
                    }
                    // read anyway: returns -1 at the end of the input, otherwise waits for data;
                    // data read after a stop signal is not written
                    if (!sc.running_ || (len = in.read(buf)) < 0 || !sc.running_)
                    {
                        break;
                    }
                    out.write(buf, 0, len);
                }
            }
        }
        finally
        {
            try { in.close(); } catch (IOException ex) {}
            try { out.close(); } catch (IOException ex) {}
        }
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Connects the <code>InputStream in</code> to the <code>OutputStream out</code> in a new daemon thread.
     * Use the returned <code>StreamConnector</code> instance to interrupt the thread again.
     *
     * @param in the InputStream to be copied
     * @param out the OutputStream to be copied to
     */
    public static StreamConnector connectStreams(InputStream in, OutputStream out)
    { 
        final String SIGNATURE = "connectStreams(InputStream, OutputStream)";
        TRACE.entering(SIGNATURE, new Object[]{VERSION, in, out});
        
        StreamConnector sc = new StreamConnector(in, out);
        
        sc.setDaemon(true);
        sc.start();
        
        TRACE.exiting(SIGNATURE, sc);
        
        return sc;
    }
    
    /**
     * Connects the Reader <code>in</code> to the Writer <code>out</code> in a new daemon thread.
     * Use the returned <code>StreamConnector</code> instance to interrupt the thread again.
     *
     * @param in the Reader from which the data is read
     * @param out the Writer to write the data to
     */
    public static StreamConnector connectReaderToWriter(Reader in, Writer out)
    { 
        final String SIGNATURE = "connectReaderToWriter(Reader, Writer)";
        TRACE.entering(SIGNATURE, new Object[]{VERSION, in, out});
        
        StreamConnector sc = new StreamConnector(in, out);
        
        sc.setDaemon(true);
        sc.start();
        
        TRACE.exiting(SIGNATURE, sc);
        
        return sc;

    }

    /**
     * Starts the stream connector thread. Runs until interrupted or termination of the input stream
     */
    public void run()
    {
        final String SIGNATURE = "run()";
        TRACE.entering(SIGNATURE, new Object[]{VERSION});
        
        try
        {
            // Exactly one pair is set by the constructor that was used; both null means no mode
            // was set and is recorded as an error.
            if (in_ != null && out_ != null)
            {
                copyStreamImpl(in_, out_, this);
            }
            else if (inReader_ != null && outWriter_ != null)
            {
                copyReaderToWriterImpl(inReader_, outWriter_, this);
            }
            else
            {
                final String errMsg = "neither stream nor Reader/Writer mode was specified";
                TRACE.errorT(SIGNATURE, errMsg);
                e_ = new IOException(errMsg);
            }
        }
        catch (IOException e) // remember the exception and return without throwing further
        {
            TRACE.catching(SIGNATURE, e);
            e_ = e;
        }
        
        // running_ is cleared before notify so a waiter woken by it sees isTerminated() as true;
        // CommandLauncher waits on this object's monitor.
        running_ = false;
        
        synchronized(this)
        {
            notify();
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Interrupts the stream connector thread. Before actually interrupting the thread, it also
     * sets the running indicator variable to <code>false</code>.
     */
    public void interrupt()
    {
        final String SIGNATURE = "interrupt()";
        TRACE.entering(SIGNATURE, new Object[]{VERSION});
        
        // The flag is set first so the copy loop stops at its next check even when the interrupt
        // lands outside a sleep.
        running_ = false;
        super.interrupt();
        
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns at most one IOException that occurred during processing
     */
    public IOException getException()
    {
        return e_;
    }
    
    /**
     * Returns <code>true</code> if data transfer is completed, i.e. one of the streams terminated
     */
    public boolean isTerminated()
    {
        return !running_;
    }
}
