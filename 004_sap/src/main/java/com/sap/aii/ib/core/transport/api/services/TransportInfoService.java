package com.sap.aii.ib.core.transport.api.services;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.transport.api.transportInfo.TransportinfoSearchFilter;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.IGUID;

/**
 * Interface to access data that is needed for the creation of transports. Data is retrieved form
 * table SAPXI_TRANSPORTINFO
 */
public interface TransportInfoService {

    /**
     * Retrieves Tp information object from database. <br>
     * Used to check if the Transport information was already read from "Remote Test" system
     * 
     * @param aTransportId the guid of this transport
     * @return TpInformation imfortation for import
     * @throws UserAuthorizationException
     * @throws ResourceException
     * @throws NotFoundException
     */
    public TpInformation getTpInformation(IGUID aTransportId)
        throws UserAuthorizationException, ResourceException, NotFoundException;

    /**
     * Retrieves Tp information objects from database. <br>
     * Used to get a list of already imported or predecessor transport requests
     * 
     * @param aSearchCriterium filter all entries by search criteria (<code>null</code> -> no filter is used)
     * @return Possibly empty array of TpInformation (never <code>null</code>)
     * @throws UserAuthorizationException
     * @throws ResourceException
     */
    public TpInformation[] getTpInfoList(TransportinfoSearchFilter aSearchCriterium)
        throws UserAuthorizationException, ResourceException;

    /**
     * Retrieves the identifiers of XI objects in the transport request TMS from
     * table SAPXI_TRANSPORTINFO. <br>
     * 
     * @param aTransportId guid of the transport request
     * @return references identifying the XI objects
     * @throws UserAuthorizationException
     * @throws ResourceException
     * @throws NotFoundException
     */
    public XiReference[] getTransportedXiObjects(IGUID aTransportId)
        throws UserAuthorizationException, ResourceException, NotFoundException;

    /**
     * Getting Imported/Exported xi objects to/from other cs from SAPXI_TRANSPORT_INFO
     * @param aTransportId from export cs or import cs
     * @return array of CBR objects
     * @throws UserAuthorizationException
     * @throws ResourceException
     * @throws NotFoundException
     */
    public XiReference[] getGeneratedXiObjects(IGUID aTransportId)
        throws UserAuthorizationException, ResourceException, NotFoundException;

    /**
     * Deletes entries from table SAPXI_TRANSPORTINFO. <br>
     * 
     * @param aSearchCriterium filter all entries by search criteria  (<code>null</code> -> no filter is used)
     * @throws ResourceException
     */
    public void deleteTpInfo(TransportinfoSearchFilter aSearchCriterium) throws ResourceException;

    /**
     * Writes an entry to table SAPXI_TRANSPORTINFO. <br>
     * 
     * @param aTransportInfo the TpInformation object to be written
     * @throws ResourceException
     */
    public void persistTpInformation(TpInformation aTransportInfo) throws ResourceException;

    /**
     * Updates the XI Id list of a transport request in table SAPXI_TRANSPORTINFOLIST. <br>
     * The transport request IDs with the given guid in the field guid <br> are assigned the
     * entries in aXiIdListStr <br> <br> It is not checked, if the given transport request ID
     * exists in SAPXI_TRANSPORTINFO
     *
     * @param aTransportId IGUID identifies the requests for which the list is to be updated
     * @param aXiIdListStr The String that contains the list of XI object Ids concatenated by comma
     * @throws ResourceException
     */
    public void updateTpInformation(IGUID aTransportId, String aXiIdListStr) throws ResourceException;

    /**
     * Add filename of ctsImport to transport information
     * 
     * @param aTransportId id of transport request
     * @param aFileNames filename of CTS import to store in transport information
     * 
     * @throws ResourceException
     */
    public void updateFileNamesInTpInfo(IGUID aTransportId, String aFileNames) throws ResourceException;

    /**
     * Get a list of transport responsibles for a certain target system. <br>
     * This will be called by the import and export exception handling of OCI
     * 
     * @param aSearchCriterium filter all entries by search criteria
     * @return Array of transport responsible names
     * @throws UserAuthorizationException
     * @throws ResourceException
     */
    public String[] getTransportResponsibles(TransportinfoSearchFilter aSearchCriterium) throws UserAuthorizationException, ResourceException;

    /**
     * get the transport protocol from SAPXI_TRANSPORT_ERROR from a transportId from export or import CS.
     * 
     * @param aTransportId
     * @return the transport protocol
     */
    public String getTpProtocol(IGUID aTransportId) throws  ResourceException;

    /**
     * update the transport protocol (the full one) in SAPXI_TRANSPORT_ERROR for a transportId from export or import CS.
     * 
     * @param aTransportId
     * @param aTpProtocol
     */
    public void updateTpProtocol(IGUID aTransportId, String aTpProtocol) throws  ResourceException;

    /**
     * delete the transport protocol (the full one) from SAPXI_TRANSPORT_ERROR for a transportId from export or import CS.
     */
    public void deleteTpProtocol(IGUID aTransportId) throws  ResourceException;

}
