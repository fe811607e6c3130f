package com.sap.aii.adapter.xi.routing.condition;

/**
 * 
 * Exception for problems on evaluation of a value extractor.
 */
public class ExtractorException extends Exception {

    /**
     * Fixed serial version so serialized instances stay compatible while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 42L;
    
    public ExtractorException(String message){
        super(message);
    }
    
    /**
     * Keeps the original failure as cause so the trace shows where resolving failed.
     */
    public ExtractorException(String message, Exception ex){
        super( message, ex);
    }
}
