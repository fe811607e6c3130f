package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

/**
 * Base for the localized texts shared by all cache monitoring forms. Subclasses add their own
 * texts and column headers.
 */
public class FormSession {

	public String text_SearchButton = null;

	public String text_UpToButton = null;

	public String title_Search = null;

	public String shot_title_Search = null;

	public String title_Result = null;

	public String label_UpTo = null;

	public String label_last_update = null;

	public String text_AgencyButton_Check = null;

	public String text_AgencyButton_Input = null;

	public String header_HitTable = null;

	public String comm_error_Fb = null;

	public String gForm__error_Fb = null;

	public String label_ns = null;

	public String label_swcv = null;

	public String label_sAgreementName = null;

	public String label_rAgreementName = null;

	// fields for the dynamic Hit List view
	public String buttonLabel_lessRow = null;

	public String tooltip_lessRow = null;

	public String buttonLabel_MoreRow = null;

	public String tooltip_moreRow = null;

	// detail view fields
	public String title_Details = null;

	public String message_Details = null;

	public String message_no_Details = null;

	public String message_session_exp = null;

	public String message_wrong_confg = null;

	// tooltips
	public String serachButtonToolTip = null;

	public String backToInputButtonToolTip = null;

	public String message_no_channel = null;

	// mapping string
	public String mapping_not_Found_Message = null;

	/**
	 * Kept so later code can fetch additional texts through the same accessor.
	 */
	public TextAccessor textAccessor;

	/**
	 * Starts as an empty string rather than null until it is set.
	 */
	public String appId = "";

	public String  emptyValue = null;
	
	/**
	 * Fills every shared text during construction. A subclass constructor runs its own text
	 * loading only after this one has finished.
	 */
	public FormSession(TextAccessor textAccessor) {
		this.textAccessor = textAccessor;
		textAccess(textAccessor);
	
	}

	// Method for fetching visible text labels
	private void textAccess(TextAccessor textAccessor) {

		// init access constants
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

		// details fields
		title_Details = textAccessor.getText(rb_CM.TAB_DETAILS);
		message_Details = textAccessor.getText(rb_CM.MSG_DETAILS);
		message_no_Details = textAccessor.getText(rb_CM.MSG_NO_DETAILS);

		// tooltips
		serachButtonToolTip = textAccessor
				.getText(rb_CM.TOOL_TIP_SEARCH_BUTTON);
		backToInputButtonToolTip = textAccessor
				.getText(rb_CM.TOOL_TIP_BACK_TO_IF);

		message_session_exp = textAccessor.getText(rb_CM.MSG_SSESSION_EXP);

		// wrong AE or agency configuration message
		message_wrong_confg = textAccessor.getText(rb_CM.MSG_WRONG_AE_CONFIG);

		message_no_channel = textAccessor
				.getText(rb_CM.MSG_CHANNEL_NOT_FOUBND_MSG);

		mapping_not_Found_Message = textAccessor
				.getText(rb_CM.MSG_MAPPING_NOT_FOUBND_MSG);
		
		emptyValue = textAccessor.getText ( rb_CM.EMPTY_ITEM) ;

	}

	/**
	 * returns a vector containing the column headers of hit list table. each
	 * entry in this vector will represent a title in a column.
	 */
	public Vector getColumnHeaders() {

		return new Vector();
	}

	/**
	 * returns a vector containing the column headers of details table. each
	 * entry in this vector will represent a title in a column.
	 */
	public Vector getDetailsColumnHeaders() {

		return new Vector();
	}

	/** returns the application ID */
	public String getAppId() {
		return appId;
	}

	/** accepts the application ID */
	public void setAppId(String string) {
		appId = string;
	}

}
