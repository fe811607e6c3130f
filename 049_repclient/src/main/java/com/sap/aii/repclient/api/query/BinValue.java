package com.sap.aii.repclient.api.query;

/**
 * Class that encapsulates binary values.
 * 
 *  
 */
public class BinValue 
{
    /**
     * Holds the text as passed in; the constructor does not check that it is Base64 and accepts
     * null.
     */
    public String binValue;
    
    /**
     * Contructor for the BinValue class.
     *
     * @param binValue Base64-encoded string.
     */
    public BinValue(String binValue)
    {
        this.binValue = binValue;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() 
    {
        // Returns the raw field, so this is null when the value was built from null.
        return binValue;
    }

}
