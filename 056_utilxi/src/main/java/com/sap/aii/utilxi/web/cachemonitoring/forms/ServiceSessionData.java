/*
 * Holds the localized column headers, labels and not-found message for the service screens, loaded
 * from a text accessor after the superclass is built. getColumnHeaders picks the hit list columns
 * by application id, and getDetailsColumnHeaders gives the one-column detail table.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

public class ServiceSessionData extends FormSession {

  public String col_Party = null; 
  public String col_Service = null; 
  public String col_Type = null; 
  public String col_IsThirdParty = null;
  public String col_R3 = null; 
  public String col_Client = null; 
  public String col_LogSyst = null; 
  public String col_DDID = null; 
  public String col_userName = null;
  
  public String label_partyName = null;
  public String label_serviceName = null;
  
  public String not_Found_Message = null; 
  
  public ServiceSessionData(TextAccessor textor) {
    super(textor);
    // Must run after super(textor), since this class's field initializers reset these fields to
    // null once the superclass constructor returns.
    textAccess(textor);
  }
  
  public void textAccess(TextAccessor textAccessor){
    label_partyName = textAccessor.getText(rb_CM.LABLE_PARTY);
    label_serviceName = textAccessor.getText(rb_CM.LABLE_SERVICE);
    col_Type =  textAccessor.getText(rb_CM.COL_TYPE);
    col_IsThirdParty = textAccessor.getText(rb_CM.COL_IS_THIRD_PARTY);
    col_R3 = textAccessor.getText(rb_CM.COL_R3);
    col_Client = textAccessor.getText(rb_CM.COL_CLIENT);
    col_LogSyst = textAccessor.getText(rb_CM.COL_LOG_SYS);
    not_Found_Message = textAccessor.getText(rb_CM.MSG_SERVICE_NOT_FOUBND_MSG);
    col_Party = textAccessor.getText(rb_CM.COL_PARTY);
    col_Service = textAccessor.getText(rb_CM.COL_SERVICE);
    col_DDID  = textAccessor.getText(rb_CM.COL_DDID);
    col_userName = textAccessor.getText(rb_CM.COL_USER_NAME);
  }
  
  public Vector getColumnHeaders() {
    Vector<String> colNames = new Vector<String>(); 
    // Both layouts have seven columns: the integration server variant adds the third-party flag
    // after type, and the other adds the DDID column at the end.
    if(appId.equals("_INTEGRATION_SERVER_")){
      colNames.addElement(col_Party);
      colNames.addElement(col_Service);
      colNames.addElement(col_Type);
      colNames.addElement(col_IsThirdParty);
      colNames.addElement(col_R3);
      colNames.addElement(col_Client);
      colNames.addElement(col_LogSyst);
    }
    else{
      colNames.addElement(col_Party);
      colNames.addElement(col_Service);
      colNames.addElement(col_Type);
      colNames.addElement(col_R3);
      colNames.addElement(col_Client);
      colNames.addElement(col_LogSyst);
      colNames.addElement(col_DDID);
    }
    return colNames;
  }
  
  /**
   * A single user name column.
   */
  public Vector getDetailsColumnHeaders() {
    Vector<String> colNames = new Vector<String>();
    colNames.addElement(col_userName);
    return colNames;
  }
  
  
}
