package com.sap.aii.af.lib.util.system;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.io.StreamConnector;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.StringTokenizer;

/**
 * This class is a wrapper to easily run external programs.
 *<p>
 * Please note that you should not use this class if you want to pass any data to the process standard input.
 * The process standard input is left unused; standard output and standard error output are connected to the given writers.
 */
public class CommandLauncher
{
	private final static String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/system/CommandLauncher.java#1 $";
	private final static String VERSION = "2024";
	private final static Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Special value that denotes that the command does not have a timeout.
	 */
	public static final int INFINITE_TIMEOUT = -1;

	/**
	 *  Protected constructor, no instances needed, static convenience
	 */
	protected CommandLauncher()
	{
	}// CommandLauncher

	/**
	 * Execute the command on OS level, with a given timeout.<br>
	 * If the command does not return within <code>timeout</code> seconds and <code>terminate</code> is set,
	 * it is terminated through a call of Process.destroy()
	 *
	 * @exception InterruptedException if the timeout is exceeded
	 *
	 * @param commandString the command string that will be executed
	 * @param timeout the timeout for the command in seconds, or INFINITE_TIMEOUT
	 * @param terminate flag whether the executed command is to be terminated after a timeout
	 * @param stdout the place where everything that is written to stdout is directed (CommandLauncher does not close this writer)
	 * @param stderr the place where everything that is written to stderr is directed (CommandLauncher does not close this writer)
	 */
	public static void exec(String commandString, int timeout, boolean terminate,
			Writer stdout, Writer stderr)
		throws IOException, java.lang.InterruptedException
	{
		// split into arguments at white space, as Runtime.exec(String) does
		StringTokenizer st = new StringTokenizer(commandString);
		String[] cmdarray = new String[st.countTokens()];
		for (int i = 0; st.hasMoreTokens(); i++)
			cmdarray[i] = st.nextToken();
		exec(cmdarray, timeout, terminate, stdout, stderr);
	}// exec

	/**
	 * Execute the command given as an argument list on OS level, with a given timeout; see
	 * {@link #exec(String, int, boolean, Writer, Writer)}. Each element reaches the program as one
	 * argument, whatever blanks or other special characters it holds.
	 *
	 * @param cmdarray the program and its arguments
	 */
	public static void exec(String[] cmdarray, int timeout, boolean terminate,
			Writer stdout, Writer stderr)
		throws IOException, java.lang.InterruptedException
	{
		final String SIGNATURE = "exec(String[], int, boolean, Writer, Writer)";
		String commandString = String.join(" ", cmdarray);

		TRACE.entering(SIGNATURE, VERSION, commandString, new Integer(timeout),
			new Boolean(terminate), stdout, stderr);

		// The arguments go to the program without a shell, so no shell quoting or pipes are
		// interpreted; the process standard input is never written or closed here.
		Process p = Runtime.getRuntime().exec(cmdarray);

		// connect stdout and stderr output streams of executed process to writers
		StreamConnector sc_out = StreamConnector.connectReaderToWriter(
			new ProcessReader(p, new InputStreamReader(p.getInputStream()))
		, stdout);
		// Both streams must be drained at the same time; if either pipe fills up, the process can
		// block and never terminate.
		StreamConnector sc_err = StreamConnector.connectReaderToWriter(
			new ProcessReader(p, new InputStreamReader(p.getErrorStream()))
		, stderr);

		// wait with timeout, unless infinite timeout is given
		if (timeout>INFINITE_TIMEOUT)
		{
			// check whether timeout occurred
			boolean timeoutHappened = false;
			try
			{
				// timeout*1000 is int arithmetic, so a timeout above about 2147483 seconds
				// overflows the millisecond value.
				long startTime = System.currentTimeMillis();
				long lastTime = startTime;
				// wait until stdout is finished or timeout occurred
				synchronized (sc_out)
				{
					// The remaining wait is recomputed after every wake-up, so spurious wake-ups
					// and notifications only shorten the remaining budget. Example: timeout 5 and
					// 1200 ms elapsed gives a wait of 3800 ms.
					while ((! sc_out.isTerminated()) && (lastTime - startTime <= timeout*1000))
					{
						// Math.max keeps the argument at least 1, because wait(0) would block with
						// no limit once the remaining time reaches zero.
						sc_out.wait( Math.max(1, timeout*1000-(lastTime-startTime)) );
						lastTime = System.currentTimeMillis();
					}
				}
				long intermediateTime = System.currentTimeMillis();
				lastTime = intermediateTime;
				// wait until stderr is finished or timeout occurred
				synchronized (sc_err)
				{
					// The stderr wait uses only what is left of the same budget, so the total wait
					// for both streams stays within timeout seconds, not twice that.
					while ((! sc_err.isTerminated()) && ((lastTime - intermediateTime) + (intermediateTime - startTime) <= timeout*1000))
					{
						sc_err.wait( Math.max(1, timeout*1000-(intermediateTime-startTime)-(lastTime-intermediateTime)) );
						lastTime = System.currentTimeMillis();
					}
				}
				long finishedTime = System.currentTimeMillis();
				TRACE.debugT(SIGNATURE, "finished time = "+finishedTime+", start time = "+startTime+", delta = "+(finishedTime-startTime));
				// A timeout counts only when the budget is used up and at least one stream is
				// still open; a process that ends just at the deadline is not reported as timed
				// out.
				if ( ( finishedTime - startTime >= timeout*1000 ) &&
					( ( !sc_out.isTerminated() ) || ( !sc_err.isTerminated() ) ) )
				{
					timeoutHappened = true;
				}
			}
			catch (InterruptedException ie)
			{
				// An interrupt of the calling thread while waiting is treated like an exceeded
				// timeout.
				timeoutHappened = true;
			}
			if (timeoutHappened)
			{
				// The connectors are interrupted in both cases, so the caller's writers stop
				// receiving output even when the process keeps running.
				sc_out.interrupt();
				sc_err.interrupt();
				if (terminate)
				{
					TRACE.errorT(SIGNATURE, "command execution timeout (" + timeout + " s) exceeded, terminating process: " + commandString);
					p.destroy();
				}
				else
					TRACE.errorT(SIGNATURE, "command execution timeout (" + timeout + " s) exceeded: " + commandString);
				// InterruptedException is thrown even when terminate is false; the caller cannot
				// tell a timeout from an interrupt by the exception type.
				throw new InterruptedException("command execution timeout (" + timeout + " s) exceeded: " + commandString); 
			}
		}
		else
		{
			p.waitFor();
			// wait until stdout and stderr are finished
			synchronized (sc_out)
			{
				while (! sc_out.isTerminated())
					sc_out.wait();
			}
			synchronized (sc_err)
			{
				while (! sc_err.isTerminated())
					sc_err.wait();
			}
		}

		// With INFINITE_TIMEOUT both the process exit and the connectors are awaited, so all
		// output has reached the writers when this returns.
		TRACE.exiting(SIGNATURE);
	}


	/**
	 * Helper class, that wraps a process and a Reader to a Reader.<br>
	 * A call of ready checks, whether the process still exists.<br>
	 * Once the process has ended, ready always returns true.<br>
	 */
	protected static class ProcessReader extends Reader
	{
		private Process p_;
		private Reader in_;

		public ProcessReader(Process p, Reader in)
		{
			super();
			p_ = p;
			in_ = in;
		}

		/**
		 * Returns true, if the underlying process is closed.<br>
		 * If the underlying process is not closed returns whether the underlying reader is ready.<br>
		 */
		public boolean ready() throws IOException
		{
			// exitValue throws IllegalThreadStateException while the process is running, which is
			// how the process state is checked without blocking.
			try
			{
				if (p_ != null)
					p_.exitValue();
				// Once the exit is seen, the process reference is dropped, so every later call
				// returns true without asking the process again.
				p_ = null; // if no IllegalThreadStateException was thrown set process to closed
				return true;
			}
			catch (IllegalThreadStateException itse)
			{
				// process is not closed yet, delegate to the underlying reader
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

	}// class ProcessReader
}
