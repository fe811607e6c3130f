/*
 * Builds and reads the integration-process search form, which has only party and service fields
 * plus the toolbar from renderIRToolBar. setFieldInput pulls both values from the submitted page
 * by component name, and getInput wraps their normalized forms in an IProccessFormInput.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.IProccessFormInput;
import com.sap.guid.GUIDFormatException;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.page.DynPage;

public class IntegrationProccessFormInput extends AFormInput {
  /**
   * These keep the last submitted values, which addPartyField and addServiceField pass back in
   * when the form is drawn again.
   */
  String service;
  String party;
  IntegrationProccessSessionData sessionData;

  private static final String fieldPartyId = "party";
  private static final String fieldServiceId = "service"; 

  public IntegrationProccessFormInput(IntegrationProccessSessionData sessionData) {
    super(sessionData);
    this.sessionData = sessionData;
    this.setResultMessage(sessionData.not_Found_Message);
  }

  public void addSearchCriteriaField(Container cont){
    GridLayout grid = new GridLayout();
    grid.setCellSpacing(5);
    addPartyField(grid);
    addServiceField(grid);
    renderIRToolBar(grid);
    cont.addComponent(grid);
  }

  public Object getInput(DynPage dynPage) throws GUIDFormatException {
    this.setFieldInput(dynPage);
    return new IProccessFormInput(normalizeInput(party),
                                  normalizeInput(service));
  }

  public void resetF4Feedbacks() {
     return;
  }

  public void setFieldInput(DynPage dynPage){
    InputField jspField = (InputField)dynPage.getComponentByName(fieldPartyId);
    // A field absent from the page leaves the earlier value in place instead of clearing it.
    if(jspField != null){
     party = jspField.getValueAsDataType().toString();
    }

    jspField =
     (InputField)dynPage.getComponentByName(fieldServiceId);
    if(jspField != null){
     service = jspField.getValueAsDataType().toString();
    }
  }

  private void addPartyField(GridLayout grid) {
    // Party sits in row 2 and service in row 3.
    addFieldRow(grid,2,fieldPartyId,party,sessionData.label_dpartyName);
  }

  private void addServiceField(GridLayout grid) {
    addFieldRow(grid,3,fieldServiceId,service,sessionData.label_dserviceName);
  }
}
