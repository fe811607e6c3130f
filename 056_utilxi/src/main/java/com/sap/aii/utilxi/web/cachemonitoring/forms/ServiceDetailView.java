/*
 * Detail table view for services, adding nothing to the inherited table rendering.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

public class ServiceDetailView extends ADetailTableView {
	
	public ServiceDetailView(FormSession sessionData) {
		super(sessionData);
	}

	public void renderDetailTable() {
    super.renderDetailTable();
	}
}
