package com.sap.aii.af.service.util.system;

import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.io.StreamConnector;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;

/**
 * Static helpers only; the protected constructor allows subclassing but the class is not meant to
 * be instantiated.
 */
public class CommandLauncher {

    private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/system/CommandLauncher.java#1 $";

	private static final Trace TRACE = new Trace( VERSION_ID );
	
	private static final String VERSION = "2024";
	
    public static final int INFINITE_TIMEOUT = -1;

    protected CommandLauncher()
    {
        // This class is not supposed to be instantiated!
    }
    
    /**
    * Executes a command line command by starting a new OS process and
    * disconnects the stderr and stdout of the newly created process from the current process
    * to prevent freezing if too much is data is written.
    * Without a timeout, returns when <code>p.waitFor()</code> returns and both outputs are closed.
    * 
    * @param command the command including the arguments to be executed
    * @param timeout the timout, in seconds, wait for the process to terminate,
    *                or <code>-1</code> if no timeout is desired.
    *                An exception is thrown only if the timeout period expired and the command has not terminated yet
    * @param terminate if <code>true</code> and a timeout occurred, the process is terminated by calling <code>p.destroy()</code>
    * @param stdout target <code>java.io.Writer</code> for the stdout of the command
    * @param stderr target <code>java.io.Writer</code> for the stderr of the command
    */
    public static void exec(String command, int timeout, boolean terminate, Writer stdout, Writer stderr)
        throws IOException, InterruptedException
    {
        final String SIGNATURE = "exec(String, int, boolean, Writer, Writer)";
        TRACE.entering(SIGNATURE, new Object[]{VERSION, command, new Integer(timeout), new Boolean(terminate), stdout, stderr});
        
        // run!
        Process p = Runtime.getRuntime().exec(command);
        
        // Both process outputs are drained on daemon threads, so the process cannot block on a
        // full pipe while this method waits.
        StreamConnector sc_out = StreamConnector.connectReaderToWriter(new ProcessReader(p, new InputStreamReader(p.getInputStream())), stdout);
        StreamConnector sc_err = StreamConnector.connectReaderToWriter(new ProcessReader(p, new InputStreamReader(p.getErrorStream())), stderr);        
        
        // Any timeout of 0 or more waits on the connector threads; only -1 or less falls back to
        // p.waitFor().
        if (timeout > INFINITE_TIMEOUT)
        {
            boolean timeoutHappened = false;
            
            try
            {
                final long startTime = System.currentTimeMillis();
                
                awaitTerminated(sc_out, startTime, startTime, timeout * 1000);

                // The time is counted from startTime, so stderr only gets the time stdout left
                // over; for example, with a 10 s timeout and stdout finishing after 4 s, stderr
                // waits at most 6 s.
                awaitTerminated(sc_err, startTime, System.currentTimeMillis(), timeout * 1000);

                final long finishedTime = System.currentTimeMillis();
                
                TRACE.debugT(SIGNATURE, new StringBuffer().append("finished time = ").append(finishedTime).append(", start time = ").append(startTime).append(", delta = ").append(finishedTime - startTime).toString());
                
                // A run counts as timed out only if the time ran out and one of the outputs is
                // still open; finishing late with both closed is not a timeout.
                if ((finishedTime - startTime) >= (timeout * 1000) && (!sc_out.isTerminated() || !sc_err.isTerminated()))
                {
                    timeoutHappened = true;
                }
            }
            catch (InterruptedException e)
            {
                timeoutHappened = true;
            }
            
            if (timeoutHappened)
            {
                // terminate streams
                sc_out.interrupt();
                sc_err.interrupt();
                
                if (terminate)
                {
                    final String message = new StringBuffer().append("command execution timeout (").append(timeout).append(" s) exceeded, terminating process: ").append(command).toString();
                    TRACE.errorT(SIGNATURE, message);
                    p.destroy();
                }
                else
                {
                    final String message = new StringBuffer().append("command execution timeout (").append(timeout).append(" s) exceeded: ").append(command).toString();
                    TRACE.errorT(SIGNATURE, message);
                }
                
                // InterruptedException is thrown on timeout whether or not the process was
                // destroyed.
                throw new InterruptedException(new StringBuffer().append("command execution timeout (").append(timeout).append(" s) exceeded: ").append(command).toString());
            }
        }
        else
        {
            p.waitFor();
            // Without a timeout, the connectors are awaited too, so all output has reached the
            // writers when this returns.
            synchronized(sc_out)
            {
                while (!sc_out.isTerminated())
                    sc_out.wait();
            }
            synchronized(sc_err)
            {
                while (!sc_err.isTerminated())
                    sc_err.wait();
            }
        }
        
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Waits on the connector's monitor, which run() notifies at its end, until it has terminated
     * or timeoutMs have passed since startTime. The first check uses fromTime as the current
     * time. The loop covers spurious wakeups and uses a wait of at least 1 ms because wait(0)
     * would block with no limit.
     */
    private static void awaitTerminated(StreamConnector sc, long startTime, long fromTime, long timeoutMs)
        throws InterruptedException
    {
        synchronized(sc)
        {
            for (long lastTime = fromTime; !sc.isTerminated() && ((lastTime - startTime) <= timeoutMs); lastTime = System.currentTimeMillis())
            {
                sc.wait(Math.max(1, (timeoutMs - (lastTime - startTime))));
            }
        }
    }
    
    /**
     * Checks a wrapped <code>Process</code> object for termination.  Wraps a <code>Reader</code> such that
     * it acts as a <code>Reader</code> stream with regular close and read semantics.
     */
    static protected class ProcessReader extends Reader
    {    
        private Process p_;
        private Reader in_;

        public ProcessReader(Process p, Reader in)
        {
            p_  = p;
            in_ = in;
        }
        
        public boolean ready() throws IOException
        {
            try
            {
                if (p_ != null)
                {
                    // just try it
                    p_.exitValue(); // throws IllegalThreadStateException if p_ still running

                    // Process terminated -> remember that by dropping the process reference
                    p_ = null;
                }
                
                // process has terminated -> return true; read() will then deliver the remaining data or EOF
                return true;
            }
            catch (IllegalThreadStateException ignored)
            {
                return in_.ready();
            }
        }
        
        public void close() throws IOException
        {
            in_.close();
        }
        
        public int read() throws IOException
        {
            return in_.read();
        }
        
        public int read(char[] cbuf) throws IOException
        {
            return in_.read(cbuf);
        }
        
        public int read(char[] cbuf, int off, int len) throws IOException
        {
            return in_.read(cbuf, off, len);
        }
    }
}
