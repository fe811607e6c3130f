package com.sap.aii.af.service.cpa;

/**
 * Represents Mapping Receiver Determination objects.
 */
public interface MappingRecvDetermination extends CPAObject {

    /**
     * Returns the associated AllInOne uname part
     * 
     * @return AllInOne uname part
     */
    public String getAllInOneObjectId();

    /**
     * Returns the AllInOne Operation uname part
     * 
     * @return Operation uname
     */
    public String getFromOperation();

    /**
     * Returns the AllInOne Message namespace uname part
     * 
     * @return Message namespace uname
     */
    public String getFromXmlRootNamespace();

    /**
     * Returns the AllInOne Message name uname part
     * 
     * @return Message name uname
     */
    public String getFromXmlRoot();

    /**
     * Returns the Interface mapping name represented by this recv determination
     * 
     * @return Interface mapping name
     */
    public String getInterfaceMappingName();

    /**
     * Returns the Interface mapping namespace represented by this recv determination
     * 
     * @return Interface mapping namespace
     */
    public String getInterfaceMappingNamespace();

    /**
     * Returns the Interface mapping object id represented by this recv determination
     * 
     * @return IfMap object id
     */    
    public String getInterfaceMappingObjectId();

    /**
     * Returns the Interface mapping software component version represented by this recv determination
     * 
     * @return IfMap swcv
     */
    public String getInterfaceMappingSWCV();

}
