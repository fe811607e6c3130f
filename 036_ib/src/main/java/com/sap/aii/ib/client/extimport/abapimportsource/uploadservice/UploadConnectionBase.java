package com.sap.aii.ib.client.extimport.abapimportsource.uploadservice;

import com.sap.aii.ib.core.extimport.abapimportsource.resultobjs.ImportedObjects;
import com.sap.aii.ib.sbeans.upload.RemoteUploadException;
import com.sap.aii.ib.sbeans.upload.SourceID;
import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.UploadControl;
import com.sap.aii.upload.sap.InvalidAKHException;
import com.sap.aii.upload.sap.api.SAPUploadAKHAccess;
import com.sap.aii.upload.sap.api.SAPUploadAKHPopAccess;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

import javax.ejb.RemoveException;

/**
 * SAP connection to an ABAP development system using the Upload Library.
 */
public interface UploadConnectionBase {

    /** Constant for property "isOutbound" */
    public final static String PROP_IS_OUTBOUND="isOutbound";
    /** Constant for property "description" */
    public final static String PROP_DESCRIPTION = "description";
    /** Constant for property "released" */
    public final static String PROP_RELEASED = "released";
    /**
     * Property key that links an object to its AKH tree node.
     */
    public final static String PROP_AKHNODE = "akhNode";

    // possible values for released attribute
    public final static String RELEASED_NO = "no";
    /**
     * Values of the PROP_RELEASED property; see FEATURE_RFM_RELEASED for when backends supply it.
     */
    public final static String RELEASED_INTERNAL = "internal";
    public final static String RELEASED_EXTERNAL = "external";
    public final static String RELEASED_OBSOLETE = "obsolete";

    /** 
     * Feature: object warehouse supports function modules.
     * @see #getObjectInfos
     */
    public static final String FEATURE_AKH = "AKH";
    
    /** 
     * Feature: R/3 supports documentation.
     */
    public static final String FEATURE_DOCU = "DOCUMENTATION";
    
    /** 
     * Feature: R/3 supports import of function modules to AAE (UC has different String Length Definition (Type UTF-16)).
     * @see #isFeatureSupported
     */
    public static final String FEATURE_UNICODE = "UC_LEN_SET";

    /** Feature: object warehouse supports IDoc message types
      * @see #getObjectInfos
    */
    public static final String FEATURE_IDOC = "IDOC_MESSAGE_TYPES";

    /** Feature: RFMs from object warehouse can have a RELEASED attribute
      * @see #isFeatureSupported
    */
    public static final String FEATURE_RFM_RELEASED = "RFM_RELEASED";

    /**
     * Connection name, as given in the connection data.
     */
    public String getName();

    /**
     * Identifies the source opened on the server for this connection.
     */
    public SourceID getSourceID();

    /**
     * Close a connection.
     * Note: Closing of the connection is idempotent and can be 
     * done several times when also closing it manually once.
     * @throws RemoteException
     * @throws RemoveException
     */
    public void close() throws RemoveException, RemoteException;

    /**
     * Return all objects of a given type that match the given search criteria 
     * in their name.
     *  
     * @param type
     * @param searchPatternStr
     * @throws ConnectionException
     * @throws RemoteException
     * @throws NotFoundException
     * @throws ResourceException
     * @throws RemoteUploadException
     */
    public Map getObjectInfos(String type, String searchPatternStr) 
    throws ConnectionException, RemoteException, NotFoundException, 
    ResourceException, RemoteUploadException;

    /**
     * Return all objects of a given type which matchs the pattern "*"
     * 
     * @param type
     * @throws ConnectionException
     * @throws RemoteException
     * @throws NotFoundException
     * @throws ResourceException
     * @throws RemoteUploadException
     */
    public Map getObjectInfos(String type) 
    throws ConnectionException, RemoteException, NotFoundException, 
    ResourceException, RemoteUploadException;

    /**
     * Update the trees, with respect of the result of a search for new elements
     * in R/3.
     * 
     * @throws ConnectionException
     * @throws RemoteException
     * @throws ResourceException
     * @throws RemoteUploadException
     */
    public void refreshAKH() 
    throws ConnectionException, RemoteException, ResourceException, 
    RemoteUploadException;

    /**
     * Refreshes the objects of the given type.
     * 
     * @param type
     * @throws ConnectionException
     * @throws RemoteException
     * @throws ResourceException
     * @throws RemoteUploadException
     */
    public void refreshOS(String type) 
    throws ConnectionException, RemoteException, ResourceException, 
    RemoteUploadException;

    /** 
     * @return true, if the AKH currently is populated
     * @throws ConnectionException
     * @throws RemoteException
     * @throws ResourceException
     */
    public boolean isAKHAPopulated() throws ConnectionException, RemoteException, ResourceException, 
    RemoteUploadException;

    /**
     * Populates the AKH with data from the backend.
     * @throws ResourceException
     * @throws RemoteUploadException 
     */
    public void populateAKH() 
    throws ConnectionException, RemoteException, InvalidAKHException, ResourceException, 
    RemoteUploadException;

    /**
     * @return An object tree structure representing the object tree view of the AKH.
     * @throws ResourceException
     * @throws RemoteUploadException 
     */
    public SAPUploadAKHAccess getAKH() 
    throws ConnectionException, RemoteException, InvalidAKHException, ResourceException, 
    RemoteUploadException;
    /**
     * @return An object tree structure representing the search view of the AKH.
     * @throws ResourceException
     * @throws RemoteUploadException 
     */
    public SAPUploadAKHPopAccess getAKHPop() 
    throws ConnectionException, RemoteException, InvalidAKHException, ResourceException, 
    RemoteUploadException;

    /**
     * @return true, if the backend supports the given feature.
     * @throws ConnectionException
     * @throws ResourceException
     * @throws RemoteException
     * @throws RemoteUploadException
     */
    public boolean isFeatureSupported(String feature) 
    throws ConnectionException, ResourceException, RemoteException, 
    RemoteUploadException;

    /**
     * Generates TypeInformations for all the elements in names.
     *     
     * @param uploadControl
     * @param names
     * @return The imported objects.
     * @throws RemoteException
     * @throws RemoteUploadException
     * @throws ConnectionException
     * @throws NotFoundException
     * @throws ResourceException
     */

    public ImportedObjects importObjects(UploadControl uploadControl, Set names) 
    throws NotFoundException, ConnectionException, ResourceException,
    RemoteException, RemoteUploadException;

}
