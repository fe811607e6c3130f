/*
 * Collects and redisplays the six search criteria for cached entries: sender party and service,
 * receiver party and service, and interface name and namespace. setFieldInput copies the text of
 * each matching input field from the submitted page into the string fields. getInput runs that
 * copy first and then wraps the normalized values in an RD_RA_SA_FormInput. addSearchCriteriaField
 * later reuses the same string fields as the values of the input fields it lays out, so whatever
 * was last read is shown again when the form is rendered.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.RD_RA_SA_FormInput;
import com.sap.guid.GUIDFormatException;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.page.DynPage;

public abstract class RD_ID_SA_RA_CommonPart_FormInput extends AFormInput {
  /**
   * Each field stays null until setFieldInput finds its component on a page. A field whose
   * component is missing keeps the value from the previous read.
   */
  String sparty, sservice, rparty, rservice, intefc, ns;
  RD_ID_SA_RA_CommonPart_SessionData sessionData;

  //some ids for the input fields
  protected static final String sPartyFieldId = "sprt";
  /**
   * These ids are used both to look components up in setFieldInput and to create them through
   * addFieldRow, so changing one breaks the other.
   */
  protected static final String rPartyFieldId = "rprt";
  protected static final String sServiceFieldId = "ssrvc";
  protected static final String rServiceFieldId = "rsrvc";
  protected static final String intNameFieldId = "intfc";
  protected static final String intNsFieldId = "nc";
  
  

  public RD_ID_SA_RA_CommonPart_FormInput(RD_ID_SA_RA_CommonPart_SessionData sessionData) {
    super(sessionData);
    this.sessionData = sessionData;
  }

  public Object getInput(DynPage page) throws GUIDFormatException {
    setFieldInput(page);
    // The argument order is sender party, sender service, receiver party, receiver service,
    // interface, namespace, and it must match the RD_RA_SA_FormInput constructor.
    return new RD_RA_SA_FormInput(
      normalizeInput(this.sparty),
      normalizeInput(this.sservice),
      normalizeInput(this.rparty),
      normalizeInput(this.rservice),
      normalizeInput(this.intefc),
      normalizeInput(this.ns));
  }

  public void resetF4Feedbacks() {
  }

  public void setFieldInput(DynPage page) {
    InputField jspField;

    // getComponentByName returns null when the page has no component with that id, and the null
    // check then skips the field.
    jspField = (InputField)page.getComponentByName(sPartyFieldId);
    if (jspField != null) {
      this.sparty = jspField.getValueAsDataType().toString();
    }
    jspField = (InputField)page.getComponentByName(sServiceFieldId);
    if (jspField != null) {
      this.sservice = jspField.getValueAsDataType().toString();
    }
    jspField = (InputField)page.getComponentByName(rPartyFieldId);
    if (jspField != null) {
      this.rparty = jspField.getValueAsDataType().toString();
    }
    jspField = (InputField)page.getComponentByName(rServiceFieldId);
    if (jspField != null) {
      this.rservice = jspField.getValueAsDataType().toString();
    }
    jspField = (InputField)page.getComponentByName(intNameFieldId);
    if (jspField != null) {
      this.intefc = jspField.getValueAsDataType().toString();
    }
    jspField = (InputField)page.getComponentByName(intNsFieldId);
    if (jspField != null) {
      this.ns = jspField.getValueAsDataType().toString();
    }
    
  }

  /**
   * Grid placement comes from the numbers passed to addFieldRow, not from call order: sender party
   * 2, sender service 3, namespace 4, interface 5, receiver party 6, receiver service 7.
   */
  public void addSearchCriteriaField(Container cont) {
    GridLayout grid = new GridLayout();
    grid.setCellSpacing(5);

    addSPartyField(grid);
    addSServiceField(grid);
    addRPartyField(grid);
    addRServiceField(grid);
    addNCField(grid);
    addIntfField(grid);
    // The toolbar goes into the same grid, so it has to be added before the grid is attached to
    // the container.
    renderIRToolBar(grid);
    cont.addComponent(grid);
  }

  private void addSPartyField(GridLayout grid) {
    addFieldRow(grid, 2, sPartyFieldId, this.sparty, sessionData.label_sndParty);
  }

  private void addSServiceField(GridLayout grid) {
    addFieldRow(grid, 3, sServiceFieldId, this.sservice, sessionData.label_sndService);
  }

  private void addRPartyField(GridLayout grid) {
    addFieldRow(grid, 6, rPartyFieldId, this.rparty, sessionData.label_recvrParty);
  }

  private void addRServiceField(GridLayout grid) {
    addFieldRow(grid, 7, rServiceFieldId, this.rservice, sessionData.label_recvrService);
  }

  private void addNCField(GridLayout grid) {
    addFieldRow(grid, 4, intNsFieldId, this.ns, sessionData.label_ns);
  }

  private void addIntfField(GridLayout grid) {
    addFieldRow(grid, 5, intNameFieldId, this.intefc, sessionData.label_intf);
  }
}
