package com.sap.aii.ib.gui.scenario;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.scenario.ComponentProcess;
import com.sap.aii.ib.bom.scenario.ComponentView;
import com.sap.aii.ib.bom.scenario.ProcessStepProcess;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.scenario.factory.IconFactory;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class describes the construction of the JTable.
 *
 */
public class RepositoryDefaultTableModel extends AbstractTableModel implements ITableData, IConstants {

	/**
	 * Each element is a DataType holding one String per COLHEADS column; the row count is the size
	 * of this vector.
	 */
	public Vector m_vector;
	private IconFactory fac;
	private XiDocument pDoc;
	private JTable table;
	/**
	 * The component position [0][i]: Component key [1][i]: Position value
	 *
	 */
	private Object[][] componentPosition = new Object[2][COLHEADS.length];

	/**
	 * true: LIGHTS ON false: LIGHTS OFF
	 */
	private static boolean statusLights = false;

	/**
	 * true: GRID ON false: GRID OFF
	 */
	private boolean statusGrid = false;

	/**
	 * The selected process steps
	 */
	private HashMap selectedPS = new HashMap();
	/**
	 * Counter to control the order in which process steps were selected
	 */
	private int selectCounter = 0;

	/**
	 * The zoom factor
	 */
	private int zoomFactor = 100;

	/**
	 * The currently displayed process
	 */
	private XiObject process;
	private ComponentView componentView;

	/**
	 * Position (X, Y) of the last selection of a connecting point of a scenario
	 * component
	 */
	private Point lastConnectionSelectionPoint = null;

	/**
	 * Number of Columns of JTable
	 */
	public static int columnsCount;

	/**
	 * Administration of the process steps
	 */
	private String[][] processtable = new String[COLHEADS.length][500];

	private static final String RB_NAME = "com.sap.aii.ibrep.gui.scenario.rb_scenario_gui.";
	private static final String TABLE_OVERFLOW = "TABLE_OVERFLOW";
	private boolean arisModel = false;

	/**
	 * @return The zoom factor in percent, i.e. values like "100", "120" etc.
	 */
	public int getZoomFactor() {
		return zoomFactor;
	}

	/**
	 * Marks a process step as selected
	 *
	 * @param row
	 * @param col
	 */
	public void selectProcessStep(int row, int col) {
		// The Integer records selection order. The counter is only reset by
		// deselectAllProcessSteps, so numbers keep growing across single deselects. Selecting an
		// already selected cell replaces its number with a new one.
		selectedPS.put(new Point(row, col), new Integer(selectCounter++));
		fireTableCellUpdated(row, col);
	}

	/**
	 * Selects a process step based an its number
	 *
	 * @param processStepNumber
	 */
	public void selectProcessStep(int processStepNumber) {
		// Only numbers greater than 0 are searched. The first step whose CV number matches is
		// selected; if none matches, nothing changes.
		pDoc = getProcessDocument();

		ArrayList componentProcessData = this.getComponentView()
				.getComponentProcessList();
		ArrayList processStepData = null;
		ArrayList list = null;
		boolean found = false;

		if (processStepNumber > 0) {
			for (int j = 0; j < componentProcessData.size(); j++) {
				ComponentProcess comp = (ComponentProcess) componentProcessData
						.get(j);
				processStepData = comp.getProcessStepProcessList();
				for (int i = 0; i < processStepData.size(); i++) {
					ProcessStepProcess psp = (ProcessStepProcess) processStepData
							.get(i);

					if (new Integer(psp.getCVNumber()).intValue() == processStepNumber) {
						selectProcessStep(psp.getPositionRow(), psp
								.getPositionColumn());
						return;
					}
				}
			}
		}
	}

	/**
	 * Marks a process step as not selected
	 *
	 * @param row
	 * @param col
	 */
	public void deselectProcessStep(int row, int col) {
		// Point keys compare by x and y, so a fresh Point finds the stored entry.
		selectedPS.remove(new Point(row, col));
		fireTableCellUpdated(row, col);
	}

	/**
	 * Checks if a process step is currently selected
	 *
	 * @param row
	 * @param col
	 * @return
	 */
	public boolean isSelectedPS(int row, int col) {
		return selectedPS.containsKey(new Point(row, col));
	}

	/**
	 * Returns the currently selected process steps
	 *
	 * @return Map K=Point, point whose coordinates are the position of the
	 *         process step, V=the Integer with the selection number
	 */
	public HashMap getSelectedPS() {
		// The map itself is returned, so changes by the caller change the model's selection.
		return selectedPS;
	}

	/**
	 * Returns the number of currently selected process steps
	 *
	 * @return The number of currently selected process steps
	 */
	public int getNumberOfSelectedPS() {
		return selectedPS.size();
	}

	/**
	 * Deselects all currently selected process steps
	 */
	public void deselectAllProcessSteps() {
		// The counter is reset together with the map so the next selection starts again at 0.
		// Repainting needs the table set through setJTableInstance first.
		selectCounter = 0;
		selectedPS.clear();
		table.repaint();
	}

	/**
	 * Returns the last selected connection point of a scenario component
	 *
	 * @return the last selected connection point of a scenario component
	 */
	public Point getLastConnectionSelectionPoint() {
		return lastConnectionSelectionPoint;
	}

	/**
	 * Sets a connection point as the last selected connection point
	 *
	 * @param pt
	 *            the connection point
	 */
	public void setLastConnectionSelectionPoint(Point pt) {
		lastConnectionSelectionPoint = pt;
	}

	/**
	 * statusLights is static, so the setting is shared by every instance.
	 */
	public static void setStatusLightsOn() {
		statusLights = true;
		return;
	};

	public static void setStatusLightsOff() {
		statusLights = false;
		return;
	};

	public static boolean getLightStatus() {
		return statusLights;
	};

	public void setStatusGridOn() {
		statusGrid = true;
		return;
	};

	public void setStatusGridOff() {
		statusGrid = false;
		return;
	};

	public boolean getGridStatus() {
		return statusGrid;
	};

	/**
	 * Sets whether the scenario is used as ARIS model
	 *
	 * @param isARISModel
	 *            true, if it is an ARIS model. False, if it is a normal one.
	 */
	public void setAsARISModel(boolean isARISModel) {
		this.arisModel = isARISModel;
	}

	/**
	 * Checks if the scenario is used as ARIS model
	 *
	 * @return true, if it is an ARIS model. False, if not.
	 */
	public boolean isARISModel() {
		return arisModel;
	}

	public void setProcessObject(XiObject obj) {
		process = obj;
	}

	public XiObject getProcessObject() {
		return process;
	}

	public void setProcessDocument(XiDocument pDoc) {
		this.pDoc = pDoc;
	}

	public XiDocument getProcessDocument() {
		return pDoc;
	}

	/**
	 * @param cv
	 */
	public void setComponentView(ComponentView cv) {
		componentView = cv;
		return;
	};

	/**
	 * @return
	 */
	public ComponentView getComponentView() {
		return componentView;
	};

	/**
	 * @param table
	 */
	public void setJTableInstance(JTable table) {
		this.table = table;
	}

	public JTable getJTableInstance() {
		return table;
	}

	public RepositoryDefaultTableModel() {
		m_vector = new Vector();
		setDefaultData();
	}

	public void setFacInstance() {
		fac = IconFactory.getNewInstance();
	}

	public IconFactory getFacInstance() {
		return fac;
	}

	/**
	 * Does nothing; the number of columns is not taken from the context.
	 *
	 * @param context
	 */
	public static void setNumberOfColumns(IExecutionContext context) {
	}

	public void setDefaultData() {
		// The static columnsCount is set to 16 on every reset, independent of COLHEADS.
		columnsCount = 16;

		m_vector.removeAllElements();
		String[] string = new String[COLHEADS.length];
		for (int i = 0; i < COLHEADS.length; i++) {
			string[i] = "";
		}
		// The table starts with 101 blank rows.
		for (int i = 0; i < 101; i++) {
			m_vector.addElement(new DataType(string));
		}
	}

	public int getRowCount() {
		return m_vector == null ? 0 : m_vector.size();
	}

	public int getColumnCount() {
		return COLHEADS.length;
	}

	/**
	 * In the "table.setModel(tData)". "Table" is an class extended from JTable
	 * and "tData" is an extended of RepositoryDefaultTableModel
	 *
	 * @param row
	 * @param column
	 */
	public Object getValueAt(int row, int column) {
		Object retval = "";
		// Rows outside the table yield "" instead of an exception; the column index is not
		// checked.
		if ((row >= 0) && (row < getRowCount())) {
			DataType vrow = (DataType) m_vector.elementAt(row);
			return vrow.column[column];
		}
		return retval;
	}

	public void setValueAt(Object value, int row, int column) {
		if ((row >= 0) && (row < getRowCount())) {
			DataType vrow = (DataType) m_vector.elementAt(row);
			// The value must not be null; only its toString is stored.
			String svalue = value.toString();
			vrow.column[column] = svalue;
		}
	}

	/**
	 * Inserts entries into the table data structure.
	 *
	 * @param row
	 * @param row_count
	 * @throws BaseException
	 */
	public void insert(int row, int row_count) throws BaseException {
		// test if row is even
		if (row < 0) {
			// Rows come in pairs: odd rows are process rows and even rows hold property,
			// description or process step (see setTableRowHeight). The start row is rounded up to
			// even and clamped to the current size.
			row = 0;
		} else if ((row % 2) != 0) {
			row++;
		}

		if (row > m_vector.size()) {
			row = m_vector.size();
		}

		// The count is rounded up to even, or set to 2 if not positive. For example, row 3 with
		// count 3 becomes row 4 with count 4.
		if (row_count <= 0) {
			row_count = 2;
		} else if ((row_count % 2) != 0) {
			row_count++;
		}

		// The 500 row limit matches the second dimension of processtable.
		if ((m_vector.size() + row_count) > 500) { // max row
			throw new BaseException(new BabelMessage(RB_NAME + TABLE_OVERFLOW)
					.toString());
		}

		String[] string = new String[COLHEADS.length];
		for (int i = 0; i < COLHEADS.length; i++) {
			string[i] = "";
		}
		for (int ii = 0; ii < row_count; ii++) {
			m_vector.insertElementAt(new DataType(string), row + ii);
		}
	}

	/**
	 * Deletes entries into the table data structure.
	 */
	public void delete(int row) {
		if ((row >= 0) || (row < m_vector.size())) {
			// The pair row and row + 1 is removed. Removing row + 1 first keeps index row pointing
			// at the original row.
			m_vector.remove(row + 1);
		}
		m_vector.remove(row);
	}

	/**
	 * Sets the table row height automatically based on the zoom factor
	 *
	 * @param table
	 * @param factor
	 */
	public int[] setTableRowHeight(JTable table, int factor) {
		for (int i = 0; i < getRowCount(); i++) {
			if ((i % 2) != 0) { // process
				// Heights scale by the zoom factor in percent with integer division. At 120, odd
				// rows get 84 and even rows 24.
				table.setRowHeight(i, 70 * factor / 100);
			} else { // property, description, process step
				table.setRowHeight(i, 20 * factor / 100);
			}
		}
		/**
		 * save zoom factor
		 */
		this.zoomFactor = factor;
		// The return value is always null.
		return null;
	}

	/**
	 * @param row
	 * @return
	 */
	public int getRowHeight(int row) {
		// These are the unscaled heights, as at zoom 100.
		if ((row % 2) != 0) { // process
			return 70;
		}
		return 20;
	}

	/**
	 * Sets the table column width automatically based on the zoom factor
	 *
	 * @param table
	 * @param factor
	 *            zoom factor
	 */

	public void setTableColumnWidth(JTable table, int factor) {
		TableColumnModel cm = table.getColumnModel();
		int j;
		for (int i = 0; i < COLHEADS.length; i++) {
			// Odd columns are 130 wide and even columns 20, scaled by the factor. At 150 that
			// gives 195 and 30.
			if ((i % 2) != 0) { // process
				j = 130 * factor / 100;
			} else { // process step
				j = 20 * factor / 100;
			}
			cm.getColumn(i).setPreferredWidth(j);
			// The same column model is set again on each pass.
			table.setColumnModel(cm);
		}
	}

	/**
	 * Determines the number of components in the current scenario
	 *
	 * @return The number of components in the current scenario
	 */
	public int getNumberOfComponents() {
		int num = 0;
		TableColumnModel cm = table.getColumnModel();

		// Component headers sit in odd columns. Counting stops at the first empty header. The
		// table must be set and the header values must be Strings.
		int columnIntervall = 2; // i=1, i=3 etc.
		for (int ii = 1; ii < getColumnCount(); ii += columnIntervall) {
			TableColumn col = cm.getColumn(ii);
			String head = (String) col.getHeaderValue();
			if (head.equals("")) {
				return num;
			}
			num++;
		}
		return num;
	}

	/**
	 * Administration of the process steps
	 */
	public void processStepAdministration() {
		// Only rows up to the current row count are cleared.
		for (int i = 0; i < COLHEADS.length; i++) {
			for (int j = 0; j < getRowCount(); j++) { // set all process steps
												 // to null
				processtable[i][j] = null;
			}
		}
	}

	/**
	 * Returns the identification of a process step
	 *
	 * @param x
	 * @param y
	 * @return
	 */
	public String getProcessStepIdentification(int x, int y) {
		if (x >= 0 && y >= 0) {
			return processtable[x][y];
		}
		return null;
	}

	/**
	 * Sets the identification of a process step
	 *
	 * @param x
	 * @param y
	 * @param identification
	 *            Not used; the identification is built from x and y
	 */
	public void setProcessStepIdentification(int x, int y, String identification) {
		// The identification is x followed by y as decimal text. Both (1,23) and (12,3) give
		// "123".
		Integer xi = new Integer(x);
		String xs = xi.toString();
		Integer yi = new Integer(y);
		String ys = yi.toString();

		processtable[x][y] = xs + ys;
	}

	/**
	 * Deletes an entry to an process step
	 *
	 * @param x
	 * @param y
	 */
	public void deleteProcessStepIdentification(int x, int y) {
		processtable[x][y] = null;
	}

	/**
	 * Deletes the processtable entries starting at x, y
	 *
	 * @param x
	 * @param y
	 */
	public void resetProcessStepIdentification(int x, int y) {
		// Clears every cell from column x and row y to the end of both dimensions.
		for (int i = x; i < COLHEADS.length; i++) {
			for (int j = y; j < getRowCount(); j++) {
				processtable[i][j] = null;
			}
		}
	}

	/**
	 * Administration of the positions of the scenario components
	 */
	public void administrateComponentPosition() {
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < COLHEADS.length; j++) {
				componentPosition[i][j] = null;
			}
		}
	}

	/**
	 * Set the component position
	 *
	 * @param componentProcessId
	 * @param column
	 */
	public void setComponentPosition(byte[] componentProcessId, int column) {
		if (componentProcessId != null) {
			// check component key
			int count = 0;
			// Keys are compared by content with Arrays.equals, so a different array with equal
			// bytes counts as the same component. Every matching entry gets the new column.
			for (int j = 0; j < COLHEADS.length; j++) { // search for the
														// component key
				if (Arrays.equals((byte[]) componentPosition[0][j],
						componentProcessId)) {
					componentPosition[1][j] = new Integer(column);
					count++;
				}
			}
			// put new key
			if (count < 1) {
				// A new key goes to the slot at index "number of non-null keys", which relies on
				// used entries being packed at the front.
				int countPosition = 0;

				for (int j = 0; j < COLHEADS.length; j++) { // count the
															// used entries
					if (componentPosition[0][j] != null) {
						countPosition++;
					}
				}
				componentPosition[0][countPosition] = componentProcessId;
				componentPosition[1][countPosition] = new Integer(column);
			}
		}
	}

	/**
	 * Clears the entry for a component
	 *
	 * @param componentProcessId
	 */
	public void deleteComponentPosition(byte[] componentProcessId) {
		if (componentProcessId != null) {
			// check component key
			int count = 0;
			for (int j = 0; j < COLHEADS.length; j++) { // search for the
														// component key
				if (Arrays.equals((byte[]) componentPosition[0][j],
						componentProcessId)) {
					componentPosition[0][j] = null;
					componentPosition[1][j] = null;
					count++;
					// Later entries shift left by one so the used entries stay packed at the
					// front.
					for (int i = j; i < COLHEADS.length - 1; i++) {
						componentPosition[0][i] = componentPosition[0][i + 1];
						componentPosition[1][i] = componentPosition[1][i + 1];
					}
				}

			}
		}
	}

	/**
	 * Returns the column position of a scenario component
	 *
	 * @param componentProcessId
	 * @return the column position of the component in the table grid
	 */
	public int getComponentPosition(byte[] componentProcessId) {
		// An unknown or null key yields 0.
		int res = 0;
		for (int j = 0; j < COLHEADS.length; j++) { // search for the
													// component key
			if (componentPosition[0][j] != null) {
				if (Arrays.equals((byte[]) componentPosition[0][j],
						componentProcessId)) {
					return ((Integer) componentPosition[1][j]).intValue();
				}
			}
		}
		return res;
	}

	/**
	 * Returns the process key for a column position
	 *
	 * @param componentPos
	 * @return
	 */
	public byte[] getComponentKey(int componentPos) {
		// If several entries share the column, the last one wins; null if none does.
		byte[] res = null;
		for (int j = 0; j < COLHEADS.length; j++) { // search for the
													// component key
			if (componentPosition[0][j] != null) {
				if (((Integer) componentPosition[1][j]).intValue() == componentPos) {
					res = (byte[]) componentPosition[0][j];
				}
			}
		}
		return res;
	}
}
