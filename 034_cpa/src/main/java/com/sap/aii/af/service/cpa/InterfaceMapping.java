package com.sap.aii.af.service.cpa;

/** 
 * This interface represents an interface mapping, which is a data object containing data organization 
 * and functional data from the Integration Directory.
 */
public interface InterfaceMapping extends CPAObject
{
    /**
     * Multiplicities returned by getMultiplicity. ZERO_TO_UNBOUNDED is the only value with no
     * upper bound of one, so it alone allows more than one target interface; ZERO_TO_ONE also
     * allows none.
     */
    public enum InterfaceMultiplicity { ZERO_TO_ONE, ONE_TO_ONE, ZERO_TO_UNBOUNDED };
    
    /**
     * Returns the internal ID for this interface mapping
     * @return String InternalObjectId. <br>
     */
    public String getInternalObjectId();
    
    /**
     * Returns the Software component version 
     * @return String Software component version
     */
    public String getSWCV();
    
    /**
     * Returns the SP version 
     * @return int version <br>
     */
    public int getSPVersion();
    
    /**
     * Returns the direction of this interface mapping.
     * @return Direction of this interface mapping.
     */
    public Direction getDirection();
    
    /**
     * Returns the ordinal status for this interface mapping.
     * @return int representing order. <br>
     */
    public int getIndex();
    
    /**
     * Returns the multiplicity.
     * @return InterfaceMultiplicity multiplicity or broadcasting. <br>
     */
    public InterfaceMultiplicity getMultiplicity();
    
    /**
     * Returns the mapping namespace.
     * @return String mapping name space. <br>
     */
    public String getMappingNamespace();
    
    /**
     * Returns the mapping name.
     * @return String mapping name. <br>
     */
    public String getMappingName();
    
    /**
     * Returns the interface namespace.
     * @return String interface name space. <br>
     */
    public String getInterfaceNamespace();
    
    /**
     * Returns the interface name.
     * @return String interface name. <br>
     */
    public String getInterfaceName();
}
