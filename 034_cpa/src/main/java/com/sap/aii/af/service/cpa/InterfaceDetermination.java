package com.sap.aii.af.service.cpa;

/** 
 * This interface represents an interface determination, which is a data object 
 * containing data organization and functional data from the Integration Directory.
 */
public interface InterfaceDetermination extends CPAObject
{
    /**
     * Kind of mapping the determined interface needs, as returned by getMappingRequired: none, a
     * single mapping, or a multi-mapping.
     */
    public enum MappingRequired { NO_MAPPING, ONE_TO_ONE_MAPPING, MULTI_MAPPING };
    
	/**
	 * Returns the allInOneObjectId
	 * @return String
	 */    
    public String getAllInOneObjectId();
  /**
   * Returns the ID of the enclosing receiver determination.
   * @return String ReceiverId. <br>
   */    
    public String getReceiverId();
  /**
   * Returns the ID for the interface condition from which the interface is added.
   * @return String InterfaceConditionId. <br>
   */
    public String getInterfaceConditionId();
  /**
   * Returns the ID of the receiver connectivity element that has a receiver agreement with this interface. 
   * @return String Receiver Connectivity ID  <br>
   */
    public String getReceiverConnectivityId();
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
   * Returns the name of the interface mapping that connects from the interface to be sent, to the receiver interface determined.
   * @return String Interface Mapping Name  <br>
   */    
    public String getInterfaceMappingName();
  /**
   * Returns the interface mapping namespace, which connects from the interface to be sent, to the receiver interface determined
   * @return String Interface Mapping Namespace  <br>
   */
    public String getInterfaceMappingNamespace();
    /**
     * Returns the object ID of the interface mapping whose name and namespace are returned above.
     */
    public String getInterfaceMappingObjectId();
    /**
     * Returns the SWCV of that same interface mapping, the same kind of value as
     * InterfaceMapping.getSWCV().
     */
    public String getInterfaceMappingSWCV();
  /**
   * Returns the Mapping required type for the interface
   * @return MappingType for the Interface <br>
   */    
    public MappingRequired getMappingRequired();
  /**
   * Returns the name of the operation to be performed on the receiver interface
   * @return String From Operation Name <br>
   */    
    public String getFromOperation();
  /**
   * Returns the name of the XML root of the receiver interface
   * @return String From XML Name <br>
   */    
    public String getFromXmlRoot();
  /**
   * Returns the namespace of the receiver interface
   * @return String From XML Namespace <br>
   */    
    public String getFromXmlRootNamespace();
  /**
   * Returns a sequence number that stipulates the order.
   * @return int sequence number<br>
   */    
    public int getSequenceNumber();
}
