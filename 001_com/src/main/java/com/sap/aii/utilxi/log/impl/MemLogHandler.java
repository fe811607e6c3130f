/*
 * Keeps the most recent log records in a fixed-size ring buffer and replays them newest first,
 * through enumerations that can filter them and can format them. publish stores a record that
 * passes the handler's level in slot count % size, so once the buffer is full each new record
 * overwrites the oldest. Each enumeration records count when it is created and walks backwards
 * over at most size records, skipping any that the filter rejects.
 */
package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Enumeration;

/**
 * MemLogHandler caches bounded number of LogRecords in memory.
 *
 */
public class MemLogHandler extends Handler
{
    private LogRecord[] buffer;
    private int size;
    /**
     * Index of the last stored record; -1 means empty, so the first publish writes slot 0.
     */
    private int count;
    private int start;
    
    public MemLogHandler(String name, int size)
    {
        super(name);
        buffer = new LogRecord[size];
        count = -1;
        this.size = size;
        start = 0;
    }
    
    public MemLogHandler(int size)
    {
        this((String) null, size);
    }
    
    public synchronized void publish(LogRecord rec)
    {
        // A null handler level accepts every record; otherwise the record's priority must be at
        // least the handler's priority.
        if (getLevel() == null || (rec.getLevel().getPriority() >= getLevel().getPriority()))
        {
            count++;
            buffer[count % size] = rec;
        }
    }
    
    public void publish(String message)
    {
        // NOP
    }
    
    public void close()
    {
        // NOP
    }
    
    public synchronized void setSize(int size)
    {
        if (size != this.size)
        {
            // Changing the size drops all buffered records; setting the same size keeps them.
            buffer = new LogRecord[size];
            count = -1;
            this.size = size;
            start = 0;
        }
    }
    
    public synchronized int getSize()
    {
        return size;
    }
    
    public void clear()
    {
        // Only count is reset; old records stay in the array but lie outside the range an
        // enumeration reads, because n then starts at count + 1 = 0.
        count = -1;
    }
    
    //---------------------------------------------------------------------
    
    public Enumeration getLogMessages(Logger logger, Level level, String thread)
    {
        return new MHEnum(new SimpleFilter(logger, level, thread), true);
    }
    
    public Enumeration getLogMessages(Filter filter)
    {
        return new MHEnum(filter, true);
    }
    
    public Enumeration getLogRecords()
    {
        return new MHEnum(null, false);
    }
    
    //---------------------------------------------------------------------
    
    class MHEnum implements Enumeration
    {
        private Object nextOutput;
        private int n;
        private Filter filter;
        private boolean formatIt;
        
        public MHEnum(Filter filter, boolean formatIt)
        {
            this.filter = filter;
            this.formatIt = formatIt;
            // Starting one past the newest record lets getNext decrement before it reads.
            n = count + 1;
            nextOutput = getNext();
        }
        
        private Object getNext()
        {
            // Stops at start or once size records are covered. Example: size 3 after five
            // publishes gives count 4, so n runs 5→4→3→2 and reads slots 1, 0 and 2 (records 4, 3,
            // 2), then stops because 2 is not above 4 - 3 + 1.
            while ((n > start) && (n > count - size + 1))
            {
                n--;
                LogRecord rec = buffer[n % size];
                if (filter != null && !filter.isLoggable(rec))
                    continue;
                // The message enumerations return strings from the handler's formatter;
                // getLogRecords returns the records themselves.
                return formatIt ? (Object) formatter.format(rec) : (Object) rec;
            }
            return null;
        }
        
        public boolean hasMoreElements()
        {
            return nextOutput != null;
        }
        
        public Object nextElement()
        {
            Object output = nextOutput;
            nextOutput = getNext();
            return output;
        }
    }
    
}
