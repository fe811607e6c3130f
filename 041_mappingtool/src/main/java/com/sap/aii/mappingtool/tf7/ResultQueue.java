/*
 * Reader over an RQSBuffer: producers add values and context markers through addResult and
 * addContextChange, while getResult and popResult read through a pointer taken from the buffer at
 * construction. Reading STOPRES blocks the queue; after that, getResult keeps returning STOPRES
 * and adds and pops are ignored. purge clears the buffer and stops adding until reset is called.
 */
package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mappingtool.tf3.RQPtr;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

public class ResultQueue implements Comparable{
	public static final String CONTEXTRES = "mt%CONTEXT%";
	public static final String STOPRES = "mt%STOP%";
    public static final String END_MARKER = "";
	public String fullName = "";
	protected boolean halted = false;
	protected RQSBuffer queue;
	private String cc;
	private Object lastRes;
	private String stopMarker = END_MARKER;
	private boolean blocked = false;
	private int id = 0;
	private Integer hash;
	private RQPtr ptr;

	public ResultQueue(String _stopMarker, String _fullName, RQSBuffer _queue){
		stopMarker = _stopMarker;
        fullName = _fullName;
        hash = new Integer(hashCode());
		setQueue(_queue);
    }
	public ResultQueue(String _stopMarker, SynchroObject _synchro, String _fullName){
		this(_stopMarker, _fullName, new RQSBuffer(_synchro));
	}
	public void addContextChange(String context){
		String res;
		// Either the configured stop marker or END_MARKER ends the stream; any other context name
		// is a plain context change.
		if(context.equals(stopMarker) || context.equals(END_MARKER)){
			res = STOPRES;
		}else{
			res = CONTEXTRES;
		}
		addResult(res);
	}

	public void addResult(Object res){
		if(halted || blocked) return;
		queue.add(res);
	}

	/**
	 * Orders by the Object hash captured in the constructor, or by the other object's hashCode
	 * when it is not a ResultQueue.
	 */
	public int compareTo(Object obj) {
		Integer ao;
		if(obj instanceof ResultQueue){
			ao = ((ResultQueue)obj).hash;
		}else{
			ao = new Integer(obj.hashCode());
		}
		return hash.compareTo(ao);
	}

	public int getId() {
		return id;
	}
	public void setId(int _id) {
		id = _id;
	}

	public RQSBuffer getQueue() {
		return queue;
	}

	public Object getResult() {
		if(blocked) return STOPRES;
		lastRes = ptr.get();
		// This is an identity comparison, so only the shared STOPRES constant blocks the queue.
		if(lastRes == STOPRES) blocked = true;
		return lastRes;
	}
	public boolean isHalted(){
		return halted;
	}

	public void popResult() {
		if(blocked) return;
		ptr.next();
	}

	public synchronized void purge() {
		if(queue.waiting) throw new BaseRuntimeException("Trying to purge values that are in use." + fullName);
		queue.reset();
		halted = true;
	}
	/**
	 * Allows to obtain next values from related iterator.
	 */
	public void reset(){
		// blocked stays set, so a queue that has read STOPRES stays blocked.
		halted = false;
	}
	public void setCC(String _cc) {
		cc = _cc;
	}

	private void setQueue(RQSBuffer _queue) {
		queue = _queue;
		ptr = queue.newPtr();
	}
	public String toString(){
		return "[ResQueue " + fullName + ", " + cc + "]\n" + queue.toString();
	}
}
