/*
 * Renders the detail panel of one adapter metadata object. It shows a read-only grid of six
 * labelled key fields, followed by a group that holds the object's attribute XML pretty-printed in
 * a text area. The object set on the base view must be an AdapterMetaData, because every getter
 * call below casts it. The base renderDetail calls addKeyFields and then addDetails, and only when
 * that object is non-null.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.AdapterMetaData;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.TextEdit;
import com.sapportals.htmlb.enum_.GroupDesign;

public class ADMDDetailView extends ADetailView {

	/**
	 * Typed copy of the session kept here because the base class holds it privately as a plain
	 * FormSession, and the ADMD-only labels such as lable_vendor are needed below.
	 */
	ADMDSessionData sessionData;

	public ADMDDetailView(ADMDSessionData sessionData){
		super(sessionData);
		this.sessionData = sessionData;
	}

	public void addDetails(Container cont){

		// The cast throws ClassCastException if the view was given any object other than
		// AdapterMetaData.
		cont.addComponent(renderGenericValues(((AdapterMetaData)getObjectContainer()).getAttributes()));

	}

	public void addKeyFields(Container cont){

		GridLayout grid = new GridLayout();

		grid.setCellSpacing(5);

		addSWCVField(grid);

		addNameField(grid);

		addNSField(grid);

		addVendorField(grid);

		addSWVCVersionField(grid);

		addSWVCId(grid);

		cont.addComponent(grid);
	}

	/**
	 * addFieldRow puts the label in the given column and the value in the next one, so rows 1 to 6
	 * form a two-column label/value table.
	 */
	private void addSWCVField(GridLayout grid){
		addFieldRow(grid,
				1,
				1,
				"swcvDetail",
				((AdapterMetaData)getObjectContainer()).getSwcvName(),
				sessionData.label_swcv);
	}

	private void addNameField(GridLayout grid){

		addFieldRow(grid,
				2,
				1,
				"nameDetail",
				((AdapterMetaData)getObjectContainer()).getName(),
				sessionData.label_name);

	}

	private void addNSField(GridLayout grid){

		addFieldRow(grid,
				3,
				1,
				"nsDetail",
				((AdapterMetaData)getObjectContainer()).getNs(),
				sessionData.label_ns);
	}
	
	private void addVendorField(GridLayout grid){
		
		addFieldRow(grid,
				4,
				1,
				"vendorDetail",
				((AdapterMetaData)getObjectContainer()).getVendor(),
				sessionData.lable_vendor);
	}
	
	private void addSWVCVersionField(GridLayout grid){
		
		addFieldRow(grid,
				5,
				1,
				"SWVCVersionDetail",
				((AdapterMetaData)getObjectContainer()).getSwcvVersion(),
				sessionData.label_swcv_version);
	}
	
	private void addSWVCId(GridLayout grid){
		
		addFieldRow(grid,
				6,
				1,
				"SWVCIdDetail",
				((AdapterMetaData)getObjectContainer()).getSwcvElementTypeid(),
				sessionData.label_swcv_type_id);
	}
    
    /**
     * A null XML leaves the text area empty. Otherwise the pretty-printed XML fills a full-width
     * box 30em high whose tooltip repeats the group title.
     */
    private Component renderGenericValues(XML xmlString){

        Group group = new Group();
        TextEdit edit = new TextEdit("genAtr");
        
        group.setDesign(GroupDesign.SECONDARYBOXCOLOR);
        group.setTitle(sessionData.header_admd);
        
        edit.setWidth("100%");
        edit.setTooltip(sessionData.header_admd);
        edit.setHeight("30em");
        if(xmlString != null)
        	edit.setText(XMLServices.prettyPrintXML(xmlString,""));

        group.addComponent(edit);

        return group;
    }

}
