/*
 * Writes every trace call to standard output as plain text, for runs where TraceFactory finds no
 * SAPSYSTEMNAME system property. Each method except fatal prints two lines: first the JVM's
 * current free heap, as returned by Runtime.freeMemory and formatted by
 * FormatUtil.formatTransferSize, then the message line. The message line starts with the version
 * string given at construction, a slash and the signature, followed by a separator and the message
 * or value where one is passed. No level filtering takes place, and the class keeps no state
 * besides the version string.
 */
package com.sap.aii.adapter.sftp.ra.rar.trace;

import com.sap.aii.adapter.sftp.ra.rar.integration.FormatUtil;

public class SysoTrace implements ITrace{
    
    /**
     * Prefix for every message line; it is stored as given, so a null prints as "null".
     */
    private String versionString;
    public SysoTrace(String versionString){
        this.versionString=versionString;
    }

    /**
     * @param ex
     */
    public void catching(String SIGNATURE,Throwable ex) {
        // Free memory is read at the moment of each call, so consecutive lines show how the heap
        // changes between trace points; Runtime reports the value in bytes before it is formatted.
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
      // The exception is printed through its toString, which gives the class name and message but
      // no stack trace.
      System.out.println(versionString+"/"+SIGNATURE+":"+ex);

    }

    /**
     * @param string
     */
    public void debug(String SIGNATURE,String string) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
        // Only debug marks its level in the text: with version "1.0", signature "open" and message
        // "start", the line reads 1.0/open/debug:start.
        System.out.println(versionString+"/"+SIGNATURE+"/debug:"+string);

    }

    /**
     * @param value
     */
    public void entering(String SIGNATURE,Object value) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
        System.out.println(versionString+"/"+SIGNATURE+":"+value);

    }

    /**
     * @param value
     */
    public void entering(String SIGNATURE,Object[] value) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
        System.out.println(versionString+"/"+SIGNATURE+":"+value);
        

    }

    public void entering(String SIGNATURE) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
        // Without a value the line is just version and signature, e.g. 1.0/open, with no trailing
        // colon.
        System.out.println(versionString+"/"+SIGNATURE);

    }

    /**
     * @param message
     */
    public void error(String SIGNATURE,String message) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
      System.out.println(versionString+"/"+SIGNATURE+":"+message);

    }

    public void exiting(String SIGNATURE) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
        System.out.println(versionString+"/"+SIGNATURE);

    }

    /**
     * @param ret
     */
    public void exiting(String SIGNATURE,Object ret) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
      System.out.println(versionString+"/"+SIGNATURE+":"+ret);

    }

    /**
     * @param compressed
     */
    public void exiting(String SIGNATURE,boolean compressed) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
      System.out.println(versionString+"/"+SIGNATURE+":"+compressed);

    }

    /**
     * @param ret
     */
    public void exiting(String SIGNATURE,int ret) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
      // An int return value prints in decimal, e.g. 1.0/read:42.
      System.out.println(versionString+"/"+SIGNATURE+":"+ret);

    }

    /**
     * @param ex
     */
    public void throwing(String SIGNATURE,Throwable ex) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
      System.out.println(versionString+"/"+SIGNATURE+":"+ex);

    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#info(java.lang.String,
     *      java.lang.String)
     */
    public void info(String SIGNATURE,String message) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
        // Info and warning lines have the same form as error lines, so the level cannot be read
        // from the output.
        System.out.println(versionString+"/"+SIGNATURE+":"+message);

    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#warning(java.lang.String,
     *      java.lang.String)
     */
    public void warning(String SIGNATURE,String message) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
        System.out.println(versionString+"/"+SIGNATURE+":"+message);

    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#debugT(java.lang.String,
     *      java.lang.String, java.lang.Object[])
     */
    public void debugT(String signature, String string, Object[] objects) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
        System.out.println(versionString+"/"+signature+":"+string);
        
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#debugT(java.lang.String,
     *      java.lang.String)
     */
    public void debugT(String signature, String string) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
        System.out.println(versionString+"/"+signature+":"+string);
        
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#errorT(java.lang.String,
     *      java.lang.String)
     */
    public void errorT(String signature, String string) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
        System.out.println(versionString+"/"+signature+":"+string);
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#errorT(java.lang.String,
     *      java.lang.String, java.lang.Object[])
     */
    public void errorT(String signature, String string, Object[] objects) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
        // The array is appended by string concatenation, so what follows the second colon is the
        // array's default string form rather than its elements, or null when no array is passed.
        System.out.println(versionString+"/"+signature+":"+string+":"+objects);
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#infoT(java.lang.String,
     *      java.lang.String, java.lang.Object[])
     */
    public void infoT(String signature, String string, Object[] objects) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
        System.out.println(versionString+"/"+signature+":"+string+":"+objects);
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#warningT(java.lang.String,
     *      java.lang.String)
     */
    public void warningT(String signature, String string) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
        System.out.println(versionString+"/"+signature+":"+string);
        
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#infoT(java.lang.String,
     *      java.lang.String)
     */
    public void infoT(String signature, String string) {
        System.out.println("Free mem: "+FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
        System.out.println(versionString+"/"+signature+":"+string);
        
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#beLogged(int)
     */
    public boolean beLogged(int error) {
        // Accepts every level, so callers that check beLogged before building a message always go
        // on to log it.
        return true;
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#fatal(java.lang.String,
     *      java.lang.String)
     */
    public void fatal(String signature, String message) {
        // Unlike the other methods, fatal prints only the message line, with no free-memory line
        // before it.
        System.out.println(versionString+"/"+signature+":"+message);
        
    }

}
