package com.sap.aii.ib.sbeans.upload;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.core.extimport.abapimportsource.resultobjs.ImportedObjects;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.upload.api.UploadControl;
import com.sap.aii.upload.api.UploadResult;
import com.sap.aii.upload.sap.api.SAPUploadAKHAccess;
import com.sap.aii.upload.sap.api.SAPUploadAKHPopAccess;
import com.sap.aii.utilxi.misc.r3Connect.SAPConnectionData;
import com.sap.aii.utilxi.misc.r3Connect.SAPLoginData;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

/**
 * Remote business methods of the upload bean; every call may also fail with RemoteException from
 * the transport.
 */
public interface UploadServiceBI extends GeneralBusinessInterface {


	/**
	 * Prepares the communication with the specified SAP source. If a source
	 * with the same ID is already open, the existing source ID will be returned
	 * and the specified arguments will be ignored.
     * <br>
	 * <code>r3ConnectData.getAppserverHost()</code>  and
	 * <code>r3ConnectData.getSysNR()</code> can be <code>null</code>.
	 * In this case the connection attributes are determined by the routing via
	 * SAP message server configured for the solution manager.
     * <br>
	 * <code>loginData.get(TID | MANDT | USR | PWD</code> can be <code>null</code>.
	 * In this case the SAP logon with username &quot;DDIC&quot; is used.
     * <br>
	 * <code>loginData.getLang()</code> can be <code>null</code>.
	 * In this case the default language is used.
	 *
     * @param connData the connection data that is used for the connection to SAP
	 * @param loginData the login data that is used for the logon to SAP
	 * @param versionContext the version that should be used for the opened
     *  source.
	 * @return the source ID thar identifies the opened SAP source
	 * @throws RemoteUploadException if there is an E- or F-Message in the
	 *  TransferResults, i.e. the source could not be opened
	 */
	public SourceID openSAPSource(SAPConnectionData connData, SAPLoginData loginData,
		VersionContext versionContext)
		throws RemoteUploadException, RemoteException;

	/**
	 * Cleans up the communication to the specified SAP source.
	 *
	 * @param source the source ID of the source that should be closed
	 * @throws RemoteUploadException if there is an E- or F-Message in the
	 *  TransferResults
	 */
	public void closeSource(SourceID source)
		throws RemoteUploadException, RemoteException;

	/**
	 * Cleans up the communication to all SAP sources.
	 *
	 * @throws RemoteUploadException if there is an E- or F-Message in the
	 *  TransferResults
	 */
	public void closeAll()
		throws RemoteUploadException, RemoteException;


	/**
	 * Gets information about all available objects of the specified type,
	 * i.e. their key and key attributes.
	 *
	 * @param objType (<code>IUploadConstants.PROGRAM | CLASS</code>)
	 * @return Map containing the object key as key and the values (not only
	 *  the name but all public attributes) of the corresponding SAPObjectInfo.
	 * @throws RemoteUploadException if there is an E- or F-Message in the
	 *  TransferResults
	 */
	public Map getObjectInfos(String objType)
		throws RemoteUploadException, RemoteException;
	
	/**
	 * Gets information about all available objects of the specified type for specific
	 * source system,
	 * i.e. their key and key attributes.
	 *
	 * @param objType (<code>IUploadConstants.PROGRAM | CLASS</code>)
	 * @param systemId the system ID of the SAP source
	 * @return Map containing the object key as key and the values (not only
	 *  the name but all public attributes) of the corresponding SAPObjectInfo.
	 * @throws RemoteUploadException if there is an E- or F-Message in the
	 *  TransferResults
	 */
	public Map getObjectInfos(String objType, String systemId)
		throws RemoteUploadException, RemoteException;


	/**
	 * Triggers a reread of the list of active sources and the corresponding
	 * choice parameters of the Admin Help Service.
	 *
	 * @throws RemoteUploadException if there is an E- or F-Message in the
	 *  TransferResults
	 */
	public void refreshAKH()
		throws RemoteUploadException, RemoteException;

	/**
	 * Refreshes data for one source system, by its system ID, in the same way refreshAKH refreshes
	 * all sources.
	 */
	public void refreshOS(String systemId)
		throws RemoteUploadException, RemoteException;



	/**
	 * Is the Admin Help Service populated?
	 */
	public boolean isAKHAPopulated()
		throws RemoteUploadException, RemoteException;


	/**
	 * Populates the Admin Help Service.
	 */
	public void populateAKH()
		throws RemoteUploadException, RemoteException;


	/**
	 * Returns the client-side proxy of the Admin Help Service.
	 */
	public SAPUploadAKHAccess getAKH()
		throws RemoteUploadException, RemoteException;


	/**
	 * Returns the client-side proxy of the AKHPopulator of the Admin Help
	 * Service.
	 */
	public SAPUploadAKHPopAccess getAKHPop()
		throws RemoteUploadException, RemoteException;

	/**
	 * Lets a client ask before calling an optional operation; featureID values are defined outside
	 * this interface.
	 */
	public boolean isFeatureSupported(String featureID)
		throws RemoteUploadException, RemoteException;


	/**
	 * Starts an upload.
	 *
	 * @param uploadData the upload control data
	 * @param inputList the list of objects to be uploaded
	 * @return
	 *  The UploadResult object.
	 */
	public UploadResult uploadObjects(UploadControl uploadData, Set inputList)
		throws RemoteUploadException, RemoteException;

    /**
     * Imports a set of SAP objects.
     *
     * This method extends the upload by a generation step, that creates Java
     * items from generic SAP objects, such a DDIC or program objects. The
     * Java items can be retrieved from the return type of this method.
     *
     * @param uploadData the upload control data
     * @param inputList the list of objects to be imported
     *
     * @return
     *  The ImportedObjects instance containing all imported Java items.
     */
    public ImportedObjects importObjects(UploadControl uploadData, Set inputList)
        throws RemoteUploadException, RemoteException;
}
