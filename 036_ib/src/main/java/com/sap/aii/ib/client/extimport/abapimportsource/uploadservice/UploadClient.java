package com.sap.aii.ib.client.extimport.abapimportsource.uploadservice;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.sbeans.upload.RemoteUploadException;
import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.utilxi.misc.r3Connect.SAPConnectionData;
import com.sap.aii.utilxi.misc.r3Connect.SAPLoginData;

import java.rmi.RemoteException;

import javax.ejb.RemoveException;

/**
 * Factory for upload connections to an SAP system; close releases client-level resources, separate
 * from closing each connection.
 */
public abstract class UploadClient {
    
    /** 
     * Open a connection to e SAP R/3 system. 
     *
     * @param connect Data to connect to the R/3 system.
     * @param login Login data.
     * @param versionContext the version context for the connection.
     * @return The connection.
     * @throws RemoteException
     * @throws RemoteUploadException
     */
    public abstract UploadConnectionBase getSAPUploadConnection(SAPConnectionData connect,
            SAPLoginData login, VersionContext versionContext)
        throws ConnectionException, RemoteException, RemoteUploadException;
    
    /**
     * Does not close connections already handed out; they must be closed one by one.
     */
    public abstract void close() throws RemoveException, RemoteException;

}
