/*
 * Builds the mapping search form with software component version, name and namespace fields plus
 * the toolbar, and turns the submitted values into a Mapping_FormInput. The three String fields
 * carry the last values read by setFieldInput, and these are passed back to addFieldRow when the
 * form is rendered again. getInput calls setFieldInput itself, so the criteria object is always
 * built from the page that was just submitted.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.Mapping_FormInput;
import com.sap.guid.GUIDFormatException;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.page.DynPage;

public class MappingFormInput extends AFormInput {

  /**
   * Hold the values read from the page; each stays null until a matching input field has been
   * read.
   */
  String swcv;
  String name;
  String ns;

  MappingSessionData sessionData;

  private static final String swcvFieldId    = "swcv";
  private static final String nameFieldId     = "name";
  private static final String nsFieldId     = "ns";

  /**
   * Constructor
   */
  public MappingFormInput( MappingSessionData sData ) {
    super( sData );
    // The MappingSessionData reference is kept separately so the mapping-specific texts such as
    // label_name and not_Found_Message can be reached.
    sessionData = sData;
    // process not found message
    setResultMessage( sessionData.not_Found_Message );
  }

  /**
   * @see com.sap.aii.utilxi.web.cachemonitoring.forms.AFormInput#addSearchCriteriaField(com.sapportals.htmlb.Container)
   */
  public void addSearchCriteriaField( Container cont ) {
    // create a grid
    GridLayout grid = new GridLayout();
    grid.setCellSpacing( 5 );

    addSWCVField( grid );
    addNameField( grid );
    addNSField( grid );
    
    // rendor the search button etc
    renderIRToolBar( grid );

    cont.addComponent( grid );
  }

  /**
   * @see com.sap.aii.utilxi.web.cachemonitoring.forms.AFormInput#resetF4Feedbacks()
   */
  public void resetF4Feedbacks() {
  // intentronal
  }

  /**
   * @see com.sap.aii.utilxi.web.cachemonitoring.forms.AFormInput#getInput(com.sapportals.htmlb.page.DynPage)
   */
  public Object getInput( DynPage dynPage ) throws GUIDFormatException {
    setFieldInput( dynPage );
    // Constructor arguments go in the order namespace, software component version, name; name and
    // namespace pass through normalizeInput while the version is only trimmed.
    return new Mapping_FormInput( normalizeInput(ns), ( swcv.trim() ),
        normalizeInput( name ) );
  }

  /**
   * Reads the search criteria entered on the given page.
   * 
   * @param dynPage
   */
  public void setFieldInput( DynPage dynPage ) {
    InputField jspField;

    jspField = (InputField) dynPage.getComponentByName( swcvFieldId );

    // A component missing from the page leaves the previous value in place rather than clearing
    // it.
    if ( jspField != null ) {
      swcv = jspField.getValueAsDataType().toString();
    }
    jspField = (InputField) dynPage.getComponentByName( nameFieldId );

    if ( jspField != null ) {
      name = jspField.getValueAsDataType().toString();
    }
    jspField = (InputField) dynPage.getComponentByName( nsFieldId );

    if ( jspField != null ) {
      ns = jspField.getValueAsDataType().toString();
    }
  }

  /******************************************************************************
   ***********************             Private Methods               **************
   *****************************************************************************/

  private void addSWCVField( GridLayout grid ) {
    addFieldRow( grid, 2, swcvFieldId, swcv, sessionData.label_swcv );
  }

  private void addNameField( GridLayout grid  ) {
    addFieldRow( grid, 3, nameFieldId, name, sessionData.label_name );
  }
  
  private void addNSField( GridLayout grid ) {
    addFieldRow( grid, 4, nsFieldId, ns, sessionData.label_ns);
  }
}
