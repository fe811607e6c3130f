/*
 * Maps each cache state to a one-letter code, and getEnumByValue maps a code back to its state.
 */
package com.sap.aii.ib.core.abapcache;

/** 
 * Enum of cache states
 */
public enum CacheStateEnum {
    
    /**SUCCESSFUL */
    SUCCESSFUL("U"),
    
    /**PROCESSING */
    PROCESSING("P"),
    
    /**FAILED */
    FAILED("F"),
    
    /**PARTIALLY_FAILED */
    PARTIALLY_FAILED("W");

    private String state;
    
    private CacheStateEnum(final String aState) {
        state = aState;
    }

    public String getState() {
        return state;
    }

    /**
     * Matching is exact and case-sensitive. Any other code throws IllegalArgumentException
     * carrying the input, and null fails with NullPointerException on the first equals call.
     */
    public static CacheStateEnum getEnumByValue(final String pState) {
        
       if(pState.equals("U")){
           return SUCCESSFUL;
       }
       else if(pState.equals("P")){
           return PROCESSING;
       }
       else if(pState.equals("F")){
           return FAILED;
       }
       else if(pState.equals("W")){
           // PARTIALLY_FAILED uses W, since P is taken by PROCESSING.
           return PARTIALLY_FAILED;
       }
       else{
           throw new IllegalArgumentException(pState);
       }
    }
}
