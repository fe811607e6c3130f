package com.sap.aii.ib.gui.scenario.view;

import com.sap.aii.ib.client.scenario.manager.ProcessStep;
import com.sap.aii.ib.gui.scenario.IConstants;
import com.sap.aii.ib.gui.scenario.ITableData;
import com.sap.aii.ib.gui.scenario.RepositoryDefaultTableModel;
import com.sap.aii.ib.gui.scenario.factory.IconFactory;
import com.sap.aii.ib.gui.scenario.helper.ProcessStepInfo;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ProcessStepView implements ITableData, IConstants {

	private JTable table = null;
	private int row;
	private int column;
	private int row_old;

	private int[] h_r;

	public ProcessStepView(JTable table_in, int row_in, int column_in) {
		table = table_in;
		row = row_in;
		column = column_in;
	}

	/**
	 * counter is the cache key for the new step. Its increment stays local and is not seen by the
	 * caller.
	 */
	public void createProcessStep(String processStepName, int counter) {

		h_r = new int[table.getRowCount()];
		ConnectionView connView = new ConnectionView();

		RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
		IconFactory fac = tm.getFacInstance();

		int h = table.getRowHeight(row);

		// Process steps live on odd rows, so an even row (the separator line) is moved to the step
		// row below it.
		if (row % 2 == 0)
			row++;

		// here we loop over all rows, because the row heights are not
		// all equal
		for (int i = 0; i < table.getRowCount() - 1; i++)
			h_r[i] = table.getRowHeight(i);

		String value = (String) table.getValueAt(row, column);

		TableColumnModel cm = table.getColumnModel();
		TableColumn col2 = cm.getColumn(column);
		String head = (String) col2.getHeaderValue();

		// do not allow any process steps on the table columns where
		// the column head is empty
		if (!head.equals("")) {

			// An empty cell takes the step directly; an occupied cell, or a null name, inserts two
			// rows and shifts the steps below.
			if (value.equals("") && processStepName != null) {
				String i = (String) table.getValueAt(row, column);
				if (i.equals("")) {

					if (processStepName != null) {

						tm.setValueAt(processStepName, row, column);
						tm.setProcessStepIdentification(column, row, processStepName);
						fac.setProcessStepPresent(row, column, true);

						ProcessStepInfo pInfo = new ProcessStepInfo();
						pInfo.row = row;
						pInfo.col = column;

						fac.putProcessStepCache(new Integer(counter).toString(), pInfo);

						counter++;

					}
					table.setModel(tm);
					table.repaint();
				}
			} else if (processStepName == null || !value.equals("")) {

				// Connections are removed before steps move, because they are keyed by step rows
				// and are rebuilt afterwards from the same map.
				connView.delConnectionView(table);
				try {
					// Two rows are inserted above the step row, so every step at or below it moves
					// down by two.
					tm.insert(row - 1, 2);
				} catch (Exception ex) {
				}
				table.setModel(tm);
				table.repaint();

				// here we only need to set up the previous row
				// heights in order to secure that the inserted row is well
				// set with the other rows
				for (int i = 0; i < table.getRowCount() - 1; i++) {
					if (i < row) {
						table.setRowHeight(i, h_r[i]);
					} else if (i == row) {
						// The two new rows take the heights of rows 1 and 0, matching the
						// step-row/separator-row pattern at the top.
						table.setRowHeight(i, h_r[1]);
					} else if (i == row + 1) {
						table.setRowHeight(i, h_r[0]);
					}
				}

				// This is scratch space indexed by column and row. Row indexes above 499 do not
				// fit.
				String[][] data = new String[COLHEADS.length][500];
				for (int i = 0; i < COLHEADS.length; i++)
					for (int j = 0; j < 500; j++)
						data[i][j] = "";

				String processStepNo = null;
				for (int i = 0; i < COLHEADS.length; i++) {
					for (int j = table.getRowCount() - 1; j >= row; j--) {

						if (tm.getProcessStepIdentification(i, j) != null || fac.isProcessStepPresent(j, i)) {

							fac.setProcessStepPresent(j, i, false);
							processStepNo = fac.getProcessStepNo(j, i);
							fac.delProcessStepCache(processStepNo);

							// Step numbers are recorded two rows lower to mirror the insert; for
							// example, a step at row 5 is re-registered at row 7.
							data[i][j + 2] = processStepNo;

						}
					}
				}
				// Row identification is cleared from here down before the shifted steps are
				// re-registered below.
				tm.resetProcessStepIdentification(1, row);

				for (int i = 0; i < COLHEADS.length; i++) {
					for (int j = row; j < table.getRowCount() - 1; j++) {

						if (data[i][j] != "") {
							fac.setProcessStepPresent(j, i, true);
							processStepNo = data[i][j];

							ProcessStepInfo pInfo = new ProcessStepInfo();
							pInfo.row = j;
							pInfo.col = i;

							fac.putProcessStepCache(processStepNo, pInfo);
							tm.setProcessStepIdentification(i, j, null);
						}
					}
				}

				// Connections are recreated only after every step has been registered at its new
				// row.
				connView.recreateConnectionView(table);

				// now we place the new process step
				if (processStepName != null) {

					tm.setValueAt(processStepName, row, column);
					tm.setProcessStepIdentification(column, row, processStepName);
					fac.setProcessStepPresent(row, column, true);

					ProcessStepInfo pInfo = new ProcessStepInfo();
					pInfo.row = row;
					pInfo.col = column;

					fac.putProcessStepCache(new Integer(counter).toString(), pInfo);

				}

				ProcessStep p = new ProcessStep();
				p.refreshProcessStepProcess(table);

				table.repaint();
			}

		}
	}

	public void deleteProcessStep() {

		RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
		h_r = new int[table.getRowCount()];

		// here we loop over all rows, because the row heights are not
		// all equal; the first row is skipped
		for (int i = 1; i < table.getRowCount() - 1; i++)
			h_r[i] = table.getRowHeight(i);

		// in case the row number is even we increment it by one
		if (row % 2 == 0)
			row++;
		int h = table.getRowHeight(row);

		// The cell text, identification, presence flag and cache entry are all cleared, so no
		// trace of the step is left behind.
		tm.setValueAt("", row, column);
		tm.deleteProcessStepIdentification(column, row);
		IconFactory fac = tm.getFacInstance();

		fac.setProcessStepPresent(row, column, false);
		String processStepNo = fac.getProcessStepNo(row, column);
		fac.delProcessStepCache(processStepNo);
		table.repaint();

	}

	public void deleteEmptyLineBetweenProcessSteps() {

		ConnectionView connView = new ConnectionView();
		RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
		IconFactory fac = tm.getFacInstance();

		// Deletion is refused when any step occupies the target row, and row 0 is never deleted.
		if (checkIfLineDeletionIsAllowed(table, row) == true && row >= 1) {

			// in case the row number is even we increment it by one
			if (row % 2 == 0)
				row++;

			// first, we delete all connections from the table
			// because both connection directions will have to be
			// recalculated for each *EXISTING* process step

			connView.delConnectionView(table);

			// Removing the row shifts later steps up; data[i][j - 2] below mirrors that two-row
			// shift. For example, a step found at row 9 is re-registered at row 7.
			tm.delete(row);
			table.setModel(tm);

			String[][] data = new String[COLHEADS.length][500];

			for (int i = 0; i < COLHEADS.length; i++)
				for (int j = 0; j < 500; j++)
					data[i][j] = "";

			String processStepNo = null;
			for (int i = 0; i < COLHEADS.length; i++) {

				for (int j = table.getRowCount() - 1; j >= row; j--) {

					if (tm.getProcessStepIdentification(i, j) != null || fac.isProcessStepPresent(j, i)) {

						fac.setProcessStepPresent(j, i, false);
						processStepNo = fac.getProcessStepNo(j, i);
						fac.delProcessStepCache(processStepNo);

						// Index j - 2 must stay at or above 0, which holds for an odd row of at
						// least 3.
						data[i][j - 2] = processStepNo;
					}
				}
			}

			tm.resetProcessStepIdentification(1, row);

			for (int i = 0; i < COLHEADS.length; i++) {
				for (int j = row; j < table.getRowCount() - 1; j++) {

					if (data[i][j] != "") {
						fac.setProcessStepPresent(j, i, true);
						processStepNo = data[i][j];

						ProcessStepInfo pInfo = new ProcessStepInfo();
						pInfo.row = j;
						pInfo.col = i;

						fac.putProcessStepCache(processStepNo, pInfo);
						tm.setProcessStepIdentification(i, j, null);

					}

				}
			}

			// now we refresh the process steps and recreate the connections
			ProcessStep p = new ProcessStep();
			// Steps are refreshed first, so the rebuilt connections see the new step positions.
			p.refreshProcessStepProcess(table);

			connView.recreateConnectionView(table);

		}
	}

	/*
	 * method returns true if it is allowed to delete the line separating two
	 * process steps, i.e. no process step is placed in that line
	 * 
	 * @params: the table and the row concerned with this
	 * 
	 * @return true / false whether deletion is allowed
	 */
	public boolean checkIfLineDeletionIsAllowed(JTable table, int row) {

		RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();

		// As in the other methods, an even row is checked as the odd step row just below it.
		if (row % 2 == 0)
			row++;

		// Every column is scanned; a single identified step in the row blocks deletion.
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (tm.getProcessStepIdentification(i, row) != null) {
				return false;
			}
		}
		return true;
	}

}
