/*
 * Keeps the most recent records in a fixed-size ring buffer instead of writing them out, and reads
 * them back newest first through an Enumeration that can filter and format them. publish stores
 * each record in slot count % size after a level check, and MHEnum walks indices down from count,
 * skipping those already overwritten. Resizing the buffer drops everything stored.
 */
package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;

import java.util.Enumeration;

public class MemLogHandler extends Handler {

    class MHEnum implements Enumeration {  // inner class

        private int     n;
        private Object  nextOutput;
        private Filter  filter;
        private boolean formatIt;

        /**
         * Reads count at creation and prefetches the first match, so hasMoreElements is false at
         * once when nothing matches.
         */
        public MHEnum(Filter filter, boolean formatIt) {
            this.filter   = filter;
            this.formatIt = formatIt;
            n = count + 1;
            nextOutput = getNext();
        }

        /**
         * Steps n down while it stays above start and within the last size indices. For example,
         * with size 3 after five records (count 4), the slots hold records 2, 3 and 4, and the
         * walk yields 4, 3 and 2, then stops at n = 2 because 2 > 4 - 3 + 1 fails.
         */
        private Object getNext() {
            LogRecord rec;
            while (n > start  &&  n > count - size + 1) {
                n--;
                rec = buffer[n % size];
                if (filter == null  || filter.isLoggable(rec) ) {
                    return formatIt ? formatter.format(rec) : (Object) rec;
                }
            }
            return null;
        }

        public boolean hasMoreElements() {
            return nextOutput != null;
        }

        public Object nextElement() {
            Object output = nextOutput;
            nextOutput = getNext();
            return output;
        }
    }

    private LogRecord[] buffer;
    private int count;    // index of the most recently stored record, -1 if none
    private int size;     // recently configured capacity
    private int start;    // offset of first element to be output via one of the enumerations

    /**
     * size must be positive: zero makes publish fail on % 0, and a negative value fails the array
     * allocation.
     */
    public MemLogHandler(String name, int size) {
        super(name);
        buffer = new LogRecord[size];
        count = -1;
        this.size = size;
        start = 0;
    }

    public MemLogHandler(int size) {
        this(null, size);
    }

    /**
     * Uses the same threshold as Handler.isLoggable, but stores the record as it is; formatting
     * waits until an enumeration asks for it.
     */
    public void publish(LogRecord rec) {
        if (getLevel() == null  ||  rec.getLevel().getPriority() >= getLevel().getPriority()) {
            count++;
            buffer[count % size] = rec;
        }
    }

    public void publish(String msg) {
    }

    public void close() {
    }

    public synchronized void setSize(int size) {
        if (size != this.size) {
            buffer = new LogRecord[size];
            count =  -1;
            this.size = size;
            start =  0;
        }
    }

    public int getSize() {
        return size;
    }

    /**
     * Stored records stay in the array but become unreachable, since a new enumeration starts with
     * n at 0.
     */
    public void clear() {
        count =  -1;
    }

    public Enumeration getLogMessages(Logger logger, Level level, String thread) {
        return new MHEnum(new SimpleFilter(logger, level, thread), true);
    }

    public Enumeration getLogMessages(Filter filter) {
        return new MHEnum(filter, true);
    }

    public Enumeration getLogRecords() {
        return new MHEnum(null, false);
    }

}
