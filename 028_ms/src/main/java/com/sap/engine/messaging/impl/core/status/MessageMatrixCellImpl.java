package com.sap.engine.messaging.impl.core.status;

import com.sap.engine.interfaces.messaging.api.systemstatus.MessageMatrixCell;
import com.sap.engine.messaging.impl.util.Trace;

import java.util.Date;

/**
 * Class representing one single cell of the system matrix. 
 * This class is a member of <code>MessageMatrixImpl</code>.
 */
public class MessageMatrixCellImpl implements MessageMatrixCell {

    /**
     * serialVersionUID is declared here, but this class does not itself implement Serializable;
     * only MessageMatrixCell could supply it.
     */
    static final long serialVersionUID = 5299610964202416514L;

    /** $Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/status/MessageMatrixCellImpl.java#1 $ */
    public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/status/MessageMatrixCellImpl.java#1 $";

    /** Reference to tracer. Used for logging/tracing activities for this class */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /** Number of messages */
    private int numMessages;

    /**Sum of the size of messages */
    private int sizeMessages;

    /** Last modification time */
    private long time;

    /**
     * The size of one MesageMatrixCell (i.e the size
     * of the three member variables).
     */
    public static int size = 16; // 4 + 4 + 8 (each int is 4 bytes long, long is 8 bytes)

    /** Constructor */
    MessageMatrixCellImpl() {
        numMessages = 0;
        sizeMessages = 0;
        time = 0L;
    }

    /**
     * Constructor
     * @param sizeMessage the size of one message in bytes
     */
    MessageMatrixCellImpl(int sizeMessage) {
        this.numMessages = 1;
        sizeMessages = sizeMessage;
        Date date = new Date();
        this.time = date.getTime();
    }

    /** Constructor */
    MessageMatrixCellImpl(int numMessages, int sizeMessages) {
        this.numMessages = numMessages;
        this.sizeMessages = sizeMessages;
        // Only a cell that counts at least one message gets a time stamp; a zero or negative delta
        // keeps time 0.
        if(this.numMessages > 0){
            Date date = new Date();
            this.time = date.getTime();
        }
    }

    /**
     * Constructor
     * @param numMessages the number of messages
     * @param sizeMessages the total size of messages in bytes
     * @param time the time of last modification
     */
    MessageMatrixCellImpl(int numMessages, int sizeMessages, long time) {
        this.numMessages = numMessages;
        this.sizeMessages = sizeMessages;
        this.time = time;
    }

    /**
     * Creates a new message matrix cell with the counters of the given
     * cell and the current time as modification time.
     * @param cell the cell that will be copied
     */
    MessageMatrixCellImpl(MessageMatrixCellImpl cell) {

        this.numMessages = cell.getNumMessages();
        this.sizeMessages = cell.getSizeMessages();
        // Counters are copied, but the time is the moment of copying, not the source cell's
        // modification time.
        Date date = new Date();
        this.time = date.getTime();
    }

    /** 
     * Return the number of messages
     * @return the number of messages 
     */
    public synchronized int getNumMessages() {
        return numMessages;
    }

    /**
     * Return the total size of the messages
     * @return the total size of the messages
     */
    public synchronized int getSizeMessages() {
        return sizeMessages;
    }

    /**
     * Return last modification time
     * @return the last modification time
     */
    public synchronized long getLastModificationTime() {
        return time;
    }

    /**
     * Turns this cell upside down for subtractive calclations.
     */
    public synchronized void invert() {
        final String SIGNATURE = "invert()";
        TRACE.entering(SIGNATURE);
        // Negating both counters lets update() subtract this cell: 2 messages/500 bytes becomes
        // -2/-500, and adding that to 5/1200 leaves 3/700.
        this.numMessages = -1 * numMessages;
        this.sizeMessages = -1 * sizeMessages;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * String conversion of the cell.
     */
    public synchronized String toString() {
        return new StringBuffer().append("Cell: NumMessages").append(numMessages).append(" PayloadSizes: ").append(
            sizeMessages).append(" LastModification: ").append(time).toString();
    }

    /** 
     * Set number of messages and message sizes in this cell by adding the values 
     * of <code>deltaCell</code>. Returns a new MessageMatrixCellImpl containing the current
     * value of the cell. 
     * @param deltaCell the delt cell to be added
     * @return a new copy of the cell with the updated value
     */
    public synchronized MessageMatrixCell update(MessageMatrixCell deltaCell) {
        final String SIGNATURE = "update(deltaCell)";
        TRACE.entering(SIGNATURE, new Object[] { deltaCell });
        // Deltas may be negative (see invert()), so counters can go down as well as up.
        numMessages += deltaCell.getNumMessages();
        sizeMessages += deltaCell.getSizeMessages();
        long oldTime = time;
        Date date = new Date();
        this.time = date.getTime();
        TRACE.exiting(SIGNATURE);
        // The returned time is the milliseconds since the previous modification, not a timestamp:
        // old time 1000, now 4000 gives 3000. For a cell never modified before (time 0) it equals
        // the current time.
        return new MessageMatrixCellImpl(numMessages, sizeMessages, time - oldTime);

    }

    /** 
     * Set number of messages and message sizes in this cell to the values 
     * from <code>deltaCell</code>. Returns a new MessageMatrixCellImpl containing the current
     * value of the cell. 
     * @param deltaCell the delt cell to be added
     * @return a new copy of the cell with the updated value
     */
    public synchronized MessageMatrixCell fill(MessageMatrixCell deltaCell) {
        final String SIGNATURE = "fill(deltaCell)";
        TRACE.entering(SIGNATURE, new Object[] { deltaCell });
        // Unlike update(), the counters are replaced rather than added to, and the returned copy
        // carries the absolute modification time.
        numMessages = deltaCell.getNumMessages();
        sizeMessages = deltaCell.getSizeMessages();
        Date date = new Date();
        this.time = date.getTime();
        TRACE.exiting(SIGNATURE);
        return new MessageMatrixCellImpl(numMessages, sizeMessages, time);

    }

    /**
     * Resets the counters of this cell.
     */
    synchronized void reset() {
        final String SIGNATURE = "reset()";
        TRACE.entering(SIGNATURE);
        // Zeroing the time too puts the cell in the same state as the no-argument constructor.
        this.numMessages = 0;
        this.sizeMessages = 0;
        this.time = 0L;

        TRACE.exiting(SIGNATURE);
    }

}
