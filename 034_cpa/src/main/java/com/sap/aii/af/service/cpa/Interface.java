package com.sap.aii.af.service.cpa;

/** 
 * This interface represents an interface, which is a data object 
 * containing data organization and functional data from the Integration Directory.
 */
public interface Interface extends CPAObject
{
	/**
	 * Returns the allInOneObjectId
	 * @return String
	 */    
    public String getAllInOneObjectId();
  /**
   * Returns the key of the Interface determination, which is required to determine 
   * its interfaces and receiver conditions
   * @return String InterfaceDeterminationId. <br>
   */    
    public String getInterfaceDeterminationId();
  /**
   * Returns the interface name.
   * @return String InterfaceName <br>
   */    
    public String getInterfaceName();
  /**
   * Returns the interface namespace.
   * @return String InterfaceNamespace. <br>
   */    
    public String getInterfaceNamespace();
  /**
   * Returns the ID of the receiver connectivity element whose receiver agreement links this interface.
   * @return String Receiver Connectivity ID  <br>
   */
    public String getReceiverConnectivityId();
  /**
   * Returns a sequence number that stipulates an order for the interface determination process.
   * @return int sequence number<br>
   */
    public int getSequenceNumber();
  /**
   * Returns a position for the collaboration interface list in the mapping configuration vector (MCV).    
   * @return int InterfacePosition - <br>Position of the collaboration interface list in the MCV.
   */
    public int getInterfacePosition();
}
