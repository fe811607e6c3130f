/*
 * Reads the party and service search values from the page and wraps them in a Service_FormInput,
 * and draws the search form in which those values appear. The party and service fields carry state
 * between calls: setFieldInput fills them, and getInput and addSearchCriteriaField read them. As a
 * result, a form drawn again shows the values last read.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.Service_FormInput;
import com.sap.guid.GUIDFormatException;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.page.DynPage;

/**
 * <p>
 * Title: ServiceFormInput
 * </p>
 * <p>
 * Description: Input page for Service.
 */
public class ServiceFormInput extends AFormInput
{
    /**
     * Class attributes
     */
    String party;
    /**
     * Null until setFieldInput finds the matching component on the page.
     */
    String service;
    ServiceSessionData sessionData;

    /**
     * Class constants
     */
    private static final String fieldPartyId = "party";
    /**
     * The same ids name the input fields built by addFieldRow and are used to find them again in
     * setFieldInput, so both must stay in step.
     */
    private static final String fieldServiceId = "service";

    public ServiceFormInput(ServiceSessionData sessionData)
    {
        super(sessionData);
        this.sessionData = sessionData;
        // The not-found text from the session data is set as the result message when the form is
        // created.
        this.setResultMessage(sessionData.not_Found_Message);
    }

    public Object getInput(DynPage dynPage)
            throws GUIDFormatException
    {

        // This must run before the fields are normalized, or the Service_FormInput would carry
        // values from an earlier request.
        this.setFieldInput(dynPage);
        return new Service_FormInput(this.normalizeInput(party), this
                .normalizeInput(service));
    }

    public void resetF4Feedbacks()
    {
    }

    public void setFieldInput(DynPage dynPage)
    {
        InputField jspField = (InputField) dynPage
                .getComponentByName(fieldPartyId);
        // If the component is absent, the previous value is kept and not cleared.
        if (jspField != null)
        {
            this.party = jspField.getValueAsDataType().toString();
        }
        jspField = (InputField) dynPage.getComponentByName(fieldServiceId);
        if (jspField != null)
        {
            this.service = jspField.getValueAsDataType().toString();
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.sap.aii.utilxi.web.cachemonitoring.forms.AFormInput#addSearchCriteriaField(com.sapportals.htmlb.Container)
     */
    public void addSearchCriteriaField(Container cont)
    {
        //create a grid layout
        GridLayout grid = new GridLayout();
        grid.setCellSpacing(5);

        this.addPartyField(grid);
        this.addServiceField(grid);
        this.renderIRToolBar(grid);

        cont.addComponent(grid);
    }

    /*
     * adds the party field to the grid layout
     */
    private void addPartyField(GridLayout grid)
    {
        // The party field goes in grid row 2 and the service field in row 3.
        this.addFieldRow(grid, 2, fieldPartyId, party,
                this.sessionData.label_partyName);
    }

    /*
     * adds the service field to the grid layout
     */
    private void addServiceField(GridLayout grid)
    {
        this.addFieldRow(grid, 3, fieldServiceId, service,
                this.sessionData.label_serviceName);
    }
}
