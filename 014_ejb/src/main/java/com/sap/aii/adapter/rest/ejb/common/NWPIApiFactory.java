/*
 * Holds the process-wide NWPIApi behind synchronized accessors; setInstance installs another
 * implementation, resetInstance a fresh NWPIApiImpl.
 */
package com.sap.aii.adapter.rest.ejb.common;

public class NWPIApiFactory {
    private static NWPIApi instance_ = new NWPIApiImpl();
    
    public static synchronized NWPIApi getInstance() {
        return instance_;   
    }
    
    public static synchronized void setInstance(NWPIApi newInstance) {
        instance_ = newInstance;
    }

    public static synchronized void resetInstance() {
        instance_ = new NWPIApiImpl();   
    }

}
