/*
 * Base class for form sessions that holds the texts shared by all cache monitoring forms, loaded
 * in the constructor from rb_CM keys through base_textAccess. It also holds mutable per-instance
 * state: the calling application's id and the current error message. Subclasses pass the accessor
 * up and then load their own texts, so the base fields are always filled first. getColumnHeaders
 * and getDetailsColumnHeaders return empty vectors unless a subclass overrides them. All texts sit
 * in public fields that forms read directly.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

/**
 *
 *  a super class providing  a content independent functionality for providing 
 *  access to the content of resource bundle specific for a particular forms. 
 */
 
public class FormSession {
    /**
     * Search and up-to button captions.
     */
    public   String text_SearchButton = null;
   
    public   String text_UpToButton = null;

    public   String title_Search = null;
    
    /**
     * Short search title, loaded from the SHOT_TITLE_INPUT key.
     */
    public   String shot_title_Search = null;

    public   String title_Result = null;

    public   String  label_UpTo = null ;
   
    public   String  label_last_update = null;

    public   String  text_AgencyButton_Check = null;

    public   String text_AgencyButton_Input = null;

    public   String header_HitTable = null;

    /**
     * Feedback texts for communication failures and badly formatted GUIDs.
     */
    public   String comm_error_Fb = null;

    public   String gForm__error_Fb = null;
      
    /**
     * Namespace label, also the tooltip of the adapter namespace field in the channel detail view.
     */
    public   String label_ns = null;

    /**
     * Loaded from the same key as label_sftComp in ChannelSessionData.
     */
    public   String label_swcv = null;
    
    public   String label_sAgreementName = null;

    public   String label_rAgreementName = null;
       
    /**
     * Captions and tooltips of the buttons that show fewer or more hit-list rows.
     */
    public   String buttonLabel_lessRow = null;
    
    public   String tooltip_lessRow = null;
    
    public   String buttonLabel_MoreRow = null;

    public   String tooltip_moreRow = null;
    
    public   String title_Details = null;
    
    public   String message_Details = null;
    
    public   String message_no_Details = null;
     
    public   String message_session_exp = null;
    
    public   String message_wrong_confg = null;
    
    public   String message_no_channel = null;
    
    public   String mapping_not_Found_Message = null;
     
    public   String serachButtonToolTip = null;
     
    public   String backToInputButtonToolTip = null;
    
    
    /**
     * Kept after construction so later code can fetch further texts through the same accessor.
     */
    public TextAccessor textAccessor;
    /**not set value for errors */
    public final static String NOT_SET_VALUE = "";
    /** the appId of the calling application */
    public String appId = "";
    /** the current error message */
    public  String errorMessage = "";

    /**
     * Runtime communication error texts for the different targets.
     */
    public String com_error_to_java_run_time_message = null;
    
    public String com_error_to_abap_run_time_message = null;
    
    public String com_error_to_ae_run_time_message = null;
    
    public String com_error_to_be_run_time_message = null;
    
    public String internal_error = null;
    
    public String unexpected_error = null;
    
    /**
     * Text for an empty list item, from the EMPTY_ITEM key.
     */
    public String emptyValue = null;
    
    public String foundHits_button_text = null;
    /** Creates a new instance of FormSession  and call method for the 
     * text resource access */
    
    
    
    public FormSession(TextAccessor textAccessor) {
        // Stored before the texts are loaded, and before any subclass constructor body runs.
        this.textAccessor = textAccessor;
        base_textAccess(textAccessor);
    }
    /**
     * Overwrites every base text field it assigns on each call; subclasses load their own fields
     * separately, as ChannelSessionData does in textAccess.
     */
    public void base_textAccess(TextAccessor textAccessor) {
     
        text_AgencyButton_Check = textAccessor.getText(rb_CM.BUTTON_AGENCY_CHECK);

        text_AgencyButton_Input = textAccessor.getText(rb_CM.BUTTON_AGENCY_INPUT);
    
        text_SearchButton = textAccessor.getText(rb_CM.BUTTON_SEARCH);
    
        text_UpToButton = textAccessor.getText(rb_CM.BUTTON_UPTO);
 
        label_UpTo = textAccessor.getText(rb_CM.LABEL_UPTO);
  
        title_Result = textAccessor.getText(rb_CM.TITLE_RESULT);
      
        gForm__error_Fb = textAccessor.getText(rb_CM.GUID_FORMAT_ERR_MSG);
    
        comm_error_Fb = textAccessor.getText(rb_CM.COMMUNICATION_ERR_MSG);
          
        label_last_update = textAccessor.getText(rb_CM.LABEL_LAST_UPD);
         
        header_HitTable = textAccessor.getText(rb_CM.HEADER_HIT);
        
        shot_title_Search = textAccessor.getText(rb_CM.SHOT_TITLE_INPUT);
          
        label_ns = textAccessor.getText(rb_CM.LABLE_NAMESPACE);
   
        label_swcv = textAccessor.getText(rb_CM.LABLE_SFTCOMP);
    
        buttonLabel_lessRow = textAccessor.getText(rb_CM.BUTTON_LESS_ROWS);

        tooltip_lessRow = textAccessor.getText(rb_CM.TOOL_TIP_LESS_ROWS);
    
        buttonLabel_MoreRow = textAccessor.getText(rb_CM.BUTTON_MORE_ROWS);
  
        tooltip_moreRow = textAccessor.getText(rb_CM.TOOL_TIP_MORE_ROWS);
   
        title_Details = textAccessor.getText(rb_CM.TAB_DETAILS);
            
        message_Details = textAccessor.getText(rb_CM.MSG_DETAILS);
            
        message_no_Details = textAccessor.getText(rb_CM.MSG_NO_DETAILS);
    
        serachButtonToolTip = textAccessor.getText(rb_CM.TOOL_TIP_SEARCH_BUTTON);
    
        backToInputButtonToolTip = textAccessor.getText(rb_CM.TOOL_TIP_BACK_TO_IF);
    
        message_session_exp = textAccessor.getText(rb_CM.MSG_SSESSION_EXP);
    
        message_wrong_confg = textAccessor.getText(rb_CM.MSG_WRONG_AE_CONFIG);
           
        // Same key as the not-found message of ChannelSessionData, so both fields hold the same
        // text.
        message_no_channel = textAccessor.getText(rb_CM.MSG_CHANNEL_NOT_FOUBND_MSG);
     
        mapping_not_Found_Message = textAccessor.getText(rb_CM.MSG_MAPPING_NOT_FOUBND_MSG);
     
        foundHits_button_text = textAccessor.getText(rb_CM.FOUND_HITS_BUTTON_TEXT);
     
        com_error_to_java_run_time_message = textAccessor.getText(rb_CM.JAVA_RT_ERROR_MSG);
          
        com_error_to_ae_run_time_message = textAccessor.getText(rb_CM.AE_ERROR_MSG);
          
        internal_error = textAccessor.getText(rb_CM.INTERNAL_ERROR_MSG);    
          
        unexpected_error = textAccessor.getText(rb_CM.UNEXPECTED_ERROR_MSG);    
         
        emptyValue = textAccessor.getText(rb_CM.EMPTY_ITEM);    
           }
    
    /**Empty method to be overriden by further extending classes to provide 
     * form specific header
     */
    
    public Vector getColumnHeaders(){
        // Returns a new empty vector on each call; ChannelSessionData overrides it with its four
        // hit-list columns.
        return new Vector();
    }
   

    /**Empty method to be overriden by further extending classes to provide
     * details specific table header
     */
    public Vector<String> getDetailsColumnHeaders(){
        // Typed counterpart for detail tables, empty unless a subclass overrides it.
        return new Vector<String>();
    
    }

    public String getAppId(){
        return appId;
    }
  
    public void setAppId(String value) {
        appId = value;
    }
   
    /** returns the current error message */
    public String getErrorMessage() {
	    	// Returns the value given to the last setErrorMessage call, or the initial value if
	    	// none was made.
	    	return this.errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        // A single slot: each call replaces the previous message.
        this.errorMessage = errorMessage;
    }
} //End of FormSession
