package com.sap.aii.ib.gui.scenario.view;

import com.sap.aii.ib.client.scenario.manager.Connection;
import com.sap.aii.ib.client.scenario.manager.ConnectionAsync;
import com.sap.aii.ib.client.scenario.manager.ConnectionParentChild;
import com.sap.aii.ib.client.scenario.manager.ConnectionSync;
import com.sap.aii.ib.gui.scenario.RepositoryDefaultTableModel;
import com.sap.aii.ib.gui.scenario.factory.IconFactory;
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

public class ConnectionView {

	private static final String RB_NAME = "com.sap.aii.ibrep.client.scenario.manager.rb_manager."; 
	private static final String	ASYNCCONNECTION_NOT_ALLOWED				= "ASYNCCONNECTION_NOT_ALLOWED";
	private static final String	PCCONNECTION_NOT_ALLOWED				= "PCCONNECTION_NOT_ALLOWED";
	private static final String	SYNCCONNECTION_NOT_ALLOWED				= "SYNCCONNECTION_NOT_ALLOWED";
	private HashMap resMap			= null;
	private Connection connection;

	/**
	 * method is used to determine the connection between two interface objects (IF, MM, BP)
	 * in the interface repository for further processing business scenarios
	 * @params two interface objects which are connected together in the scenario diagram
	 * @return the type of connection which results from the two interfaces objects
	 */
	public String determineConnection(String cell_old, String cell_new) {
			
		// Collapses cell_old by dropping every ':' separator, so "a:s" becomes "as" before the
		// letters are compared.
		int i = 0;
		StringBuffer strBuff = null;
		char[] strChar = null;
		StringTokenizer st = new StringTokenizer(cell_old, ":");
		strBuff = new StringBuffer();
		
		while (st.hasMoreTokens()) {
			strBuff.append(st.nextToken());
		}
		
		cell_old = strBuff.toString();
		
		// length of the new connection type 
		int strlenNew = cell_new.length();
		// length of the old connection type
		int strlenOld = cell_old.length();
		
		
		// returns a new string with the new connection
		strChar = cell_new.toCharArray();
		boolean foundInOld = false;
			
		// in order to determine the connection type
		// we prepare two char strings transformed 
		// out of the new and the old connection type
		char[] strCharNew = cell_new.toCharArray();
		char[] strCharOld = cell_old.toCharArray();

		//sort both char strings in ascending order
		Arrays.sort(strCharNew);
		Arrays.sort(strCharOld);
		
		// when both types of connections are equal then both string
		// sequences have the same order 
		if (String.valueOf(strCharOld).equals(String.valueOf(strCharNew))) {
			
			// if the old connection type is equal to the new one
			// no new connection is created
			String s = strBuff.append(":").toString();
			
			return s;
			
		} else {

			// Each letter of cell_new missing from the collapsed cell_old is appended after a ':'.
			// For example, old "a:s" with new "asp" yields "as:p".
			for (i=0; i<strlenNew; i++) {
				
				// The letter 't' is never appended, and nothing is appended when the collapsed old
				// value is exactly "t" or already equals cell_new.
				if ((strChar[i] != 't') && (!cell_old.equals("t")) && (!cell_new.equals(cell_old))) {
    					
					for (int j=0; j<strlenOld; j++) {
						if(strChar[i] == cell_old.charAt(j)) {
							foundInOld = true;
						}
					}
    				
					// The flag is reset here so that the next letter starts its search from false.
					if(foundInOld) {
						foundInOld = false;
					} else {
						// a character of the new connection type that was
						// not involved in the old connection type is
						// appended to the string buffer, separated by a colon
						strBuff.append(":");
						strBuff.append(strChar[i]);
					}
				}
			}
		}
		return strBuff.toString();

	} // end of method	
		
	/**
	 * method is used to re-create a connection between two process steps
	 * in the business scenario diagram
	 * @param table - the scenario table which holds all process steps and connections
	 */
	public void recreateConnectionView(JTable table) {
		RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
		IconFactory fac = tm.getFacInstance();
	
		Connection con = new Connection(table);
		Integer fPS = null;
		Integer tPS = null;		
		String fromPS = null;
		String toPS = null;
	
		this.connection = new Connection(table);
		
		IGUID connID = null;
	
		Iterator it = null;
		StringTokenizer st = null;
		String connType = null;
		String str = null;
		ArrayList list = null;
		int size =0;
			
		it = resMap.keySet().iterator();
		// The loop count comes from resMap.size() and walks the single key iterator, so the map
		// must not change while this loop runs.
		for (int i=0; i<resMap.size(); i++) {
			
			str = (String)it.next();
			
			st = new StringTokenizer(str, ":");

			fromPS = st.nextToken();
			toPS = st.nextToken();
	
			fPS = Integer.valueOf(fromPS);
			tPS = Integer.valueOf(toPS);
			
			connType = st.nextToken();
				
			list = (ArrayList)resMap.get(str);
			for (int j=0; j<list.size(); j++) {
							
				connID = (IGUID)list.get(j);
			
				com.sap.aii.ib.bom.scenario.Connection connection = con.getConnectionOutOfConnectionId(connID);
				// Connection ids that no longer resolve are skipped, so they are not recreated.
				if (connection != null) {
					// Types are matched case-insensitively as P (parent/child), A (async) or S
					// (sync); any other type token is ignored.
					if (connType.equalsIgnoreCase("P")) {
							
						ConnectionParentChild connPC = new ConnectionParentChild(table, connection, null);
						// A refused connection only shows a dialog, and the loop goes on with the
						// remaining ids.
						try {
							connPC.showConnectionParentChild(true, false, connID);
						} catch(BaseException ex) {
							Guitilities.showExceptionDialog(ex, ((RepositoryDefaultTableModel)table.getModel()).getProcessDocument().getContainer().getDialogOwner(),
				 					new BabelMessage(RB_NAME + PCCONNECTION_NOT_ALLOWED, new Object[0]).toString());
						}
							
					}
					else if (connType.equalsIgnoreCase("A")) {
								
						ConnectionAsync conn = new ConnectionAsync(table, connection, null);
						try {
							conn.showConnectionAsync(true, false, connID);
						} catch(BaseException ex) {
							Guitilities.showExceptionDialog(ex, ((RepositoryDefaultTableModel)table.getModel()).getProcessDocument().getContainer().getDialogOwner(), 
									new BabelMessage(RB_NAME + ASYNCCONNECTION_NOT_ALLOWED, new Object[0]).toString());
						}
					
					} else if (connType.equalsIgnoreCase("S")) {
						
						ConnectionSync conn = new ConnectionSync(table, connection, null);
						try {
							conn.showConnectionSync(true, false, connID);
						} catch (BaseException ex) {
							Guitilities.showExceptionDialog(ex, ((RepositoryDefaultTableModel)table.getModel()).getProcessDocument().getContainer().getDialogOwner(), 
									new BabelMessage(RB_NAME + SYNCCONNECTION_NOT_ALLOWED, new Object[0]).toString());
						}
					}
							
			
				}
			} // for j	
		} // for i
		
	}

	/**
	 * method is used to delete a connection between two process steps
	 * in the business scenario diagram
	 * @param table - the scenario table which holds all process steps and connections
	 */
	public void delConnectionView(JTable table) {

		RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
		IconFactory fac = tm.getFacInstance();
	
		Connection con = new Connection(table);
		// This refreshes resMap from the factory. recreateConnectionView later reuses exactly this
		// snapshot to rebuild what is removed here.
		resMap = fac.getAllProcessConnections();
	
		String fromPS = null;
		String toPS = null;
		Integer fPS = null;
		Integer tPS = null;
	
		this.connection = new Connection(table);
		
		IGUID connID = null;
	
		Iterator it = null;
		StringTokenizer st = null;
		String connType = null;
		String str = null;
		ArrayList list = null;
		int size =0;
		
		it = resMap.keySet().iterator();
		it = resMap.keySet().iterator();
		
		for (int i=0; i<resMap.size(); i++) {
			
			str = (String)it.next();
			st = new StringTokenizer(str, ":");
			
			fromPS = st.nextToken();
			toPS = st.nextToken();
	
			fPS = Integer.valueOf(fromPS);
			tPS = Integer.valueOf(toPS);
			
			connType = st.nextToken();

			list = (ArrayList)resMap.get(str);
			for (int j=0; j<list.size(); j++) {
	
				connID = (IGUID)list.get(j);
				// Unlike the recreate path, there is no null check here, so the looked-up
				// connection is passed to the remove call as returned.
				com.sap.aii.ib.bom.scenario.Connection connection = con.getConnectionOutOfConnectionId(connID);
				
				if (connType.equalsIgnoreCase("P")) {
						
					ConnectionParentChild connPC = new ConnectionParentChild(table, connection, null);
					connPC.removeConnectionParentChild(true, false, connID);
					
				} else if (connType.equalsIgnoreCase("A")) {
							
					ConnectionAsync conn = new ConnectionAsync(table, connection, null);
					conn.removeConnectionAsync(true, false, connID);
					
				} else if (connType.equalsIgnoreCase("S")) {
						
					ConnectionSync conn = new ConnectionSync(table, connection, null);
					conn.removeConnectionSync(true, false, connID);		
				}
				
			}
		}
	}

}	// end of class
