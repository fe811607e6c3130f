/*
 * Search form for parties with one input field whose component id is party. addSearchCriteriaField
 * lays out that field and the inherited toolbar in a grid. On submit, getInput reads the entered
 * text from the DynPage into party and wraps its normalized form in a Party_FormInput. party keeps
 * the last entered value, so the field shows it again when rendered.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.Party_FormInput;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.Label;
import com.sapportals.htmlb.page.DynPage;

public class PartyFormInput extends AFormInput {

    PartySessionData sessionData;

    String party; // this holds the input
    /**
     * One id names the input field, labels it through LABEL_party, and finds it again in
     * setFieldInput.
     */
    private static final String partyFieldId = "party";

    public PartyFormInput(PartySessionData sessionData) {
        super(sessionData);
        this.sessionData = sessionData;

        // The party not-found text becomes the result message.
        setResultMessage(sessionData.not_Found_Message);
    }

    /* ****************  Application specific methods  ********************************** */

    public Object getInput(DynPage dynPage) {

        // Reading the page first makes party hold the value just submitted, not an earlier one.
        setFieldInput(dynPage);

        // get Party_FormInput object with normalized case (if case insensitive)
        return new Party_FormInput(normalizeInput(party));

    }

    public void setFieldInput(DynPage dynPage) {

        // here method to retrieve values entered by user
        InputField jspField;

        jspField = (InputField) dynPage.getComponentByName(partyFieldId);
        // If the page has no such component, party keeps its earlier value, which is null before
        // the first read.
        if (jspField != null) {
            party = jspField.getValueAsDataType().toString();
        }

    }

/* ****************************  Methods to add search fields *********************************** */

    public void addSearchCriteriaField(Container cont) {
        GridLayout grid = new GridLayout();
        grid.setCellSpacing(5);
        addPartyField(grid);

        // toolbar with functions
        renderIRToolBar(grid);

        cont.addComponent(grid);
    }

    /**
     * Sets up the label when one is given and otherwise the field, which must then be non-null. A
     * stored party value is put back into the field so that it survives a re-render.
     */
    public void renderPartyField(InputField jspField, Label jspLabel) {

        if (jspLabel != null) {

            jspLabel.setId("LABEL_"+partyFieldId);
            jspLabel.setLabeledComponentId(partyFieldId);
            jspLabel.setText(sessionData.label_partyName);
        } else {
            jspField.setId(partyFieldId);
            if (party != null)
                jspField.setValue(party);
            jspField.setWidth("300");
        }
    }

    private InputField addPartyField(GridLayout grid) {
        return addFieldRow(grid, 2, partyFieldId, party, sessionData.label_partyName, 60);
    }

}
