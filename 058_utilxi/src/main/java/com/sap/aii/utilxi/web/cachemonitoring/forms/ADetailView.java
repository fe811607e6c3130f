/*
 * Abstract base for the read-only detail panels of the cache monitoring forms. The caller sets the
 * object with setObjectConteainer, then picks a wrapper: renderDetailGroup gives a titled group,
 * addDatailTab a tab strip, and renderDetailGrid an info message above a tab strip. Each wrapper
 * returns early when the object is null and ends in renderDetail, which calls the subclass hooks
 * addKeyFields and then addDetails. Helpers add disabled input fields, labelled rows and
 * checkboxes to a GridLayout, with cell ids built from the component id. clearDetail drops the
 * object so that later renders add nothing.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.Checkbox;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.Label;
import com.sapportals.htmlb.MessageBar;
import com.sapportals.htmlb.TabStrip;
import com.sapportals.htmlb.TabStripItem;
import com.sapportals.htmlb.enum_.GroupDesign;
import com.sapportals.htmlb.enum_.MessageType;

public abstract class ADetailView {

	protected static final String LABEL_PREFIX = "Label";
	
	protected static final String DETAIL_PREFIX = "Detail";

	protected Object object;

	protected MessageBar detailMessageBar ;
	
	/**
	 * Private, so subclasses keep their own typed reference for labels not declared on
	 * FormSession.
	 */
	private FormSession sessionData;

	public ADetailView(FormSession sessionData){
		this.sessionData = sessionData;
	}

	public abstract void addDetails(Container cont);

	public abstract void addKeyFields(Container cont);

	public void renderDetailGroup(Container cont){

		if(object == null) return;

		Group jspGroup = new Group();
		jspGroup.setDesign(GroupDesign.SAPCOLOR);
		jspGroup.setTitle(sessionData.title_Details);
		jspGroup.setWidth("100%");

		renderDetail(jspGroup);

		cont.addComponent(jspGroup);
	}

	public void renderDetail(Container cont){

		// renderDatailTab does not check the object itself, so this guard leaves its tab item
		// empty instead of calling the subclass hooks with null.
		if(getObjectContainer() == null) return;

		addKeyFields(cont);
		addDetails(cont);
	}

	public void addDatailTab(Container cont){

		if(object == null) return;

		TabStrip tab = renderDatailTab();

		cont.addComponent(tab);

	}

	public TabStrip renderDatailTab(){

		TabStrip tab = new TabStrip("dtStrip");
		// One tab, numbered 1, that holds the whole detail content.
		TabStripItem item = tab.addTab(1);
		item.setTitle(sessionData.title_Details);
		tab.setWidth("100%");

		renderDetail(item);

		return tab;
	}

	/**
	 * Each call replaces detailMessageBar with a new bar, which callers can reach through
	 * getDetailMessageBar to change the message.
	 */
	public void renderDetailGrid(Container cont){

		if(object == null) return;

		GridLayout grid = new GridLayout();
		GridLayoutCell msgCell = new GridLayoutCell("msge");
		GridLayoutCell detailCell = new GridLayoutCell("dtls");
		detailMessageBar = new MessageBar("dMsge");
		detailMessageBar.setMessage(MessageType.INFO, sessionData.message_Details);
		msgCell.setContent(detailMessageBar);
		msgCell.setColSpan(0);

		detailCell.setContent(renderDatailTab());
		msgCell.setColSpan(0);

		grid.addCell(1, 1, msgCell);
		grid.addCell(2, 1, detailCell);
		grid.setWidth("100%");

		cont.addComponent(grid);
	}

	/**
	 * After this, every render method returns without adding anything until a new object is set.
	 */
	public void clearDetail(){

		object = null;
	}
	
	/**
	 * Copies the input through a StringBuffer and returns an equal string. A null input throws
	 * NullPointerException from the StringBuffer constructor.
	 */
	public static String normalizeString(String input)
	{	
		StringBuffer strBuf = new StringBuffer(input);
		
		return strBuf.toString();
	}

	/**
	 * Example: id "nameDetail" gives the label "LabelnameDetail" in cell "nameDetailc1" at (row,
	 * col) and the disabled field in cell "nameDetailc2" at (row, col+1). A null value leaves the
	 * field empty. The field is returned so callers can adjust it further.
	 */
	protected InputField addFieldRow(GridLayout grid, int row, int col, String id, String value, String text){

		InputField jspField = new InputField(id);
		jspField.setEnabled(false);

		Label jspLabel = new Label((LABEL_PREFIX + id), jspField);
		
		GridLayoutCell labelCell = new GridLayoutCell(id +"c1");
		GridLayoutCell fieldCell = new GridLayoutCell(id +"c2");

		labelCell.setContent(jspLabel);
		labelCell.setColSpan(0);

		fieldCell.setContent(jspField);
		labelCell.setColSpan(0);

		if(value != null)
			jspField.setValue(value);
		
		jspField.setWidth("300");
		jspLabel.setWidth("50");
		jspLabel.setText(text);
		
		grid.addCell(row, col, labelCell);
		grid.addCell(row, col+1, fieldCell);

		return jspField;
	}

	/**
	 * Same layout as the six-argument overload, and the label's design bar is also turned off.
	 */
	protected InputField addFieldRow(GridLayout grid, int row, int col, String id, String value, String text, boolean hasDesignBar){

		InputField jspField = new InputField(id);
		jspField.setEnabled(false);

		Label jspLabel = new Label((LABEL_PREFIX + id), jspField);
		
		GridLayoutCell labelCell = new GridLayoutCell(id +"c1");
		GridLayoutCell fieldCell = new GridLayoutCell(id +"c2");

		labelCell.setContent(jspLabel);
		labelCell.setColSpan(0);

		fieldCell.setContent(jspField);
		labelCell.setColSpan(0);

		if(value != null)
			jspField.setValue(value);
		
		jspField.setWidth("300");
		jspLabel.setWidth("50");
		jspLabel.setText(text);
		jspLabel.setHasDesignBar(false);
		
		grid.addCell(row, col, labelCell);
		grid.addCell(row, col+1, fieldCell);

		return jspField;
	}

	/**
	 * Puts a disabled checkbox in a single cell with id id+"c1" at (row, col), checked as
	 * isChecked says.
	 */
	protected Checkbox addCheckboxRow(GridLayout grid, int row, int col, String id, boolean isChecked){

		Checkbox jspCheckBox = new Checkbox(id);
		jspCheckBox.setEnabled(false);
		
		Label jspLabel = new Label((LABEL_PREFIX + id), jspCheckBox);
		
		GridLayoutCell checkCell = new GridLayoutCell(id +"c1");
		
		checkCell.setContent(jspCheckBox);
		checkCell.setColSpan(0);
		
		grid.addCell(row, col, checkCell);
		jspCheckBox.setChecked(isChecked);
		
		return jspCheckBox;
	}
	
	/**
	 * Adds a disabled field with no label in a single cell with id id+"c1". A null value leaves it
	 * empty.
	 */
	protected InputField addField(GridLayout grid, int row, int col, String id, String value){

		InputField jspField = new InputField(id);
		jspField.setEnabled(false);

		GridLayoutCell fieldCell = new GridLayoutCell(id +"c1");

		fieldCell.setContent(jspField);
		fieldCell.setColSpan(0);

		if(value != null)
			jspField.setValue(value);
		
		jspField.setWidth("300");
		grid.addCell(row, col, fieldCell);

		return jspField;
	}

	/**
	 * @return the object
	 */
	public Object getObjectContainer() {
		return object;
	}

	/**
	 * @param object the object to set
	 */
	public void setObjectConteainer(Object object) {
		this.object = object;
	}

	/**
	 * @return the detailMessageBar
	 */
	public MessageBar getDetailMessageBar() {
		return detailMessageBar;
	}

	/**
	 * @param detailMessageBar the detailMessageBar to set
	 */
	public void setDetailMessageBar(MessageBar detailMessageBar) {
		this.detailMessageBar = detailMessageBar;
	}
}
