/*
 * Detail page for one alert category. The constructor keeps the narrowed session data and creates
 * the container table with the headers from getContainerHeaders. addKeyFields fills a grid with
 * twelve label/value rows read from the object container. addDetails turns the category's
 * containers into row vectors, loads them into the table and renders it. Both methods cast
 * getObjectContainer() to AlertCategory, so the view must be given an AlertCategory before either
 * is called.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.AlertCategory;
import com.sap.aii.utilxi.web.cachemonitoring.util.transformer.AbapDataTransformer;
import com.sap.aii.utilxi.web.htmlb.util.CacheMonitoringSortableTable;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.table.TableViewModel;

import java.util.Vector;

/**
 * View class Containsall visual elements displayed on a page
 */
public class AlertCategoryDetailView extends ADetailView {

	/**
	 * Typed reference to the same session object passed to super, giving access to the
	 * alert-category labels and header lists.
	 */
	AlertCategorySessionData sessionData;
	protected CacheMonitoringSortableTable alertTable;
	TableViewModel alertTableModel;
	/**
	 * Stays null until addDetails runs; each call replaces it with freshly converted container
	 * rows.
	 */
	Vector rows = null;

	public AlertCategoryDetailView(AlertCategorySessionData sessionData) {
		super(sessionData);
		this.sessionData = sessionData;

		initTables();
	}

	/**
	 * This method adpt the generic details fields and the Alert Category Container table
	 */
	public void addDetails(Container cont) {
		// prepare the Container Table Model
		rows = AbapDataTransformer.getACContainersAsAVector(((AlertCategory) this.getObjectContainer()).getCont());
		// The table content is set before addContainerTable renders it, so the rendered table
		// shows these rows.
		alertTable.setContent(rows);
		addContainerTable(cont);
	}

	/**
	 * This method adpt the generic key hit fields
	 */
	public void addKeyFields(Container cont) {
		// Call order does not set the layout, because each helper passes its own row number. For
		// example, swcv lands in row 1 although the name field is added first.
		GridLayout grid = new GridLayout();
		addNameField(grid);
		addNameSpaceField(grid);
		addSwcvField(grid);
		addDescField(grid);
		addCategoryField(grid);
		addAlias(grid);
		addClass(grid);
		addPrio(grid);
		addMaxDelNumber(grid);
		addExpTime(grid);
		addShotText(grid);
		addLongText(grid);
		cont.addComponent(grid);
	}

	private void initTables() {
		// Created once per view; addDetails only swaps its content, so one detail view reuses the
		// same table.
		alertTable = new CacheMonitoringSortableTable("requestTable", sessionData.getContainerHeaders());
	}

	/**
	 * renders TableView
	 */
	public void addContainerTable(Container cont) {
		// Places the rendered container table in one full-width cell and titles it with the
		// container table title from the session.
		GridLayout grid = new GridLayout();
		grid.setCellSpacing(5);
		alertTable.render();
		alertTable.getTable().setWidth("100%");
		alertTable.getTable().setHeaderText(sessionData.cont_table_title);
		GridLayoutCell jspCell = new GridLayoutCell("acjspCell");
		GridLayoutCell jspCell2 = new GridLayoutCell("acjspCell2");
		jspCell.setContent(alertTable.getTable());
		grid.addCell(1, 1, jspCell);
		jspCell.setColSpan(160);
		jspCell.setWidth("100%");
		cont.addComponent(grid);
	}

	private void addSwcvField(GridLayout grid) {
		addFieldRow(grid, 1, 1, "swcvDetail", ((AlertCategory) this.getObjectContainer()).getSwcv(), sessionData.ac_swcv_label);
	}

	private void addNameField(GridLayout grid) {
		addFieldRow(grid, 2, 1, "nameDetail", ((AlertCategory) this.getObjectContainer()).getName(), sessionData.ac_name_label);
	}

	private void addNameSpaceField(GridLayout grid) {
		addFieldRow(grid, 3, 1, "name_nsDetail", ((AlertCategory) this.getObjectContainer()).getNs(), sessionData.ac_ns_label);
	}

	private void addAlias(GridLayout grid) {
		addFieldRow(grid, 4, 1, "aliasDetail", ((AlertCategory) this.getObjectContainer()).getAlias(), sessionData.ac_alias_label);
	}

	private void addDescField(GridLayout grid) {
		addFieldRow(grid, 5, 1, "descDetail", ((AlertCategory) this.getObjectContainer()).getDesc(), sessionData.ac_desc_label);
	}

	private void addCategoryField(GridLayout grid) {
		// Category is passed through String.valueOf, unlike the text fields around it; expTime is
		// handled the same way below.
		addFieldRow(grid, 6, 1, "catDetail", String.valueOf(((AlertCategory) this.getObjectContainer()).getCategory()), sessionData.ac_category_label);
	}

	private void addClass(GridLayout grid) {
		addFieldRow(grid, 7, 1, "classDetail", ((AlertCategory) this.getObjectContainer()).getClassName(), sessionData.ac_className_label);
	}

	private void addPrio(GridLayout grid) {
		addFieldRow(grid, 8, 1, "prioDetail", ((AlertCategory) this.getObjectContainer()).getPriority(), sessionData.ac_priority_label);
	}

	private void addMaxDelNumber(GridLayout grid) {
		addFieldRow(grid, 9, 1, "maxdelnumDetail", ((AlertCategory) this.getObjectContainer()).getMaxNumberDelivery(), sessionData.ac_maxNumberDelivery_label);
	}

	private void addExpTime(GridLayout grid) {
		addFieldRow(grid, 10, 1, "exptimeDetail", String.valueOf(((AlertCategory) this.getObjectContainer()).getExpTime()), sessionData.ac_expTime_label);
	}

	private void addShotText(GridLayout grid) {
		addFieldRow(grid, 11, 1, "shottextDetail", ((AlertCategory) this.getObjectContainer()).getShottext(), sessionData.ac_shottext_label);
	}

	private void addLongText(GridLayout grid) {
		addFieldRow(grid, 12, 1, "longtextSDetail", ((AlertCategory) this.getObjectContainer()).getLongtext(), sessionData.ac_longtext_label);
	}
}
