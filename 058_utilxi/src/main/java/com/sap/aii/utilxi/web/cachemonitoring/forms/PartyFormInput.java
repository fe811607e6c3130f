/*
 * Builds the party search form with a single party-name field and the toolbar, and turns the
 * entered name into a Party_FormInput. getInput first refreshes the party field from the page,
 * then passes it through normalizeInput. The party value read last is handed back to addFieldRow
 * on the next render.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.Party_FormInput;
import com.sap.guid.GUIDFormatException;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.Label;
import com.sapportals.htmlb.page.DynPage;

public class PartyFormInput extends AFormInput {

  PartySessionData sessionData;
  String party;
  
  private final static String partyFieldId = "party";

  /**
   * Constructor
   */
  public PartyFormInput( PartySessionData sData ) {
    super( sData );
    sessionData = sData;
    // process not found message
    setResultMessage( sessionData.not_Found_Message );
  }

  /**
   * @see com.sap.aii.utilxi.web.cachemonitoring.forms.AFormInput#resetF4Feedbacks()
   */
  public void resetF4Feedbacks() {

    
  }

  /**
   * @see com.sap.aii.utilxi.web.cachemonitoring.forms.AFormInput#getInput(com.sapportals.htmlb.page.DynPage)
   */
  public Object getInput( DynPage dynPage ) throws GUIDFormatException {
    setFieldInput( dynPage );
    return new Party_FormInput( normalizeInput( party ));
  }

  /**
   * Reads the party name entered on the given page.
   * 
   * @param dynPage
   */
  public void setFieldInput( DynPage dynPage ) {

    InputField jspField;

    jspField = (InputField) dynPage.getComponentByName( partyFieldId );
    // If the field is absent from the page, the previous party value is kept.
    if ( jspField != null ) {
      party = jspField.getValueAsDataType().toString();
    }
  
  }

  /**
   * Render the Search criteria controls
   */
  public void addSearchCriteriaField( Container cont ) {
    GridLayout grid = new GridLayout();
    grid.setCellSpacing(5);
    addPartyField( grid );
    renderIRToolBar( grid );
    cont.addComponent( grid );

  }

  /**
   * Configures either the label or the input, never both: with a non-null label only the label is
   * set up and linked to the field id party, otherwise the field gets that id, the last entered
   * value when there is one, and width 300.
   */
  public void renderPartyField( InputField jspField, Label jspLabel) {
    if (jspLabel != null) {
      jspLabel.setId( "Label" + partyFieldId );
      jspLabel.setLabeledComponentId( partyFieldId );
      jspLabel.setText( sessionData.label_partyName );
    }  
    else {
      jspField.setId( partyFieldId );
      if (party != null)
        jspField.setValue( party );
      jspField.setWidth( "300" );
    }   
  }

  private InputField addPartyField ( GridLayout grid  ) {
    return addFieldRow( grid, 2, partyFieldId, party, sessionData.label_partyName );
  }

}
