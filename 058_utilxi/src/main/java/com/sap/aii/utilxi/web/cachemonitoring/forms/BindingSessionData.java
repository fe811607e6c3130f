/*
 * Holds the localized texts for the binding cache-monitoring pages and derives table column
 * headers from them. The constructor passes the TextAccessor to the parent and then calls
 * textAccess. textAccess fills every field declared here, plus inherited labels such as
 * label_sndParty and label_ns, so these stay null only until construction finishes. Each header
 * method builds a new Vector on each call, with its entries in display order.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

public class BindingSessionData extends RD_ID_SA_RA_CommonPart_SessionData{
public String label_schema	=	null;
public String label_agency	=	null;
public String title_channelDetail	=	null;
public String ra_not_Found_Message	=	null;
public String sa_not_Found_Message	=	null;
public String header_secur_setting	=	null;
public String header_h_mapping		=	null;
public String col_userName			=	null;

public String tab_users				=	null;

public String label_context_object	=	null;
public String label_x_path	=	null;
public String label_constant	=	null;
public String label_value	=	null;
public String label_name	=	null;
public String label_namespace	=	null;
public String label_type	=	null;
public String col_prefix	=	null;
public String title_ns_prefixes	=	null;


	public BindingSessionData(TextAccessor textor) {
		super(textor);
		textAccess(textor);
		}
	/**
	 * For either value of isReceiver the order is sender columns, interface column, receiver
	 * columns, each added by inherited helpers.
	 */
	public Vector getBindingColumnHeaders(boolean isReceiver) {
			Vector colNames = new Vector();
			if (isReceiver) {
					addSenderColumnHeaders(colNames);
					addInterfaceColumnHeader(colNames);
					addReceiverColumnHeaders(colNames);
			} else {
					addSenderColumnHeaders(colNames);
					addInterfaceColumnHeader(colNames);
					addReceiverColumnHeaders(colNames);
			}
			return colNames;
		}
	/**
	 * One column, the user name, matching the rows given to the detail view's user table model.
	 */
	public Vector getUserTableColumnName() {
			Vector colNames = new Vector();
			colNames.add(col_userName);
			return colNames;
	}
	/**
	 * Public, so calling it again reloads every label from another accessor; it also overwrites
	 * the inherited labels.
	 */
	public void textAccess(TextAccessor textAccessor){
		label_sndParty=textAccessor.getText(rb_CM.LABLE_SPARTY);			/// 'Sender party' as a label
		label_recvrParty=textAccessor.getText(rb_CM.LABLE__RPARTY);		/// 'Receiver party' as a label
		label_sndService=textAccessor.getText(rb_CM.LABLE_SSERVICE);		///	'Sender Service' as a label
		label_recvrService=textAccessor.getText(rb_CM.LABLE_RSERVICE);	/// 'Receiver Service' as a label
		label_intf=textAccessor.getText(rb_CM.LABLE_INTERFACE);			/// 'Interface' as a label
		label_ns=textAccessor.getText(rb_CM.LABLE_NAMESPACE);
		// The schema and agency labels serve both the sender and the receiver extractor groups in
		// the detail view.
		label_schema=textAccessor.getText(rb_CM.LABLE_SCHEMA);;
		label_agency=textAccessor.getText(rb_CM.LABLE_AGENCY);;
		title_channelDetail	=textAccessor.getText(rb_CM.TAB_CHANNEL_DETAILS);;

		ra_not_Found_Message =	textAccessor.getText(rb_CM.MSG_RAGRMT_NOT_FOUBND_MSG);
		sa_not_Found_Message	=	textAccessor.getText(rb_CM.MSG_SAGRMT_NOT_FOUBND_MSG);
		header_secur_setting=textAccessor.getText(rb_CM.HEADER_SECURITY_SETTING);
		header_h_mapping=textAccessor.getText(rb_CM.HEADER_HEADER_MAPPING);
		col_userName	=textAccessor.getText(rb_CM.COL_USER_NAME);
		tab_users		=textAccessor.getText(rb_CM.TITLE_USER_TAB);
		
		label_context_object=textAccessor.getText(rb_CM.LABEL_CONTEXT_OBJECT);
		label_x_path=textAccessor.getText(rb_CM.LABEL_X_PATH_EXPRESSION);
		label_constant=textAccessor.getText(rb_CM.LABEL_CONSTANT);
		label_value=textAccessor.getText(rb_CM.LABEL_VALUE);
		label_name=textAccessor.getText(rb_CM.LABEL_NAME);
		label_namespace=textAccessor.getText(rb_CM.LABEL_NAMESPACE);
		label_type=textAccessor.getText(rb_CM.LABEL_TYPE);
		col_prefix=textAccessor.getText(rb_CM.COL_PREFIX);
		title_ns_prefixes=textAccessor.getText(rb_CM.TITLE_NS_PREFIXES);

	}
	
	/**
	 * Prefix first and namespace second, matching the rows passed to setPrefixTableModel.
	 */
	public Vector getPrefixTableColumnNames(){
		Vector colNames = new Vector();
		colNames.addElement(col_prefix);
		colNames.addElement(label_ns);
		return colNames;
	}
}
