package com.sap.aii.utilxi.misc.thread;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * Keeps a list of <code>ThreadListener</code>s and fires <code>ThreadEvent</code>s
 * to them. The class supports serialization; only serializable listeners are
 * written.
 * </p>
 * The listener storage is allocated only when the first listener gets added.
 *
 */
public class ThreadEventSupport
     implements Serializable {
    static final long serialVersionUID = 6401253773779951803L;

	/*
	 * The version of the structure of the serialized data.
	 */
	private int threadListenerSupportSerializedDataVersion = 2;

	/*
	 * References to the Thread listeners registered on the ThreadEventSupport.
	 * Only serializable listeners are written and all others are just ignored.
	 */
	private transient Vector listenerList;
	private Object source;

	/**
	 * Constructor.
	 */
	public ThreadEventSupport(Object src){
		this.source = src;
	}

	/**
	 * Adds the specified <code>ThreadListener</code> to the listener list.
	 * @param listener  an event listener
	 */
	public void addThreadListener(ThreadListener listener) {
		/*
		 * If needed, allocate the Thread listener vector.
		 */
		if (this.listenerList == null) {
			this.listenerList = new Vector();
		}
        
		// Not synchronized and has no duplicate check: a listener added twice is notified twice.
		this.listenerList.add(listener);
	}

	/**
	 * Removes the specified <code>ThreadListener</code> from the listener list.
	 * @param listener  the event listener
	 */
	public void removeThreadListener(ThreadListener listener) {
		if (this.listenerList == null) {
			return;
		}

		this.listenerList.removeElement(listener);
	}

	/**
	 * Sends the <code>ThreadListener</code>s the startsProcessing() message,
	 * the last registered listener first.
	 *
	 * @param parameters  event parameters
	 */
    public void fireThreadStartsProcessing(Map parameters){
        ThreadEvent e = new ThreadEvent(this.source,parameters);
        Object[] listeners = getThreadListeners() ;
        // Iterates over a snapshot array, so listeners may add or remove listeners during
        // dispatch. The last added listener is called first, and an exception stops the remaining
        // calls.
        for(int i=listeners.length-1;i>=0;i--){
            ((ThreadListener)listeners[i]).startsProcessing(e);
        }
    }

    public void fireThreadStoppedProcessing(Map parameters) {
        ThreadEvent e = new ThreadEvent(this.source,parameters);
        Object[] listeners = getThreadListeners() ;
        for(int i=listeners.length-1;i>=0;i--){
            ((ThreadListener)listeners[i]).stoppedProcessing(e);
        }
    }

    public void fireThreadCanceledProcessing(Map parameters) {
        ThreadEvent e = new ThreadEvent(this.source,parameters);
        Object[] listeners = getThreadListeners() ;
        for(int i=listeners.length-1;i>=0;i--){
            ((ThreadListener)listeners[i]).canceledProcessing(e);
        }
    }
    
    public void fireThreadAbortedProcessing(Map parameters) {
        ThreadEvent e = new ThreadEvent(this.source,parameters);
        Object[] listeners = getThreadListeners() ;
        for(int i=listeners.length-1;i>=0;i--){
            ((ThreadListener)listeners[i]).abortedProcessing(e);
        }
    } 

    public synchronized boolean hasListeners(){
		if(this.listenerList != null && !this.listenerList.isEmpty()){
			return true;
		}
		return false;
    }
    
    /**
     * get Thread listeners.
     */
    public synchronized ThreadListener[] getThreadListeners(){
        if(this.listenerList != null){
            // Returns a copy, so callers cannot change the registered list through it.
            return (ThreadListener[])this.listenerList.toArray( new ThreadListener[this.listenerList.size()]);
        }else{
        	return new ThreadListener[0];
        }
    }

	/**
	 * Save the serializable attributes of this ThreadEventSupport. Note well that
	 * this leave out the unserializable listeners. The listeners are written
	 * after the default fields, terminated by null.
	 * @param s
	 * @exception IOException
	 */
	private void writeObject(ObjectOutputStream s) throws IOException { 
		s.defaultWriteObject();

        Vector v = null;
        
        /*
         * Take a clone of the listener vector so that it can be written
         * outside the lock.
         */
        synchronized (this) {
            if (this.listenerList != null) {
                v = (Vector) this.listenerList.clone();
            }
        }
        
        /*
         * Write each listener that implements Serializable.
         */
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				ThreadListener l = (ThreadListener) v.elementAt(i);
				if (l instanceof Serializable) {
					s.writeObject(l);
				}
			}
		}
		// The null terminator is what readObject loops until, so it must always be written, even
		// with no listeners.
		s.writeObject(null);
	}

	/**
	 * Restore any serializable attributes. 
	 * See writeObject() for details. The listeners are read until the
	 * terminating null.
	 */
	private void readObject(ObjectInputStream s) 
		throws ClassNotFoundException, IOException {
		s.defaultReadObject();

		Object listenerOrNull;
		// Goes through addThreadListener, so listenerList stays null when nothing was written.
		while (null != (listenerOrNull = s.readObject())) {
			addThreadListener((ThreadListener) listenerOrNull);
		}
	}
}
