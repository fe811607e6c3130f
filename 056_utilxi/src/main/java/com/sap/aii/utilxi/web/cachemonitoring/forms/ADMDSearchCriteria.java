/*
 * Search form for adapter metadata with three inputs: software component version, name and
 * namespace. addSearchCriteriaField puts them in grid rows 2 to 4, each filled from the matching
 * field. getInput reads the submitted values back into those fields and builds the search input
 * from them. Because the same fields fill the inputs, a search redrawn after submit keeps what the
 * user typed.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.ADMDFormInput;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.page.DynPage;

public class ADMDSearchCriteria extends AFormInput {
  
  ADMDSessionData sessionData;

  String swcv;         //software component version
  String name;      // The name.
  String ns;    // The namespace.

  private static final String swcvFieldId = "swcv";
  private static final String nameFieldId = "name";
  private static final String nsFieldId = "ns";
  
  
  public ADMDSearchCriteria(ADMDSessionData sessionData) {
    super(sessionData);
    this.sessionData = sessionData;
    // Sets the message to use when a search finds no adapter metadata.
    setResultMessage( sessionData.admd_not_found_msg);
  }
  
  /**
   * @see com.sap.aii.utilxi.web.cachemonitoring.forms.AFormInput#getInput(com.sapportals.htmlb.page.DynPage)
   */
  public Object getInput(DynPage dynPage) {
    setFieldInput( dynPage);

    // The arguments go in the order namespace, version, name, which is not the order of the
    // fields; each value is first passed through normalizeInput.
    return new ADMDFormInput(normalizeInput( ns),
                             normalizeInput( swcv),
                             normalizeInput( name));
  }
  
  public void addSearchCriteriaField(Container cont) {

    GridLayout grid = new GridLayout();
    grid.setCellSpacing(5);

    addSWCVField(grid);
    addNameField(grid);
    addNSField(grid);
    
    // The toolbar goes into the same grid after the three criteria rows.
    renderIRToolBar(grid);

    cont.addComponent(grid);
  }
  
  /**
   * An input the page does not contain leaves its field at its earlier value, null at first.
   */
  public void setFieldInput( DynPage dynPage) {

    InputField jspField = (InputField) dynPage.getComponentByName( swcvFieldId);
    if (jspField != null) {
      swcv = jspField.getValueAsDataType().toString();
    }
    jspField = (InputField) dynPage.getComponentByName( nameFieldId);
    if (jspField != null) {
      name = jspField.getValueAsDataType().toString();
    }
    jspField = (InputField) dynPage.getComponentByName( nsFieldId);
    if (jspField != null) {
      ns = jspField.getValueAsDataType().toString();
    }

  }
  
  private void addSWCVField(GridLayout grid) {
    addFieldRow(grid, 2, swcvFieldId, swcv, sessionData.label_swcv);
  }

  private void addNameField(GridLayout grid) {
    addFieldRow(grid, 3, nameFieldId, name, sessionData.label_name);
  }
  private void addNSField(GridLayout grid) {
    addFieldRow(grid, 4, nsFieldId, ns, sessionData.label_ns);
  }
  
}
