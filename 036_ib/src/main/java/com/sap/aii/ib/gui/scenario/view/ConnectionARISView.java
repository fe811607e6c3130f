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

public class ConnectionARISView {
	private static IconFactory fac;
	private boolean error = false;
	
	/**
	 * Draws a connection between two process steps in the same row of the table.
	 *
	 * @return true, if the process steps are not in the same row, share the same column or have
	 *         another process step between them; no connection is drawn then.
	 */
	public boolean createConnection(final JTable table, final String startProcessStepNumber,
			final String endProcessStepNumber, final IGUID connID) {

		final RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
		// fac is static and is reset from the table model on every call, so all instances share
		// the most recent factory.
		fac = tm.getFacInstance();
		int xstart = 0;
		int ystart = 0;
		int xend = 0;
		int yend = 0;
		boolean leftToRight = true;		
		final String p1No = startProcessStepNumber;
		final String p2No = endProcessStepNumber;	
		
		final ProcessStepInfo start = fac.getProcessStepInfo(p1No);
		ystart = start.row;
		xstart = start.col;

		final ProcessStepInfo end = fac.getProcessStepInfo(p2No);
		yend = end.row;
		xend = end.col;

		// if the first step is on the right and the second one on the left --> swap columns
		if (xstart > xend) {
			// The columns are swapped so the cell loops always run from the lower to the higher
			// column. leftToRight keeps the original direction and selects "cg" or "bi" for each
			// cell.
			xend = start.col;
			xstart = end.col;
			leftToRight = false;
		} else
			leftToRight = true;

		// Connections only allowed in one row, columns have at least one cell
		if (!(ystart == yend && xstart != xend)) {
			error = true;
			return error;
		}

		final ConnectionView connection = new ConnectionView();
		// check if there lays
		// a processstep already between
		// no connection allowed
		for (int k = xstart + 1; k < xend; k++) {
			if (fac.isProcessStepPresent(ystart, k)) {
				error = true;
				return error;
			}
		}

		HashMap hMap = new HashMap();
		HashMap tMap = null;
		String str = null;
		Integer in = null;
		int countCells = 0;
		// iterate cells
		for (int i = xstart + 1; i < xend; i++) {
			if (tm.getValueAt(ystart, i) != "") {
				if(leftToRight) {
					// A non-empty cell keeps its existing content, which is combined with the new
					// direction through determineConnection.
					tm.setValueAt(connection.determineConnection((String) tm.getValueAt(ystart, i),
						"cg"), ystart, i);
				} else {
					tm.setValueAt(connection.determineConnection((String) tm.getValueAt(ystart, i),
							"bi"), ystart, i);
				}
			} else {
				if(leftToRight) {
					tm.setValueAt("cg", ystart, i);
				} else {
					tm.setValueAt("bi", ystart, i);
				}
			}

			// store changed cells
			in = new Integer(ystart);
			// Changed cells are grouped by row and then by column. Since all cells lie in ystart,
			// the outer map holds a single row.
			if (hMap.containsKey(in)) {
				tMap = (HashMap)hMap.get(in);
				if(leftToRight) {
					tMap.put(new Integer(i), "cg");
				} else {
					tMap.put(new Integer(i), "bi");
				}
				hMap.put(in, tMap);
			} else {
				tMap = new HashMap();
				if(leftToRight) {
					tMap.put(new Integer(i), "cg");
				} else {
					tMap.put(new Integer(i), "bi");
				}
				hMap.put(in, tMap);
			}
			countCells++;
		}

		Integer inRow = null;
		Integer inCol = null;
		CellConnection cell = null;
		int len = 0;
		final Set s = hMap.keySet();
		final Iterator iter = s.iterator();
		Iterator it = null;
		final ProcessConnection pConn = new ProcessConnection();
		// add the new connection
		pConn.rows = new int[countCells];
		pConn.cols = new int[countCells];
		pConn.conn = new String[countCells];
		int count = 0;

		while (iter.hasNext()) {
			inRow = (Integer) iter.next();
			tMap = (HashMap)hMap.get(inRow);
			final Set stemp = tMap.keySet();
			it = stemp.iterator();
			while (it.hasNext()) {
				inCol = (Integer) it.next();
				str = (String)tMap.get(inCol);
				pConn.rows[count] = inRow.intValue();
				pConn.cols[count] = inCol.intValue();
				pConn.conn[count] = str;
				count++;
				cell = fac.getCellInfo(inRow, inCol);
				if (cell == null) {
					cell = new CellConnection();
					// Integer.valueOf throws NumberFormatException if a step number is not
					// numeric.
					cell.fromPS = new int[] { Integer.valueOf(p1No).intValue() };
					cell.toPS = new int[] { Integer.valueOf(p2No).intValue() };
					cell.connStr = new String[] { str };
					fac.setCellInfo(inRow, inCol, cell);
				} else {
					// When a cell already holds connections, the new from/to pair and its code go
					// at the end of the three parallel arrays, so existing index positions stay
					// aligned. Example: two stored entries give len 3, and the new pair lands at
					// index 2. This is skipped if the pair is already in the connection cache.
					if (!fac.checkConnectionPresent(Integer.valueOf(p1No), Integer.valueOf(p2No), false)) {
						len = cell.fromPS.length + 1;
						final int[] tempFromPS = new int[len];
						final int[] tempToPS = new int[len];
						final String[] tempStr = new String[len];
						for (int x = 0; x < len; x++) {
							tempFromPS[x] = x == len - 1 ? Integer.valueOf(p1No).intValue() : cell.fromPS[x];
							tempToPS[x] = x == len - 1 ? Integer.valueOf(p2No).intValue() : cell.toPS[x];
							tempStr[x] = x == len - 1 ? str : cell.connStr[x];
						}
						cell.fromPS = tempFromPS;
						cell.toPS = tempToPS;
						cell.connStr = tempStr;
						fac.setCellInfo(inRow, inCol, cell);
					}
				}
			}
		}

		// cache the connection if it is not known yet
		if (!fac.checkConnectionPresent(Integer.valueOf(p1No), Integer.valueOf(p2No), false)) {
			fac.setConnectionCache(Integer.valueOf(p1No), Integer.valueOf(p2No), "M");
		}

		// load connection
		fac.loadProcessConnection(Integer.valueOf(p1No), Integer.valueOf(p2No), connID, pConn);
		hMap = null;
		tMap = null;

		// A repaint is needed because setValueAt changed cell contents directly.
		table.repaint();		
		return error;
	}

	/**
	 * This applies the same row/column rule as createConnection without changing the table or the
	 * factory.
	 */
	public boolean checkIfConnectionIsAllowed(final JTable table, final String startProcessStepNumber, final String endProcessStepNumber) {
		final RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
		fac = tm.getFacInstance();

		final ProcessStepInfo start = fac.getProcessStepInfo(startProcessStepNumber);
		final int ystart = start.row;
		final int xstart = start.col;

		final ProcessStepInfo end = fac.getProcessStepInfo(endProcessStepNumber);
		final int yend = end.row;
		final int xend = end.col;

		boolean res = true;
		// is the connection valid?
		// Connections only allowed in one row, columns have at least one cell
		if (!(ystart == yend && xend != xstart))
			res = false;

		return res;
	}

}
