/*
 * Draws and removes connection lines between process steps laid out in a JTable grid, writing icon
 * code strings into table cells and recording in the model's IconFactory which step pairs pass
 * through each cell. createConnection walks the cells between two steps in the same row, dropping
 * one row lower around a step that sits in the way, merges each code with any icon already in the
 * cell, then registers a ProcessConnection and the per-cell owners with the factory.
 * deleteConnection takes the cells the factory returns for a connection, strips that step pair
 * from each cell and redraws or clears it. checkIfConnectionIsAllowed applies the same same-row
 * test that createConnection uses. All three methods share a static factory field that each call
 * sets from the table model.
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
 * Holds no grid data of its own: cell contents live in the table model and connection bookkeeping
 * in the factory, so one instance can serve any table whose model is a
 * RepositoryDefaultTableModel.
 */
public class ConnectionSyncView
{
    /**
     * Static, so every instance shares it; each public method reassigns it from the table model,
     * and the last table used decides which factory the next call starts with.
     */
    private static IconFactory fac;
    
    /**
     * Result of the last createConnection call, reset to false at its start and set to true only
     * when the two steps lie in different rows.
     */
    private boolean error = false;
    
    /**
     * This creates the connection and sets the method of displaying in the cells. Connection 
     * is also added and the result object is added to the cell map.
     * 
     * @param table
     * @param startProcessStepNumber
     * @param endProcessStepNumber
     * @param connID
     * @return true if the steps are not in the same row
     */
    public boolean createConnection(JTable table, String startProcessStepNumber, String endProcessStepNumber, IGUID connID) {
        // The cast throws ClassCastException if the table's model is not a
        // RepositoryDefaultTableModel, before anything is drawn.
        RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
        fac = tm.getFacInstance();
        error = false;
        int ystart = 0, xend;
        int yend, xstart = 0;
        String p1No, p2No;
        p1No = startProcessStepNumber;
        p2No = endProcessStepNumber;
        
        // Both step numbers are looked up by their string form here, but are later parsed with
        // Integer.valueOf, so they must be decimal integers or a NumberFormatException is thrown
        // after the cells have already been drawn.
        ProcessStepInfo start = fac.getProcessStepInfo(p1No);
        ystart = start.row; xstart = start.col;
        ProcessStepInfo end = fac.getProcessStepInfo(p2No);
        yend = end.row; xend = end.col;
        
        // Only same-row pairs are drawn; for any other pair nothing in the table or factory
        // changes and true is returned.
        if(ystart == yend) {
            // switch in order to be able to obtain one algorithm for the creation of the connection.
            // Note that this is only done in order to make calculation simpler.
            
            if(xstart > xend) {
                // The row values are swapped too, but they are equal here, so in effect only the
                // columns are reordered and the walk below can always run from left to right.
                int temp;
                temp = xstart;
                xstart = xend;
                xend = temp;
                
                temp = ystart;
                ystart = yend;
                yend = temp;
            }
            // The ConnectionView is used only to merge a new code into a cell that already shows
            // one, through determineConnection.
            ConnectionView connection;
            
            connection = new ConnectionView();
            boolean isLineBroken = false;
            int xbroken;
            xbroken = 0;
            // Maps row to a map of column to code for every cell this connection touches; it is
            // later turned into the ProcessConnection arrays and the per-cell owner records.
            HashMap hMap = new HashMap();
            HashMap tMap = null;
            String str = null;
            Integer in = null;
            // Counts every cell written; because each iteration writes a given row and column at
            // most once, it equals the number of entries in hMap and sizes the ProcessConnection
            // arrays exactly.
            int countCells = 0;
            
            // With the steps two columns apart, for example at columns 3 and 5, the single cell at
            // column 4 gets the code gi, and no row change is possible.
            if((xend-xstart) == 2) {
                //steps are adjacent, so only one cell lies between them
                if(tm.getValueAt(ystart, (xstart+1)) != "")
                    tm.setValueAt(connection.determineConnection((String)tm.getValueAt(ystart, xstart+1), "gi"), ystart, (xstart+1));
                else tm.setValueAt("g:i", ystart, (xstart+1));

                in = new Integer(ystart);
                // The same add-or-create step is repeated after every cell write below: fetch the
                // column map for the row, or make one, and record the code under the column.
                if(hMap.containsKey(in)) {
                    tMap = (HashMap)hMap.get(in);
                    tMap.put(new Integer(xstart+1), "gi");
                    hMap.put(in, tMap);
                } else {
                    tMap = new HashMap();
                    tMap.put(new Integer(xstart+1), "gi");
                    hMap.put(in, tMap);
                }
                countCells++;
                
            } else {
                // check col being processed and set connections accordingly
                for(int i=(xstart+1); i< xend; i++) {
                    
                    //shows if process step is even and also checks for existing pStep. This is not required on odd rows...
                    if( (i%2 == 0) && (isLineBroken == false) && (fac.isProcessStepPresent(ystart, (i+1)))) 
                    {
                        // A step in the end column is the target itself, so it never causes a
                        // detour; a step in any earlier column forces the rest of the line one row
                        // lower.
                        if(xend != (i+1)) {
                            // From here on ystart is the lower row and ystart-1 the original one.
                            // The break happens at most once, so a second blocking step further
                            // right does not move the line again.
                            ystart++;
                            isLineBroken = true;
                            // For example, with the start at column 1 and a blocking step at
                            // column 5, the break occurs at i = 4 and xbroken becomes 5.
                            xbroken = i+1; // get the broken position to allow display of corner correctly
                        }
                    }
                    
                    // Odd columns, where the code checks for process steps, always get the
                    // straight code a in the current row, which is the lower row once the line is
                    // broken.
                    if(i%2 == 1) {
                        ///////////////////////////////////////////////////////////////////////////////////////
                        // 0: a:
                        ///////////////////////////////////////////////////////////////////////////////////////
                        if(tm.getValueAt(ystart, i) != "")
                            tm.setValueAt(connection.determineConnection((String)tm.getValueAt(ystart, i), "a"), ystart, i);
                        else tm.setValueAt("a:", ystart, i);
                        
                        in = new Integer(ystart);
                        if(hMap.containsKey(in)) {
                            tMap = (HashMap)hMap.get(in);
                            tMap.put(new Integer(i), "a");
                            hMap.put(in, tMap);
                        } else {
                            tMap = new HashMap();
                            tMap.put(new Integer(i), "a");
                            hMap.put(in, tMap);
                        }
                        countCells++;
                        ///////////////////////////////////////////////////////////////////////////////////////
                        
                    } else {
                        ///////////////////////////////////////////////////////////////////////////////////////
                        //first in row
                        if(i == (xstart+1)) {
                            // isLineBroken can already be true here only when the step right after
                            // the start blocks, so the line turns down at once: fi in the original
                            // row and be in the lower row.
                            if(isLineBroken) { // since row being displayed is broken, cells are changed accordingly
                                ///////////////////////////////////////////////////////////////////////////////////////
                                //first in row and line broken so new row has only a
                                //0: f:i
                                ///////////////////////////////////////////////////////////////////////////////////////
                                if(tm.getValueAt(ystart-1, i) != "")
                                    tm.setValueAt(connection.determineConnection((String)tm.getValueAt(ystart-1, i), "fi"), ystart-1, i);
                                else tm.setValueAt("f:i", ystart-1, i);
                                
                                in = new Integer(ystart-1);
                                if(hMap.containsKey(in)) {
                                    tMap = (HashMap)hMap.get(in);
                                    tMap.put(new Integer(i), "fi");
                                    hMap.put(in, tMap);
                                } else {
                                    tMap = new HashMap();
                                    tMap.put(new Integer(i), "fi");
                                    hMap.put(in, tMap);
                                }
                                // Two cells are written in this branch, one per row, so the count
                                // rises twice.
                                countCells++;
                                ///////////////////////////////////////////////////////////////////////////////////////

                                ///////////////////////////////////////////////////////////////////////////////////////
                                //0: b:e
                                ///////////////////////////////////////////////////////////////////////////////////////
                                if(tm.getValueAt(ystart, i) != "")
                                    tm.setValueAt(connection.determineConnection((String)tm.getValueAt(ystart, i), "be"), ystart, i);
                                else tm.setValueAt("b:e", ystart, i);
                                
                                in = new Integer(ystart);
                                if(hMap.containsKey(in)) {
                                    tMap = (HashMap)hMap.get(in);
                                    tMap.put(new Integer(i), "be");
                                    hMap.put(in, tMap);
                                } else {
                                    tMap = new HashMap();
                                    tMap.put(new Integer(i), "be");
                                    hMap.put(in, tMap);
                                }
                                countCells++;
                                ///////////////////////////////////////////////////////////////////////////////////////

                            } else {
                                ///////////////////////////////////////////////////////////////////////////////////////
                                // 0: b:i
                                ///////////////////////////////////////////////////////////////////////////////////////
                                if(tm.getValueAt(ystart, i) != "")
                                    tm.setValueAt(connection.determineConnection((String)tm.getValueAt(ystart, i), "bi"), ystart, i);
                                else tm.setValueAt("b:i", ystart, i);
                                
                                in = new Integer(ystart);
                                // The unbroken first gap cell gets bi, the start of a straight
                                // line.
                                if(hMap.containsKey(in)) {
                                    tMap = (HashMap)hMap.get(in);
                                    tMap.put(new Integer(i), "bi");
                                    hMap.put(in, tMap);
                                } else {
                                    tMap = new HashMap();
                                    tMap.put(new Integer(i), "bi");
                                    hMap.put(in, tMap);
                                }
                                countCells++;
                                ///////////////////////////////////////////////////////////////////////////////////////
                            }

                            //last in row
                        } else if(i == (xend-1)) {
                            // Last gap column before the end step: with a detour, ce ends the
                            // lower run and fg in the original row leads back up into the end
                            // step; without one, cg is used.
                            if(isLineBroken) {
                                ///////////////////////////////////////////////////////////////////////////////////////
                                // 0: c:e
                                ///////////////////////////////////////////////////////////////////////////////////////
                                if(tm.getValueAt(ystart, i) != "")
                                    tm.setValueAt(connection.determineConnection((String)tm.getValueAt(ystart, i), "ce"), ystart, i);
                                else tm.setValueAt("c:e", ystart, i);
                                
                                in = new Integer(ystart);
                                if(hMap.containsKey(in)) {
                                    tMap = (HashMap)hMap.get(in);
                                    tMap.put(new Integer(i), "ce");
                                    hMap.put(in, tMap);
                                } else {
                                    tMap = new HashMap();
                                    tMap.put(new Integer(i), "ce");
                                    hMap.put(in, tMap);
                                }
                                countCells++;
                                ///////////////////////////////////////////////////////////////////////////////////////

                                ///////////////////////////////////////////////////////////////////////////////////////
                                // 0 newly added line: f:g
                                ///////////////////////////////////////////////////////////////////////////////////////
                                if(tm.getValueAt(ystart-1, i) != "")
                                    tm.setValueAt(connection.determineConnection((String)tm.getValueAt(ystart-1, i), "fg"), ystart-1, i);
                                else tm.setValueAt("f:g", ystart-1, i);
                                
                                in = new Integer(ystart-1);
                                // The row above is the original row of both steps, where the end
                                // step sits.
                                if(hMap.containsKey(in)) {
                                    tMap = (HashMap)hMap.get(in);
                                    tMap.put(new Integer(i), "fg");
                                    hMap.put(in, tMap);
                                } else {
                                    tMap = new HashMap();
                                    tMap.put(new Integer(i), "fg");
                                    hMap.put(in, tMap);
                                }
                                countCells++;
                                ///////////////////////////////////////////////////////////////////////////////////////
                            } else {
                                ///////////////////////////////////////////////////////////////////////////////////////
                                // 0: c:g
                                ///////////////////////////////////////////////////////////////////////////////////////
                                if(tm.getValueAt(ystart, i) != "") 
                                    tm.setValueAt(connection.determineConnection((String)tm.getValueAt(ystart, i), "cg"), ystart, i);
                                else tm.setValueAt("c:g", ystart, i);
                                
                                in = new Integer(ystart);
                                // Plain last cell of an unbroken line.
                                if(hMap.containsKey(in)) {
                                    tMap = (HashMap)hMap.get(in);
                                    tMap.put(new Integer(i), "cg");
                                    hMap.put(in, tMap);
                                } else {
                                    tMap = new HashMap();
                                    tMap.put(new Integer(i), "cg");
                                    hMap.put(in, tMap);
                                }
                                countCells++;
                            }
                            ///////////////////////////////////////////////////////////////////////////////////////

                            //when line is broken has different icons across the broken area
                        } else if(isLineBroken && i < xbroken) {
                            ///////////////////////////////////////////////////////////////////////////////////////
                            //0: c:f
                            ///////////////////////////////////////////////////////////////////////////////////////
                            if(tm.getValueAt(ystart-1, i) != "")
                                tm.setValueAt(connection.determineConnection((String)tm.getValueAt(ystart-1, i), "cf"), ystart-1, i);
                            else tm.setValueAt("c:f", ystart-1, i);
                            
                            in = new Integer(ystart-1);
                            // Reached only in the iteration that set the break, since xbroken is
                            // then i+1: cf goes in the original row and be in the lower one.
                            // Example: start 1, end 7, step at 5 gives bi at 2, a at 3, cf and be
                            // at 4, a at 5 lower, ce and fg at 6, seven cells in all.
                            if(hMap.containsKey(in)) {
                                tMap = (HashMap)hMap.get(in);
                                tMap.put(new Integer(i), "cf");
                                hMap.put(in, tMap);
                            } else {
                                tMap = new HashMap();
                                tMap.put(new Integer(i), "cf");
                                hMap.put(in, tMap);
                            }
                            countCells++;
                            ///////////////////////////////////////////////////////////////////////////////////////

                            ///////////////////////////////////////////////////////////////////////////////////////
                            // 0: b:e
                            ///////////////////////////////////////////////////////////////////////////////////////
                            if(tm.getValueAt(ystart, i) != "")
                                tm.setValueAt(connection.determineConnection((String)tm.getValueAt(ystart, i), "be"), ystart, i);
                            else tm.setValueAt("b:e", ystart, i);

                            in = new Integer(ystart);
                            if(hMap.containsKey(in)) {
                                tMap = (HashMap)hMap.get(in);
                                tMap.put(new Integer(i), "be");
                                hMap.put(in, tMap);
                            } else {
                                tMap = new HashMap();
                                tMap.put(new Integer(i), "be");
                                hMap.put(in, tMap);
                            }
                            countCells++;
                            ///////////////////////////////////////////////////////////////////////////////////////

                            //when line is broken has different icons across the broken area
                        } else if(isLineBroken && i >= xbroken) {
                            ///////////////////////////////////////////////////////////////////////////////////////
                            //0: a:
                            ///////////////////////////////////////////////////////////////////////////////////////
                            if(tm.getValueAt(ystart, i) != "")
                                tm.setValueAt(connection.determineConnection((String)tm.getValueAt(ystart, i), "a"), ystart, i);
                            else tm.setValueAt("a:", ystart, i);
                            
                            in = new Integer(ystart);
                            // Even columns past the break carry the line straight on in the lower
                            // row with a.
                            if(hMap.containsKey(in)) {
                                tMap = (HashMap)hMap.get(in);
                                tMap.put(new Integer(i), "a");
                                hMap.put(in, tMap);
                            } else {
                                tMap = new HashMap();
                                tMap.put(new Integer(i), "a");
                                hMap.put(in, tMap);
                            }
                            countCells++;
                            ///////////////////////////////////////////////////////////////////////////////////////

                            ///////////////////////////////////////////////////////////////////////////////////////
                            // when arrow line not broken and not col of start or end, it goes through.
                        } else if(!isLineBroken) {
                            // Middle gap columns of an unbroken line also get a; the same walk
                            // from 1 to 7 with no blocking step yields bi, a, a, a, cg, five
                            // cells.
                            if(tm.getValueAt(ystart, i) != "")
                                tm.setValueAt(connection.determineConnection((String)tm.getValueAt(ystart, i), "a"), ystart, i);
                            else tm.setValueAt("a:", ystart, i);
                            
                            in = new Integer(ystart);
                            if(hMap.containsKey(in)) {
                                tMap = (HashMap)hMap.get(in);
                                tMap.put(new Integer(i), "a");
                                hMap.put(in, tMap);
                            } else {
                                tMap = new HashMap();
                                tMap.put(new Integer(i), "a");
                                hMap.put(in, tMap);
                            }
                            countCells++;
                        }
                        ///////////////////////////////////////////////////////////////////////////////////////
                        
                    }
                }
            }
            // From here the codes gathered in hMap are copied into the ProcessConnection and into
            // each cell's list of owning step pairs.
            Integer inRow = null, inCol = null;
            CellConnection cell = null; int len = 0;
            
            //getNext from hMap and update for each point the result obj.
            Set s = hMap.keySet();
            // HashMap iteration order is unspecified, so the order of entries in the
            // ProcessConnection arrays can differ from the left-to-right drawing order.
            Iterator iter = s.iterator();
            Iterator it = null;
            ProcessConnection pConn = new ProcessConnection();
            
            // arrays are sized by the number of cells the connection passes through
            pConn.rows = new int[countCells];
            pConn.cols = new int[countCells];
            pConn.conn = new String[countCells];
            
            int count = 0;
            // Each row and column pair yields one array slot, so count ends equal to countCells.
            while(iter.hasNext()) {
                //For each row (y), get cols(x) and then the type of connection(str) is got from value obj.
                inRow = (Integer)iter.next();
                
                tMap = (HashMap)hMap.get(inRow);
                
                Set stemp = tMap.keySet();
                
                it = stemp.iterator();
                while(it.hasNext()) {
                    inCol = (Integer)it.next();
                    
                    str = (String)tMap.get(inCol);
                    // create the process connection object that is loaded into the fac
                    pConn.rows[count] = inRow.intValue();
                    pConn.cols[count] = inCol.intValue();
                    pConn.conn[count] = str;
                    count++;
                    // The factory holds, for each cell, parallel arrays of from-step, to-step and
                    // code, one slot per connection passing through that cell.
                    cell = fac.getCellInfo(inRow, inCol);
                    // A cell never used before gets a fresh record with this connection as its
                    // only owner.
                    if(cell == null) {
                        cell = new CellConnection();
                        cell.fromPS = new int[] {Integer.valueOf(p1No).intValue()};
                        cell.toPS  = new int [] {Integer.valueOf(p2No).intValue()};
                        cell.connStr = new String[] {str};
                        fac.setCellInfo(inRow, inCol, cell);
                    } else {
                        // The connection cache is written only after this loop, so this test
                        // reflects whether the pair was known before this call; the slot is
                        // appended only for a new pair, and calling setConnectionCache earlier
                        // would stop every append.
                        if(!fac.checkConnectionPresent(Integer.valueOf(p1No), Integer.valueOf(p2No), true)) {
                            // The arrays are grown by one: the first len-1 slots copy the existing
                            // owners and the last slot takes this connection, so a cell with two
                            // owners ends up with three.
                            len = cell.fromPS.length+1;
                            int[] tempFromPS = new int[len];
                            int[] tempToPS = new int[len];
                            String[] tempStr = new String[len];
                            
                            //transfer old result obj from cell to temp
                            for(int x=0; x<len; x++) {
                                tempFromPS[x] = (x==(len-1))?Integer.valueOf(p1No).intValue():cell.fromPS[x];
                                tempToPS[x] = (x==(len-1))?Integer.valueOf(p2No).intValue():cell.toPS[x];
                                tempStr[x] = (x==(len-1))?str:cell.connStr[x];
                            }
                            
                            //add additional result obj from cell to temp
                            cell.fromPS = tempFromPS;
                            // Assigning new arrays replaces the old ones in the record rather than
                            // changing them in place.
                            cell.toPS = tempToPS;
                            cell.connStr = tempStr;
                            
                            //finally set back the new result obj
                            fac.setCellInfo(inRow, inCol, cell);
                        }
                    }
                }
            }
            
            // The pair is cached under the code S only once, keyed in the order given.
            if(!fac.checkConnectionPresent(Integer.valueOf(p1No), Integer.valueOf(p2No), true))
                fac.setConnectionCache(Integer.valueOf(p1No), Integer.valueOf(p2No), "S");
            // The ProcessConnection is stored even when the pair was already cached, together with
            // connID, which is what deleteConnection later reads to find the cells.
            fac.loadProcessConnection(Integer.valueOf(p1No), Integer.valueOf(p2No), connID, pConn);

            // These reset local variables only and do not affect the table or the factory.
            isLineBroken = false; xbroken = 0;
            hMap = null; tMap = null;
            
            // The model has already been updated; the repaint makes the new icons show.
            table.repaint();
        } else error = true;
        
        // False on success, true when the rows differ.
        return error;
    }
    
    /**
     * This algorithm deletes the connection from one process step to another.
     * Note, if the type of icon is a combination of icons, then the relevant 
     * icons are removed.
     *
     * @param table
     * @param startProcessStepNumber
     * @param endProcessStepNumber
     * @param connID
     */
    public void deleteConnection(JTable table, String startProcessStepNumber, String endProcessStepNumber, IGUID connID) {
        // Runs on the factory left in the static field by an earlier call, before the model's
        // instance is fetched on the next line.
        fac.printCellInfoCache();
        RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
        fac = tm.getFacInstance();
        // Integer.valueOf throws NumberFormatException for step numbers that are not decimal
        // integers.
        int p1No = Integer.valueOf(startProcessStepNumber).intValue();
        int p2No = Integer.valueOf(endProcessStepNumber).intValue();
        
        //remove the connection from the fac class and get the cells it occupied
        ProcessConnection pConn = fac.delConnection(p1No, p2No, connID, true);
        // The ProcessConnection returned by delConnection lists the cells the connection used; its
        // rows, cols and conn arrays run in parallel.
        CellConnection cell = null;

        //check that the process connection has been totally deleted, else no need to proceed
        if(fac.checkConnectionPresent(p1No, p2No, true)) {
            // If the factory still reports a connection between the pair after the removal, the
            // cells are left as they are because they still show that link.
            return;
        }
        
        // These hold the merged display string; alreadyPresent is cleared after every character so
        // each character is tested on its own.
        char ch2[] = null;
        char ch3[] = null;
        StringBuffer strBuff = null;
        boolean alreadyPresent = false;
        
        //for each cell delete the details that need removing.
        int size = pConn.rows.length;
        // Every cell on the deleted path is processed, whether other connections share it or not.
        for(int k=0; k< size; k++) {
            cell = fac.getCellInfo(pConn.rows[k], pConn.cols[k]);

            // Assumes the factory still has an owner record for every cell on the path; the fields
            // of cell are read without a null check.
            int len = cell.fromPS.length;
            //obtain the data that needs to be kept for the cell
            int resFromPS[] = new int[]{0};
            int resToPS[] = new int[]{0};
            String[] resStr = new String[]{null};
            int count = 0;
            for(int i=0; i<len; i++) {
                // A slot matches the pair in either direction, so a connection stored as 5 to 3 is
                // also removed when deleting 3 to 5.
                if((p1No == cell.fromPS[i] && p2No == cell.toPS[i]) || (p1No == cell.toPS[i] && p2No == cell.fromPS[i])) {
                    //skip the connection being deleted
                    continue;
                } else { // keep the entries of the other connections
                    // The kept arrays are created on the first kept owner and sized one less than
                    // before.
                    if(count == 0) {
                        resFromPS = new int[len-1];
                        resToPS = new int[len-1];
                        resStr = new String[len-1];
                    }
                    // Kept owners keep their relative order, so the first remaining connection's
                    // code leads the merged display.
                    resFromPS[count] = cell.fromPS[i];
                    resToPS[count] = cell.toPS[i];
                    resStr[count] = cell.connStr[i];
                    count++;
                }
            }


            // if count=0 then, this single icon can be deleted. If not
            // then the icons need to be redrawn.
            if(count ==0) {
                // No other connection uses the cell, so both the icon and the factory's record for
                // the cell are removed.
                tm.setValueAt("", pConn.rows[k], pConn.cols[k]);
                fac.deleteCellInfoCache(pConn.rows[k], pConn.cols[k]);
            } else {
                // A new record replaces the old one, holding only the connections that remain.
                cell = new CellConnection();
                cell.fromPS = resFromPS;
                cell.toPS = resToPS;
                cell.connStr = resStr;
                fac.setCellInfo(pConn.rows[k], pConn.cols[k], cell);
                
                
                // One remaining connection shows its code followed by a colon, for example be
                // becomes be: in the cell.
                if(count == 1) {
                    // only one connection left in the cell, display it as is
                    tm.setValueAt(resStr[0]+":", pConn.rows[k], pConn.cols[k]);
                    continue;
                }
                
                // merge the icons of the remaining connections, each icon only once
                for(int j=0; j<count; j++) {
                    // The first remaining code goes in whole, followed by a colon.
                    if(j==0) {
                        strBuff = new StringBuffer();
                        strBuff.append(resStr[0]);
                        strBuff.append(":");
                    } else {
                        // For later codes each character is checked against every non-colon
                        // character already in the buffer.
                        int temp = 0;
                        ch2 = resStr[j].toCharArray();
                        for(int p=0; p<ch2.length; p++) {
                            for(int x=0; x<strBuff.length(); x++) {
                                // Example: remaining codes bi and be give bi: first; b is already
                                // there and skipped, e is new and appended with a colon, giving
                                // bi:e: and, after the trailing colon is cut, bi:e.
                                if(strBuff.charAt(x) != ':' && ch2[p] == strBuff.charAt(x))  {
                                    alreadyPresent = true;
                                    temp = p;
                                }
                            }
                            // Only characters not found are appended, so each icon letter appears
                            // once in the merged value.
                            if(alreadyPresent)
                                alreadyPresent = false;
                            else {
                                strBuff.append(ch2[p]);
                                strBuff.append(":");
                            }
                        }
                    }
                }
                // display the merged icons without the trailing separator
                tm.setValueAt(strBuff.toString().substring(0, strBuff.length()-1), pConn.rows[k], pConn.cols[k]);
            }
        }
        
        
        // The cache is cleared under both key orders because the pair may have been cached either
        // way round.
        fac.delConnectionCache(p1No, p2No); fac.delConnectionCache(p2No, p1No);
        // Repaints so cleared and redrawn cells show the removal.
        table.repaint();
    }
    
    /**
     * Checks if creating a connection is allowed between the two process steps.
     * 
     * @param table
     * @param startProcessStepNumber
     * @param endProcessStepNumber
     * @return true/false
     */
    public boolean checkIfConnectionIsAllowed(JTable table, String startProcessStepNumber, String endProcessStepNumber) {
        // Sets the shared factory from this table's model, just as the other two methods do.
        RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
        fac = tm.getFacInstance();
        int ystart = 0;
        int yend;
        String p1No, p2No;
        p1No = startProcessStepNumber;
        p2No = endProcessStepNumber;
        ProcessStepInfo start = fac.getProcessStepInfo(p1No);
        // Only the rows of the two steps are read; their columns play no part in the decision.
        ystart = start.row;
        ProcessStepInfo end = fac.getProcessStepInfo(p2No);
        yend = end.row;
        // Starts as allowed and is cleared only when the rows differ.
        boolean res = true;

        // Mirrors the test in createConnection: a pair this returns true for is one that
        // createConnection will draw rather than reject.
        if(yend != ystart)
            res = false;
        return res;
    }
    
}
