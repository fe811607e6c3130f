/*
 * Holds localized texts for the binding monitoring forms and builds their column-name lists. The
 * constructor runs the superclass setup, then binding_textAccess fills these fields and several
 * inherited labels from the same TextAccessor. getBindingColumnHeaders supplies the hit-list
 * headers, and getUserTableColumnName supplies the single column of the users table.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

public class BindingSessionData extends P2PAgreementSessionData {
	
	/**
	 * Each of these stays null until binding_textAccess runs, which the constructor does right
	 * after super(textor).
	 */
	public String title_channelDetail				= null;
	public String ra_not_Found_Message				= null;
	public String sa_not_Found_Message				= null;
	public String header_secur_setting				= null;
	public String header_h_mapping					= null;
	public String col_userName						= null;
	public String tab_users							= null;
	public String label_vmode						= null;
	public String label_swcv						= null;

	public BindingSessionData(TextAccessor textor) {
		super(textor);
		binding_textAccess(textor);		
	}
	
	/**
	 * Both branches append the same groups in the same order: sender headers, then the interface
	 * header, then receiver headers. The result is therefore identical for either value of
	 * isReceiver.
	 */
	public Vector<String> getBindingColumnHeaders(boolean isReceiver){
		Vector<String> colNames = new Vector<String>();
		if(isReceiver){			
			addSenderColumnHeaders(colNames);
			addInterfaceColumnHeader(colNames);
			addReceiverColumnHeaders(colNames);
		}else{
			addSenderColumnHeaders(colNames);
			addInterfaceColumnHeader(colNames);
			addReceiverColumnHeaders(colNames);		
		}
		return colNames;
	}

	
	/**
	 * Also assigns labels declared in the superclass, such as party, service, namespace, schema
	 * and agency. Because it runs after super(textor), these values replace any that were set
	 * earlier for the same fields.
	 */
	public void binding_textAccess(TextAccessor textAccessor){
		
		label_vmode								= textAccessor.getText(rb_CM.VAL_MOD_LABLE);
		label_swcv								= textAccessor.getText(rb_CM.INF_SWCV_LABLE);
		label_sndParty 							= textAccessor.getText(rb_CM.LABLE_SPARTY);
		label_recvrParty 						= textAccessor.getText(rb_CM.LABLE__RPARTY);		
		label_sndService 						= textAccessor.getText(rb_CM.LABLE_SSERVICE);
		label_recvrService 						= textAccessor.getText(rb_CM.LABLE_RSERVICE);
		label_intf 								= textAccessor.getText(rb_CM.LABLE_INTERFACE);
		label_ns								= textAccessor.getText(rb_CM.LABLE_NAMESPACE);
		label_schema							= textAccessor.getText(rb_CM.LABLE_SCHEMA);
		label_agency							= textAccessor.getText(rb_CM.LABLE_AGENCY);
		title_channelDetail						= textAccessor.getText(rb_CM.TAB_CHANNEL_DETAILS);
		ra_not_Found_Message					= textAccessor.getText(rb_CM.MSG_RAGRMT_NOT_FOUBND_MSG);
		sa_not_Found_Message					= textAccessor.getText(rb_CM.MSG_SAGRMT_NOT_FOUBND_MSG);
		header_secur_setting					= textAccessor.getText(rb_CM.HEADER_SECURITY_SETTING);
		header_h_mapping						= textAccessor.getText(rb_CM.HEADER_HEADER_MAPPING);		
		col_userName							= textAccessor.getText(rb_CM.COL_USER_NAME);
		tab_users								= textAccessor.getText(rb_CM.TITLE_USER_TAB);
		label_context_object					= textAccessor.getText(rb_CM.LABEL_CONTEXT_OBJECT);
		label_x_path							= textAccessor.getText(rb_CM.LABEL_X_PATH_EXPRESSION);
		label_constant							= textAccessor.getText(rb_CM.LABEL_CONSTANT);
		label_value								= textAccessor.getText(rb_CM.LABEL_VALUE);
		label_name 								= textAccessor.getText(rb_CM.LABEL_NAME);
		label_namespace 						= textAccessor.getText(rb_CM.LABEL_NAMESPACE);
		label_type 								= textAccessor.getText(rb_CM.LABEL_TYPE);
		col_prefix								= textAccessor.getText(rb_CM.COL_PREFIX);
		title_ns_prefixes						= textAccessor.getText(rb_CM.TITLE_NS_PREFIXES);		
	}
	
	
	/**
	 * Returns a new one-element vector each time, holding the user-name column title. It must
	 * match the row width of the vector passed to setUserTableModel.
	 */
	public Vector getUserTableColumnName(){
		Vector<String> colNames = new Vector<String>();
        colNames.add(col_userName);
        return colNames;
	}

}
