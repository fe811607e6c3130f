/*
 * Rebuilds the connection drawing of a scenario table from its model and looks up model
 * connections that the table shows. loadConnectionFromDatabase walks the table model's component
 * processes, then each one's process steps, then each step's outgoing connections. It hands each
 * connection either to the ARIS view or to ConnectionSync, ConnectionAsync or
 * ConnectionParentChild, chosen by its communication code. The two lookup methods walk the same
 * three-level nesting, using the table field, so that field must be set by the one-argument
 * constructor or by a load first. isConnectionEditAllowed instead uses its own table argument and
 * the icon factory's connection map.
 */
package com.sap.aii.ib.client.scenario.manager;

import com.sap.aii.ib.bom.scenario.ComponentProcess;
import com.sap.aii.ib.bom.scenario.ComponentView;
import com.sap.aii.ib.bom.scenario.ProcessStepProcess;
import com.sap.aii.ib.gui.scenario.IConstants;
import com.sap.aii.ib.gui.scenario.ITableData;
import com.sap.aii.ib.gui.scenario.RepositoryDefaultTableModel;
import com.sap.aii.ib.gui.scenario.factory.IconFactory;
import com.sap.aii.ib.gui.scenario.view.ConnectionARISView;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.guid.IGUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JTable;

/**
 * Utility class for loading and looking up connections of all connection types.
 */

public class Connection implements IConstants, ITableData {


    /**
     * Prefix for resource-bundle keys; one of the three key constants below is appended to it to
     * build the text of the error dialog shown when loading a connection fails.
     */
    private static final String RB_NAME = "com.sap.aii.ib.client.scenario.manager.rb_manager.";

    /**
     * Key suffix for a rejected asynchronous connection; the next two serve internal and
     * synchronous connections in the same way.
     */
    private static final String ASYNCCONNECTION_NOT_ALLOWED = "ASYNCCONNECTION_NOT_ALLOWED";
    private static final String PCCONNECTION_NOT_ALLOWED = "PCCONNECTION_NOT_ALLOWED";
    private static final String SYNCCONNECTION_NOT_ALLOWED = "SYNCCONNECTION_NOT_ALLOWED";

    /**
     * Its model must be a RepositoryDefaultTableModel, since every method casts to it; each
     * loadConnectionFromDatabase call replaces it.
     */
    private JTable table;
    private boolean editMode = false;

    private static final Logger logger = Logger.getLogger(Connection.class.getName());

    /**
     * Leaves table null, so loadConnectionFromDatabase must run before either lookup method,
     * because both read the table field.
     */
    public Connection() {
    }




    public Connection (JTable table_in) {
        table = table_in;

    }




    /**
     * sets the edit mode parameter
     * @param editMode the new edit mode
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }




    /**
     * Loads all the connections out of the database,
     * depending on the current view (ARIS or ISML)
     * and update the table correctly.
     *
     * @param table_in the table to fill
     */
    public void loadConnectionFromDatabase(JTable table_in) {

        // Kept so that later lookups on this instance search the same table that was just filled.
        table = table_in;

        RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
        ComponentView componentView = tm.getComponentView();
        ArrayList componentProcess = componentView.getComponentProcessList();
        ArrayList processStepProcess = null;
        ArrayList connectionProcess = null;
        String connectionType = null;
        IGUID connID = null;

        // Each connection is reached through the outgoing list of the step that holds it, so it is
        // drawn once per appearance in such a list.
        for(int i=0; i<componentProcess.size();i++) {
            ComponentProcess comp = (ComponentProcess)componentProcess.get(i);                  //get the componentProcess object from the array list
            processStepProcess = comp.getProcessStepProcessList();

            for(int j=0;j<processStepProcess.size();j++) {
                ProcessStepProcess psProcess = (ProcessStepProcess)processStepProcess.get(j);
                connectionProcess = psProcess.getOutgoingConnectionList();

                for(int k=0;k<connectionProcess.size();k++) {
                    com.sap.aii.ib.bom.scenario.Connection con = (com.sap.aii.ib.bom.scenario.Connection)connectionProcess.get(k);
                    connID=con.getId();
                    // The communication code picks the branch in ISML mode: "S" is synchronous,
                    // "A" asynchronous and "I" internal; any other code is passed over without a
                    // log entry.
                    connectionType=con.getCommunication();
                    // ARIS models draw every connection the same way, whatever its communication
                    // code, from the CV numbers of its source and target steps.
                    if(tm.isARISModel()) {
                        ConnectionARISView connectionARIS = new ConnectionARISView();
                        String processStepStartNumber=con.getProcessStepOut().getCVNumber();
                        String processStepEndNumber=con.getProcessStepIn().getCVNumber();
                        // the result of the check is ignored; the connection is always created
                        if(connectionARIS.checkIfConnectionIsAllowed(table,processStepStartNumber,processStepEndNumber));
                        connectionARIS.createConnection(table, processStepStartNumber, processStepEndNumber, connID);
                    }
                    else
                        if(connectionType.equals("S")) {
                            // No description is passed, and recreateCV false makes the view run
                            // its allowed-check. A rejection throws BaseException, which is caught
                            // here so that the loop still goes on to the remaining connections.
                            ConnectionSync connectionSync = new ConnectionSync(table,con,null);
                            try {
                                connectionSync.showConnectionSync(false,true,connID);
                                logger.fine("new synchronous connection has been created", new Object[0]);
                            } catch (BaseException ex) {
                                logger.error("Creation of synchronous connection has been failed", ex);
                                // The dialog owner is taken from the table model's process
                                // document container, and the text comes from RB_NAME plus
                                // SYNCCONNECTION_NOT_ALLOWED.
                                Guitilities.showExceptionDialog(ex, ((RepositoryDefaultTableModel) table.getModel()).getProcessDocument().getContainer().getDialogOwner(), new BabelMessage(RB_NAME + SYNCCONNECTION_NOT_ALLOWED, new Object[0]).toString());
                            }

                        }
                        else
                            if(connectionType.equals("A")) {
                                // Same pattern as the synchronous branch, with the asynchronous
                                // view and its own message key.
                                ConnectionAsync connectionAsync = new ConnectionAsync(table,con,null);
                                try {
                                    connectionAsync.showConnectionAsync(false,true,connID);
                                    logger.fine("new asynchronous connection has been created", new Object[0]);
                                } catch (BaseException ex) {
                                    logger.error("Creation of asynchronous connection has been failed", ex);
                                    Guitilities.showExceptionDialog(ex, ((RepositoryDefaultTableModel) table.getModel()).getProcessDocument().getContainer().getDialogOwner(), new BabelMessage(RB_NAME + ASYNCCONNECTION_NOT_ALLOWED, new Object[0]).toString());
                                }
                            }
                            else
                                if(connectionType.equals("I")) {
                                    // Same pattern again, for internal connections.
                                    ConnectionParentChild connectionParentChild = new ConnectionParentChild(table,con,null);
                                    try {
                                        connectionParentChild.showConnectionParentChild(false, true, connID);
                                        logger.fine("new internal connection has been created", new Object[0]);
                                    } catch (BaseException ex) {
                                        logger.error("Creation of internal connection has been failed", ex);
                                        Guitilities.showExceptionDialog(ex, ((RepositoryDefaultTableModel) table.getModel()).getProcessDocument().getContainer().getDialogOwner(), new BabelMessage(RB_NAME + PCCONNECTION_NOT_ALLOWED, new Object[0]).toString());
                                    }
                                }
                }
            }
        }
    }




    /**
     * Finds, out of an arraylist of an arraylist of
     * a source process step number and a target process step number,
     * the matching connection object.
     *
     * @param numbers list of [source number, target number] pairs
     * @return a connection object, or null if none matches
     */
    public com.sap.aii.ib.bom.scenario.Connection getConnectionOutOfProcessStepNumbers(ArrayList numbers) {

        RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel)table.getModel();
        ComponentView componentView = tm.getComponentView();
        ArrayList componentProcess = componentView.getComponentProcessList();
        ArrayList processStepProcess = null;
        ArrayList connectionProcess = null;
        // Step ids are kept as byte arrays so that the search below can compare them by content
        // with Arrays.equals.
        byte [] processStepProcessOutId = null;
        byte [] processStepProcessInId = null;

        // Each entry is a list holding the source CV number at index 0 and the target at index 1,
        // both as Integers. All pairs are scanned, and a later match overwrites an earlier one.
        // For example, numbers [[3,5]] sets the out id from the step numbered 3 and the in id from
        // step 5.
        for(int ii=0;ii<numbers.size();ii++) {
            ArrayList numberLine = (ArrayList)numbers.get(ii);
            for(int i=0; i<componentProcess.size();i++) {
                ComponentProcess comp = (ComponentProcess)componentProcess.get(i);                  //get the componentProcess object from the array list
                processStepProcess = comp.getProcessStepProcessList();

                for(int j=0;j<processStepProcess.size();j++) {
                    ProcessStepProcess psProcess = (ProcessStepProcess)processStepProcess.get(j);
                    // Each CV number is parsed with new Integer, so "05" matches 5, and a
                    // non-numeric CV number throws NumberFormatException.
                    if(new Integer(psProcess.getCVNumber()).intValue()==((Integer)numberLine.get(1)).intValue()) {
                        processStepProcessInId = psProcess.getId().toBytes();
                    }
                    if(new Integer(psProcess.getCVNumber()).intValue()==((Integer)numberLine.get(0)).intValue()) {
                        processStepProcessOutId = psProcess.getId().toBytes();
                    }
                }
            }
        }

        // If either step number matched no step, the search is skipped and the method returns
        // null.
        if(processStepProcessInId!=null && processStepProcessOutId!=null) {
            for(int i=0; i<componentProcess.size();i++) {
                ComponentProcess comp = (ComponentProcess)componentProcess.get(i);                  //get the componentProcess object from the array list
                processStepProcess = comp.getProcessStepProcessList();

                for(int j=0;j<processStepProcess.size();j++) {
                    ProcessStepProcess psProcess = (ProcessStepProcess)processStepProcess.get(j);
                    connectionProcess = psProcess.getOutgoingConnectionList();
                    for(int k=0;k<connectionProcess.size();k++) {
                        com.sap.aii.ib.bom.scenario.Connection con = (com.sap.aii.ib.bom.scenario.Connection)connectionProcess.get(k);
                        // Direction matters here, so for the pair [3,5] a connection running from
                        // 5 to 3 is not a match. The first connection in walk order that matches
                        // both ends is returned.
                        if(Arrays.equals(processStepProcessInId,con.getProcessStepIn().getId().toBytes())) {
                            if(Arrays.equals(processStepProcessOutId,con.getProcessStepOut().getId().toBytes())) {
                                return con;
                            }
                        }
                    }
                }
            }
        }
        return null;

    }

    
    
    

    /**
     * Finds, out of a connection id (IGUID),
     * the matching connection object.
     *
     * @param connId the connection id
     * @return a connection object, or null if none matches
     */
     public com.sap.aii.ib.bom.scenario.Connection getConnectionOutOfConnectionId(IGUID connId) {
        RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel)table.getModel();
        ComponentView componentView = tm.getComponentView();
        ArrayList componentProcess = componentView.getComponentProcessList();
        ArrayList processStepProcess = null;
        ArrayList connectionProcess = null;

           for(int i=0; i<componentProcess.size();i++) {
                ComponentProcess comp = (ComponentProcess)componentProcess.get(i);                  //get the componentProcess object from the array list
                processStepProcess = comp.getProcessStepProcessList();

                for(int j=0;j<processStepProcess.size();j++) {
                    ProcessStepProcess psProcess = (ProcessStepProcess)processStepProcess.get(j);
                    connectionProcess = psProcess.getOutgoingConnectionList();
                    for(int k=0;k<connectionProcess.size();k++) {
                        com.sap.aii.ib.bom.scenario.Connection con = (com.sap.aii.ib.bom.scenario.Connection)connectionProcess.get(k);
                        // This compares values, so an equal IGUID matches even if it is a different
                        // instance.
                        if(connId!=null && connId.equals(con.getId())) {
                            // Returns the first connection in walk order that carries this id.
                            return con;
                        }
                    }
                }
            }
            // Reached when connId is null or when no outgoing connection carries it.
            return null;

     }



    /**
     * Checks if the Connection can be edited or not
     *
     * @param table the table holding the process steps
     * @param colFrom column of the source process step
     * @param rowFrom row of the source process step
     * @param colTo column of the target process step
     * @param rowTo row of the target process step
     * @return true or false
     */
    public boolean isConnectionEditAllowed(JTable table, int colFrom, int rowFrom, int colTo, int rowTo) {
        // This uses the table parameter, not the field, so it works on an instance whose field was
        // never set.
        RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel)table.getModel();
        IconFactory fac = tm.getFacInstance();

        String cvNumberFrom = null;
        String cvNumberTo = null;

        // Two cells in the same column never allow an edit, so no step is looked up for them.
        if(colFrom==colTo)
            return false;
        else {
            // ProcessStep takes the row before the column, which is the reverse of this method's
            // parameter order.
            ProcessStep ps = new ProcessStep(table, rowFrom, colFrom);
            ProcessStepProcess psFrom = ps.getProcessStepProcessOutOfPosition();
            cvNumberFrom = psFrom.getCVNumber();

            ps = new ProcessStep(table, rowTo, colTo);
            ProcessStepProcess psTo = ps.getProcessStepProcessOutOfPosition();
            cvNumberTo = psTo.getCVNumber();

            if(cvNumberFrom!=null && cvNumberTo!=null) {
                HashMap hMap = fac.getAllProcessConnections();
                StringTokenizer st = null;
                String fromPS=null;
                String toPS=null;

                // Each key is split on ":" into a from number and a to number, and either
                // direction counts. For example, key "3:5" allows cvNumberFrom "5" with cvNumberTo
                // "3".
                for (Iterator it =hMap.keySet().iterator();  it.hasNext();) {
                    st = new StringTokenizer((String) it.next(),":");
                    fromPS  = st.nextToken();
                    toPS  = st.nextToken();

                    if((fromPS.equals(cvNumberFrom) && toPS.equals(cvNumberTo)) || (fromPS.equals(cvNumberTo) && toPS.equals(cvNumberFrom)))
                        return true;

                    st=null;
                }
                // No key in the map links the two steps.
                return false;
            } else
                return false;
        }
    }

}
