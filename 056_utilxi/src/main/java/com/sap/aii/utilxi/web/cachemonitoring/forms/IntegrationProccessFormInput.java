package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.IProccessFormInput;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.page.DynPage;

/**
 * This class displays JSP input elements for the IntegrationProccess search
 * view. The texts are taken from the IntegrationProccessSessionData object,
 * which is used for all kinds of session-dependent [language-dependent] text
 * data.
 */
public class IntegrationProccessFormInput extends AFormInput {

    /**
     *  Attribute which stores the Integration Proccess Diagram's sender service.
     */
    String service;

    /**
     * Attribute which stores the Integration Proccess Diagram's sender party.
     */
    String party;

    /**
     * Supplies the localized labels and the not-found message.
     */
    IntegrationProccessSessionData sessionData;

    /**
     * Field identifiers.
     */
    private static final String fieldPartyId = "party";

    /**
     * These ids name the input components when rendered and when read back in setFieldInput. Both
     * sides must use the same id or the value is lost.
     */
    private static final String fieldServiceId = "service";

    /**
     * Creates a IntegrationProccessFormInput object with the passed session
     * data.
     *
     * @param sessionData
     *            the session data to be passed
     */
    public IntegrationProccessFormInput(IntegrationProccessSessionData sessionData) {
        super(sessionData);
        this.sessionData = sessionData;
        this.setResultMessage(sessionData.not_Found_Message);
    }

    /**
     * Displays UI components for the integration proccess baseObject. The object
     * is characterized by two attributes: sender or receiver party and service.
     *
     * @param cont
     *            the message container where the UI components will be placed
     */
    public void addSearchCriteriaField(Container cont) {
        GridLayout grid = new GridLayout();
        grid.setCellSpacing(5);
        addPartyField(grid);
        addServiceField(grid);
        // The toolbar is placed in the same grid, after the two search fields.
        renderIRToolBar(grid);
        cont.addComponent(grid);
    }

    /**
     * Reads the IntegrationProccess input form.
     *
     * @param dynPage
     *            the dynamic page [container] data
     * @return the render converter object that turns the form values [input
     *         field objects] into another object used by the Controller
     */
    public Object getInput(DynPage dynPage) {
        // The page fields are read first, so the returned input reflects the current entries after
        // normalization.
        setFieldInput(dynPage);
        return new IProccessFormInput(normalizeInput(party), normalizeInput(service));
    }

    /**
     * Sets the values of the fields displayed in the IntegrationProccess Diagram form.
     *
     * @param dynPage
     *            the dynamic page [container] data
     */
    public void setFieldInput(DynPage dynPage) {

        // set the party field
        com.sapportals.htmlb.InputField jspField = (InputField) dynPage.getComponentByName(fieldPartyId);

        // A missing component leaves the previous value unchanged. The entered value is stored via
        // its toString form.
        if (jspField != null)
            party = jspField.getValueAsDataType().toString();

        // set the service field
        jspField = (InputField) dynPage.getComponentByName(fieldServiceId);

        if (jspField != null)
            service = jspField.getValueAsDataType().toString();
    }

    /**
     * Renders the party field for the IntegrationProccess search operation.
     *
     * @param grid
     *            the layout container
     */
    private void addPartyField(GridLayout grid) {
        // party and service also prefill the fields, so a rerender shows the last entered values.
        // Party goes in row 2, service in row 3.
        addFieldRow(grid, 2, fieldPartyId, party, sessionData.label_dpartyName, 60);
    }

    /**
     * Renders the service field for the IntegrationProccess search operation.
     *
     * @param grid
     *            the layout container
     */
    private void addServiceField(GridLayout grid) {
        addFieldRow(grid, 3, fieldServiceId, service, sessionData.label_dserviceName, 60);
    }

}
