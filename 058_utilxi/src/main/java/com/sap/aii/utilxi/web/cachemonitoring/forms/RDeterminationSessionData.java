package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

/**
 * <p>
 * Title: Receiver Determination Session Data Container
 * </p>
 * <p>
 * Description: Container class for all Receiver Determination specific
 * I18N strings.
 * </p>
 */
public class RDeterminationSessionData
	extends RD_ID_SA_RA_CommonPart_SessionData
{
    /**
     * for Receiver Determination Table View:
     * Name of the list
     */
    public String title_cfg_receivers = null;
    public String col_receiver_number = null;
    public String col_prefix = null;
    public String col_schema = null;
    public String col_agency = null;
    public String col_cond = null;
    public String label_partyName = null;
    public String label_serviceName = null;
    public String not_Found_Message = null;
    
    /**
     * for Namespace-prefixes table view
     */
    public String title_ns_prefixes = null;
    
    /**
     * Radio button text labels
     */
    public String radio_button_error = null;
    public String radio_button_ignore = null;
    public String radio_button_sustitude = null; // Substitute as in the resource file
    public String radio_button_group_title = null;
    public String label_context_object = null;    
    public String label_x_path= null;
    public String label_constant = null;
    public String label_value = null;
    public String label_name = null;
    public String label_namespace = null;
    public String label_type = null;
    
    /**
     * Extended Receiver Table View: The Dynamic Configuration part
     */
    public String type_radio_button_group_title = null;
    public String dynReceiver_group_title = null;
    public String radio_button_st = null; // Standard
    public String radio_button_ad = null; // Advanced

    /**
     * Name label of mapping details
     */
    public String mappingName_label = null;

    /**
     * Namespace label of mapping details
     */
    public String mappingNameSpace_label = null;
    
    /**
     * Software component version label of mapping details
     */
    public String mappingSWCV_label = null;

    /**
     * Constructor with the TextAccessor
     * 
     * @param textor
     *                  TextAccessor for the resource file
     */
    public RDeterminationSessionData(TextAccessor textor)
    {
        // The superclass constructor runs first, so fields it fills such as label_ns exist before
        // textAccess runs; textAccess then overwrites label_ns and the sender and receiver labels
        // with this class's resource keys.
        super(textor);
        textAccess(textor);
    }

    /**
     * This method returns the "complete" set of column headers for the
     * Configured Receivers Table View (with "#" and "Condition" column)
     * <p>
     * Following text labels are returned:
     * <p>
     * <b>#, Condition, Party, Service, Agency, Schema</b> 
     * 
     * @return the set of logical table column headers
     */
    public Vector getReceiverColumnNames()
    {
        // Column order here must match the cell order of each row in the configured receivers
        // table, since headers are matched to cells by position.
        Vector colNames = new Vector();
        colNames.addElement(this.col_receiver_number);
        colNames.addElement(this.col_cond);
        colNames.addElement(this.label_partyName);
        colNames.addElement(this.label_serviceName);
        colNames.addElement(this.col_agency);
        colNames.addElement(this.col_schema);
        return colNames;
    }

    /**
     * Deduces the set of column headers for the namespace-prefixes Table View.
     * <p>
     * Following text labels are returned:
     * <p>
     * <li><b>Prefix, Namespace</b>
     * 
     * @return the set of logical table column headers
     */
    public Vector getPrefixTableColumnNames()
    {
        Vector colNames = new Vector();
        colNames.addElement(this.col_prefix);
        // label_ns is inherited and is only set once textAccess has run; called before that it
        // would add null as a header.
        colNames.addElement(this.label_ns);
        return colNames;
    }

    /**
     * Loads the text labels from the resource file.
     * 
     * @param textAccessor
     *                  TextAccessor for the resource file
     */
    public void textAccess(TextAccessor textAccessor)
    {
        this.label_sndParty = textAccessor.getText(rb_CM.LABLE_SPARTY);
        this.label_recvrParty = textAccessor.getText(rb_CM.LABLE__RPARTY);
        this.label_sndService = textAccessor.getText(rb_CM.LABLE_SSERVICE);
        this.label_recvrService = textAccessor.getText(rb_CM.LABLE_RSERVICE);
        this.label_intf = textAccessor.getText(rb_CM.LABLE_INTERFACE);
        // These six inherited labels are assigned again here, so the values loaded by the
        // superclass constructor are replaced.
        this.label_ns = textAccessor.getText(rb_CM.LABLE_NAMESPACE);
        this.col_prefix = textAccessor.getText(rb_CM.COL_PREFIX);
        this.col_cond = textAccessor.getText(rb_CM.COL_COND);
        this.label_partyName = textAccessor.getText(rb_CM.LABLE_PARTY);
        this.label_serviceName = textAccessor.getText(rb_CM.LABLE_SERVICE);
        this.not_Found_Message = textAccessor.getText(rb_CM.MSG_RDETERM_NOT_FOUBND_MSG);
        this.title_cfg_receivers = textAccessor.getText(rb_CM.TITLE_CFGR_RECEIVER);
        this.col_receiver_number = textAccessor.getText(rb_CM.COL_RECEIVER_NUMBER);
        this.col_agency = textAccessor.getText(rb_CM.COL_PARTY_AGENCY);
        this.col_schema = textAccessor.getText(rb_CM.COL_PARTY_SCHEMA);
        this.title_ns_prefixes = textAccessor.getText(rb_CM.TITLE_NS_PREFIXES);
        this.radio_button_error = textAccessor.getText(rb_CM.RADIO_BUTTON_ERROR);
        this.radio_button_ignore = textAccessor.getText(rb_CM.RADIO_BUTTON_IGNORE);
        this.radio_button_sustitude = textAccessor.getText(rb_CM.RADIO_BUTTON_SUSTITUDE);
        this.radio_button_group_title = textAccessor.getText(rb_CM.RADIO_GROUP_TITLE);
        this.label_context_object = textAccessor.getText(rb_CM.LABEL_CONTEXT_OBJECT);
        this.label_x_path = textAccessor.getText(rb_CM.LABEL_X_PATH_EXPRESSION);
        this.label_constant = textAccessor.getText(rb_CM.LABEL_CONSTANT);
        this.label_value = textAccessor.getText(rb_CM.LABEL_VALUE);
        this.label_name = textAccessor.getText(rb_CM.LABEL_NAME);
        this.label_namespace = textAccessor.getText(rb_CM.LABEL_NAMESPACE);
        this.label_type = textAccessor.getText(rb_CM.LABEL_TYPE);
        this.type_radio_button_group_title = textAccessor.getText(rb_CM.RD_TYPE_RG_TITLE);
        this.dynReceiver_group_title = textAccessor.getText(rb_CM.RD_DYNR_RG_TITLE);
        this.radio_button_st = textAccessor.getText(rb_CM.STDT_RSC_RG_LABEL);
        this.radio_button_ad = textAccessor.getText(rb_CM.ADV_RSC_RG_LABEL);
        
        this.mappingName_label = textAccessor.getText(rb_CM.LABLE_MAPPING_NAME);
        // The mapping namespace label uses the same key as label_namespace, so both show identical
        // text.
        this.mappingNameSpace_label = textAccessor.getText(rb_CM.LABEL_NAMESPACE);
        this.mappingSWCV_label = textAccessor.getText(rb_CM.LABLE_SWCV_VERSION);
    }

}
