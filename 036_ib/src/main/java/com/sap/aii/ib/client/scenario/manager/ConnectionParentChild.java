/*
 * Draws and removes the table display of one internal connection through
 * ConnectionParentChildView. The source and target CV numbers are taken from the model connection
 * at construction and used by both methods. showConnectionParentChild checks whether the
 * connection is allowed unless recreateCV is set, then creates it; removeConnectionParentChild
 * deletes it.
 */
package com.sap.aii.ib.client.scenario.manager;

import com.sap.aii.ib.bom.scenario.ProcessStepProcess;
import com.sap.aii.ib.gui.scenario.IConstants;
import com.sap.aii.ib.gui.scenario.view.ConnectionParentChildView;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.guid.IGUID;

import javax.swing.JTable;

/**
 * Entry point for creating and deleting behaviors of an internal connection
 */

public class ConnectionParentChild implements IConstants {

   private final static String RB_NAME = "com.sap.aii.ib.client.scenario.manager.rb_manager.";

    private static final String NO_PCCONNECTION_ALLOWED = "NO_PCCONNECTION_ALLOWED";

    private JTable table;

    /**
     * The source CV number is fixed at construction, so a later change to the model connection is
     * not picked up.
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
    public ConnectionParentChild(JTable table_in, com.sap.aii.ib.bom.scenario.Connection connection_in) {
        table = table_in;
        connection = connection_in;
        processStepStartNumber = connection.getProcessStepOut().getCVNumber();
        processStepEndNumber = connection.getProcessStepIn().getCVNumber();
    }

    /**
     * The description is only stored; nothing in this class reads it.
     */
    public ConnectionParentChild(JTable table_in, com.sap.aii.ib.bom.scenario.Connection connection_in, String description_in) {
        table = table_in;
        description = description_in;
        connection = connection_in;
        processStepStartNumber = connection.getProcessStepOut().getCVNumber();
        processStepEndNumber = connection.getProcessStepIn().getCVNumber();
    }

    /**
     * displays and creates an internal connection
     * between two intern processes
     *
     * @return the connection id
     * @throws BaseException if the connection is not allowed
     */
    public IGUID showConnectionParentChild(boolean recreateCV, boolean loadProcess, IGUID connID) throws BaseException {

        boolean creationError;
        

        // A new view is made for each call rather than kept in a field.
        ConnectionParentChildView connection_Parent_Child = new ConnectionParentChildView();

        // This view's check takes the table as its last argument, unlike the sync and async views.
        // With recreateCV true the check is skipped; otherwise a rejection throws a BaseException
        // at warning level.
        if(recreateCV || connection_Parent_Child.checkIfConnectionIsAllowed(processStepStartNumber,processStepEndNumber,table)) {
            creationError=connection_Parent_Child.createConnection(table,processStepStartNumber,processStepEndNumber, connID);
            if(creationError)
                removeConnectionParentChild(false,true,null);
        } else
            throw new BaseException(Level.WARNING, new BabelMessage(RB_NAME + NO_PCCONNECTION_ALLOWED, new Object[0]));
        // Hands back the id the caller supplied, so a null connID is returned as null.
        return connID;
    }


    /**
     * removes the internal connection; does nothing if creationError is set
     *
     */
    public void removeConnectionParentChild(boolean recreateCV, boolean creationError, IGUID connId) {
        ConnectionParentChildView connection_Parent_Child;

        if(!creationError) {
            connection_Parent_Child = new ConnectionParentChildView();
            // Deletion is keyed by the CV numbers captured at construction plus connId.
            connection_Parent_Child.deleteConnection(table,processStepStartNumber,processStepEndNumber, connId);
        }
    }




}
