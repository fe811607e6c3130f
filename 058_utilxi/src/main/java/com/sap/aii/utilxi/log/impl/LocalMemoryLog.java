package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * An entirely memory-resident local logger, which does not
 * involve any persistent storage. Messages can be flushed to
 * disk whenever the programmer wants.
 */
public class LocalMemoryLog extends Logger {

    private String name;
    private Level level = Level.INFO;
    /**
     * Records are only appended, never removed, for the life of this object.
     */
    private List list = new ArrayList();

    public LocalMemoryLog(String name) {
        this.name = name;
    }
    
    public Level getActiveLevel() {
        return getLevel();
    }
    
    public Level getLevel() {
        return level;
    }

    public String getName() {
        return this.name;
    }

    public void log(Level level, Category category, String message, Throwable t) {
        if (!isLoggable(level))
            return;

        LogRecord rec = new LogRecord(name, level, message);
        if (t != null) rec.setThrown(t);
        // ArrayList is unsynchronized; concurrent logging needs outside locking.
        list.add(rec);
    }

    public void setLevel(Level level) {
    	this.level = level;
    }

    public void setUseParentHandlers(boolean flag) {
        // memory log has no parents
    }

    // Get size of memory logger
    public int size() {
        return list.size();
    }

    // Get content of memory logger
    public LogRecord get(int n) {
        // n must be in 0..size()-1, otherwise IndexOutOfBoundsException.
        return (LogRecord)list.get(n);
    }

    /**
     * Write out records to PrintWriter in proper format for File
     */
    public void write(PrintWriter out, Formatter format, Filter filter) {
        // A null formatter falls back to DefaultFormatter; a null filter writes every record.
        if (format == null)
            format = new DefaultFormatter();

        int n = list.size();
        for(int i=0;i<n;i++) {
            LogRecord rec = (LogRecord)list.get(i);
            if(filter==null || filter.isLoggable(rec)) out.println(format.format(rec));
        }

        // Flushes but leaves the writer open; closing belongs to the caller.
        out.flush();
    }

    /**
     * Write out records to File in proper format
     */
    public void write(File file, Formatter format, Filter filter) throws IOException {
    	// Overwrites any existing file. PrintWriter swallows write errors, so only opening the
    	// file throws IOException.
    	PrintWriter out = new PrintWriter(new FileWriter(file));
        write(out,format,filter);
        out.close();
    }

}
