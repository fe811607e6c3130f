package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

/**
 * Holds the localized texts for the channel screens. All of them are read once, when the object is
 * constructed.
 */
public class ChannelSessionData extends FormSession {

	
	// labels
	public String label_sndAgency = null;

	public String label_recvrAgency = null; // receiver agency

	public String label_sndSchema = null; // sender Schema

	public String label_recvrSchema = null; // reciever schema

	public String label_direction = null;

	public String label_adprType = null; // adapter type

	public String label_name = null; // adapter name

	public String label_sftComp = null; // software component

	public String label_trpProtocol = null; // Transport protocol

	public String label_adprEngine = null; // adapter engine

	public String label_msgProtocol = null; // message protocol

	public String title_modSequence = null; // Module sequence

	public String title_modConfig = null;

	public String col_Numer = null; // ordinal

	public String col_ModName = null; // module name

	public String col_Type = null;

	public String col_ModKey = null;

	public String col_ParName = null;

	public String col_ParValue = null;

	public String tabTitile_Module = null;

	public String tabTitile_Idf = null;

	public String tabTitile_Par = null;

	public String label_partyName = null;

	public String label_serviceName = null;

	public String label_channelName = null;

	public String list_item_dir_both = null;

	public String list_item_dir_in = null;

	public String list_item_dir_out = null;

	public String not_found_msg = null;
	
	public String header_admd = null;

	// constructor
	public ChannelSessionData ( TextAccessor textor ) {

		super(textor);
		textAccess ( textor );
	}

	/**
	 * Public and callable again later to reload the channel texts. It does not reload the
	 * inherited FormSession texts.
	 */
	public void textAccess(TextAccessor textAccessor) {

		// init access constants
		label_sndAgency = textAccessor.getText(rb_CM.LABLE_SAGENCY);
		label_recvrAgency = textAccessor.getText(rb_CM.LABLE_RAGENCY);
		label_sndSchema = textAccessor.getText(rb_CM.LABLE_SSCHEMA);
		label_recvrSchema = textAccessor.getText(rb_CM.LABLE_RSCHEMA);
		label_direction = textAccessor.getText(rb_CM.LABLE_DIRECTION);
		label_adprType = textAccessor.getText(rb_CM.LABLE_ADPRTYPE);
		label_name = textAccessor.getText(rb_CM.LABLE_NAME);
		label_sftComp = textAccessor.getText(rb_CM.LABLE_SFTCOMP);
		label_trpProtocol = textAccessor.getText(rb_CM.LABLE_TRPPROTOCOL);
		label_adprEngine = textAccessor.getText(rb_CM.LABLE_ADPRENGINE);
		label_msgProtocol = textAccessor.getText(rb_CM.LABLE_MSGPROTOCOL);
		title_modSequence = textAccessor.getText(rb_CM.TITLE_MOD_SQNC);
		title_modConfig = textAccessor.getText(rb_CM.TITLE_MOD_CFG);
		col_Numer = textAccessor.getText(rb_CM.COL_NUMER);
		col_ModName = textAccessor.getText(rb_CM.COL_MOD_NAME);

		col_Type = textAccessor.getText(rb_CM.COL_TYPE);

		col_ModKey = textAccessor.getText(rb_CM.COL_MODKEY);

		col_ParName = textAccessor.getText(rb_CM.COL_PAR_NAME);
		col_ParValue = textAccessor.getText(rb_CM.COL_PAR_VALUE);

		tabTitile_Module = textAccessor.getText(rb_CM.TAB_MODULE);
		tabTitile_Idf = textAccessor.getText(rb_CM.TAB_IDENTIFIERS);
		tabTitile_Par = textAccessor.getText(rb_CM.TAB_PARAMETERS);

		label_partyName = textAccessor.getText(rb_CM.LABLE_PARTY);
		label_serviceName = textAccessor.getText(rb_CM.LABLE_SERVICE);
		label_channelName = textAccessor.getText(rb_CM.LABEL_CHANNEL);

		// The direction search converts back to XI codes by comparing against these strings, so
		// they must be three distinct texts.
		list_item_dir_both = textAccessor
				.getText(rb_CM.LIST_ITEM_DIRECTION_BOTH_TYPE);
		list_item_dir_in = textAccessor
				.getText(rb_CM.LIST_ITEM_DIRECTION_IN_TYPE);
		list_item_dir_out = textAccessor
				.getText(rb_CM.LIST_ITEM_DIRECTION_OUT_TYPE);

		not_found_msg = textAccessor.getText(rb_CM.MSG_CHANNEL_NOT_FOUBND_MSG);
		
		header_admd = textAccessor.getText( rb_CM.HEADER_ADAPTER_MD );
		
		
	}

	/**
	 * returns a vector containing the column headers of hit list table. each
	 * entry in this vector will represent a title in a column.
	 * 
	 * these headers may be changed depending on the business object.
	 */
	public Vector getColumnHeaders() {

		Vector colNames = new Vector();

		colNames.addElement(label_partyName);
		colNames.addElement(label_serviceName);
		colNames.addElement(label_channelName);
		colNames.addElement(label_direction);

		return colNames;
	}

	/**
	 * returns a vector containing the column headers of module sequence
	 * table. each entry in this vector will represent a title in a column. by
	 * default 4 columns headers are added.
	 */
	public Vector getModlSequensColumnHeaders() {

		Vector colNames = new Vector();
		colNames.addElement(col_Numer);
		colNames.addElement(col_ModName);
		colNames.addElement(col_Type);
		colNames.addElement(col_ModKey);

		return colNames;
	}

	/**
	 * returns a vector containing the column headers of module configuration
	 * table. by default 3 columns headers are added.
	 */
	public Vector getModlConfColumnHeaders() {

		Vector colNames = new Vector();

		// name the first column headers
		colNames.addElement(col_ModKey);
		colNames.addElement(col_ParName);
		colNames.addElement(col_ParValue);

		return colNames;
	}

}
