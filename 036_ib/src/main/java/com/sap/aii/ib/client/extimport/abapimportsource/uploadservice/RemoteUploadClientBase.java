/*
 * Opens connections to an ABAP upload source through a remote upload service interface obtained
 * from the login service. getSAPUploadConnection creates a ConnectionImpl, whose constructor
 * fetches the service interface, opens the source and stores the returned SourceID. Every later
 * connection call is synchronized and delegates to that interface through getBean, which fails
 * once the connection is closed. Closing ends the remote session, removes the remote EJB object
 * when there is one and drops the reference. finalize also calls close when the connection is
 * collected.
 */
package com.sap.aii.ib.client.extimport.abapimportsource.uploadservice;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.clsif.login.LoginService;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.extimport.abapimportsource.resultobjs.ImportedObjects;
import com.sap.aii.ib.sbeans.upload.RemoteUploadException;
import com.sap.aii.ib.sbeans.upload.SourceID;
import com.sap.aii.ib.sbeans.upload.UploadServiceBI;
import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.UploadControl;
import com.sap.aii.upload.sap.api.SAPUploadAKHAccess;
import com.sap.aii.upload.sap.api.SAPUploadAKHPopAccess;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.r3Connect.SAPConnectionData;
import com.sap.aii.utilxi.misc.r3Connect.SAPLoginData;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBObject;
import javax.ejb.RemoveException;

public class RemoteUploadClientBase extends UploadClient {

    private static final Logger log = Logger
            .getLogger(RemoteUploadClientBase.class.getName());
    
    /**
     * Resolved per client instance; each connection uses it to fetch and invalidate the interface
     * registered under BEAN_NAME.
     */
    private LoginService ls = LoginServiceProvider.getLoginService();
    
   private static final String BEAN_NAME = "UploadService2"; 

    
    /**
     * Private, so instances are created only through getInstance.
     */
    private RemoteUploadClientBase() {
    }
    
    /**
     * Returns a fresh client on every call; clients share no state.
     */
    public static UploadClient getInstance() {
        return new RemoteUploadClientBase();
    }
    
    public UploadConnectionBase getSAPUploadConnection(SAPConnectionData connect,
            SAPLoginData login, VersionContext versionContext)
        throws RemoteUploadException, RemoteException {
        log.debug("openSAPConnection(" + connect.getConnectionName() + ", "
                + versionContext + ")");

        // The constructor contacts the server, so failures while opening the source surface from
        // this call.
        return new ConnectionImpl(connect, login, versionContext);
    }
    
    /**
     * The client holds no remote resources itself; each connection it returned must be closed on
     * its own.
     */
    public void close() throws RemoveException, RemoteException {
        // no additional work required
    }

    /**
     * Represents one opened upload source. A non-null serviceBean means open, and null means
     * closed.
     */
    protected class ConnectionImpl implements UploadConnectionBase {

        private String name;
        private UploadServiceBI serviceBean;
        private SAPConnectionData connect;
        private SAPLoginData login;
        private VersionContext versionContext;
        private SourceID sid;
        
        public ConnectionImpl(SAPConnectionData connect, SAPLoginData login, VersionContext versionContext) 
            throws RemoteUploadException, RemoteException {
            name = connect.getConnectionName();
            this.connect = connect;
            this.login = login;
            this.versionContext = versionContext;
            
            // The connection data fields are assigned first because connectBean reads connect,
            // login and versionContext to open the source.
            serviceBean = connectBean();
        }
        
        /**
         * The shared guard for every delegating method; after close it throws
         * UploadConnectionClosedException instead of returning null.
         */
        private UploadServiceBI getBean() throws RemoteUploadException, RemoteException {
            if (serviceBean == null) {
                throw new UploadConnectionClosedException();
            }
            return serviceBean;
        }

        private UploadServiceBI connectBean() 
            throws RemoteUploadException, RemoteException {
            
            UploadServiceBI bean = (UploadServiceBI) ls.getBusinessInterface(BEAN_NAME);
            // The login service's entry for BEAN_NAME is invalidated right after the lookup, while
            // this connection keeps the reference it already holds.
            invalidateBean();
            // Sets sid as a side effect; getSourceID returns null only if opening failed before
            // this assignment.
            sid = bean.openSAPSource(connect, login, versionContext);
            return bean;
        }
        
        private void invalidateBean() {
            ls.invalidateBusinessInterface(BEAN_NAME);
        }

        public String getName() {
            return name;
        }

        public SourceID getSourceID() {
            return sid;
        }
        
        /**
         * Idempotent: a second call finds serviceBean null and does nothing. A failure in closeAll
         * is logged, and removal and clearing still happen.
         */
        public synchronized void close() throws RemoveException, RemoteException {
            if (serviceBean != null) {
                try {
                    serviceBean.closeAll();
                }
                catch (RemoteUploadException e) {
                    // ignore
                    log.error("IBF.clntlib.004350", "Error when disconnecting from upload source", e);
                }
                
                // Only EJB remote objects are removed on the server; other interface
                // implementations are simply dropped.
                if (serviceBean instanceof EJBObject) {
                    ((EJBObject)serviceBean).remove();                    
                    log.debug("removed UploadServiceBean");
                }
                // Clearing the reference marks the connection closed, so later calls through
                // getBean throw UploadConnectionClosedException.
                serviceBean = null;
            }
        }
        
        /**
         * Remote exceptions are passed to the caller unchanged; a closed connection fails in
         * getBean before any remote call.
         */
        public synchronized Map getObjectInfos(String type) 
            throws RemoteException, RemoteUploadException{
            try {
                return getBean().getObjectInfos(type);
            } catch (RemoteException ex) {
                throw ex;
            }
        }

        public synchronized void refreshAKH() 
            throws RemoteException, RemoteUploadException {
            try {
                getBean().refreshAKH();
            } catch (RemoteException ex) {
                throw ex;
            }
        }

        public synchronized void refreshOS(String type) 
            throws RemoteException, RemoteUploadException {
            try {
                getBean().refreshOS(type);
            } catch (RemoteException ex) {
                throw ex;
            }
        }

        public synchronized boolean isAKHAPopulated() 
            throws RemoteException, RemoteUploadException {
            try {
                return getBean().isAKHAPopulated();
            } catch (RemoteException ex) {
                throw ex;
            }
        }

        public synchronized void populateAKH() 
            throws RemoteException, RemoteUploadException {
            try {
                getBean().populateAKH();
            } catch (RemoteException ex) {
                throw ex;
            }
        }

        public synchronized SAPUploadAKHAccess getAKH() 
            throws RemoteException, RemoteUploadException {
            try {
                return getBean().getAKH();
            } catch (RemoteException ex) {
                throw ex;
            }
        }

        public synchronized SAPUploadAKHPopAccess getAKHPop() 
            throws RemoteException, RemoteUploadException {
            try {
                return getBean().getAKHPop();
            } catch (RemoteException ex) {
                throw ex;
            }
        }

        public synchronized boolean isFeatureSupported(String name) 
            throws RemoteException, RemoteUploadException {
            try {
                return getBean().isFeatureSupported(name);
            } catch (RemoteException ex) {
                throw ex;
            }
        }

        public synchronized ImportedObjects importObjects(
                UploadControl uploadControl, Set keys)
                throws RemoteException, RemoteUploadException 
        {
            try
            {
                return getBean().importObjects(uploadControl,keys);
            }
            catch (RemoteException ex)
            {
                throw ex;
            }
        }

        /**
         * Closes the connection when it is garbage collected, so an unclosed connection still ends
         * its remote session. Any exception is logged rather than thrown.
         */
        protected void finalize() {
            try {
              super.finalize();
              close();
            }
            catch (Exception e) {
              log.error("IBF.clntlib.004351", 
                  "Error when disconnecting from upload source", e);
            }
            catch (Throwable e) {
              log.error("IBF.clntlib.004352", 
                  "Error when disconnecting from upload source", e);
            }
          }

        /**
         * Same as the single-argument lookup, but the server filters the object names by
         * searchFilter.
         */
        public synchronized Map getObjectInfos(String type, String searchFilter) 
            throws ConnectionException, RemoteException, NotFoundException, 
            ResourceException, RemoteUploadException {
            try {
                return getBean().getObjectInfos(type, searchFilter);
            } catch (RemoteException ex) {
                throw ex;
            }
        }

        
    }
}
