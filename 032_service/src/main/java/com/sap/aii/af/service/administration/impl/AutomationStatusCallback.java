/*
 * Callback that receives a new automation state together with the channels it applies to.
 */
package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.cpa.Channel;

public interface AutomationStatusCallback
{
	public void notifyAutomationStatusChanged(Channel[] channels, AutomationState state);
}
