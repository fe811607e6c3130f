/*
 * Renders the search form for mappings and turns what the user typed into a Mapping_FormInput
 * query. Three text fields (software component version, name, namespace) are laid out in grid rows
 * 2 to 4 beside the superclass toolbar. getInput first copies the posted field values into the
 * swcv, name and ns fields, so the next render shows the same values. The not-found message is set
 * at construction.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.Mapping_FormInput;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.page.DynPage;

public class MappingFormInput extends AFormInput {

    /**
     * Hold the last values read from the page. They are redrawn as the field contents on the next
     * render.
     */
    String swcv;
    String name;
    String ns;
    MappingSessionData sessionData;
	private static final String swcvFieldId = "swcv";
	private static final String nameFieldId = "name";
	private static final String nsFieldId = "ns";

    public MappingFormInput(MappingSessionData sessionData) {
        super(sessionData);
        this.sessionData = sessionData;
        setResultMessage(sessionData.not_Found_Message);
    }

    public void addSearchCriteriaField(Container cont) {
        GridLayout grid = new GridLayout();
        grid.setCellSpacing(5);

        addSWCVField(grid);
        addNameField(grid);
        addNSField(grid);
        renderIRToolBar(grid);
        cont.addComponent(grid);
    }

    /**
     * Argument order is namespace, software component version, name. The version is only trimmed,
     * while name and namespace go through normalizeInput.
     */
    public Object getInput(DynPage dynPage) {
        setFieldInput(dynPage);
        return new Mapping_FormInput(normalizeInput(ns),
                               swcv.trim(),
                               normalizeInput(name));
    }

    /**
     * A field missing from the page leaves its previous value unchanged rather than clearing it.
     */
    public void setFieldInput(DynPage dynPage) {
        InputField jspField = null;
        jspField =
                (InputField)dynPage.getComponentByName(swcvFieldId);
        if (jspField != null)
            swcv = jspField.getValueAsDataType().toString();

        jspField =
                (InputField)dynPage.getComponentByName(nameFieldId);
        if (jspField != null)
            name = jspField.getValueAsDataType().toString();

        jspField =
                (InputField)dynPage.getComponentByName(nsFieldId);
        if (jspField != null)
            ns = jspField.getValueAsDataType().toString();
    }

    private void addSWCVField(GridLayout grid) {
        addFieldRow(grid, 2, swcvFieldId, swcv,
                    sessionData.label_swcv,
                    64);
    }

    private void addNameField(GridLayout grid) {
        addFieldRow(grid, 3, nameFieldId, name, sessionData.label_name, 120);
    }

    private void addNSField(GridLayout grid) {
        addFieldRow(grid, 4, nsFieldId, ns, sessionData.label_ns,255);
    }
}
