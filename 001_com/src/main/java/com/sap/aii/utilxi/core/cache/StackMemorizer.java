package com.sap.aii.utilxi.core.cache;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A wrapper for exceptions that stores each stack trace once to avoid enourmous memory
 * allocation by enourmously many equal exception stacks. Equal stack texts are mapped to
 * the same number, by which they can be dumped later on.
 *
 */
public class StackMemorizer {
  /** Trace channel */
  private final Logger sLog = Logger.getLogger(StackMemorizer.class);

  /** this field is returned if no stack id is available*/
  public static final Long NO_STACK_INFO = -1L;
  
  /** our output stream */
  private ByteArrayOutputStream outStream=new ByteArrayOutputStream(1024);
  /** its print stream */
  private PrintStream outPrintStream=new PrintStream(outStream);
  
  /** stack texts mapped to their ids */
  private Map<String,Long> exceptionMapFW=new HashMap<String,Long>();
  
  /** stack ids mapped to their texts for reverse lookup */
  private Map<Long,String> exceptionMapRW=new HashMap<Long,String>();
  
  private final void dumpStack(PrintStream out,Long key,String txt) {
    if (txt==null) return;
    
    // The id and the text are framed by the |#|SD|: and |#|#| markers so that dumps can be matched
    // back to their ids.
    out.print("|#|SD|:");
    out.println(key);
    out.print(txt);
    out.println("|#|#|");
  }

  private final void dumpStack(Long key,String txt) {
    if (txt==null) return;

    sLog.error(new StringBuffer(64)
      .append("|#|SD|:")
      .append(key)
      .append(txt)
      .append("|#|#|")
      .toString());
  }

  public void dump(PrintStream out, Long el) {
    // Locking the stream keeps each framed block together when several threads write to it.
    synchronized (out) {
      dumpStack(out,el,/*lookup*/exceptionMapRW.get(el));
    }
  }

  public void dump(Long el) {
    dumpStack(el,/*lookup*/exceptionMapRW.get(el));
  }

  public void dump(PrintStream out, Collection<Long> col) {
    synchronized (out) {

    	Long[] entries=col.toArray(new Long[col.size()]);
    	// Sorting dumps stacks in id order, which is the order they were first seen.
    	Arrays.sort(entries);

    	for(Long el:entries) {
				dumpStack(out,el,/*lookup*/exceptionMapRW.get(el));
      }
    }
  }

  public void dump(Collection<Long> col) {
  	Long[] entries=col.toArray(new Long[col.size()]);
  	Arrays.sort(entries);

		for(Long el:entries) {
    	dumpStack(el,/*lookup*/exceptionMapRW.get(el));
    }
  }

  /**
   * Beware: This is costly in memory, better analyze the thrown stack with debugger!
   * @param throwable The throwable whose stack trace is memorized
   * @param start The frames up to and including this index are skipped
   * @return The id of the memorized stack trace
   */
  public synchronized Long getStackID(Throwable throwable, int start) {
    StackTraceElement[] trace=throwable.getStackTrace();
    String txt;

    // The shared buffer collects the frames; it is reset after reading so that the next trace
    // starts empty.
    synchronized(outPrintStream) {
      // Frames 0 through start are skipped. With start 1, output begins at frame 2.
      for(int i=start+1;i<trace.length;i++) {
        outPrintStream.println("\tat "+trace[i]);
      }
      outPrintStream.flush();
    }
    txt=outStream.toString();

    // memorize & return
    outStream.reset();

    Long idx=exceptionMapFW.get(txt);
    if (idx==null) {
      // Ids start at 1 and grow by one for each new distinct text, so -1 never collides with a
      // real id.
      idx=(long) (exceptionMapFW.size()+1);

      exceptionMapFW.put(txt,idx);
      exceptionMapRW.put(idx,txt);
    }

    return idx;
  }

  public final Long getMyStackID() {
    // Skips frame 0 (this method) and frame 1 (its caller), so the trace starts at the caller's
    // caller.
    return getStackID(new Throwable(),1);
  }

  public final Long getStackID(int delta) {
    return getStackID(new Throwable(),delta);
  }

}
