/*
 * Handles the single name criterion for process component searches. addSearchCriteriaField renders
 * the name field and the toolbar. After a submit, getInput reads the field back from the page and
 * wraps the normalized value in a PC_FormInput. dName holds the value between these calls, and it
 * is passed back as the field value when the form is rendered again.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.PC_FormInput;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.page.DynPage;

public class ProcessComponentFormInput extends AFormInput {

  ProcessComponentSessionData sessionData;

  String dName;

  ///////////////////////////////////////////////////////////////////////////
  // CONSTANTS
  ///////////////////////////////////////////////////////////////////////////

  private static final String dNFieldId = "dName";

  ///////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  ///////////////////////////////////////////////////////////////////////////

    public ProcessComponentFormInput(ProcessComponentSessionData sessionData) {
        super(sessionData);
        this.sessionData=sessionData;
        // The session's not-found text is registered as the result message shown for this form.
        setResultMessage(sessionData.not_found_message);
    }

  public Object getInput(DynPage dynPage ) {
    // setFieldInput has to run first so that dName holds the value just submitted rather than the
    // previous one.
    setFieldInput(dynPage);
    return new PC_FormInput(normalizeInput(dName));
  }

    public void setFieldInput(DynPage dynPage) {
        // form field inputs
        InputField jspField = (InputField) dynPage.getComponentByName(dNFieldId);

        // If the field is missing from the page, dName keeps its earlier value, which is null
        // before the first read.
        if (jspField != null) {
            dName = jspField.getValueAsDataType().toString();
        }
    }
    // implements formInput
      public void addSearchCriteriaField(Container cont) {
        GridLayout grid = new GridLayout();
        grid.setCellSpacing(5);

        addNameField(grid);
        renderIRToolBar(grid);
        cont.addComponent(grid);
       }



    ///////////////////////////////////////////////////////////////////////////
  // PRIVATE
  ///////////////////////////////////////////////////////////////////////////

  private InputField addNameField(GridLayout grid) {
        // The field id dNFieldId is the same id setFieldInput looks up, so both must stay in step.
        return addFieldRow(grid, 2, dNFieldId, dName, sessionData.label_dirName ,60);
  }

}
