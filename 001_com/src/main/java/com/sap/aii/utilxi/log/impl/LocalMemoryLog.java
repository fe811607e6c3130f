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
 * A log class that stores the complete log in memory.<br>
 * The method {@link #write(File,Formatter,Filter)} can be used to
 * write the log to a text file
 */
public class LocalMemoryLog extends Logger
{
    private String      name;
    private Level       level   = Level.INFO;
    private List        list    = new ArrayList();

    public LocalMemoryLog(String name)
    {
        this.name = name;
    }

    /* (non-Javadoc)
     * @see Logger#getActiveLevel()
     */
    public Level getActiveLevel()
    {
        return getLevel();
    }

    /* (non-Javadoc)
     * @see Logger#getLevel()
     */
    public Level getLevel()
    {
        return level;
    }

    /* (non-Javadoc)
     * @see Logger#getName()
     */
    public String getName()
    {
        return name;
    }

    /* (non-Javadoc)
     * @see Logger#log(Level, Category, String, Throwable, Object...)
     */
    public void log(Level level, Category category, String message, Throwable t, Object ... args)
    {
        // A null level is passed on as it is, unlike in LocalLog.
        if (isLoggable(level))
        {
            LogRecord rec = new LogRecord(name, level, message, args);
            if (t != null) rec.setThrown(t);
            // Records are kept without limit until the object is dropped, so memory grows with
            // every entry.
            list.add(rec);
        }
    }

    /* (non-Javadoc)
     * @see Logger#setLevel(Level)
     */
    public void setLevel(Level level)
    {
        this.level = level;
    }

    /* (non-Javadoc)
     * @see Logger#setUseParentHandlers(boolean)
     */
    public void setUseParentHandlers(boolean flag)
    {
    }

    public int size()
    {
        return list.size();
    }

    public LogRecord get(int n)
    {
        return (LogRecord)list.get(n);
    }

    public void write(PrintWriter out, Formatter format, Filter filter)
    {
        // With no formatter given, DefaultFormatter is used, and a null filter writes every
        // record.
        if (format == null)
            format = new DefaultFormatter();
        int n = list.size();
        for (int i=0; i<n; i++)
        {
            LogRecord rec = (LogRecord)list.get(i);
            if (filter == null || filter.isLoggable(rec))
            {
                out.println(format.format(rec));
            }
        }
        out.flush();
    }

    /**
     * writes the entire logfile to a text file
     * @param file to write the logfile to
     * @param format format to use
     * @param filter which lines to write
     * @throws IOException
     */
    public void write(File file, Formatter format, Filter filter)
    throws IOException
    {
        // FileWriter replaces any existing content of the file.
        PrintWriter out = new PrintWriter(new FileWriter(file));
        write(out, format, filter);
        // If write throws, the writer is not closed.
        out.close();
    }
 }
