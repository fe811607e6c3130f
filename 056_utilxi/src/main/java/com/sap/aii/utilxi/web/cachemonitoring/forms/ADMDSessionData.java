/*
 * Session texts for the adapter metadata screens. The labels, header and not-found message are
 * read from the text accessor once the parent session has been built. getColumnHeaders gives the
 * hit list columns as name, namespace and version, using labels inherited from the parent.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

public class ADMDSessionData extends FormSession {

  public String lable_vendor = null;
  public String label_swcv_version = null;
  public String label_swcv_type_id = null;
  public String label_name = null; 
  public String header_admd = null;
  public String admd_not_found_msg = null; 

  public ADMDSessionData(TextAccessor textAccessor) {
    
    super( textAccessor);
    // Runs after super so the subclass labels are loaded on top of what the parent set up; calling
    // it again later reloads them.
    textAccess( textAccessor);
  }

  public void textAccess(TextAccessor textAccessor) {
    lable_vendor = textAccessor.getText( rb_CM.LABLE_VENDOR);
    label_swcv_version =  textAccessor.getText( rb_CM.LABLE_SWCV_VERSION);
    label_swcv_type_id = textAccessor.getText(rb_CM.LABLE_SWCV_TYPE_ID);
    header_admd = textAccessor.getText( rb_CM.HEADER_ADAPTER_MD);
    admd_not_found_msg = textAccessor.getText( rb_CM.MSG_ADMD_NOT_FOUBND_MSG);
    // The name label is read from the mapping-name text key.
    label_name = textAccessor.getText( rb_CM.LABLE_MAPPING_NAME);
  }
  
  public Vector getColumnHeaders() {
    
    Vector colNames = new Vector();
    colNames.addElement( label_name);
    colNames.addElement( label_ns);
    colNames.addElement( label_swcv);
    return colNames;
  }
}
