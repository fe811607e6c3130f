/*
 * Writes formatted log output to a file opened through a FileOutputStream handed to StreamHandler;
 * each construction starts the output with a blank line, a ruler line, a start timestamp and
 * another ruler.
 */
package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.SimpleLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * A log handler that writes formated log messages into a file.
 */
public class FileHandler extends StreamHandler {
   private static final String LINE = "===========================================================================";

   private String filename;
   private FileOutputStream fileout;

    public FileHandler(String name, String filename) throws IOException {
        this(name, filename, false);
    }

    public FileHandler(String filename) throws IOException {
        this(null, filename, false);
    }

    /**
     * With append false the file is truncated on open; with true new output follows the existing
     * content after a fresh header.
     */
    public FileHandler(String name, String filename, boolean append) throws IOException {
        super(name, new FileOutputStream(filename, append));
        this.filename = name;
        // Keeps the stream typed as FileOutputStream so close can close the file directly.
        fileout = (FileOutputStream)super.getOutputStream();
        writeHeader();
    }

    /**
     * formatted header output.
     */
    private void writeHeader() {
        super.publish("");
        super.publish(LINE);
        super.publish("Log started " + new java.util.Date());
        super.publish(LINE);
    }

    /**
     * Closes only the file stream; a failure is reported through SimpleLog instead of being
     * thrown.
     */
    public void close() {
        try {
            fileout.close();
        }
        catch (IOException e) {
            SimpleLog.error("error closing log file", e);
        }
    }

    synchronized void clear() {
        // does nothing
    }

   /**
    * Sets the file name, takes the current output stream and
    * writes a new header.
    */

    void setFile(String name) {
        this.filename = name;
        fileout = (FileOutputStream)super.getOutputStream();
        super.publish("");
        super.publish(LINE);
        super.publish("Log started " + new java.util.Date());
        super.publish(LINE);
    }

}
