/*
 * Shows the details of one adapter metadata object, taken from the object container as
 * AdapterMetaData. addKeyFields builds a grid of six disabled input rows: the software component
 * version, name, namespace, vendor, version and type id. addDetails then adds a group holding the
 * generic attributes XML, pretty-printed in a text area. renderDetail in the parent calls both,
 * key fields first, and only when the container is not null.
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
import com.sapportals.htmlb.enums.GroupDesign;

public class ADMDDetailView extends ADetailView {

  /**
   * Kept with the subclass type so the adapter metadata labels and header are reachable; the
   * constructor stores the same object in the inherited field as well.
   */
  ADMDSessionData sessionData = null;

  public ADMDDetailView(ADMDSessionData sessionData) {
    super(sessionData);
    this.sessionData = sessionData;
  }

  /**
   * @see com.sap.aii.utilxi.web.cachemonitoring.forms.ADetailView#addDetails(com.sapportals.htmlb.Container)
   */
  public void addDetails(Container cont) {

    // A container that is not an AdapterMetaData fails here with a ClassCastException.
    cont.addComponent(renderGenericValues(((AdapterMetaData) getObjectContainer())
      .getAttributes()));
  }

  
  /**
   * @see com.sap.aii.utilxi.web.cachemonitoring.forms.ADetailView#addKeyFields(com.sapportals.htmlb.Container)
   */
  public void addKeyFields(Container cont) {

    GridLayout grid = new GridLayout();
    grid.setCellSpacing(5);

    // Add the backend administration values
    addSWCVField(grid);
    addNameField(grid);
    addNSField(grid);
    addVendorField(grid);
    addSWVCVersionField(grid);
    addSWVCId(grid);
   
    cont.addComponent(grid);
  }

  private void addSWCVField(GridLayout grid) {
    // Row 1 starting in column 1: addFieldRow puts the label at (1,1) and the read-only value at
    // (1,2). The rows below go down through 6 in the same two columns.
    addFieldRow(
      grid,
      1,
      1,
      "swcvDetail",
      ((AdapterMetaData) getObjectContainer()).getSwcvName(),
      sessionData.label_swcv);
  }

  private void addNameField(GridLayout grid) {
    addFieldRow(
      grid,
      2,
      1,
      "nameDetail",
      ((AdapterMetaData) getObjectContainer()).getName(),
      sessionData.label_name);
  }

  private void addNSField(GridLayout grid) {
    addFieldRow(
      grid,
      3,
      1,
      "nsDetail",
      ((AdapterMetaData) getObjectContainer()).getNs(),
      sessionData.label_ns);
  }

  private void addVendorField(GridLayout grid) {
    addFieldRow(
      grid,
      4,
      1,
      "vendorDetail",
      ((AdapterMetaData) getObjectContainer()).getVendor(),
      sessionData.lable_vendor);
  }

  private void addSWVCVersionField(GridLayout grid) {
    addFieldRow(
      grid,
      5,
      1,
      "SWVCVersionDetail",
      ((AdapterMetaData) getObjectContainer()).getSwcvVersion(),
      sessionData.label_swcv_version);
  }
  
  private void addSWVCId(GridLayout grid) {
    addFieldRow(
      grid,
      6,
      1,
      "SWVCIdDetail",
      ((AdapterMetaData) getObjectContainer()).getSwcvElementTypeid(),
      sessionData.label_swcv_type_id);
  }
  
  /**
   * Render the generic attribute values.
   * @return group containing the pretty-printed attributes
   */ 
  private Component renderGenericValues(XML xmlString){

    Group group = new Group();
    TextEdit edit = new TextEdit("genAtr");

    group.setDesignExt(GroupDesign.SECONDARYBOXCOLOR);
    group.setTitle(sessionData.header_admd);

    edit.setWidth("100%");
    edit.setTooltip(sessionData.header_admd);
    edit.setHeight("30em");

    // A null attributes XML leaves the text area empty, but the group is still shown.
    if (xmlString != null){
      edit.setText( XMLServices.prettyPrintXML(xmlString));
    }
    group.addComponent(edit);
    return group;
  }
  
}
