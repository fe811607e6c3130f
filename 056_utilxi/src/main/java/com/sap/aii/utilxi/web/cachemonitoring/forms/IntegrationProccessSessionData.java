package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

public class IntegrationProccessSessionData extends FormSession {

    /**
     * All labels stay null until textAccess fills them in the constructor.
     */
    public String lable_aufgabe = null;

    public String lable_release = null;

    public String label_returnCode = null;

    public String label_time = null;

    public String label_dpartyName = null;

    public String label_dserviceName = null;

    public String not_Found_Message = null;

    public String label_sft_com_name = null;

    public String label_rep_name = null;

    public String label_rep_namespace = null;

    public String label_XML_data = null;

    /**
     * Default constructor, creates a IntegrationProccessSessionData instance and
     * determines all text elements from the corresponding resource bundle.
     * @param textAccessor
     *            contains the session-dependent resource bundle
     */
    public IntegrationProccessSessionData(TextAccessor textAccessor) {
        super(textAccessor);
        // Runs after the superclass constructor, so these values are set once FormSession is
        // initialised.
        textAccess(textAccessor);
    }

    /**
     * Returns the Vector of column titles localized for the requested language.
     * These values are taken from the resource bundle object.
     */
    public Vector getColumnHeaders() {
        // Party comes before service. The order of these titles sets the order of the column
        // headers.
        Vector<String> colNames = new Vector<String> ();
        colNames.addElement(label_dpartyName);
        colNames.addElement(label_dserviceName);
        return colNames;
    }

    /**
     * Accesses to text data retrieved from resource bundle object.
     *
     * @param textAccessor
     *            the text source, a reource bundle object
     */
    public void textAccess(TextAccessor textAccessor) {
        lable_aufgabe = textAccessor.getText(rb_CM.LABLE_AUFGABE);
        lable_release = textAccessor.getText(rb_CM.LABEL_RELEASE);
        label_returnCode = textAccessor.getText(rb_CM.LABEL_RCODE);
        label_time = textAccessor.getText(rb_CM.LABEL_TIME);
        label_dpartyName = textAccessor.getText(rb_CM.LABEL_IPROCCESS_PARTY);
        label_dserviceName = textAccessor.getText(rb_CM.LABEL_IPROCCESS_SERVICE);
        not_Found_Message = textAccessor.getText(rb_CM.MSG_IPROCCESS_NOT_FOUBND_MSG);
        label_sft_com_name = textAccessor.getText(rb_CM.LABLE_SFT_COMP_NAME);
        label_rep_name = textAccessor.getText(rb_CM.LABLE_PROCESS_REP_NAME);
        label_rep_namespace = textAccessor.getText(rb_CM.LABLE_PROCESS_REP_NS);
        label_XML_data = textAccessor.getText(rb_CM.LABLE_PROCESS_XML_DATA);
    }

}
