/*
 * Writes log output to a file through the inherited stream handling, marking each start of logging
 * with a banner made of a blank line, a rule, a timestamp and another rule.
 */
package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.SimpleLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class FileHandler extends StreamHandler {

    private static final String LINE = "===========================================================================";

    private String  filename;
    private FileOutputStream fileout;

    public FileHandler(String name, String filename)  throws IOException {
        this(name, filename, false);
    }

    public FileHandler(String filename)  throws IOException {
        this(null, filename, false);
    }

    /**
     * The file is opened before the superclass receives it. With append false an existing file is
     * truncated, and an open failure surfaces as the IOException. The banner is written right
     * after.
     */
    public FileHandler(String name, String filename, boolean append)  throws IOException {
        super(name, new FileOutputStream(filename, append));
        this.filename = name;
        fileout = (FileOutputStream) super.getOutputStream();
        writeHeader();
    }

    private void writeHeader() {
        super.publish("");
        super.publish(LINE);
        super.publish("Log started " + new Date());
        super.publish(LINE);
    }

    /**
     * Errors while closing are reported through SimpleLog.error rather than thrown.
     */
    public void close() {
        try {
            fileout.close();
        } catch (IOException e) {
            SimpleLog.error("error closing log file", e);
        }
    }

    synchronized void clear() {
    }

    /**
     * Picks up the superclass's current output stream and writes a fresh banner to it.
     */
    void setFile(String name) {
        filename = name;
        fileout = (FileOutputStream) super.getOutputStream();
        super.publish("");
        super.publish(LINE);
        super.publish("Log started " + new Date());
        super.publish(LINE);
    }
}
