package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.SimpleLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * a handler that writes its records to a file
 * A header containing the file name and time is written when a file is opened
 * and a footer is written when it gets closed
 */
public class FileHandler extends StreamHandler
{
    private static final String LINE = "===========================================================================";
    private String filename;
    private FileOutputStream fileout;

    /**
     * creates a new handler that writes log records to the given file<br>
     * a header containing the file name and time is written when a file is opened
     * if the file already exists then the old content will be deleted
     * @param handlerName name of handler
     * @param filename file to write the log records to
     * @exception IOException if the file does not exist and cannot be created
     */
    public FileHandler(String handlerName, String filename) throws IOException
    {
        this(handlerName, filename, false);
    }

    /**
     * creates a new handler that writes log records to the given file without a name<br>
     * a header containing the file name and time is written when a file is opened
     * if the file already exists then the old content will be deleted
     * @param filename file to write the log records to
     * @exception IOException if the file does not exist and cannot be created
     */
    public FileHandler(String filename) throws IOException
    {
        this(null, filename, false);
    }

    /**
     * creates a new handler that writes log records to the given file<br>
     * a header containing the file name and time is written when a file is opened
     * @param handlerName name of the handler
     * @param filename file to write the log records to
     * @param append if file already exists, append new log record to it
     * @exception IOException if the file does not exist and cannot be created
     */
    public FileHandler(String handlerName, String filename, boolean append) throws IOException
    {
        // The stream is opened before the path is resolved, so a path that cannot be opened throws
        // before a header is written.
        super(handlerName,  new FileOutputStream(filename, append));
        try
        {
            // If resolving the canonical path fails, the name as given is kept for the header.
            filename =  (new File(filename)).getCanonicalPath();
        }
        catch (Exception e) {}
        this.filename = filename;
        // This is the same stream that was passed to super; it is kept so close() can close it
        // directly.
        fileout = (FileOutputStream)super.getOutputStream();
        // A blank line comes before the header, so entries appended to an old file stay apart from
        // the earlier log.
        writeHeader();
    }

    private void writeHeader()
    {
        // super.publish(String) writes straight out, with no level check or formatting.
        super.publish("");
        super.publish(LINE);
        super.publish("File \""+filename+"\"");
        super.publish("Log started "+new Date());
        super.publish(LINE);
    }

    private void writeEnd()
    {
        super.publish(LINE);
        super.publish("Log closed "+new Date());
        super.publish(LINE);
    }

    public void close()
    {
        try
        {
            // The footer is written before the stream is closed; an IOException from closing is
            // logged and not rethrown.
            writeEnd();
            fileout.close();
        }
        catch (IOException e)
        {
            SimpleLog.error("error closing log file", e);
        }
    }

    synchronized void clear()
    {
    }

    void setFile(String name)
    {
        filename = name;
        // This re-reads the stream from super; it does not open a new file for the given name.
        fileout = (FileOutputStream)super.getOutputStream();
        writeHeader();
    }
}
