package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

/**
 * Class that contains the text data used in the JSPs for the whole base object.
 * Each language-dependent text information is presented here and can be
 * replaced by the appropriate value [according to the language version]. These
 * data are retrieved from resource bundles through the getText method [see the
 * super class description].
 */
public class IDeterminationSessionData extends RD_ID_SA_RA_CommonPart_SessionData {

	/**
	 * All fields stay null until id_textAccess fills them in the constructor.
	 */
	public String col_intName = null;

	public String col_intNameSpace = null;

	public String col_mapName = null;

	public String col_mapNS = null;

	public String col_mapSWCV = null;

    public String col_fromOp = null;

    public String col_ToOp = null;

	public String not_Found_Message = null;

    public String col_cond = null;

    public String checkbox_quality_text = null;

	public String title_int_map = null;

	public String title_cfg_infs = null;

	public String col_in_index = null;

        public String mapp_not_fnd_ms = null;

	/**
	 * Default constructor, creates a IDeterminationSessionData instance and
	 * determines all text elements from the corresponding resource bundle.
	 * 
	 * @param textAccessor
	 *            contains the session-dependent resource bundle
	 */
	public IDeterminationSessionData(TextAccessor textAccessor) {
		super(textAccessor);
		// Runs after the superclass constructor, so the values it loads for the inherited labels,
		// col_prefix and title_ns_prefixes are the ones that remain.
		id_textAccess(textAccessor);
	}

	
	/**
	 * Returns the Vector of column headers for the details outpu table. Rewrites the super
	 * class method returning the vector containing the column titles localized
	 * for the requested language. These values are strings retrieved from the
	 * resource bundle object.
	 * 
	 * @return a Vecor detail (interface) table column titles
	 */
	public java.util.Vector<String> getDetailsColumnHeaders() {
		// The header order sets the detail table columns. col_cond must stay tenth, because
		// renderCell treats column 10 as the condition column. label_swcv is inherited and not
		// loaded in this class.
		Vector<String> colNames = new Vector<String>();
		colNames.addElement(col_in_index);
		colNames.addElement(col_intName);	
		colNames.addElement(col_fromOp);
		colNames.addElement(col_ToOp);
		colNames.addElement(col_intNameSpace);		
		colNames.addElement(col_mapName);
		colNames.addElement(col_mapNS);
		colNames.addElement(label_swcv);
		colNames.addElement(col_mapSWCV);
		colNames.addElement(col_cond);
		return colNames;
	}

	/**
     *Accesses to text data retrieved from resource bundle object.
	 * 
	 * @param textAccessor
	 *            the text source, a reource bundle object
	 */
	public void id_textAccess(TextAccessor textAccessor) {
		label_sndParty = textAccessor.getText(rb_CM.LABLE_SPARTY);
		label_recvrParty = textAccessor.getText(rb_CM.LABLE__RPARTY);
		label_sndService = textAccessor.getText(rb_CM.LABLE_SSERVICE);
		label_recvrService = textAccessor.getText(rb_CM.LABLE_RSERVICE);

		label_intf = textAccessor.getText(rb_CM.LABLE_INTERFACE);
		label_ns = textAccessor.getText(rb_CM.LABLE_NAMESPACE);
		col_intName = textAccessor.getText(rb_CM.COL_INB_INT_NAME);

		col_intNameSpace = textAccessor.getText(rb_CM.COL_INT_NAME_SPACE);
		col_mapName = textAccessor.getText(rb_CM.COL_MAPPING_NAME);
		col_mapNS = textAccessor.getText(rb_CM.COL_OP_MAP_NS);
		col_mapSWCV = textAccessor.getText(rb_CM.COL_SWCV_ID);
                col_cond = textAccessor.getText(rb_CM.COL_COND);
		col_prefix = textAccessor.getText(rb_CM.COL_PREFIX);
		not_Found_Message = textAccessor.getText(rb_CM.MSG_IDETERM_NOT_FOUBND_MSG);
		title_ns_prefixes = textAccessor.getText(rb_CM.TITLE_NS_PREFIXES);
		checkbox_quality_text = textAccessor.getText(rb_CM.CHECK_BOX_QUALITY_TEXT);

		title_int_map = textAccessor.getText(rb_CM.TITLE_INT_MAPPING);
		title_cfg_infs = textAccessor.getText(rb_CM.TITLE_CFGR_IN_INTFS);
		col_in_index = textAccessor.getText(rb_CM.COL_INT_INDEX);
		
		mapp_not_fnd_ms = textAccessor.getText(rb_CM.MAPPING_NOT_FOUND);
        col_fromOp = textAccessor.getText(rb_CM.COL_FROM_OPERATION);
        col_ToOp = textAccessor.getText(rb_CM.COL_TO_OPERATION);
	}
}
