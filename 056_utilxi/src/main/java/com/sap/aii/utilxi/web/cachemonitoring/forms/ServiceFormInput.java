/*
 * Builds the service search form with party and service fields and turns what the user typed into
 * a Service_FormInput query. getInput first copies the field values from the page into the party
 * and service fields, then normalizes them. The same stored values are written back into the input
 * fields when addSearchCriteriaField redraws the form.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.Service_FormInput;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.page.DynPage;

public class ServiceFormInput extends AFormInput {

  String party;
  String service;
  private final static String fieldPartyId = "party";
  private final static String fieldServiceId = "service";
  ServiceSessionData sessionData;
  
	public ServiceFormInput(ServiceSessionData sessionData) {
		super(sessionData);
    this.sessionData =sessionData;
    setResultMessage(sessionData.not_Found_Message);
	}


	public Object getInput(DynPage dynPage) {
    setFieldInput(dynPage);
    return new Service_FormInput(normalizeInput(party), normalizeInput(service));
	}
	
	public void setFieldInput(DynPage dynPage) {
		InputField jspField = (InputField) dynPage.getComponentByName(fieldPartyId);
		// If the component is missing from the page, the previously read value is kept.
		if (jspField != null) {
			party = jspField.getValueAsDataType().toString();
		}
		jspField = (InputField) dynPage.getComponentByName(fieldServiceId);
    if (jspField != null) {
      service = jspField.getValueAsDataType().toString();
    }
	}

	public void addSearchCriteriaField(Container cont) {
			GridLayout grid = new GridLayout();
			grid.setCellSpacing(5);
			addPartyField(grid);
			addServiceField(grid);
			renderIRToolBar(grid);
			cont.addComponent(grid);
	}

	
	private void addPartyField(GridLayout grid) {
		// The stored party value prefills the field, so a redrawn form keeps the last search.
		addFieldRow(grid, 2, fieldPartyId, party, sessionData.label_partyName, 60);

	}

	private void addServiceField(GridLayout grid) {
		addFieldRow(grid, 3, fieldServiceId, service, sessionData.label_serviceName, 60);

	}
}
