/*
 * Draws and removes the table display of one asynchronous connection through ConnectionAsyncView.
 * The source and target CV numbers are read from the model connection once, at construction, and
 * both methods identify the connection by them. showConnectionAsync runs the view's allowed-check
 * unless recreateCV is set, then creates the connection; removeConnectionAsync deletes it.
 */
package com.sap.aii.ib.client.scenario.manager;

import com.sap.aii.ib.bom.scenario.ProcessStepProcess;
import com.sap.aii.ib.gui.scenario.IConstants;
import com.sap.aii.ib.gui.scenario.view.ConnectionAsyncView;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.guid.IGUID;

import javax.swing.JTable;

/**
 * Entry point for creating and deleting behaviors of an async MI connection
 */

public class ConnectionAsync implements IConstants {

   private final static String RB_NAME = "com.sap.aii.ib.client.scenario.manager.rb_manager.";

    private static final String NO_ASYNCCONNECTION_ALLOWED = "NO_ASYNCCONNECTION_ALLOWED";

    private JTable table;

    /**
     * The source step's CV number is captured when the object is built, so a later change to the
     * model connection is not seen here.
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
     * The connection and both of its process steps must be non-null, because they are dereferenced
     * right away.
     */
    public ConnectionAsync(JTable table_in, com.sap.aii.ib.bom.scenario.Connection connection_in) {
        table = table_in;
        connection = connection_in;
        processStepStartNumber = connection.getProcessStepOut().getCVNumber();
        processStepEndNumber = connection.getProcessStepIn().getCVNumber();
    }

    /**
     * The description is only stored; neither method here reads it.
     */
    public ConnectionAsync(JTable table_in, com.sap.aii.ib.bom.scenario.Connection connection_in, String description_in) {
        table = table_in;
        description = description_in;
        connection = connection_in;
        processStepStartNumber = connection.getProcessStepOut().getCVNumber();
        processStepEndNumber = connection.getProcessStepIn().getCVNumber();

    }

    /**
     * Displays and creates an asynchronous connection
     * between two swimlanes
     *
     * @return the connection id
     * @throws BaseException if the connection is not allowed
     */
    public IGUID showConnectionAsync(boolean recreateCV, boolean loadProcess, IGUID connID) throws BaseException {

        boolean creationError;
        

        // A fresh view is made on each call, and this class keeps no view between calls.
        ConnectionAsyncView connection_asynchronous = new ConnectionAsyncView();

        // With recreateCV true the allowed-check is skipped; otherwise a rejected pair throws a
        // BaseException at warning level and nothing is created.
        if(recreateCV || connection_asynchronous.checkIfConnectionIsAllowed(table,processStepStartNumber,processStepEndNumber)) {
            creationError=connection_asynchronous.createConnection(table,processStepStartNumber,processStepEndNumber,connID);
            if(creationError)
                removeConnectionAsync(false,true,null);
        } else
            throw new BaseException(Level.WARNING, new BabelMessage(RB_NAME + NO_ASYNCCONNECTION_ALLOWED, new Object[0]));
        // Returns the id passed in unchanged; no id is generated here, so null in gives null out.
        return connID;
    }



    /**
     * removes the asynchronous connection; does nothing if creationError is set
     *
     */
    public void removeConnectionAsync(boolean recreateCV, boolean creationError, IGUID connId) {
        ConnectionAsyncView connection_asynchronous;

        if(!creationError) {
            connection_asynchronous = new ConnectionAsyncView();
            // The view finds the connection to delete by the two CV numbers captured at
            // construction together with connId.
            connection_asynchronous.deleteConnection(table,processStepStartNumber,processStepEndNumber,connId);
        }
    }





}
