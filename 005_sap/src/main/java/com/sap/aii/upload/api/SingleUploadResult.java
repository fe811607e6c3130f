/*
 * Records the outcome of uploading one key as a list of messages plus an overall status. The
 * overall status starts at STATUS_OK and only rises to the highest status added. The result is an
 * UploadObject with null XML content and an empty reference set, and it uses the key and
 * references fields declared in UploadObject. print dumps the key, status, messages and references
 * to standard output.
 */
package com.sap.aii.upload.api;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SingleUploadResult extends UploadObject implements Serializable {
    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 42L;

    /**
     * status is Ok
     */
    public static final int STATUS_OK = 0;
    
    /**
     * upload was ok, but protocol contains warning messages
     */
    public static final int STATUS_WARNING = 1;
    
    /**
     * upload failed, no object written
     */
    public static final int STATUS_ERROR = 2;

    /**
     * A non-static inner class, so each message holds its enclosing result and is serialized
     * together with it.
     */
    public class ResultMessage implements Serializable {
        private Exception exception = null;
        private String message = null;
        private int status;
        
        public ResultMessage(int status, String mess, Exception exc) {
            this.status = status;
            message = mess;
            exception = exc;
        }

        public int getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public Exception getException() {
            return exception;
        }
    }

    // upload status
    private int status;

    // upload messages 
    private ArrayList messages = new ArrayList();

    public SingleUploadResult(UploadKey key) {
        super(key, (com.sap.aii.util.xml.api.XML) null, new HashSet());
        this.status = STATUS_OK;
    }

    /**
     * The overall status only increases. OK, then WARNING, then OK leaves WARNING, and any ERROR
     * stays. Any int is accepted without a range check.
     */
    public void addResult(int status, String mess, Exception e) {
        messages.add(new ResultMessage(status, mess, e));
        if (status > this.status)
            this.status = status;
    }

    /**
     * Returns the live list, so callers see and can change later additions.
     */
    public List getResults() {
        return messages;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Prints the status as a number and each message's text only; attached exceptions are not
     * printed.
     */
    public void print() throws Exception {
        PrintStream out = System.out;
        
        out.println("\n===== "+this.key+"=====");
        out.println("\n--- Status ---");
        out.println("Status = " + status);
        out.println("\n--- Messages ---");
        
        Iterator i = messages.iterator();
        while (i.hasNext()) {
            ResultMessage res = (ResultMessage)i.next();
            out.println(res.getMessage());
        }

        out.println("\n--- References ---");
        i = references.iterator();
        while (i.hasNext()) {
            UploadKey key = (UploadKey)i.next();
            out.println(key);
        }
    }
}
