/*
 * Draws and removes the table display of one synchronous connection through ConnectionSyncView.
 * The CV numbers of the connection's source and target steps are read once, in the constructor,
 * and both methods pass them to the view. showConnectionSync checks whether the connection is
 * allowed unless recreateCV is set, then creates it; removeConnectionSync deletes it.
 */
package com.sap.aii.ib.client.scenario.manager;

import com.sap.aii.ib.bom.scenario.ProcessStepProcess;
import com.sap.aii.ib.gui.scenario.IConstants;
import com.sap.aii.ib.gui.scenario.view.ConnectionSyncView;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.guid.IGUID;

import javax.swing.JTable;

/**
 * Entry point for creating and deleting behaviors of a synchronous connection
 */

public class ConnectionSync implements IConstants {


   private final static String RB_NAME = "com.sap.aii.ib.client.scenario.manager.rb_manager.";

    private static final String NO_SYNCCONNECTION_ALLOWED = "NO_SYNCCONNECTION_ALLOWED";

    private JTable table;

    /**
     * Fixed at construction from the model connection's source step; later model changes are not
     * reflected here.
     */
    private String processStepStartNumber;
    private String processStepEndNumber;
    private boolean connect;
    private byte[] interfaceOutId;
    private byte[] interfaceInId;
    private String description;
    private com.sap.aii.ib.bom.scenario.Connection connection;
    private ProcessStepProcess psProcessOut;
    
    /**
     * The connection and both of its process steps must be non-null, because their CV numbers are
     * read here.
     */
    public ConnectionSync(JTable table_in, com.sap.aii.ib.bom.scenario.Connection connection_in) {
        table = table_in;
        connection = connection_in;
        processStepStartNumber = connection.getProcessStepOut().getCVNumber();
        processStepEndNumber = connection.getProcessStepIn().getCVNumber();
    }

    /**
     * The description is stored but not read by either method in this class.
     */
    public ConnectionSync(JTable table_in, com.sap.aii.ib.bom.scenario.Connection connection_in, String description_in) {
        table = table_in;
        description = description_in;
        connection = connection_in;
        processStepStartNumber = connection.getProcessStepOut().getCVNumber();
        processStepEndNumber = connection.getProcessStepIn().getCVNumber();
    }

    /**
     * Displays and creates a synchronous connection
     * between two swimlanes
     *
     * @return the connection id
     * @throws BaseException if the connection is not allowed
     */
    public IGUID showConnectionSync(boolean recreateCV, boolean loadProcess, IGUID connID) throws BaseException {

        boolean creationError;
        

        ConnectionSyncView connection_synchronous = new ConnectionSyncView();

        // recreateCV true bypasses the allowed-check; otherwise a disallowed pair throws a
        // BaseException at warning level before anything is drawn.
        if(recreateCV || connection_synchronous.checkIfConnectionIsAllowed(table,processStepStartNumber,processStepEndNumber)) {
            creationError=connection_synchronous.createConnection(table,processStepStartNumber,processStepEndNumber,connID);
            if(creationError)
                removeConnectionSync(false,true,null);
        } else
            throw new BaseException(Level.WARNING, new BabelMessage(RB_NAME + NO_SYNCCONNECTION_ALLOWED, new Object[0]));
        // Returns the caller's id unchanged, so null in gives null out.
        return connID;
    }



    /**
     * removes the synchronous connection; does nothing if creationError is set
     *
     */
    public void removeConnectionSync(boolean recreateCV, boolean creationError, IGUID connId) {
        ConnectionSyncView connection_synchronous;

        if(!creationError) {
            connection_synchronous = new ConnectionSyncView();
            // The connection is identified for deletion by the two captured CV numbers together
            // with connId.
            connection_synchronous.deleteConnection(table,processStepStartNumber,processStepEndNumber,connId);
        }
    }

       

    

}
