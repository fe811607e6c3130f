/*
 * Holds the localized labels and column headers for the service screens. The constructor loads
 * them through textAccess, and the getters build header lists from them. The main header set
 * depends on appId: the "IS" id includes the third-party column, and any other id includes the
 * DDID column instead. Each getter builds a new Vector on every call.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

/**
 * <p>
 * Title: Service Session Data
 * </p>
 * <p>
 * Description: Container class for all Service specific I18N strings
 * 
 */
public class ServiceSessionData extends FormSession
{
    /**
     * For Service Details Table view:
     * 
     */
    public String col_Party = null;
    public String col_Service = null;
    public String col_Type = null;
    public String col_IsThirdParty = null;
    public String col_R3 = null;
    public String col_Client = null;
    public String col_LogSyst = null;
    public String col_DDID = null;
    /**
     * Used only as the single header of the details table.
     */
    public String col_userName = null;

    /**
     * for input fields generic to Table Views
     */
    public String label_partyName = null;
    public String label_serviceName = null;
    /**
     * ServiceFormInput uses this as its result message.
     */
    public String not_Found_Message = null;

    /**
     * Constructor with text accessor object
     * 
     * @param textor
     */
    public ServiceSessionData(TextAccessor textor)
    {
        super(textor);
        // The field initializers set every label to null after super() returns, so the labels are
        // assigned only by this explicit call.
        this.textAccess(textor);
    }

    /**
     * Loading labels from resource file
     * 
     * @param textAccessor
     */
    public void textAccess(TextAccessor textAccessor)
    {
        this.label_partyName = textAccessor.getText(rb_CM.LABLE_PARTY);
        this.label_serviceName = textAccessor.getText(rb_CM.LABLE_SERVICE);
        this.col_Type = textAccessor.getText(rb_CM.COL_TYPE);
        this.col_IsThirdParty = textAccessor.getText(rb_CM.COL_IS_THIRD_PARTY);
        this.col_R3 = textAccessor.getText(rb_CM.COL_R3);
        this.col_Client = textAccessor.getText(rb_CM.COL_CLIENT);
        this.col_LogSyst = textAccessor.getText(rb_CM.COL_LOG_SYS);
        // Shown as the result message when no service is found.
        this.not_Found_Message = textAccessor
                .getText(rb_CM.MSG_SERVICE_NOT_FOUBND_MSG);
        this.col_Party = textAccessor.getText(rb_CM.COL_PARTY);
        this.col_Service = textAccessor.getText(rb_CM.COL_SERVICE);
        this.col_DDID = textAccessor.getText(rb_CM.COL_DDID);
        this.col_userName = textAccessor.getText(rb_CM.COL_USER_NAME);
    }

    /**
     * Returns the column headers.
     * 
     * @return column headers
     */
    public Vector getColumnHeaders()
    {
        Vector colNames = new Vector();
        // appId must be non-null here. For "IS" the list is Party, Service, Type, IsThirdParty,
        // R3, Client, LogSyst; any other id gives Party, Service, Type, R3, Client, LogSyst, DDID.
        // Both lists have seven columns.
        if (this.appId.equals("IS"))
        {
            colNames.addElement(this.col_Party);
            colNames.addElement(this.col_Service);
            colNames.addElement(this.col_Type);
            colNames.addElement(this.col_IsThirdParty);
            colNames.addElement(this.col_R3);
            colNames.addElement(this.col_Client);
            colNames.addElement(this.col_LogSyst);
        } else
        {
            colNames.addElement(this.col_Party);
            colNames.addElement(this.col_Service);
            colNames.addElement(this.col_Type);
            colNames.addElement(this.col_R3);
            colNames.addElement(this.col_Client);
            colNames.addElement(this.col_LogSyst);
            colNames.addElement(this.col_DDID);
        }
        // A new Vector is returned on each call, so a caller can change it without affecting other
        // callers.
        return colNames;
    }

    /**
     * @return the column headers of the details table
     */
    public Vector getDetailsColumnHeaders()
    {
        // The details table has one column, the user name.
        Vector colNames = new Vector();
        colNames.addElement(this.col_userName);
        return colNames;
    }
}
