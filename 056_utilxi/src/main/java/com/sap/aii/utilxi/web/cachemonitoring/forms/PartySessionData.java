package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

/**
 * <p>Holds the constant used for the party hit list and details tables</p>
 */
public class PartySessionData extends FormSession {

    /**
     * Labels are resolved once from the resource bundle when the session is created. They are null
     * until textAccess runs.
     */
    public String identfTableTitle = null;
    public String label_IdentfName = null;
    public String label_Agency = null;
    public String label_Schema = null;
    public String label_partyName = null;
    public String not_Found_Message=null;

    public PartySessionData(TextAccessor textor) {
      super(textor);
      textAccess(textor);
    }

    public void textAccess(TextAccessor textAccessor) {

        identfTableTitle = textAccessor.getText(rb_CM.TITLE_PARTY_IDF_TABLE_TITLE);
        label_IdentfName = textAccessor.getText(rb_CM.LABLE_PRTY_IDENTF_NAME);
        label_Agency = textAccessor.getText(rb_CM.LABLE_AGENCY);
        label_Schema = textAccessor.getText(rb_CM.LABLE_SCHEMA);
        label_partyName = textAccessor.getText(rb_CM.LABLE_PARTY);
        not_Found_Message = textAccessor.getText(rb_CM.MSG_PARTY_NOT_FOUBND_MSG);
    }

    /**
   * Subclasses must contribute to sorting and must define this method.
   * It should return column labels in left to right order.
   */
    public Vector getColumnHeaders() {

      Vector colNames = new Vector();

      // The hit list has a single sortable column, the party name, so this list must stay in step
      // with the table model columns.
      colNames.addElement(label_partyName);

      return colNames;
    }

    /**
   * Called to setup details table headers.
   */
    public Vector getDetailsColumnHeaders() {
       Vector colNames = new Vector();

       // The order here is the left-to-right order of the identifier details table: name, agency,
       // schema.
       colNames.addElement(label_IdentfName);
       colNames.addElement(label_Agency);
       colNames.addElement(label_Schema);

       return colNames;
    }
}
