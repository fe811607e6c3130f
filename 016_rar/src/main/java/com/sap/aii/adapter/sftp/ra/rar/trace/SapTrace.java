/*
 * Adapts the inherited XITrace to the ITrace contract, so every method here forwards to a method
 * of XITrace. Calls whose arguments XITrace does not take in that form are converted first: a
 * single value is wrapped in an array, and boolean or int return values are turned into strings.
 * Methods of ITrace not written here, such as catching, throwing and beLogged, must be inherited
 * from XITrace for this class to compile.
 */
package com.sap.aii.adapter.sftp.ra.rar.trace;

import com.sap.aii.adapter.sftp.ra.rar.jca.XITrace;

public class SapTrace extends XITrace implements ITrace {

    /**
     * @param versionString
     */
    public SapTrace(String versionString) {
        // The version string is handed to XITrace unchanged.
        super(versionString);

    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#entering(java.lang.String,
     *      java.lang.Object)
     */
    public void entering(String SIGNATURE,Object value) {
       // Wraps the single value in a one-element array so that the array form of entering is used;
       // a null value becomes an array holding null, not a null array.
       super.entering(SIGNATURE,new Object[]{value});
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#exiting(java.lang.String,
     *      boolean)
     */
    public void exiting(String SIGNATURE,boolean ret) {
      // Concatenating with the empty string passes the boolean on as text, so true becomes "true".
      super.exiting(SIGNATURE,ret+"");
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#exiting(java.lang.String,
     *      int)
     */
    public void exiting(String SIGNATURE,int ret) {
        // Same conversion for int: a return value of 42 is passed on as "42".
        super.exiting(SIGNATURE,ret+"");

    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#debug(java.lang.String,
     *      java.lang.String)
     */
    public void debug(String SIGNATURE,String msg) {
        // The plain debug and error levels map onto the T-suffixed methods of XITrace that take a
        // message string.
        super.debugT(SIGNATURE,msg);
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#error(java.lang.String,
     *      java.lang.String)
     */
    public void error(String SIGNATURE,String message) {
        super.errorT(SIGNATURE,message);

    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#info(java.lang.String,
     *      java.lang.String)
     */
    public void info(String signature,String message) {
        super.infoT(signature, message);
        
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#warning(java.lang.String,
     *      java.lang.String)
     */
    public void warning(String signature,String msg) {
        super.infoT(signature, msg);

    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#debugT(java.lang.String,
     *      java.lang.String, java.lang.Object[])
     */
    public void debugT(String SIGNATURE, String string, Object[] objects) {
        super.debugT(SIGNATURE,string,objects);
        
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#debugT(java.lang.String,
     *      java.lang.String)
     */
    public void debugT(String signature, String string) {
        super.debugT(signature,string);
        
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#errorT(java.lang.String,
     *      java.lang.String)
     */
    public void errorT(String signature, String msg) {
        super.errorT(signature, msg);
        
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#errorT(java.lang.String,
     *      java.lang.String, java.lang.Object[])
     */
    public void errorT(String signature, String msg, Object[] args) {
        super.errorT(signature, msg, args);

    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#infoT(java.lang.String,
     *      java.lang.String, java.lang.Object[])
     */
    public void infoT(String signature, String msg, Object[] args) {
        super.infoT(signature, msg, args);
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#warningT(java.lang.String,
     *      java.lang.String)
     */
    public void warningT(String signature, String msg) {
        super.warningT(signature, msg);
        
    }

    /**
     * @see com.sap.aii.adapter.sftp.ra.rar.trace.ITrace#fatal(java.lang.String,
     *      java.lang.String)
     */
    public void fatal(String signature, String message) {
        // ITrace names this level fatal, while XITrace offers it as fatalT.
        super.fatalT(signature, message);
        
    }
   
}
