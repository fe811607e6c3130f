/*
 * Draws and removes vertical links between two process steps that share a column of a JTable grid,
 * and tests whether such a link may be drawn. Each public method first takes the factory from the
 * table's RepositoryDefaultTableModel into the shared static field, then looks up both steps' row
 * and column by step number. createConnection writes tokens into the cells between the steps and
 * records each cell both in per-cell CellConnection entries and in a ProcessConnection list stored
 * by the factory under connID. deleteConnection takes that list back from the factory and rebuilds
 * or clears each listed cell. checkIfConnectionIsAllowed runs the same column and in-between tests
 * without touching the table.
 */
package com.sap.aii.ib.gui.scenario.view;

import com.sap.aii.ib.gui.scenario.RepositoryDefaultTableModel;
import com.sap.aii.ib.gui.scenario.factory.IconFactory;
import com.sap.aii.ib.gui.scenario.helper.CellConnection;
import com.sap.aii.ib.gui.scenario.helper.ProcessConnection;
import com.sap.aii.ib.gui.scenario.helper.ProcessStepInfo;
import com.sap.guid.IGUID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTable;

/**
 * This provides the view for connecting the parent child ProcessSteps. The
 * parent child ProcessSteps will have to be on the same column number and are
 * not allowed to have any ProcessStep in between.
 * This class can be generically used by instantating the object and/or using the methods 
 * can be over written if necessary
 */
public class ConnectionParentChildView  {
    /**
     * Result of the last createConnection call, reset on every call; it is set to true only when
     * the two steps lie in different columns.
     */
    private boolean error = false;
    /**
     * Static, so it is shared by all instances; every public method reassigns it from the given
     * table's model before use, so it always refers to the factory of the table most recently
     * passed in.
     */
    private static IconFactory fac;

    /**
     * Draws the vertical connection cells between two ProcessSteps in the same column
     * and registers the connection with the factory.
     */
    public boolean createConnection(JTable repositoryTable, String startProcessStepNumber, 
                               String endProcessStepNumber, IGUID connID) {
        RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel)repositoryTable.getModel();
        fac = tm.getFacInstance();
        int xstart = 0, ystart = 0, xend = 0, yend = 0;
        String p1No = startProcessStepNumber;
        String p2No = endProcessStepNumber;
        ProcessStepInfo start = fac.getProcessStepInfo(p1No);
        // The fill loop below expects the start step above the end step; if ystart >= yend it runs
        // zero times and an empty ProcessConnection is still registered.
        ystart = start.row;
        xstart = start.col;
        ProcessStepInfo end = fac.getProcessStepInfo(p2No);
        yend = end.row;
        xend = end.col;
        
        if (xstart == xend) {
            error = false;
            ConnectionView connection = new ConnectionView();
            // The scan only looks at rows ystart + 2 to yend - 2, and only when the steps are more
            // than two rows apart. It returns false on the first ProcessStep found, leaving the
            // table unchanged.
            for (int k = ystart + 2; k <= yend - 2 && (yend - ystart > 2); k++) {
                if (fac.isProcessStepPresent(k, xstart)) {
                    error = false;
                    // A blocked connection returns false, the same value a completed connection
                    // returns; only a column mismatch returns true.
                    return error;
                }
            }
            // Only column xstart is ever put into an inner map, and each row is visited once, so
            // countCells ends up equal to the number of entries copied into pConn below.
            HashMap hMap = new HashMap(); // row -> (column -> connection string)
            HashMap tMap = null;
            String str = null; //String holding the connection string
            Integer in = null;
            int countCells = 0;
            // Token choice per in-between row: exactly two rows apart gives "eh" in the single
            // middle cell; odd rows give "d"; an even row equal to yend - 1 gives "eh"; other even
            // rows give "d".
            for (int i = ystart + 1; i < yend; i++) {
                if ((yend - ystart) == 2) {
                    // A cell that already holds text gets the new token merged in through
                    // determineConnection, so connections crossing the same cell keep both marks;
                    // an empty cell gets the token written directly.
                    if (tm.getValueAt(ystart + 1, xstart) != "") {
                        tm.setValueAt(connection.determineConnection((String)tm.getValueAt(ystart + 1, xstart), "eh")    , ystart + 1, xstart);
                    } else {
                        tm.setValueAt("e:h", ystart + 1, xstart);
                    }
                    in = new Integer(ystart + 1);
                    if (hMap.containsKey(in)) {
                        tMap = (HashMap)hMap.get(in);
                        tMap.put(new Integer(xstart),"eh");
                        hMap.put(in,tMap);
                    } else {
                        tMap = new HashMap();
                        tMap.put(new Integer(xstart),"eh");
                        hMap.put(in, tMap);
                    }
                    countCells++;
                } else if (i % 2 == 1) {
                    if (tm.getValueAt(i, xstart) != "") {
                        tm.setValueAt(connection.determineConnection((String)tm.getValueAt(i, xstart), "d")   , i,  xstart);
                    } else {
                        tm.setValueAt("d:", i,  xstart);
                    }
                    in = new Integer(i);
                    if (hMap.containsKey(in)) {
                        tMap = (HashMap)hMap.get(in);
                        tMap.put(new Integer(xstart),"d");
                        hMap.put(in,tMap);
                    } else {
                        tMap = new HashMap();
                        tMap.put(new Integer(xstart),"d");
                        hMap.put(in, tMap);
                    }
                    countCells++;
                } else if (i == yend - 1)  {
                    if (tm.getValueAt(i, xstart) != "") {
                        tm.setValueAt(connection.determineConnection((String)tm.getValueAt(i, xstart), "eh")    , i,  xstart);
                    } else {
                        tm.setValueAt("e:h", i,  xstart);
                    }
                    in = new Integer(i);
                    if (hMap.containsKey(in)) {
                        tMap = (HashMap)hMap.get(in);
                        tMap.put(new Integer(xstart),"eh");
                        hMap.put(in,tMap);
                    } else {
                        tMap = new HashMap();
                        tMap.put(new Integer(xstart),"eh");
                        hMap.put(in, tMap);
                    }
                    countCells++;
                } else {
                    if (tm.getValueAt(i, xstart) != "") {
                        tm.setValueAt(connection.determineConnection((String)tm.getValueAt(i, xstart), "d")   , i,  xstart);
                    } else {
                        tm.setValueAt("d:", i,  xstart);
                    }
                    in = new Integer(i);
                    if (hMap.containsKey(in)) {
                        tMap = (HashMap)hMap.get(in);
                        tMap.put(new Integer(xstart),"d");
                        hMap.put(in,tMap);
                    } else {
                        tMap = new HashMap();
                        tMap.put(new Integer(xstart),"d");
                        hMap.put(in, tMap);
                    }
                    countCells++;
                }
            }
            Integer inRow = null;
            Integer inCol = null;
            Iterator it = null;
            CellConnection cell = null;
            int len = 0;
            Set s = hMap.keySet();
            Iterator iter = s.iterator();
            // Records every cell of this connection;
            // used when the connection is deleted
            ProcessConnection pConn = new ProcessConnection();
            pConn.rows = new int[countCells];
            pConn.cols = new int[countCells];
            pConn.conn = new String[countCells];
            int count = 0;
            // HashMap iteration order is unspecified, so the entries in pConn need not be in row
            // order.
            while (iter.hasNext()) {
                inRow = (Integer)iter.next();
                tMap = (HashMap)hMap.get(inRow);
                Set stemp = tMap.keySet();
                it = stemp.iterator();
                while (it.hasNext()) {
                    inCol = (Integer)it.next();
                    str = (String)tMap.get(inCol);
                    pConn.rows[count] = inRow.intValue(); 
                    pConn.cols[count] = inCol.intValue();
                    pConn.conn[count] = str;
                    count ++;
                    cell = fac.getCellInfo(inRow.intValue(),inCol.intValue());
                    // The first connection through this cell creates a one-entry CellConnection
                    // holding the step pair and token.
                    if (cell == null) {
                        cell = new CellConnection();
                        // Integer.valueOf requires numeric step numbers; a non-numeric one throws
                        // NumberFormatException after the table cells have already been written.
                        cell.fromPS  = new int[]{Integer.valueOf(p1No).intValue()};
                        cell.toPS    = new int[]{Integer.valueOf(p2No).intValue()};
                        cell.connStr = new String[]{str};
                        fac.setCellInfo(inRow.intValue(), inCol.intValue(), cell);
                    } else {
                        // The pair is appended only if the factory does not already report a
                        // connection from p1No to p2No, which keeps a pair from being added twice
                        // to a cell.
                        if (!fac.checkConnectionPresent(Integer.valueOf(p1No), Integer.valueOf(p2No), false)) {
                            // Grow-by-one copy: a cell with 2 entries gets arrays of length 3,
                            // where indexes 0 and 1 keep the old values and index 2 takes the new
                            // pair and token.
                            len = cell.fromPS.length + 1 ;
                            int[] tempFromPS = new int[len] ;
                            int[] tempToPS = new int[len] ;
                            String[] tempStr = new String[len] ;
                            for (int x = 0; x < len; x++) {
                                tempFromPS[x] = (x == (len - 1)) ? Integer.valueOf(p1No).intValue() : cell.fromPS[x];
                                tempToPS[x] = (x == (len - 1)) ? Integer.valueOf(p2No).intValue() : cell.toPS[x];
                                tempStr[x] = (x == (len - 1)) ? str : cell.connStr[x];
                            }
                            cell.fromPS = tempFromPS;
                            cell.toPS   = tempToPS;
                            cell.connStr = tempStr;
                            fac.setCellInfo(inRow.intValue(), inCol.intValue(), cell);
                        }
                    }
                }
            }
            if (!fac.checkConnectionPresent(Integer.valueOf(p1No), Integer.valueOf(p2No), false)) {
                // The pair is entered in the connection cache with type "P" only when it is not
                // yet known, while the cell list is always stored under connID.
                fac.setConnectionCache(Integer.valueOf(p1No), Integer.valueOf(p2No), "P");
            }
            fac.loadProcessConnection(Integer.valueOf(p1No), Integer.valueOf(p2No), connID, pConn);
            
            hMap =null;
            tMap = null;
            // Repainting is needed for the changed cell values to appear.
            repositoryTable.repaint();
        } else {
            // Different columns: nothing is drawn and true is returned.
            error = true;
        }
        return error;
    }

    /**
     * Removes the connection between two ProcessSteps and rebuilds the
     * connection strings of the cells it passed through.
     */
    public void deleteConnection(JTable repositoryTable, String startProcessStepNumber, 
                                 String endProcessStepNumber, IGUID connID) {
        RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel)repositoryTable.getModel();
        fac = tm.getFacInstance();
        int p1No = Integer.valueOf(startProcessStepNumber).intValue();
        int p2No = Integer.valueOf(endProcessStepNumber).intValue();
        // delConnection hands back the cell list that createConnection stored for this pair and
        // connID.
        ProcessConnection pConn = fac.delConnection(p1No, p2No, connID, false);
        CellConnection cell = null;
        // If the factory still reports a connection between the pair after the removal, the cells
        // are left as they are.
        if (fac.checkConnectionPresent(p1No, p2No, false)) {
            return;
        }
        char[] ch2 = null;
        char[] ch3 = null;
        StringBuffer strBuff = null;
        boolean alreadyPresent = false;
        int size = pConn.rows.length;
        for (int k = 0; k < size; k++) {
            cell = fac.getCellInfo(pConn.rows[k], pConn.cols[k]);
            int len = cell.fromPS.length;
            int[] resFromPS = new int[] {0};
            int[] resToPS = new int[] {0};
            String[] resStr = new String[] {null};
            char[] resType = new char[] {'P'};
            int count = 0;
            int sizeOfRemainingArray = 0;
            // Arrays one shorter than the cell's list assume the pair appears in the cell exactly
            // once; the loop below drops every entry matching the pair.
            resFromPS = new int[len - 1];
            resToPS = new int[len - 1];
            resStr = new String[len - 1];
            for(int i = 0; i < len; i++) {
                if (!((p1No == cell.fromPS[i]) && (p2No == cell.toPS[i]))) {
                    resFromPS[count] = cell.fromPS[i];
                    resToPS[count] = cell.toPS[i];
                    resStr[count] = cell.connStr[i];
                    count++;    
                }
            }
            // No other connection passes through the cell, so its text is cleared and its cell
            // record removed.
            if (count == 0) {
                tm.setValueAt("", pConn.rows[k], pConn.cols[k]);
                fac.deleteCellInfoCache(pConn.rows[k], pConn.cols[k]);
            } else {
                cell = new CellConnection();
                cell.fromPS  = resFromPS;
                cell.toPS    = resToPS;
                cell.connStr = resStr;
                // The cell record is replaced by one holding only the remaining connections.
                fac.setCellInfo(pConn.rows[k], pConn.cols[k], cell);
                if (count == 1) {
                   // A single remaining token is written with a trailing colon, e.g. "d" becomes
                   // "d:".
                   tm.setValueAt(resStr[0] + ":", pConn.rows[k], pConn.cols[k]);
                } else {
                    // Several tokens are merged: the first is written whole plus a colon, then
                    // each character of later tokens not yet in the buffer is added with a colon;
                    // "eh" then "d" gives "eh:d:", and "d" then "eh" gives "d:e:h:".
                    for (int j = 0; j < count; j++) {
                        if (j == 0) {
                            strBuff = new StringBuffer();
                            strBuff.append(resStr[0]);
                            strBuff.append(":");
                        } else {
                            ch2 = resStr[j].toCharArray();
                            for(int p = 0; p < ch2.length; p++) {
                                for (int x = 0; x < strBuff.length(); x++) {
                                    // Colons are skipped so only token characters are compared;
                                    // alreadyPresent is reset after each character.
                                    if (strBuff.charAt(x) != ':')
                                        if (ch2[p] == strBuff.charAt(x)) {
                                            alreadyPresent = true;
                                        }
                                }
                                if(alreadyPresent) {
                                    alreadyPresent = false;   
                                } else {
                                    strBuff.append(ch2[p]);
                                    strBuff.append(":");
                                }
                            }
                        }
                    }
                   // The trailing colon is dropped, so "eh:d:" is shown as "eh:d".
                   tm.setValueAt(strBuff.toString().substring(0, strBuff.length() -1 ), pConn.rows[k], pConn.cols[k]);
                }
            }
        }
        // The pair is removed from the connection cache only after every cell has been rebuilt.
        fac.delConnectionCache(p1No, p2No);
        repositoryTable.repaint();

    }

    /**
     * This method checks whether the given connection is allowed.
     * This method can be overwritten for addtional checks if required.
     * @param processStepStartNumber String
     * @param processStepEndNumber String
     */
    public boolean checkIfConnectionIsAllowed(String processStepStartNumber, 
                                              String processStepEndNumber, JTable table) {
        boolean res = true;
        RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel)table.getModel();
        fac = tm.getFacInstance();

        ProcessStepInfo start = fac.getProcessStepInfo(processStepStartNumber);
        int ystart = start.row;
        int xstart = start.col;
        ProcessStepInfo end = fac.getProcessStepInfo(processStepEndNumber);
        int yend = end.row;
        int xend = end.col;
        // Rows are swapped so the check gives the same result whichever step is passed first,
        // unlike createConnection, which uses the rows as given.
        if(ystart > yend) {
            int temp = ystart;
            ystart = yend;
            yend = temp;
        }
        // Different columns make the result false; the in-between scan below still uses the start
        // column but can only set false again.
        if (!(xstart == xend)) {
            res = false;
        }
        // The same in-between scan as createConnection: any ProcessStep in rows ystart + 2 to yend
        // - 2 of the column makes the connection disallowed.
        for (int k = ystart + 2; k <= yend - 2 && (yend - ystart > 2); k++) {
           // Any step found in rows ystart + 2 to yend - 2 makes the result false; the table and
           // the cell records are not changed here.
           if (fac.isProcessStepPresent(k,xstart)) {
                res = false;
            }
        }
        return res;
    }
}
