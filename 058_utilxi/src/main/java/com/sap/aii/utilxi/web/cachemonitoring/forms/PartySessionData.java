/*
 * Loads the party screen texts from a TextAccessor right after the superclass constructor and
 * builds the column-name lists for the party hit list and detail tables.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

public class PartySessionData extends FormSession {

  public String identfTableTitle = null;

  public String label_IdentfName = null;

  public String label_Agency = null;

  public String label_Schema = null;

  public String label_partyName = null;

  public String not_Found_Message = null;

  public PartySessionData( TextAccessor textor ) {
    super( textor );

    textAccess( textor );
  }

  /**
   * Replaces all six party texts with the accessor's values for their resource keys.
   */
  public void textAccess( TextAccessor textAccessor ) {
    identfTableTitle = textAccessor.getText( rb_CM.TITLE_PARTY_IDF_TABLE_TITLE );

    label_IdentfName = textAccessor.getText( rb_CM.LABLE_PRTY_IDENTF_NAME );

    label_Agency = textAccessor.getText( rb_CM.LABLE_AGENCY );

    label_Schema = textAccessor.getText( rb_CM.LABLE_SCHEMA );

    label_partyName = textAccessor.getText( rb_CM.LABLE_PARTY );

    not_Found_Message = textAccessor.getText( rb_CM.MSG_PARTY_NOT_FOUBND_MSG );
  }

  /**
   * @see com.sap.aii.utilxi.web.cachemonitoring.forms.FormSession#getColumnHeaders()
   */
  public Vector getColumnHeaders() {
    // The party hit list has a single column, the party name.
    Vector colNames = new Vector();

    colNames.addElement( label_partyName );

    return colNames;
  }

  public Vector getDetailsColumnHeaders() {
    // Detail table columns in order: identifier name, agency and schema; row data must follow this
    // order.
    Vector colNames = new Vector();

    colNames.addElement( label_IdentfName );
    colNames.addElement( label_Agency );
    colNames.addElement( label_Schema );

    return colNames;
  }
}
