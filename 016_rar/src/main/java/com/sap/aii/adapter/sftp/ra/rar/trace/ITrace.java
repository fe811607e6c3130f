/*
 * Declares the tracing contract the adapter code logs through: entry to and exit from a method,
 * keyed by a signature string, caught and thrown exceptions, and messages at debug, info, warning,
 * error and fatal level, some with an Object array of arguments. TraceFactory picks which
 * implementation a caller gets, SapTrace or SysoTrace.
 */
package com.sap.aii.adapter.sftp.ra.rar.trace;

public interface ITrace{
    
    public abstract void entering(String signature,Object value);
    public abstract void entering(String signature,Object[] value);
    public abstract void exiting(String signature);
    public abstract void catching(String signature,Throwable ex);
    public abstract void exiting(String signature,Object ret);
    public abstract void entering(String signature);
    public abstract void exiting(String signature,boolean ret);
    public abstract void exiting(String signature,int ret);
    public abstract void debugT(String signature, String string, Object[] objects);
    public abstract void throwing(String signature,Throwable ex);
    public abstract void error(String signature,String message);
    public abstract void warning(String signature,String message);
    public abstract void info(String signature,String message);
    public abstract void debug(String signature,String message);
    
    void errorT(String signature, String string);

    void warningT(String signature, String string);
    public abstract void infoT(String signature, String string, Object[] objects);

    
    public abstract void debugT(String signature, String string);
    public abstract void errorT(String signature, String string, Object[] objects);
    
    public abstract void infoT(String signature, String string);
  

    /**
     * Lets callers ask whether a given severity would be written; SysoTrace answers true for every
     * value.
     */
    public boolean beLogged(int error);
    
    void fatal(String signature, String string);
     
}
