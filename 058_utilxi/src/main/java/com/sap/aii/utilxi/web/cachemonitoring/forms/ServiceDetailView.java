package com.sap.aii.utilxi.web.cachemonitoring.forms;

/**
 * <p>
 * Title: Service Details View
 * </p>
 * <p>
 * Description: Interface to produce the layout for the Service Details
 * Page
 * </p>
 */

public class ServiceDetailView extends ADetailTableView
{

    /**
     * Constructor of ServiceDetailsView
     */
    public ServiceDetailView(FormSession sessionData)
    {
        // This view adds nothing of its own; all layout comes from ADetailTableView.
        super(sessionData);
    }

    /**
     * (non-Javadoc)
     * @see com.sap.aii.utilxi.web.cachemonitoring.forms.ADetailTableView#renderDetailTable()
     */
    public void renderDetailTable()
    {
        //add the details for the service detail view
        super.renderDetailTable();
    }

}
