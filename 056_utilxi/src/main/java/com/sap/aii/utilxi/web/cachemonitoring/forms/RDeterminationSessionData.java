/*
 * Holds the localized labels, column headers and messages for the receiver determination screens,
 * read from a text accessor when the object is built. The view classes read these public fields
 * directly, and the three header methods assemble them into the column lists for the receiver
 * table, the dynamic mapping table and the parameter table. Fields declared in the superclass,
 * such as the sender and receiver labels and the namespace prefix title, are also set here.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

/**
 * SessionData of ReceiverDetermination UI.
 */

public class RDeterminationSessionData extends RD_ID_SA_RA_CommonPart_SessionData {
	
	/**
	 * Header of the condition column; it is second in getDetailsColumnHeaders, which is why the
	 * detail view renders column 2 itself.
	 */
	public String col_cond = null;
   
  public String label_partyName = null;
  public String label_serviceName = null;
  
  public String not_Found_Message = null;   
  public String title_cfg_receivers = null;   
  public String col_receiver_number = null;   
  public String col_agency = null;   
  public String col_schema = null;
  
  //Input radio buttons
  public String radio_button_error = null;
  public String radio_button_ignore = null;
  public String radio_button_sustitude = null;
  public String radio_button_group_title = null;
  
  public String type_radio_button_group_title = null;
  public String dynReceiver_group_title = null;
  public String radio_button_st = null;
  public String radio_button_ad = null;
  
  public String mappingName_label = null;
  public String mappingNameSpace_label = null;
  public String mappingSWCV_label = null;
  public String mappingOperation_label = null;
  public String label_swcv_id = null;
  
  public String value_col = null;
  public String name_col = null;
  public String parTableTitle = null;
  
  public RDeterminationSessionData(TextAccessor textor) {
    super(textor);
    // This must follow super(textor): the field initializers of this class run only after the
    // superclass constructor returns, and they reset these fields to null.
    rd_textAccess(textor);
  }
  
  /**
   * Six headers for the static receiver table, in this order: receiver number, condition, party,
   * service, agency and schema.
   */
  public Vector<String> getDetailsColumnHeaders() {
    Vector<String> colNames = new Vector<String>();
    colNames.addElement(col_receiver_number);
    colNames.addElement(col_cond);
    colNames.addElement(label_partyName);
    colNames.addElement(label_serviceName);
    colNames.addElement(col_agency);
    colNames.addElement(col_schema);
    return colNames;
  }
  
  /**
   * Two headers, name then value, for the parameter table of a selected dynamic mapping.
   */
  public Vector<String> getParColumnNames() {
    Vector<String> colNames = new Vector<String>();
    colNames.addElement(name_col);
    colNames.addElement(value_col);
    return colNames;
  }
  
  /**
   * Five headers for the dynamic mapping table; the detail view builds that table with them in its
   * constructor, so these labels must already be loaded by then.
   */
  public Vector<String> getDynReceiverColumnNames() {
    Vector<String> colNames = new Vector<String>();
    colNames.addElement(mappingName_label);
    colNames.addElement(mappingNameSpace_label);
    colNames.addElement(mappingSWCV_label);
    colNames.addElement(label_swcv_id);
    colNames.addElement(mappingOperation_label);
    return colNames;
  }
  
  /**
   * Public, so it can be called again to reload the labels from another text accessor; each field
   * gets the text for its resource key.
   */
  public void rd_textAccess(TextAccessor textAccessor){
    label_sndParty = textAccessor.getText(rb_CM.LABLE_SPARTY); 
    label_recvrParty = textAccessor.getText(rb_CM.LABLE__RPARTY); 
    label_sndService = textAccessor.getText(rb_CM.LABLE_SSERVICE); 
    label_recvrService = textAccessor.getText(rb_CM.LABLE_RSERVICE);
    
    label_intf = textAccessor.getText(rb_CM.LABLE_INTERFACE); 
    
    label_ns = textAccessor.getText(rb_CM.LABLE_NAMESPACE);
    col_prefix = textAccessor.getText(rb_CM.COL_PREFIX); 
    col_cond  = textAccessor.getText(rb_CM.COL_COND); 
    label_partyName = textAccessor.getText(rb_CM.LABLE_PARTY);
    label_serviceName = textAccessor.getText(rb_CM.LABLE_SERVICE);
    
    not_Found_Message = textAccessor.getText(rb_CM.MSG_RDETERM_NOT_FOUBND_MSG);
    title_cfg_receivers = textAccessor.getText(rb_CM.TITLE_CFGR_RECEIVER);
    col_receiver_number = textAccessor.getText(rb_CM.COL_RECEIVER_NUMBER);
    col_agency= textAccessor.getText(rb_CM.LABLE_SCHEMA);
    col_schema = textAccessor.getText(rb_CM.LABLE_AGENCY);
    
    title_ns_prefixes = textAccessor.getText(rb_CM.TITLE_NS_PREFIXES);
    
    radio_button_error = textAccessor.getText(rb_CM.RADIO_BUTTON_ERROR);
    radio_button_ignore = textAccessor.getText(rb_CM.RADIO_BUTTON_IGNORE);
    radio_button_sustitude = textAccessor.getText(rb_CM.RADIO_BUTTON_SUSTITUDE);
    radio_button_group_title = textAccessor.getText(rb_CM.RADIO_GROUP_TITLE);
    
    label_context_object = textAccessor.getText(rb_CM.LABEL_CONTEXT_OBJECT);
    label_x_path  = textAccessor.getText(rb_CM.LABEL_X_PATH_EXPRESSION); 
    label_constant = textAccessor.getText(rb_CM.LABEL_CONSTANT);
    label_value = textAccessor.getText(rb_CM.LABEL_VALUE);
    label_name = textAccessor.getText(rb_CM.LABEL_NAME);
    label_namespace = textAccessor.getText(rb_CM.LABEL_NAMESPACE);
    label_type = textAccessor.getText(rb_CM.LABEL_TYPE); 
    type_radio_button_group_title = textAccessor.getText(rb_CM.RD_TYPE_RG_TITLE);
    dynReceiver_group_title = textAccessor.getText(rb_CM.RD_DYNR_RG_TITLE);
    radio_button_st = textAccessor.getText(rb_CM.STDT_RSC_RG_LABEL);
    radio_button_ad = textAccessor.getText(rb_CM.ADV_RSC_RG_LABEL);
    
    mappingName_label = textAccessor.getText(rb_CM.LABLE_MAPPING_NAME); 
    // The mapping namespace header reuses the same text key as the namespace label.
    mappingNameSpace_label = textAccessor.getText(rb_CM.LABEL_NAMESPACE); 
    mappingSWCV_label = textAccessor.getText(rb_CM.LABLE_SWCV_VERSION);
    mappingOperation_label = textAccessor.getText(rb_CM.LABEL_MAP_OPERATION); 

    label_swcv_id = textAccessor.getText(rb_CM.COL_SWCV_ID);
    
    label_schema = textAccessor.getText(rb_CM.LABLE_SCHEMA);
    label_agency = textAccessor.getText(rb_CM.LABLE_AGENCY);
    
    value_col = textAccessor.getText(rb_CM.PAR_VAL_COL);
    name_col = textAccessor.getText(rb_CM.PAR_NAME_COL);
    parTableTitle = textAccessor.getText(rb_CM.PARS_TITLE);
  }
  
 
  

}
