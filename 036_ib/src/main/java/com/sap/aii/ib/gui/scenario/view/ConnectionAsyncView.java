/*
 * Draws and removes connection lines between two process steps placed in a JTable grid by writing
 * short direction codes into the cells each line crosses. createConnection routes a path down the
 * start step's column and then sideways along the row just above the end step. It records every
 * touched cell in the table model, in the factory's per-cell cache and in a ProcessConnection
 * handed to the factory. deleteConnection undoes this from the ProcessConnection the factory
 * returns, rebuilding each cell's remaining codes. checkIfConnectionIsAllowed tests the row and
 * column conditions that drawing relies on.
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

public class ConnectionAsyncView {

	/**
	 * Shared by every instance; each public method reloads it from the table model before looking
	 * up step positions or cell info.
	 */
	private static IconFactory fac;
	/**
	 * Set to true by createConnection when the end step is not below the start step, and returned
	 * by it.
	 */
	private boolean error = false;

	public ConnectionAsyncView() {
	}
	
	/**
	 * Step numbers must parse with Integer.valueOf when cells are cached. The path is laid down
	 * only when the start row is above the end row, and a side run is drawn only when the columns
	 * differ; checkIfConnectionIsAllowed tests both conditions.
	 */
	public boolean createConnection(JTable table,String startProcessStepNumber, String endProcessStepNumber, IGUID onProcessConnection) {
		RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
		fac = tm.getFacInstance();
		int xstart = 0;
		int ystart = 0;
		int xend = 0;
		int yend = 0;
		String p1No = startProcessStepNumber;
		String p2No = endProcessStepNumber;
		// Rows and columns come from the factory's stored step positions; y is the row and x is
		// the column.
		ProcessStepInfo start = fac.getProcessStepInfo(p1No);
		ystart = start.row;
		xstart = start.col;
		ProcessStepInfo end = fac.getProcessStepInfo(p2No);
		yend = end.row;
		xend = end.col;
		// hMap maps a row Integer to a map from column Integer to the code written there;
		// countCells counts every marking so the ProcessConnection arrays can be sized later.
		HashMap hMap = new HashMap();
		HashMap tMap = null;
		String str = null;
		Integer in = null;
		int countCells = 0;
		ConnectionView connection = new ConnectionView();
		if (ystart < yend) {
			/* correct loop direction */
			if (xstart < xend) {
				// At most one sideways jog is made per path; ybroken is the row holding the step
				// that forced it.
				boolean isLineBroken = false;
				int ybroken = 0;
				/* mark a broken line from a process step */
				if (yend - ystart != 2) {
					for (int i = ystart + 1; i <= yend - 2; i++) {
						// On an even row, a step sitting in the next row of the current column
						// forces the line one column toward the end, unless that step is the end
						// step itself. Example: start (1,2), end (7,5), a step at (3,2): at i=2
						// xstart becomes 3 and ybroken becomes 3.
						if (i % 2 == 0 && !isLineBroken && fac.isProcessStepPresent(i + 1, xstart) && yend != i + 1) {
							xstart++;
							isLineBroken = true;
							ybroken = i + 1;
						}
						// Odd rows always get a plain vertical code in the current column.
						if (i % 2 == 1) {
							// Depending on the cell's current value, determineConnection merges
							// the new code into it, or the code is written alone with a colon
							// separator.
							if (tm.getValueAt(i, xstart) != "")
								tm.setValueAt(connection.determineConnection((String) tm.getValueAt(i, xstart), "d"), i, xstart);
							else
								tm.setValueAt("d:", i, xstart);
							in = new Integer(i);
							// Same bookkeeping after every marking: the code is put under its row
							// and column in hMap, creating the row's inner map on first use.
							if (hMap.containsKey(in)) {
								tMap = (HashMap) hMap.get(in);
								tMap.put(new Integer(xstart), "d");
								hMap.put(in, tMap);
							} else {
								tMap = new HashMap();
								tMap.put(new Integer(xstart), "d");
								hMap.put(in, tMap);
							}
							countCells++;
						} else if (isLineBroken && i < ybroken) {
							if (tm.getValueAt(i, xstart - 1) != "")
								tm.setValueAt(connection.determineConnection((String) tm.getValueAt(i, xstart - 1), "be"), i, xstart - 1);
							else
								tm.setValueAt("b:e", i, xstart - 1);
							in = new Integer(i);
							if (hMap.containsKey(in)) {
								tMap = (HashMap) hMap.get(in);
								tMap.put(new Integer(xstart - 1), "be");
								hMap.put(in, tMap);
							} else {
								tMap = new HashMap();
								tMap.put(new Integer(xstart - 1), "be");
								hMap.put(in, tMap);
							}
							countCells++;
							if (tm.getValueAt(i, xstart) != "")
								tm.setValueAt(connection.determineConnection((String) tm.getValueAt(i, xstart), "cf"), i, xstart);
							else
								tm.setValueAt("c:f", i, xstart);
							in = new Integer(i);
							if (hMap.containsKey(in)) {
								tMap = (HashMap) hMap.get(in);
								tMap.put(new Integer(xstart), "cf");
								hMap.put(in, tMap);
							} else {
								tMap = new HashMap();
								tMap.put(new Integer(xstart), "cf");
								hMap.put(in, tMap);
							}
							countCells++;
						} else if (isLineBroken && i >= ybroken) {
							// Rows after the jog continue straight down in the shifted column.
							if (tm.getValueAt(i, xstart) != "")
								tm.setValueAt(connection.determineConnection((String) tm.getValueAt(i, xstart), "d"), i, xstart);
							else
								tm.setValueAt("d:", i, xstart);
							in = new Integer(i);
							if (hMap.containsKey(in)) {
								tMap = (HashMap) hMap.get(in);
								tMap.put(new Integer(xstart), "d");
								hMap.put(in, tMap);
							} else {
								tMap = new HashMap();
								tMap.put(new Integer(xstart), "d");
								hMap.put(in, tMap);
							}
							countCells++;
						} else if (!isLineBroken) {
							// Even rows before any jog are plain vertical cells.
							if (tm.getValueAt(i, xstart) != "")
								tm.setValueAt(connection.determineConnection((String) tm.getValueAt(i, xstart), "d"), i, xstart);
							else
								tm.setValueAt("d:", i, xstart);
							in = new Integer(i);
							if (hMap.containsKey(in)) {
								tMap = (HashMap) hMap.get(in);
								tMap.put(new Integer(xstart), "d");
								hMap.put(in, tMap);
							} else {
								tMap = new HashMap();
								tMap.put(new Integer(xstart), "d");
								hMap.put(in, tMap);
							}
							countCells++;
						}
					}
				}
				// Turning cell on the row just above the end step. Example: start (1,2), end
				// (5,4), no jog: d at (2,2) and (3,2), be at (4,2), a at (4,3), ch at (4,4), so
				// countCells is 5.
				if (tm.getValueAt(yend - 1, xstart) != "")
					tm.setValueAt(connection.determineConnection((String) tm.getValueAt(yend - 1, xstart), "be"), yend - 1, xstart);
				else
					tm.setValueAt("b:e", yend - 1, xstart);
				in = new Integer(yend - 1);
				if (hMap.containsKey(in)) {
					tMap = (HashMap) hMap.get(in);
					tMap.put(new Integer(xstart), "be");
					hMap.put(in, tMap);
				} else {
					tMap = new HashMap();
					tMap.put(new Integer(xstart), "be");
					hMap.put(in, tMap);
				}
				countCells++;
				// Horizontal run toward the end column: middle cells get a and the cell above the
				// end step gets ch.
				for (int j = xstart + 1; j <= xend; j++) {
					if (j == xend) {
						if (tm.getValueAt(yend - 1, j) != "")
							tm.setValueAt(connection.determineConnection((String) tm.getValueAt(yend - 1, j), "ch"), yend - 1, j);
						else
							tm.setValueAt("c:h", yend - 1, j);
						in = new Integer(yend - 1);
						if (hMap.containsKey(in)) {
							tMap = (HashMap) hMap.get(in);
							tMap.put(new Integer(j), "ch");
							hMap.put(in, tMap);
						} else {
							tMap = new HashMap();
							tMap.put(new Integer(j), "ch");
							hMap.put(in, tMap);
						}
						countCells++;
					} else {
						if (tm.getValueAt(yend - 1, j) != "")
							tm.setValueAt(connection.determineConnection((String) tm.getValueAt(yend - 1, j), "a"), yend - 1, j);
						else
							tm.setValueAt("a:", yend - 1, j);
						in = new Integer(yend - 1);
						if (hMap.containsKey(in)) {
							tMap = (HashMap) hMap.get(in);
							tMap.put(new Integer(j), "a");
							hMap.put(in, tMap);
						} else {
							tMap = new HashMap();
							tMap.put(new Integer(j), "a");
							hMap.put(in, tMap);
						}
						countCells++;
					}
				}
			}
			/*
			 * xend less than xstart needs to be looped in the next higher row
			 * and then have to count back to the process step
			 */
			if (xstart > xend) {
				// Mirror of the rightward case: the jog moves one column left and the run goes
				// right to left.
				boolean isLineBroken = false;
				int ybroken = 0;
				if (yend - ystart != 2) {
					for (int i = ystart + 1; i <= yend - 2; i++) {
						// Same jog test as the rightward case, but xstart is decremented.
						if (i % 2 == 0 && !isLineBroken && fac.isProcessStepPresent(i + 1, xstart) && yend != i + 1) {
							xstart--;
							isLineBroken = true;
							ybroken = i + 1;
						}
						if (i % 2 == 1) {
							if (tm.getValueAt(i, xstart) != "")
								tm.setValueAt(connection.determineConnection((String) tm.getValueAt(i, xstart), "d"), i, xstart);
							else
								tm.setValueAt("d:", i, xstart);
							in = new Integer(i);
							if (hMap.containsKey(in)) {
								tMap = (HashMap) hMap.get(in);
								tMap.put(new Integer(xstart), "d");
								hMap.put(in, tMap);
							} else {
								tMap = new HashMap();
								tMap.put(new Integer(xstart), "d");
								hMap.put(in, tMap);
							}
							countCells++;
						} else if (isLineBroken && i < ybroken) {
							// On the jog row the old column, now xstart + 1, gets ce and the new
							// column gets bf.
							if (tm.getValueAt(i, xstart + 1) != "")
								tm.setValueAt(connection.determineConnection((String) tm.getValueAt(i, xstart + 1), "ce"), i, xstart + 1);
							else
								tm.setValueAt("c:e", i, xstart + 1);
							in = new Integer(i);
							if (hMap.containsKey(in)) {
								tMap = (HashMap) hMap.get(in);
								tMap.put(new Integer(xstart + 1), "ce");
								hMap.put(in, tMap);
							} else {
								tMap = new HashMap();
								tMap.put(new Integer(xstart + 1), "ce");
								hMap.put(in, tMap);
							}
							countCells++;
							if (tm.getValueAt(i, xstart) != "")
								tm.setValueAt(connection.determineConnection((String) tm.getValueAt(i, xstart), "bf"), i, xstart);
							else
								tm.setValueAt("b:f", i, xstart);
							in = new Integer(i);
							if (hMap.containsKey(in)) {
								tMap = (HashMap) hMap.get(in);
								tMap.put(new Integer(xstart), "bf");
								hMap.put(in, tMap);
							} else {
								tMap = new HashMap();
								tMap.put(new Integer(xstart), "bf");
								hMap.put(in, tMap);
							}
							countCells++;
						} else if (isLineBroken && i >= ybroken) {
							if (tm.getValueAt(i, xstart) != "")
								tm.setValueAt(connection.determineConnection((String) tm.getValueAt(i, xstart), "d"), i, xstart);
							else
								tm.setValueAt("d:", i, xstart);
							in = new Integer(i);
							if (hMap.containsKey(in)) {
								tMap = (HashMap) hMap.get(in);
								tMap.put(new Integer(xstart), "d");
								hMap.put(in, tMap);
							} else {
								tMap = new HashMap();
								tMap.put(new Integer(xstart), "d");
								hMap.put(in, tMap);
							}
							countCells++;
						} else if (!isLineBroken) {
							if (tm.getValueAt(i, xstart) != "")
								tm.setValueAt(connection.determineConnection((String) tm.getValueAt(i, xstart),	"d"), i, xstart);
							else
								tm.setValueAt("d:", i, xstart);
							in = new Integer(i);
							if (hMap.containsKey(in)) {
								tMap = (HashMap) hMap.get(in);
								tMap.put(new Integer(xstart), "d");
								hMap.put(in, tMap);
							} else {
								tMap = new HashMap();
								tMap.put(new Integer(xstart), "d");
								hMap.put(in, tMap);
							}
							countCells++;
						}
					}
				}
				// The turning cell gets ce instead of be because the run heads left.
				if (tm.getValueAt(yend - 1, xstart) != "")
					tm.setValueAt(connection.determineConnection((String) tm.getValueAt(yend - 1, xstart),	"ce"), yend - 1, xstart);
				else
					tm.setValueAt("c:e", yend - 1, xstart);
				in = new Integer(yend - 1);
				if (hMap.containsKey(in)) {
					tMap = (HashMap) hMap.get(in);
					tMap.put(new Integer(xstart), "ce");
					hMap.put(in, tMap);
				} else {
					tMap = new HashMap();
					tMap.put(new Integer(xstart), "ce");
					hMap.put(in, tMap);
				}
				countCells++;
				// Walks columns downward to xend: middle cells get a and the last one gets bh.
				for (int j = xstart - 1; j >= xend; j--) {
					if (j == xend) {
						if (tm.getValueAt(yend - 1, j) != "")
							tm.setValueAt(connection.determineConnection((String) tm.getValueAt(yend - 1, j),	"bh"), yend - 1, j);
						else
							tm.setValueAt("b:h", yend - 1, j);
						in = new Integer(yend - 1);
						if (hMap.containsKey(in)) {
							tMap = (HashMap) hMap.get(in);
							tMap.put(new Integer(j), "bh");
							hMap.put(in, tMap);
						} else {
							tMap = new HashMap();
							tMap.put(new Integer(j), "bh");
							hMap.put(in, tMap);
						}
						countCells++;
					} else {
						if (tm.getValueAt(yend - 1, j) != "")
							tm.setValueAt(connection.determineConnection((String) tm.getValueAt(yend - 1, j), "a"),yend - 1, j);
						else
							tm.setValueAt("a:", yend - 1, j);
						in = new Integer(yend - 1);
						if (hMap.containsKey(in)) {
							tMap = (HashMap) hMap.get(in);
							tMap.put(new Integer(j), "a");
							hMap.put(in, tMap);
						} else {
							tMap = new HashMap();
							tMap.put(new Integer(j), "a");
							hMap.put(in, tMap);
						}
						countCells++;
					}
				}
			}
			Integer inRow = null;
			Integer inCol = null;
			CellConnection cell = null;
			int len = 0;
			Set s = hMap.keySet();
			Iterator iter = s.iterator();
			Iterator it = null;
			ProcessConnection pConn = new ProcessConnection();
			// Arrays are sized by countCells and filled in hMap iteration order, so entry k of
			// rows, cols and conn describes the same cell.
			pConn.rows = new int[countCells];
			pConn.cols = new int[countCells];
			pConn.conn = new String[countCells];
			int count = 0;
			while (iter.hasNext()) {
				inRow = (Integer) iter.next();
				tMap = (HashMap) hMap.get(inRow);
				Set stemp = tMap.keySet();
				it = stemp.iterator();
				while (it.hasNext()) {
					inCol = (Integer) it.next();
					str = (String) tMap.get(inCol);
					/*---------------------- CACHE CONN --------------------------*/
					pConn.rows[count] = inRow.intValue();
					pConn.cols[count] = inCol.intValue();
					pConn.conn[count] = str;
					count++;
					/*------------------- CACHE CEllInfo -------------------------*/
					cell = fac.getCellInfo(inRow, inCol);
					if(cell==null) {
						cell = new CellConnection();
						cell.fromPS = new int[] {Integer.valueOf(p1No).intValue()};
						cell.toPS = new int[] {Integer.valueOf(p2No).intValue()};
						cell.connStr = new String[] {str};
						fac.setCellInfo(inRow, inCol, cell);
					} else {
						// The step pair is appended to an occupied cell only when the pair is not
						// yet in the connection cache, so redrawing the same pair adds no
						// duplicate.
						if(!fac.checkConnectionPresent(Integer.valueOf(p1No), Integer.valueOf(p2No), false)) {
							len = cell.fromPS.length+1;
							int[] tempFromPS = new int[len];
							int[] tempToPS = new int[len];
							String[] tempStr = new String[len];
							for(int x=0;x<len;x++) {
								// Copies the old entries and puts the new pair at the last index;
								// for example, arrays of length 2 become length 3 with the new
								// entry at index 2.
								tempFromPS[x] = x == len-1 ? Integer.valueOf(p1No).intValue()	: cell.fromPS[x];
								tempToPS[x] = x == len-1 ? Integer.valueOf(p2No).intValue(): cell.toPS[x];
								tempStr[x] = x == len-1 ? str : cell.connStr[x];
							}
							cell.fromPS = tempFromPS;
							cell.toPS = tempToPS;
							cell.connStr = tempStr;
							fac.setCellInfo(inRow, inCol, cell);
						}
					}
				}
			}
			/*------------- CACHE CONNECTION -----------------*/
			if(!fac.checkConnectionPresent(Integer.valueOf(p1No), Integer.valueOf(p2No), false)) {
				// The pair is entered in the connection cache with marker A only once;
				// loadProcessConnection then receives this drawing's cells tagged with the GUID.
				fac.setConnectionCache(Integer.valueOf(p1No), Integer.valueOf(p2No), "A");
			}
			fac.loadProcessConnection(Integer.valueOf(p1No), Integer.valueOf(p2No), onProcessConnection, pConn);
			hMap = null;
			tMap = null;
			table.repaint();
		}else{
			// Reached when the start row is not above the end row; nothing is drawn and no cache
			// is touched.
			error = true;
		}
		return error;
	}
	
	/* Removes the connection and updates the cell info cache of every cell it passed through */
	public void deleteConnection(JTable table, String startProcessStepNumber, String endProcessStepNumber,IGUID onProcessConnection) {
		fac.printCellInfoCache();
		RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
		fac = tm.getFacInstance();
		// Step numbers are parsed here, so a non-numeric value throws NumberFormatException before
		// anything is removed.
		int p1No = Integer.valueOf(startProcessStepNumber).intValue();
		int p2No = Integer.valueOf(endProcessStepNumber).intValue();
		// The factory drops this GUID's connection and returns the cell list that was stored for
		// it in createConnection.
		ProcessConnection pConn = fac.delConnection(p1No, p2No, onProcessConnection, false);
		CellConnection cell = null;
		/* check if there is more than one connection in cache */
		if(fac.checkConnectionPresent(p1No, p2No, false)) {
			// Another connection between the same pair is still cached and uses the same cells, so
			// table cells and cell info are kept.
			return;
		}
		char[] ch2 = null;
		char[] ch3 = null;
		StringBuffer strBuff = null;
		boolean alreadyPresent = false;
		int size = pConn.rows.length;
		
		/* there is only one connection! */
		for (int k = 0; k < size; k++) {
			// Rebuilds the cell's entry arrays without the deleted pair; count ends as the number
			// of entries kept.
			cell = fac.getCellInfo(pConn.rows[k], pConn.cols[k]);
			int len = cell.fromPS.length;
			// Placeholders replaced by arrays of length len - 1 when the first entry to keep is
			// found.
			int[] resFromPS = new int[] {0};
			int[] resToPS = new int[] {0};
			String[] resStr = new String[] {null};
			int count = 0;
			for(int i=0;i<len;i++) {
				if (!(p1No == cell.fromPS[i] && p2No == cell.toPS[i])) {
					if(count==0) {
						resFromPS = new int[len-1];
						resToPS = new int[len-1];
						resStr = new String[len-1];
					}
					resFromPS[count] = cell.fromPS[i];
					resToPS[count] = cell.toPS[i];
					resStr[count] = cell.connStr[i];
					count++;
				}
			}
			/* clear info from cache */
			if(count==0) {
				// No connection crosses this cell any longer, so its text and its cache entry are
				// both removed.
				tm.setValueAt("", pConn.rows[k],pConn.cols[k]);
				fac.deleteCellInfoCache(pConn.rows[k], pConn.cols[k]);
			} else {
				cell = new CellConnection();
				cell.fromPS = resFromPS;
				cell.toPS = resToPS;
				cell.connStr = resStr;
				// The filtered arrays replace the cell's cache entry before its text is rebuilt.
				fac.setCellInfo(pConn.rows[k], pConn.cols[k], cell);
				if(count == 1) {
					// A single remaining code is shown followed by a colon.
					tm.setValueAt(resStr[0] + ":", pConn.rows[k],pConn.cols[k]);
				} else {
					// Merges the codes: the first code plus a colon starts the text, then each
					// later character not already present (colons ignored) is appended with a
					// colon. Example: be and cf give be:, then be:c:, then be:c:f:.
					for(int j=0;j<count;j++) {
						if(j==0){
							strBuff = new StringBuffer();
							strBuff.append(resStr[0]);
							strBuff.append(":");
						} else {
							ch2 = resStr[j].toCharArray();
							for(int p=0;p<ch2.length;p++) {
								for(int x=0;x<strBuff.length();x++) {
									if(strBuff.charAt(x)!=':'){
										if(ch2[p] == strBuff.charAt(x))
										{
											alreadyPresent=true;
										}
									}
								}
								if(alreadyPresent) {
									alreadyPresent=false;
								} else {
									strBuff.append(ch2[p]);
									strBuff.append(":");
								}
							}
						}
					}
					// Drops the trailing colon, so the example shows be:c:f.
					tm.setValueAt(strBuff.toString().substring(0,strBuff.length()-1), pConn.rows[k],pConn.cols[k]);
				}
			}
		}	
		// Removes the step pair from the connection cache once its cells are updated.
		fac.delConnectionCache(p1No, p2No);
		table.repaint();
	}
	
	/**
	 * Returns false when the end step is on the same row as or above the start step, or in the
	 * same column. Example: a start at (1,2) and an end at (5,2) is rejected because the columns
	 * match.
	 */
	public boolean checkIfConnectionIsAllowed(JTable table, String startProcessStepNumber, String endProcessStepNumber){
		RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
		fac = tm.getFacInstance();
		int xstart = 0;
		int ystart = 0;
		int xend = 0;
		int yend = 0;
		ProcessStepInfo start = fac.getProcessStepInfo(startProcessStepNumber);
		ystart = start.row;
		xstart = start.col;
		ProcessStepInfo end = fac.getProcessStepInfo(endProcessStepNumber);
		yend = end.row;
		xend = end.col;
		boolean res = true;
		if(ystart>=yend){
			res = false;
		}
		if(xend == xstart){
			res = false;
		}
		return res;
	}
}
