/*
 * Abstract base for a hit-list page that wraps a sortable table in a tray, a one-column grid and a
 * toolbar. The constructor gets the table from createTable, which subclasses may override, and a
 * null result aborts construction with IllegalStateException. renderHitListTray calls
 * addTableGrid, which renders the table, runs the subclass hook and builds the toolbar. The
 * toolbar fields for hit count and last update appear only if setFoundHits and setTimeStampField
 * ran before rendering. Row lookups turn a row number on the visible page into a model index, and
 * initialSortTable orders raw row vectors by their first two columns.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.htmlb.util.CacheMonitoringSortableTable;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.Label;
import com.sapportals.htmlb.Tray;
import com.sapportals.htmlb.table.TableView;
import com.sapportals.htmlb.toolbar.Toolbar;
import com.sapportals.htmlb.toolbar.ToolbarButton;
import com.sapportals.htmlb.toolbar.ToolbarInputField;

import java.sql.Timestamp;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public abstract class AHitListTableView extends ABasicView {
	protected CacheMonitoringSortableTable table = null;
	private String foundHits = null;
	private String lastUpdate = null;
	private String status = null;

	public AHitListTableView(FormSession sessionData) {
		super(sessionData);
		// createTable runs inside this constructor, before any subclass constructor body, so an
		// override may rely only on the sessionData argument and not on subclass fields.
		table = createTable(sessionData);
		if (table == null) {
			throw new IllegalStateException("Table is not set");
		}
	}

	public String getTextForDetailsHeader(int row) {
		return "";
	}

	/**
	 * Method gethitListTableGuidIndex. Returns the column index holding the
	 * GUID information of each row in the hitList.
	 * 
	 * @return int
	 */
	public abstract int gethitListTableGuidIndex();

	/**
	 * The button label depends on the current page size: at 20 visible rows it offers fewer rows,
	 * at 5 it offers more. Any other count, or a table with 5 or fewer rows, leaves the text
	 * empty, and the button is then left out. The method always returns a new toolbar, never null.
	 */
	public Toolbar renderTableToolBar() {
		com.sapportals.htmlb.toolbar.Toolbar toolbar = new Toolbar("Tbltbar");
		ToolbarButton button = new ToolbarButton("sbtn");
		button.setOnClick("onButtonClick");
		String text = "";
		String tooltip = "";
		int rc = this.getCMTable().getTable().getRowCount();
		if ((this.getCMTable().getVisibleRowCount() == 20) && (rc > 5)) {
			text = sessionData.buttonLabel_lessRow;
			tooltip = sessionData.tooltip_lessRow;
		} else if ((this.getCMTable().getVisibleRowCount() == 5) && (rc > 5)) {
			text = sessionData.buttonLabel_MoreRow;
			tooltip = sessionData.tooltip_moreRow;
		}
		if (!text.equals("")) {
			button.setText(text);
			button.setTooltip(tooltip);
			toolbar.addComponent(button);
		}
		// add found Hits field
		if (foundHits != null) {
			com.sapportals.htmlb.toolbar.ToolbarInputField jspField = new com.sapportals.htmlb.toolbar.ToolbarInputField("foundhits");
			jspField.setLabelText(sessionData.foundHits_button_text);
			jspField.setValue(foundHits);
			jspField.setEnabled(false);
			toolbar.addComponent(jspField);
		}
		// add last Update Field
		if (lastUpdate != null) {
			addTimeStampField(toolbar);
		}
		return toolbar;
	}

	/**
	 * Toggles between the same two page sizes the toolbar button is labelled for; any other
	 * visible row count is left unchanged.
	 */
	public void switchTableVisibleRows() {
		if (table.getVisibleRowCount() == 20) {
			table.setVisibleRowCount(5);
		} else if (table.getVisibleRowCount() == 5) {
			table.setVisibleRowCount(20);
		}
	}

	public CacheMonitoringSortableTable createTable(FormSession sessionData) {
		// The column headers come from the session, so the hit-list column order is whatever
		// getColumnHeaders returns.
		return new CacheMonitoringSortableTable("hLT", sessionData.getColumnHeaders());
	}

	public GridLayout addTableGrid(com.sapportals.htmlb.Container jspCont) {
		// With an empty model nothing is added to the container and null is returned.
		if (table.getCMTableModelRowCount() == 0) {
			return null;
		}

		GridLayout grid = new GridLayout();
		grid.setColumnSize(1);
		grid.setCellSpacing(5);
		// Layout cell for table tool bar
		GridLayoutCell jspCell1 = new GridLayoutCell("tbCell");
		GridLayoutCell jspCell = new GridLayoutCell("htCell");
		// The common render step runs first, so settings made in the subclass hook on the next
		// line are applied after it.
		this.renderTable();
		this.renderObjectSpecificTable();
		jspCell.setContent(table.getTable());
		jspCell.setColSpan(160);
		jspCell.setWidth("100%");
		Toolbar toolbar = renderTableToolBar();
		// The toolbar check always succeeds here, so the layout is toolbar in row 1 and table in
		// row 2.
		if (toolbar != null) {
			jspCell1.setContent(toolbar);
			grid.addCell(1, 1, jspCell1);
			grid.addCell(2, 1, jspCell);
		} else {
			grid.addCell(1, 1, jspCell);
		}
		jspCont.addComponent(grid);
		return grid;
	}

	/**
	 * Empty hook for per-object table settings such as a selection mode; subclasses override it.
	 */
	public void renderObjectSpecificTable() {
	}

	public void renderHitListTray(Container cont) {
		// An empty hit list adds no tray at all, not even an empty one.
		if (table.getCMTableModelRowCount() == 0) {
			return;
		}
		Tray jspTray = new Tray();
		jspTray.setTitle(sessionData.header_HitTable);
		jspTray.setWidth("100%");
		addTableGrid(jspTray);
		cont.addComponent(jspTray);
	}

	public String getGuidForRow(int row) {
		// row counts from 1 within the visible page; for example, row 3 with first visible row 21
		// gives index 3 + 21 - 1 = 23.
		int index = row + table.getFirstVisibleRow() - 1;
		return getTable().getModel().getValueAt(index, gethitListTableGuidIndex()).getValueAsString();
	}

	public String getValueForRowandCol(int row, int col) {
		int index = row + table.getFirstVisibleRow() - 1;
		return getTable().getModel().getValueAt(index, col).getValueAsString();
	}

	protected void renderTable() {
		table.render();
		table.getTable().setOnNavigate("onTableNavigation");
		table.getTable().setOnHeaderClick("onHeaderClick");
		table.getTable().setWidth("100%");
	}

	/**
	 * Grid variant of the last-update display: the label goes into cell (1,1) and the disabled
	 * field into cell (1,2).
	 */
	protected void addTimeStampField(GridLayout grid) {
		InputField jspField = new InputField("lstUpdteFld");
		Label jspLabel = new Label("LABEL_lstUpdteFld", jspField);
		jspLabel.setText(sessionData.label_last_update);
		jspField.setValue(lastUpdate);
		jspField.setEnabled(false);
		GridLayoutCell jspCell_1 = new GridLayoutCell("LABEL_lstUpdteFld_1");
		GridLayoutCell jspCell_2 = new GridLayoutCell("lstUpdteFld_2");
		jspCell_2.setContent(jspField);
		jspCell_1.setContent(jspLabel);
		jspCell_1.setWidth("30");
		jspCell_1.setColSpan(0);
		jspCell_2.setColSpan(0);
		grid.addCell(1, 1, jspCell_1);
		grid.addCell(1, 2, jspCell_2);
	}

	/**
	 * Method addTimeStampField.
	 * 
	 * @param toolbar
	 */
	protected void addTimeStampField(Toolbar toolbar) {
		// Toolbar variant used by renderTableToolBar; the field is disabled, so the timestamp is
		// display-only.
		ToolbarInputField jspField = new ToolbarInputField("lstUpdteFld");
		jspField.setLabelText(sessionData.label_last_update);
		jspField.setValue(lastUpdate);
		jspField.setEnabled(false);
		toolbar.addComponent(jspField);
	}

	/**
	 * Method setTimeStampField.
	 * 
	 * @param time
	 */
	protected void setTimeStampField(Timestamp time) {
		// A null time stores an empty string rather than null, so the toolbar still shows the
		// last-update field, just blank.
		if (time != null) {
			lastUpdate = time.toString();
		} else {
			lastUpdate = "";
		}
	}

	/**
	 * Method getTable.
	 * 
	 * @return TableView
	 */
	public TableView getTable() {
		return table.getTable();
	}

	public CacheMonitoringSortableTable getCMTable() {
		return table;
	}

	/**
	 * Method setFoundHits.
	 * 
	 * @param foundHits
	 */
	public void setFoundHits(String foundHits) {
		this.foundHits = foundHits;
	}

	/**
	 * Returns the status.
	 * 
	 * @return String
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Sets the status.
	 * 
	 * @param status
	 *            The status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Compares two row vectors by column 0 with the collator, and by column 1 only when column 0
	 * ties. The first cell of the first row decides whether cells are read as StringBuffer or
	 * String. For any other type, both keys stay empty and the rows compare equal. A non-empty row
	 * must have at least two cells.
	 */
	static class TableComparator implements Comparator {
		Collator collator;

		TableComparator() {
			// Collator.getInstance uses the default locale, so the order follows that locale's
			// rules rather than raw char codes.
			collator = Collator.getInstance();
		}

		public int compare(Object o1, Object o2) {
			Vector data1 = (Vector) o1;
			Vector data2 = (Vector) o2;
			int i = 0; // column number for which line compare should be executed
			if (i < data1.size()) {
				String s1 = "";
				String s2 = "";
				String s3 = "";
				String s4 = "";

				if (data1.get(0) instanceof StringBuffer) {
					s1 = ((StringBuffer) data1.get(i)).toString();
					s2 = ((StringBuffer) data2.get(i)).toString();
					s3 = ((StringBuffer) data1.get(i + 1)).toString();
					s4 = ((StringBuffer) data2.get(i + 1)).toString();
				} else
					if (data1.get(0) instanceof String) {
						s1 = (String) data1.get(i);
						s2 = (String) data2.get(i);
						s3 = (String) data1.get(i + 1);
						s4 = (String) data2.get(i + 1);
					}
				if (collator.compare(s1, s2) == 0) {
					return collator.compare(s3, s4);
				} else {
					return collator.compare(s1, s2);
				}
			} else {
				return 0;
			}
		}

	}

	/**
	 * Sorts the rows by the first column, then by the second one.
	 */
	public void initialSortTable(Vector data) {
		// Sorts the given vector in place; Collections.sort is stable, so rows equal in both
		// columns keep their relative order.
		Collections.sort(data, new TableComparator());
	}
}
