package com.sap.aii.af.sdk.xi.util;

/**
 * An exception modelling a situation when an XMB header is empty, but it shouldn't
 */
@SuppressWarnings("serial")
public class EmptyXMBHeaderException extends Exception {

    /** constructs a new exception object */
    public EmptyXMBHeaderException(){
    }

    /** constructs a new exception object with a specified message */
    public EmptyXMBHeaderException(String s){
        super(s);
    }

}
