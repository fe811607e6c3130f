/*
 * Holds the localized labels for the integration-process pages. The constructor lets FormSession
 * initialize, then textAccess fills every field from the rb_CM text keys, so all labels are null
 * before that. getColumnHeaders gives the two hit-list headers.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

public class IntegrationProccessSessionData  extends FormSession {

    public String lable_aufgabe = null;
    public String lable_release = null;
    public String label_returnCode = null;
    public String label_time = null;
    public String label_dpartyName = null;
    public String label_dserviceName = null;
    public String not_Found_Message = null;
    public String label_sft_com_name = null;
    public String label_rep_name = null;
    public String label_rep_namespace = null;
    public String label_XML_data = null;

    public IntegrationProccessSessionData(TextAccessor textAccessor) {
      super(textAccessor);
      textAccess(textAccessor);
    }

    /**
     * Party first, then service; the same labels also head the search fields and detail rows.
     */
    public Vector getColumnHeaders(){
      Vector colNames = new Vector();    
      colNames.addElement(label_dpartyName);
      colNames.addElement(label_dserviceName);
      return colNames;
    }
   
    /**
     * Each call reloads all eleven fields from the given accessor.
     */
    public void textAccess(TextAccessor textAccessor){
      this.lable_aufgabe = textAccessor.getText(rb_CM.LABLE_AUFGABE);
      this.lable_release = textAccessor.getText(rb_CM.LABEL_RELEASE);
      this.label_returnCode = textAccessor.getText(rb_CM.LABEL_RCODE);
      this.label_time = textAccessor.getText(rb_CM.LABEL_TIME);
      this.label_dpartyName = textAccessor.getText(rb_CM.LABEL_IPROCCESS_PARTY);
      this.label_dserviceName = textAccessor.getText(rb_CM.LABEL_IPROCCESS_SERVICE);
      this.not_Found_Message = textAccessor.getText(rb_CM.MSG_IPROCCESS_NOT_FOUBND_MSG);
      this.label_sft_com_name = textAccessor.getText(rb_CM.LABLE_SFT_COMP_NAME);
      this.label_rep_name = textAccessor.getText(rb_CM.LABLE_PROCESS_REP_NAME );
      this.label_rep_namespace = textAccessor.getText(rb_CM.LABLE_PROCESS_REP_NS);
      this.label_XML_data = textAccessor.getText(rb_CM.LABLE_PROCESS_XML_DATA);
    } 
}
