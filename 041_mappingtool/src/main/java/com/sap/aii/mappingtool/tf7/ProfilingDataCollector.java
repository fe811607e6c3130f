/*
 * Measures the wall-clock time of iterator method calls: aboutToIvoke and invoked bracket each
 * call. A lazily created IterLogger per iterator, kept in a HashMap keyed by the iterator, counts
 * invocations and adds up the elapsed milliseconds. dumpCumulativeData then writes one debug line
 * per iterator to the trace, slowest total first.
 */
package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mappingtool.tf7.rt.MethodImplementedIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profiling class. Process of collecting data is initialized from {@link #aboutToIvoke(MethodImplementedIterator)} and
 * completed by {@link #invoked(MethodImplementedIterator)}.
 * Interleaved calls for the same iterator overwrite the start time, so the collected time is then reported incorrectly.
 */
public class ProfilingDataCollector {
	private AbstractTrace trace;
	private Map<MethodImplementedIterator, IterLogger> loggers;
	public ProfilingDataCollector(AbstractTrace _trace){
		trace = _trace;
		loggers = new HashMap<MethodImplementedIterator, IterLogger>();
	}
	public void dumpCumulativeData(){
		IterLogger[] logsArray = new IterLogger[loggers.size()];
		List<IterLogger> valuesList = new ArrayList<IterLogger>(loggers.values());
		logsArray = valuesList.toArray(logsArray);
		// compareTo subtracts this total from the other one, so the sort is descending: totals 50
		// and 20 give 20 - 50 = -30, which puts 50 first.
		Arrays.sort(logsArray);
		trace.addDebugMessage("Dumping profiling data -----------------------------");
		for(int i = 0; i < logsArray.length; i++){
			IterLogger logger = logsArray[i];
			MethodImplementedIterator iter = logger.iter;
			trace.addDebugMessage(logger.invocations + " invocations of method " + iter.getMethod() + " on object " + iter.getInstance() + ". Total time " + logger.totalTime + " milliseconds.");
		}
		trace.addDebugMessage("End of profiling data ------------------------------");
	}
	public void invoked(
		MethodImplementedIterator _iter) {
		getLogger(_iter).endCall();
	}
	/**
	 * An iterator seen for the first time gets a new logger, so neither bracket call finds a
	 * missing entry.
	 */
	private IterLogger getLogger(MethodImplementedIterator _iter){
    IterLogger logger = loggers.get(_iter);
    if(logger == null){
			logger = new IterLogger(_iter);
			loggers.put(_iter, logger);
		}
  return logger;
	}
	public void aboutToIvoke(
		MethodImplementedIterator _iter) {
		getLogger(_iter).startCall();
	}
	private static final class IterLogger implements Comparable{
		private MethodImplementedIterator iter;
		private int invocations = 0;
		private long totalTime = 0;
		private long start = 0;
		IterLogger(MethodImplementedIterator _iter){
			iter = _iter;
		}
		public void endCall(){
			invocations++;
			// Uses the start recorded by the latest startCall for this iterator; if there was no
			// such call, start is still 0.
			totalTime += System.currentTimeMillis() - start;
		}
		public int compareTo(Object _o) {
			return (int) (((IterLogger) _o).totalTime - totalTime);
		}
		public void startCall() {
			start = System.currentTimeMillis();
		}
	}
}
