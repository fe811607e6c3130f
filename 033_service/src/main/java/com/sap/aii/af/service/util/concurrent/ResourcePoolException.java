package com.sap.aii.af.service.util.concurrent;

import com.sap.aii.af.service.util.ChainedException;

/**
 * An instance of this class represents the exception that will be thrown 
 * as a result of an abnormal situation in a ResourcePool implementation.
 */
public class ResourcePoolException extends ChainedException {
    /**
     * Used when no resources are available.
     */
    public static final int CATEGORY_NO_RESOURCES = 0;


    /**
     * Used when a timeout occurs as a precondition for acquiring a resource.
     */
    public static final int CATEGORY_TIMEOUT = 1;


    /**
     * Used when no suitable categorization is available.
     */
    public static final int CATEGORY_OTHER = 2;
    /**
     * The category code for this exception object.
     */
    private int category_ ;

    /**
     * Constructor
     *
     * @param message  the message describing the exceptional condition
     * @param category  a category number for more finegrained classification
     */
    public ResourcePoolException(String message,int category) {
    	super(message);
    	// The category is not checked against the CATEGORY_ constants, so any int is stored and
    	// returned as given.
    	category_ = category;
    }
    
    
    /**
     * Constructor
     *
     * @param message  the message describing the exceptional condition
     * @param category  a category number for more finegrained classification     
     * @param cause the previous error in the chain that led to this exception 
     */
    public ResourcePoolException(String message,int category, Throwable cause) {
        // The cause is kept in the chain so callers can see the underlying failure, for example an
        // allocation error behind a timeout.
        super(message, cause);
        category_ = category;
    }


    /**
     * Gets the category or classification of this exception.
     *
     * @return a number that specifies the category or classification
     * of this exception.
     */
    public int getCategory() {
        return category_;
    }

}
