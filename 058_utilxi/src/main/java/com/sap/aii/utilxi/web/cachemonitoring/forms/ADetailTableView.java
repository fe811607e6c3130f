/*
 * Base for detail views that show their data as a sortable table instead of key fields. The
 * constructor builds the table through the overridable createTable and rejects a null result.
 * addDetails renders the table only when its model has rows. renderDetailGrid expects the detail
 * object to be a Vector, chooses the info message by whether it is empty, and adds the detail tab
 * strip only when it is not.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.htmlb.util.CacheMonitoringSortableTable;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.MessageBar;
import com.sapportals.htmlb.enum_.MessageType;
import com.sapportals.htmlb.table.TableView;

import java.util.Vector;

public abstract class ADetailTableView extends ADetailView {

	protected CacheMonitoringSortableTable table;
	FormSession sessionData;

	public ADetailTableView(FormSession sessionData){

		super(sessionData);
		this.sessionData = sessionData;
		// createTable runs inside this constructor, so a subclass override runs before the
		// subclass's own fields are initialized and should rely only on its argument.
		this.table = createTable(sessionData);

		if (this.table == null) throw new IllegalStateException("Table is not set");
	}


	public void addDetails(Container cont){

		// With zero rows nothing is added, not even column headers.
		if(this.table.getCMTableModelRowCount() == 0)
			return;

		renderDetailTable();
		cont.addComponent(this.table.getTable());
	}

	public void renderDetailTable(){

		this.table.render();
		this.table.getTable().setWidth("100%");
		// Paging and header clicks raise these event names, which the page must handle.
		this.table.getTable().setOnNavigate("onTableNavigation");
		this.table.getTable().setOnHeaderClick("onHeaderClick");

	}

	public void addKeyFields(Container cont){
		//No key fields; all attributes are shown in the detail table.
	}

	public void renderDetailGrid(Container cont){

		if(object == null) return;

		String message = "";
		GridLayout grid = new GridLayout();
		GridLayoutCell msgCell = new GridLayoutCell("msge");
		detailMessageBar = new MessageBar("dMsge");

		// The cast throws ClassCastException if the object is not a Vector.
		if(((Vector)object).size() == 0){

			message = sessionData.message_no_Details;
		}else{

			message = sessionData.message_Details;
		}

		detailMessageBar.setMessage(MessageType.INFO, message);

		msgCell.setContent(detailMessageBar);
		// The message cell spans 5 columns so it sits across the whole detail area.
		msgCell.setColSpan(5);

		grid.addCell(1, 1, msgCell);

		if(((Vector)object).size() != 0){

			GridLayoutCell detailCell = new GridLayoutCell("dtls");
			detailCell.setContent(renderDatailTab());
			grid.addCell(2, 1, detailCell);

		}

		grid.setCellSpacing(5);
		grid.setWidth("100%");
		cont.addComponent(grid);
	}

	public TableView getTable(){

		return this.table.getTable();
	}

	public CacheMonitoringSortableTable getCMTable(){

		return this.table;
	}

	public CacheMonitoringSortableTable createTable(FormSession sessionData){
		return new CacheMonitoringSortableTable("dT",sessionData.getDetailsColumnHeaders());
	}
}
