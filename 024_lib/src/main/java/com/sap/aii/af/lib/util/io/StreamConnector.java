package com.sap.aii.af.lib.util.io;

import com.sap.aii.af.lib.trace.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * $Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/io/StreamConnector.java#1 $<br>
 * Helper class to manage asynchronous/synchronous data stream connection between streams.
 * <p>
 * There are two common usages:
 * <ul>
 * <li> {@link #copyStream(InputStream, OutputStream)} / {@link #copyReaderToWriter(Reader, Writer)} are suitable for
 * copying data between streams in a blocking synchronous way.
 * <li> {@link #connectStreams(InputStream, OutputStream)} / {@link #connectReaderToWriter(Reader, Writer)} are suitable
 * to start copying data from one stream to another in the background while performing any further processing.
 * </ul>
 */
public class StreamConnector extends Thread
{
    /** Default stream buffer size. */
    private static final int BUF_SIZE = 8192;

    /**
     * Version for tool/sccs tracking.
     */
    private static final String VERSION_ID =
        "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util"
            + "/io/StreamConnector.java#1 $";

    /**
     * Trace to be used in this class.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    private static final String VERSION = "2016";

    /**
     * Input stream being read. The stream couple {@link #in_}/{@link #out_} and the reader couple
     * {@link #inReader_}/{@link #outWriter_} are mutually exclusive (one couple is always <code>null</code>).
     */
    private InputStream in_;

    /**
     * Output stream being written. The stream couple {@link #in_}/{@link #out_} and the reader couple
     * {@link #inReader_}/{@link #outWriter_} are mutually exclusive (one couple is always <code>null</code>).
     */
    private OutputStream out_;

    /**
     * Input Reader being read. Mutually exclusive with {@link #in_} and {@link #out_}.
     */
    private Reader inReader_;

    /**
     * Output Writer being written. Mutually exclusive with {@link #in_} and {@link #out_}.
     */
    private Writer outWriter_;

    /**
     * Flag which is initially on and turned off when the work is done (or when there is a signal for it).
     */
    private boolean running_ = true;

    /**
     * The exception thrown during the copy operation when it does not end normally.
     */
    private IOException e_;

    /**
     * Creates a new instance of the <code>StreamConnector</code> class.
     * 
     * @param in the input stream to read
     * @param out the output stream to write
     */
    private StreamConnector(InputStream in, OutputStream out)
    {
        super("StreamConnector");

        final String SIGNATURE = "StreamConnector(InputStream, OutputStream)";

        TRACE.entering(SIGNATURE, VERSION, in, out);

        in_ = in;
        out_ = out;
        inReader_ = null;
        outWriter_ = null;
        e_ = null;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Creates a new instance of the <code>StreamConnector</code> class.
     * 
     * @param in the input reader to read
     * @param out the output writer to write
     */
    private StreamConnector(Reader in, Writer out)
    {
        super("StreamConnector[ReaderToWriter]");

        final String SIGNATURE = "StreamConnector(Reader, Writer)";

        TRACE.entering(SIGNATURE, VERSION, in, out);

        in_ = null;
        out_ = null;
        inReader_ = in;
        outWriter_ = out;
        e_ = null;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Copies the input stream <code>in</code> to the output stream <code>out</code> synchronously. Both streams are
     * closed afterwards.
     * 
     * @param in the input stream to read
     * @param out the output stream to write
     * @throws IOException if an IO problem occurs during the copying operation
     */
    public static void copyStream(InputStream in, OutputStream out)
        throws IOException
    {
        final String SIGNATURE = "copyStream(InputStream, OutputStream)";

        TRACE.entering(SIGNATURE, VERSION, in, out);

        copyStreamImpl(in, out, null);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Copy operation used by both synchronous and asynchronous stream copying. In the synchronous mode,
     * {@link #copyStream(InputStream, OutputStream)} invokes this method with the connector <code>sc</code> set to
     * <code>null</code> and the copy operation is performed till the end of the input stream. In the asynchronous mode,
     * the {@link #run()} method passes the connector reference, which is used to detect the termination signal.
     * Whenever it happens, the copy process is aborted.
     * 
     * @param in the input stream to read
     * @param out the output stream to write
     * @param sc the reference to the <code>StreamConnector</code> instance - not <code>null</code> for the asynchronous
     *        mode, <code>null</code> for the synchronous mode
     * @throws IOException if an IO problem occurs during the copying operation
     */
    protected static void copyStreamImpl(InputStream in, OutputStream out, StreamConnector sc)
        throws IOException
    {
        final String SIGNATURE = "copyStreamImpl(InputStream, OutputStream, StreamConnector)";

        TRACE.entering(SIGNATURE, VERSION, in, out, sc);

        byte[] buf = new byte[BUF_SIZE];
        int len;

        try
        {
            // running_ is neither volatile nor synchronized, so the loop may not see a stop signal
            // from another thread promptly.
            while (sc == null || sc.running_)
            {
                // in the asynchronous mode, read at once when data is available, otherwise sleep a while first
                if (sc == null || in.available() > 0)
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
                        // Polling interval: a stop signal given within about 100 ms of the input
                        // going idle is noticed before the next read.
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        // drop out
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
            // Both streams are always closed, even on failure or stop. An error from close is
            // swallowed so that it cannot hide the copy error.
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                // ignore
            }

            try
            {
                out.close();
            }
            catch (IOException e)
            {
                // ignore
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Copies the characters from the input reader <code>in</code> to the output writer <code>out</code>
     * synchronously. Both are closed afterwards.
     * 
     * @param in the input reader to read
     * @param out the output writer to write
     * @throws IOException if an IO problem occurs during the copying operation
     */
    public static void copyReaderToWriter(Reader in, Writer out)
        throws IOException
    {
        final String SIGNATURE = "copyReaderToWriter(Reader, Writer)";

        TRACE.entering(SIGNATURE, VERSION, in, out);

        copyReaderToWriterImpl(in, out, null);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Copy operation used by both synchronous and asynchronous reader copying. In the synchronous mode,
     * {@link #copyReaderToWriter(Reader, Writer)} invokes this method with the connector <code>sc</code> set to
     * <code>null</code> and the copy operation is performed till the end of the input reader. In the asynchronous mode,
     * the {@link #run()} method passes the connector reference, which is used to detect the termination signal.
     * Whenever it happens, the copy process is aborted.
     * 
     * @param in the input reader to read
     * @param out the output writer to write
     * @param sc the reference to the <code>StreamConnector</code> instance - not <code>null</code> for the asynchronous
     *        mode, <code>null</code> for the synchronous mode
     * @throws IOException if an IO problem occurs during the copying operation
     */
    public static void copyReaderToWriterImpl(Reader in, Writer out, StreamConnector sc)
        throws IOException
    {
        final String SIGNATURE = "copyReaderToWriterImpl(Reader, Writer, StreamConnector)";

        TRACE.entering(SIGNATURE, VERSION, in, out, sc);

        char[] buf = new char[BUF_SIZE];
        int len;

        try
        {
            while (sc == null || sc.running_)
            {
                // in the asynchronous mode, read at once when the reader is ready, otherwise sleep a while first
                if (sc == null || in.ready())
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
                    catch (InterruptedException e)
                    {
                        // drop out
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
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                // ignore
            }

            try
            {
                out.close();
            }
            catch (IOException e)
            {
                // ignore
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Initiates copying the input stream <code>in</code> to the output stream <code>out</code> asynchronously. The copy
     * operation continues in background and this method returns immediately.
     * 
     * @param in the input stream to read
     * @param out the output stream to write
     * @return the started connector thread
     */
    public static StreamConnector connectStreams(InputStream in, OutputStream out)
    {
        final String SIGNATURE = "connectStreams(InputStream, OutputStream)";

        TRACE.entering(SIGNATURE, VERSION, in, out);

        StreamConnector sc = new StreamConnector(in, out);
        // make the thread daemon so that it does not keep the JVM alive
        sc.setDaemon(true);
        // start copying asynchronously
        sc.start();

        TRACE.exiting(SIGNATURE, sc);
        return sc;
    }

    /**
     * Initiates copying the input reader <code>in</code> to the output writer <code>out</code> asynchronously. The
     * copy operation continues in background and this method returns immediately.
     * 
     * @param in the input reader to read
     * @param out the output writer to write
     * @return the started connector thread
     */
    public static StreamConnector connectReaderToWriter(Reader in, Writer out)
    {
        final String SIGNATURE = "connectReaderToWriter(Reader, Writer)";

        TRACE.entering(SIGNATURE, VERSION, in, out);

        StreamConnector sc = new StreamConnector(in, out);
        // make the thread daemon so that it does not keep the JVM alive
        sc.setDaemon(true);
        // start copying asynchronously
        sc.start();

        TRACE.exiting(SIGNATURE, sc);
        return sc;
    }

    /**
     * The body of this thread normally called by the <code>start()</code>.
     * 
     * @see #copyStreamImpl(InputStream, OutputStream, StreamConnector)
     */
    public void run()
    {
        final String SIGNATURE = "run()";

        TRACE.entering(SIGNATURE, VERSION);

        try
        {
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
                TRACE.errorT(SIGNATURE, "neither stream nor Reader/Writer mode was specified");
                // Reached only if a stream or reader argument was null, because the constructors
                // always set exactly one pair.
                e_ = new IOException("neither stream nor Reader/Writer mode was specified");
            }
        }
        catch (IOException e)
        {
            TRACE.catching(SIGNATURE, e);
            // save the exception for later inspection
            e_ = e;
        }

        // mark termination
        running_ = false;
        // Wakes a caller waiting on this connector's monitor. running_ is cleared first so that
        // the woken thread sees termination.
        synchronized (this)
        {
            // notify waiting thread
            notify();
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Signals termination of the copying thread. See the {@link #run()} methods for more information.
     */
    public void interrupt()
    {
        final String SIGNATURE = "interrupt()";

        TRACE.entering(SIGNATURE, VERSION);

        // The flag is set before the Thread interrupt, so a polling loop woken from sleep exits
        // either way.
        running_ = false;
        super.interrupt();

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the exception thrown during the stream copy operation if any.
     * 
     * @return the exception thrown during the stream copy operation
     * @see #run()
     */
    public IOException getException()
    {
        return e_;
    }

    /**
     * Returns the <code>true</code> if this thread - used to copy the specified stream - has been terminated.
     * 
     * @return the <code>true</code> if this thread - used to copy the specified stream - has been terminated, else
     *         <code>false</code>
     */
    public boolean isTerminated()
    {
        // This is also true after interrupt() is called but before the copy has actually stopped.
        return !running_;
    }
}
