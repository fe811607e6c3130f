package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

/**
 * <p>
 * Title: RepositoryObjectSessionData
 * </p>
 * <p>
 * Description: Container class for all Repository Object specific
 * I18N resource strings.
 * 
 */
public class RepositoryObjectSessionData extends FormSession
{

    /**
     * Name Specific labels
     */
    public String label_name = null;

    /**
     * This constructor assigns the logical text column headers for the
     * table view with the corresponding text from the ResourceBundle of the
     * TextAccessor.
     * 
     * @param textAccessor
     *            the required TextAccessor for the task of fetching
     *            corresponding text from the ResourceBundle files
     */
    public RepositoryObjectSessionData(TextAccessor textAccessor)
    {
        // The superclass constructor runs first, so textAccess can replace anything it has loaded.
        super(textAccessor);
        this.textAccess(textAccessor);
    }

    /**
     * This method initializes and returns the logical column headers for
     * the appropriate table view
     * 
     * @return headers of columns for the appropriate table view
     */
    public Vector getColumnHeaders()
    {
        // Header order is software component version, name, namespace, and must match the cell
        // order of each row.
        Vector colNames = new Vector();
        colNames.addElement(this.label_swcv);
        colNames.addElement(this.label_name);
        colNames.addElement(this.label_ns);
        return colNames;
    }

    /**
     * Assigns the labels that are shown to the user from the resource
     * file.
     * <p>
     * This is the Search Criteria for the initial screen of the table
     * view.
     * <p>
     * Following text fields are set:
     * <p>
     * <li> Name Label
     * 
     * @param textAccessor
     *            TextAccessor for the resource file
     * @see com.sap.aii.utilxi.web.htmlb.util.TextAccessor
     * @see com.sap.aii.utilxi.web.cachemonitoring.forms.FormSession
     */
    public void textAccess(TextAccessor textAccessor)
    {
        // The name label reuses the mapping name resource key instead of having a key of its own.
        this.label_name = textAccessor.getText(rb_CM.LABLE_MAPPING_NAME);
    }
}
