/*
 * Stores parsed values for the transformation. Each registered request gets a ResultQueue, and
 * addValue and addContext route parser events to queues by full name and by context. Requests with
 * the same full name and base context share one buffer, and only the first of them receives
 * events. checkMem estimates buffered memory; above the limit it either switches to the output
 * thread or, when that thread is the one asleep, purges queues from the highest id down and flags
 * that another parser pass is needed.
 */
package com.sap.aii.mappingtool.tf3;

import com.sap.aii.mappingtool.tf3.rt.IMTMemManager;
import com.sap.aii.mappingtool.tf3.rt.xparser.IParserControl;
import com.sap.aii.utilxi.core.collections.ComplexMap;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class that receives the values from parser and stores them for later use.
 *
 */
public class ValueStorage implements IValueStorage, IMTMemManager {

	private static int platformMult = 1;//on 32 bit platforms
	private static final Logger logger = Logger.getLogger(ValueStorage.class);
	public long maxUsed = 0;

	static {
		try {
			String val = System.getProperty("sun.arch.data.model");
			// A 64-bit JVM doubles the size estimates used in storeMax and Request.register.
			if ("64".equals(val)) {
				platformMult = 2;
			}
		} catch(RuntimeException e) {
			ExceptionUtil.handleIgnoredException(e);
		}
	}

	protected boolean newPassNeeded = false;
	protected int maxBufSize = Integer.MAX_VALUE;
	protected IParserControl parser = null;
	private ComplexMap contextMap = new ComplexMap();
	private ComplexMap fullNameMap = new ComplexMap();
	private int lastPurged = 0;
	private int requestN = 0;
	private long strucSize = 0;
	private Map queueMap = new HashMap();
	private Map sameQueues = new HashMap();
	private SynchroObject synchro = null;

	public ValueStorage(SynchroObject _synchro, IParserControl _parser) {
		synchro = _synchro;
		parser = _parser;
	}

	public void  addContext(String context) {
		Iterator iter = contextMap.getObjects(context);
		while (iter.hasNext()) {
			try {
				Object it = iter.next();
				ResultQueue item = (ResultQueue)it;
				item.addContextChange(context);
			} catch (Exception ex) {
				logger.log(ex);
			}
		}
	}

	public void  addValue(String fullName, String value) {
		Iterator iter = fullNameMap.getObjects(fullName);
		while (iter.hasNext()) {
			ResultQueue rq = (ResultQueue)iter.next();
			rq.addResult(value);
		}
	}

	public void checkMem(long _parsed) {
		long rused = calcMemUsed(_parsed);
		storeMax(rused);
		if (rused > maxBufSize) {
			if (synchro.isOutputBlocked()) {
				while (calcMemUsed(_parsed) > maxBufSize) {
					purge();
				}
			} else {
				synchro.switchThread();// notifies the other thread and waits
			}
		}
	}

	public int getMaxSize() {
		return maxBufSize;
	}

	public ResultQueue getQueue(int requestId) {
		Integer tmp = new Integer(requestId);
		return (ResultQueue)queueMap.get(tmp);
	}

	public boolean isNewPassNeeded() {
		return newPassNeeded;
	}

	public void purge() {
		try {
			// lastPurged starts one above the last registered id, so the first purge hits the
			// highest id. Queues that share another's buffer keep id 0, so for them this check
			// returns early and no new pass is flagged.
			lastPurged--;
			ResultQueue rq = getQueue(lastPurged);
			if (rq == null || rq.getId() != lastPurged) {
				return;
			}
			if (rq != null) {
				rq.purge();
			}
		} catch (OutOfMemoryError oom) {
			StringBuffer errorMessage = new StringBuffer();
			errorMessage.append("Buffer to small to perform transformation");
			errorMessage.append("Purge exception ").append(oom.toString());
			errorMessage.append("Dump:");
			errorMessage.append(fullNameMap);
			errorMessage.append(this);
			errorMessage.append(newPassNeeded);

			logger.fatal(errorMessage.toString());
			throw oom;
		}
		setNewPassNeeded(true);
	}

	public void registerRequest(int requestId, String fullName, String baseContext, String stopMarker) {
		Request req = new Request(requestId, fullName, baseContext, stopMarker);
		req.register();
		// The most recent registration sets both the purge start and the value that reset
		// restores.
		lastPurged = requestId + 1;
		requestN = requestId;
	}

	public void reset() {
		newPassNeeded = false;
		Iterator iter = queueMap.values().iterator();
		while (iter.hasNext()) {
			ResultQueue item = (ResultQueue)iter.next();
			item.reset();
		}
		lastPurged = requestN + 1;
		// Clearing the halted flags lets purged queues accept values again on the next pass, and
		// the notify wakes a thread waiting in switchThread.
		synchro._notifyAll();
	}

	public void setBufferSize(int _maxSize) {
		maxBufSize = _maxSize;
	}

	public void setNewPassNeeded(boolean morePassNeeded) {
		newPassNeeded = morePassNeeded;
		parser.setMorePassNeeded(morePassNeeded);
	}

	private long calcMemUsed(long _parsed) {
		// Takes the unconsumed share of the parsed bytes: 1000 parsed with 100 added and 75
		// consumed gives 250. With nothing added yet the ratio is NaN and the cast yields 0.
		double ratio = (double)synchro.getConsumed() / (double)synchro.getAdded();
		double used = _parsed - (ratio * _parsed);
		return (long)used;
	}

	private void storeMax(long _rused) {
		// Counts 4 bytes per unconsumed value. With rused 1000, 40 unconsumed values, strucSize
		// 300 and a multiplier of 2, the result is 1000 + (160 + 300) * 2 = 1920, and maxUsed
		// takes this current value on each call.
		long arraysSize = (synchro.getAdded() - synchro.getConsumed()) * 4;
		maxUsed = _rused + (arraysSize + strucSize) * platformMult;
	}
	public void cleanUp() {
		// After this, any method that uses these maps or synchro throws NullPointerException, so
		// it must be called last.
		parser = null;
		contextMap = null;
		fullNameMap = null;
		queueMap = null;
		sameQueues = null;
		synchro = null;
	}

	private class Request {

		int id = 0;
		Integer ri = null;
		ResultQueue resq = null;
		String baseContext = "";
		String fullName = "";
		String stopMarker = "";

		public Request(int _id, String _fullName, String _baseContext, String _stopMarker) {
			id = _id;
			fullName = _fullName;
			stopMarker = _stopMarker;
			baseContext = _baseContext;
		}

		public void register() {
			// The key joins the full name and the base context. A later request with the same key
			// gets its own pointer into the first queue's buffer and stays out of the routing
			// maps, so each value is stored once.
			ResultQueue simQ = (ResultQueue)sameQueues.get(getQKey());
			ri = new Integer(id);
			if (simQ == null) {
				resq = new ResultQueue(stopMarker, synchro, fullName);
				resq.setId(id);
				// Adds an estimate of the queue's own size: two bytes per character of both names
				// plus a fixed amount scaled by platformMult.
				strucSize += stopMarker.length() * 2 + fullName.length() * 2 + 140 * platformMult;
			} else {
				resq = new ResultQueue(stopMarker, fullName, simQ.getQueue());// reusing the buffer of the same queue
				strucSize += stopMarker.length() * 2 + fullName.length() * 2 + 258 * platformMult;
			}
			resq.setCC(baseContext);
			queueMap.put(ri, resq);
			if (simQ == null) {
				fullNameMap.add(fullName, resq);
				contextMap.add(baseContext, resq);
				contextMap.add(stopMarker, resq);
				sameQueues.put(getQKey(), resq);
			}
		}

		public void remove() {
			fullNameMap.remove(fullName, resq);
			queueMap.remove(ri);
			contextMap.remove(baseContext, resq);
			contextMap.remove(stopMarker, resq);
		}

		private String getQKey() {
			return fullName + "%||%" + baseContext;
		}
	}

	public boolean isQueueEmpty()
	{
		return queueMap.isEmpty();
	}
}
