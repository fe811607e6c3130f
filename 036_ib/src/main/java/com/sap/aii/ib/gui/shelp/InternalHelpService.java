/*
 * Joins InternalService and HelpService into one type without adding members.
 */
package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.core.service.InternalService;

public interface InternalHelpService extends InternalService, HelpService {

}
